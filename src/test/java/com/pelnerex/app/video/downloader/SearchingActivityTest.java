/*
 * Robolectric tests for the search screen. They cover how typed text becomes a loaded address, how
 * a page's video is saved where the gallery lists it, how direct video links and offered downloads
 * are saved, the native ad slot, and how a shared link passes from splash through home into
 * search. Each test runs against a loopback HttpServer that serves a video at /videos/clip.mp4 and
 * two HTML pages, and against a fresh activity built in setUp after the settings reset. search
 * types into the field, clicks the button and returns the URL the WebView shadow last recorded, so
 * checks see what the screen asked to load.
 */
package com.pelnerex.app.video.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.pelnerex.app.video.downloader.UtilsClass.Utility;

@RunWith(RobolectricTestRunner.class)
public class SearchingActivityTest {
    /**
     * The bytes the server returns for every video path; saved files are compared with them byte
     * for byte or by length.
     */
    private static final byte[] VIDEO = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 1, 2, 3};
    private HttpServer server;
    private SearchingActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSettings();
        // The server starts before the activity is built, and further routes can be added while it
        // runs, as the offer test does.
        server = TestSupport.serve("/videos/clip.mp4", VIDEO, "video/mp4");
        // The video src is relative, so the screen must resolve it against the page address to
        // reach /videos/clip.mp4.
        TestSupport.route(server, "/page.html", "<html><body><video controls src=\"videos/clip.mp4\"></video></body></html>"
                .getBytes(StandardCharsets.UTF_8), "text/html");
        TestSupport.route(server, "/plain.html", "<html><body>No video</body></html>".getBytes(StandardCharsets.UTF_8), "text/html");
        // The activity sees the defaults from resetSettings, since it is built after them.
        activity = Robolectric.buildActivity(SearchingActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Stops with no delay so the port is freed before the next test.
        server.stop(0);
    }

    private String search(String text) {
        ((EditText) activity.findViewById(R.id.edt_search)).setText(text);
        activity.findViewById(R.id.btn_search).performClick();
        // The last loaded URL stays unchanged when a click loads nothing, which is how the
        // blank-input case below is detected.
        return shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void wordsAreSearchedLinksOpenedAndAnEmptyFieldOnlyWarns() {
        assertEquals("https://google.com/search?q=funny+cat+videos", search("funny  cat videos"));
        assertEquals("http://example.com/watch", search("example.com/watch"));
        assertEquals("https://example.com/a", search("https://example.com/a"));
        // Blank input loads nothing, so the URL from the previous search remains, and a toast asks
        // for a link or words.
        assertEquals("https://example.com/a", search("  "));
        assertEquals(activity.getString(R.string.enter_link_or_words), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadSavesThePagesVideoWhereTheGalleryListsIt() throws Exception {
        // Waits for the toast that names the saved path, because the download runs in the
        // background; String.valueOf covers the null text before any toast.
        search(TestSupport.base(server) + "/page.html");
        activity.findViewById(R.id.btn_download).performClick();
        // The file name comes from the last path segment of the video's address, inside
        // folder_path_11.
        File saved = new File(Utility.folder_path_11, "clip.mp4");
        TestSupport.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(saved.getPath()));
        assertArrayEquals(VIDEO, Files.readAllBytes(saved.toPath()));

        // Exactly one item is expected because resetSettings emptied the download folder before
        // the test.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        RecyclerView list = gallery.findViewById(R.id.my_recycler_view);
        TestSupport.idleUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void aVideoAddressOrOfferedVideoIsSavedAndAPageWithoutVideoSavesNothing() throws Exception {
        // A page with no video ends with the no_video_found toast and must not be saved under its
        // own name.
        search(TestSupport.base(server) + "/plain.html");
        activity.findViewById(R.id.btn_download).performClick();
        TestSupport.idleUntil(() -> activity.getString(R.string.no_video_found).equals(ShadowToast.getTextOfLatestToast()));
        File folder = new File(Utility.folder_path_11);
        assertFalse(new File(folder, "plain.html").exists());

        // The open page is itself a video file.
        search(TestSupport.base(server) + "/videos/clip.mp4");
        activity.findViewById(R.id.btn_download).performClick();
        // Completion is detected by the file reaching the full length of VIDEO.
        TestSupport.idleUntil(() -> new File(folder, "clip.mp4").length() == VIDEO.length);

        // The page offers files for download: only a video one is saved, a name without extension
        // getting ".mp4".
        TestSupport.route(server, "/get", VIDEO, "video/mp4");
        // The listener is called directly, as the WebView would call it; the last argument is the
        // content length.
        DownloadListener offer = shadowOf((WebView) activity.findViewById(R.id.web_view)).getDownloadListener();
        offer.onDownloadStart(TestSupport.base(server) + "/plain.html", "agent", "attachment", "text/html", 10);
        offer.onDownloadStart(TestSupport.base(server) + "/get", "agent", "attachment", "video/mp4", VIDEO.length);
        TestSupport.idleUntil(() -> new File(folder, "get.mp4").length() == VIDEO.length);
        // Checked after the video offer has been saved, so the ignored HTML offer has had as long
        // as the video one to appear.
        assertFalse(new File(folder, "plain.html").exists());
    }

    @Test
    public void nativeSlotFollowsSearchNativeAndAppLovinFallsBackAfterNoFill() {
        // With search_native "NO" from the reset, the ad frame stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.frm_ads).getVisibility());
        Utility.search_native = "AppLovin";
        // Only created, so the mrec view is still GONE and becomes VISIBLE only once the looper
        // has run.
        SearchingActivity other = Robolectric.buildActivity(SearchingActivity.class).create().get();
        assertEquals(View.GONE, other.findViewById(R.id.startAppMrec).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, other.findViewById(R.id.startAppMrec).getVisibility());
    }

    @Test
    public void aSharedLinkIsHandedOnFromSplashThroughHomeAndLoadedInSearch() {
        // While offline, splash skips the settings fetch and forwards the link at once.
        TestSupport.offline();
        String link = "https://videos.example/watch?v=1";
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        Intent toMain = shadowOf(splash).getNextStartedActivity();
        // Splash starts home and finishes in the same setup, before any timer fires.
        assertTrue(splash.isFinishing());
        // The offline timer then opens no start screen on top.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash).getNextStartedActivity());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        // Home, built from splash's intent, forwards straight to search.
        Intent toSearch = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchingActivity.class.getName(), toSearch.getComponent().getClassName());

        // Online again, as when the link is opened.
        ShadowConnectivityManager.reset();
        SearchingActivity search = Robolectric.buildActivity(SearchingActivity.class, toSearch).setup().get();
        // The link must appear both in the text field and as the page the WebView loaded.
        assertEquals(link, ((EditText) search.findViewById(R.id.edt_search)).getText().toString());
        assertEquals(link, shadowOf((WebView) search.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
