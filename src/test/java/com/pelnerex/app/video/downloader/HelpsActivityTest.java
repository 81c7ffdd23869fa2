/*
 * Robolectric tests for the help screen. They check that it opens from the home screen's tile and
 * that the back icon closes it. They check which of four banner slots each banner setting shows,
 * and that three screens show a retry snackbar while offline. Each test starts from the defaults
 * that TestSupport.resetSettings writes into Utility's static fields, with both storage
 * permissions granted. It then changes single fields before building an activity, because the
 * activity reads them while it is set up. slots reports slot visibility as a four-character
 * string, and find walks the view tree depth-first to reach the snackbar's action button under the
 * content view.
 */
package com.pelnerex.app.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnerex.app.video.downloader.UtilsClass.Utility;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class HelpsActivityTest {
    /**
     * Runs before every test, so each one begins from the same static settings and with storage
     * read and write granted.
     */
    @Before
    public void setUp() {
        TestSupport.resetSettings();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static HelpsActivity help() {
        // setup drives the whole create, start, resume sequence; tests that need to see the state
        // before posted work runs use create() alone instead.
        return Robolectric.buildActivity(HelpsActivity.class).setup().get();
    }

    /** Which of the banner slots lyt_ad_view_1..4 show, e.g. "-Y--". */
    private static String slots(Activity a) {
        StringBuilder shown = new StringBuilder();
        // The id order fixes the character order, so position 1 is lyt_ad_view_1 and position 4 is
        // lyt_ad_view_4; INVISIBLE and GONE both print as '-'.
        for (int id : new int[]{R.id.lyt_ad_view_1, R.id.lyt_ad_view_2, R.id.lyt_ad_view_3, R.id.lyt_ad_view_4}) {
            shown.append(a.findViewById(id).getVisibility() == View.VISIBLE ? 'Y' : '-');
        }
        return shown.toString();
    }

    @Test
    public void helpOpensFromHomeAndBackClosesIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The click only records the intent in the shadow, and the help activity is then built
        // from that same intent, so the real hand-off is followed.
        main.findViewById(R.id.img_howtouse).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        HelpsActivity help = Robolectric.buildActivity(HelpsActivity.class, intent).setup().get();
        help.findViewById(R.id.img_back).performClick();
        // isFinishing turns true once finish has been called, which is what the back icon is
        // expected to trigger.
        assertTrue(help.isFinishing());
    }

    @Test
    public void bannerSlotFollowsAdTypeBanner() throws Exception {
        // Each value is set before help() builds a new activity, since the slot is chosen during
        // setup; "NO" hides all four.
        Utility.ad_type_banner = "NO";
        assertEquals("----", slots(help()));
        Utility.ad_type_banner = "AdMob";
        assertEquals("-Y--", slots(help()));

        Utility.ad_type_banner = "AppLovin";
        // Only created, not started, so the slot shown before the looper runs (the third) can be
        // compared with the one shown after it (the second, as for the default setting).
        HelpsActivity activity = Robolectric.buildActivity(HelpsActivity.class).create().get();
        assertEquals("--Y-", slots(activity));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("-Y--", slots(activity));

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4 by 4 bitmap compressed to PNG gives real image bytes, so the banner's image load can
        // complete against the local server.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer server = TestSupport.serve("/b.png", png.toByteArray(), "image/png");
        try {
            Utility.ad_type_banner = "PersonalAds";
            Utility.img_url_banner = TestSupport.base(server) + "/b.png";
            Utility.img_url_banner_click = "https://example.com/banner";
            activity = help();
            assertEquals("---Y", slots(activity));
            ImageView banner = activity.findViewById(R.id.img_banner);
            // The image loads off the main thread; idleUntil keeps the looper turning until a
            // drawable is set, and fails after 10 s.
            TestSupport.idleUntil(() -> banner.getDrawable() != null);
            banner.performClick();
            // Clicking the loaded banner is expected to start ACTION_VIEW with
            // img_url_banner_click as its data.
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("https://example.com/banner", view.getDataString());
        } finally {
            // Stopping in finally keeps a failed assertion from leaving the port bound.
            server.stop(0);
        }
    }

    /**
     * Depth-first search that returns the first view with the id, the root itself included, or
     * null when none matches.
     */
    private static View find(View view, int id) {
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void offlineScreensShowRetrySnackbarAndRetryLoadsBannersOnceOnline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network info from before going offline is kept, so that same object can be restored
        // later.
        NetworkInfo online = cm.getActiveNetworkInfo();
        TestSupport.offline();
        Activity last = null;
        // Each screen is built offline and must show a RETRY action; last ends up as the help
        // screen, the final element, which the retry step then uses.
        for (Class<? extends Activity> screen : new Class[]{StartActivity.class, MainActivity.class, HelpsActivity.class}) {
            last = Robolectric.buildActivity(screen).setup().get();
            // The snackbar may be posted, so the looper is idled before the search.
            shadowOf(Looper.getMainLooper()).idle();
            View content = last.findViewById(android.R.id.content);
            TextView action = (TextView) find(content, com.google.android.material.R.id.snackbar_action);
            // The screen's class name is the message if no action button is found.
            assertNotNull(screen.getName(), action);
            assertEquals("RETRY", action.getText().toString());
        }
        // While offline, the help screen shows none of its banner slots.
        assertEquals("----", slots(last));
        // The network comes back before the click, so the retry is expected to load the default
        // banner into the second slot.
        shadowOf(cm).setActiveNetworkInfo(online);
        find(last.findViewById(android.R.id.content), com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals("-Y--", slots(last));
    }
}
