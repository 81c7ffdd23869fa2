/*
 * Robolectric tests for the launcher screen's settings fetch. The screen sends a request whose
 * body starts with token=3, applies the JSON answer to Utility's static fields, and caches it by
 * week or by day in the DataDetails preferences. It also creates the download folders before
 * opening the start screen. launch points a fresh activity at a backend.SettingsServer through its
 * url field, waits until the activity finishes and returns the intent it started. The server
 * records each request body in bodies, so that list's size counts fetches.
 */
package com.pelnerex.app.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.pelnerex.app.video.downloader.UtilsClass.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

import backend.SettingsServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Null once a test has stopped it itself, so tearDown does not stop it twice.
     */
    private SettingsServer server;

    @Before
    public void setUp() {
        TestSupport.resetSettings();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /** Starts the launcher against the settings stand-in and returns the screen it opens. */
    private Intent launch(String url) {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class);
        // The url is set on the built but not yet created activity, so onCreate already uses it.
        controller.get().url = url;
        SplashActivity splash = controller.setup().get();
        // The fetch completes in the background; the looper turns until the screen finishes, or
        // fails after 10 s.
        TestSupport.idleUntil(() -> splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    private SharedPreferences prefs() {
        // The preferences file the tests read the cache from, under the keys response, week_no,
        // current_day and agreement.
        return RuntimeEnvironment.getApplication().getSharedPreferences("DataDetails", Context.MODE_PRIVATE);
    }

    @Test
    public void startFetchesAppliesAndCachesSettingsThenOpensStartScreen() throws Exception {
        server = new SettingsServer(SettingsServer.defaultSettings());
        Intent next = launch(server.url());

        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, server.bodies.size());
        // The body is also the failure message, so an unexpected token shows up in the report.
        assertTrue(server.bodies.get(0), server.bodies.get(0).startsWith("token=3"));
        assertEquals("AppLovin", Utility.ad_type_banner);
        assertEquals("StartAppCover", Utility.start_native);
        assertEquals("3", Utility.app_version);
        assertEquals("", Utility.notice_message);
        // In EVERY_WEEK mode the answer and the week are stored, while current_day holds an empty
        // string rather than being absent.
        assertTrue(prefs().getString("response", "").contains("EVERY_WEEK"));
        assertFalse(prefs().getString("week_no", "").isEmpty());
        assertEquals("", prefs().getString("current_day", null));
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Both folders are created under the public Downloads directory.
        assertTrue(new File(downloads, "MyVideos/MyStatus").isDirectory());
        assertTrue(new File(downloads, "MyVideos/MyDownload").isDirectory());

        // A second start in the same week takes the cached settings and asks nothing.
        Utility.ad_type_banner = "AdMob";
        assertEquals(StartActivity.class.getName(), launch(server.url()).getComponent().getClassName());
        assertEquals(1, server.bodies.size());
        assertEquals("AppLovin", Utility.ad_type_banner);
    }

    @Test
    public void everyDayCachesTheDayAndAnyOtherModeCachesNothing() throws Exception {
        // In EVERY_DAY mode the day is stored and week_no is emptied, and the second start sends
        // nothing.
        server = new SettingsServer("{\"is_call_api\":\"EVERY_DAY\",\"notice_msg\":\"Hello\"}");
        launch(server.url());
        assertFalse(prefs().getString("current_day", "").isEmpty());
        assertEquals("", prefs().getString("week_no", null));
        assertEquals("Hello", Utility.notice_message);
        launch(server.url());
        assertEquals(1, server.bodies.size());

        server.stop();
        server = new SettingsServer("{\"is_call_api\":\"NEVER\"}");
        // The preferences are cleared so no earlier cache can apply; in this mode each start
        // fetches, giving two bodies.
        prefs().edit().clear().commit();
        launch(server.url());
        launch(server.url());
        assertEquals(2, server.bodies.size());
    }

    @Test
    public void badJsonOrAnUnreachableServerStillOpensStartScreenWithDefaults() throws Exception {
        // Unparsable JSON leaves the defaults in place and caches no response.
        server = new SettingsServer("not json");
        assertEquals(StartActivity.class.getName(), launch(server.url()).getComponent().getClassName());
        assertEquals("AdMob", Utility.ad_type_banner);
        assertNull(prefs().getString("response", null));

        // The address of a server that is no longer running, to test a failed connection.
        String closed = server.url();
        server.stop();
        server = null;
        assertEquals(StartActivity.class.getName(), launch(closed).getComponent().getClassName());
        assertEquals("AdMob", Utility.ad_type_banner);
    }

    @Test
    public void offlineOpensStartScreenAfterFourSecondsWithoutFetching() throws Exception {
        server = new SettingsServer(SettingsServer.defaultSettings());
        TestSupport.offline();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class);
        controller.get().url = server.url();
        SplashActivity splash = controller.setup().get();

        // Nothing is started at 3.9 s, but something is at 4.1 s, which brackets the offline
        // delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(StartActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // No request reaches the server while offline.
        assertTrue(server.bodies.isEmpty());
    }
}
