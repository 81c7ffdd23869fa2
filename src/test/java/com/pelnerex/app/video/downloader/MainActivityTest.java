/*
 * Robolectric tests for the home screen. They cover where each tile leads, how taps behave when a
 * full-screen ad point is reached, the update and notice dialogs, and the three native ad slots.
 * Tests change Utility's static settings before start builds a new activity, since the activity is
 * expected to read them during setup. tap clicks a view and returns the intent the shadow
 * recorded, or null when the click has started nothing yet. opened narrows that intent to the
 * target class name.
 */
package com.pelnerex.app.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.pelnerex.app.video.downloader.UtilsClass.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() {
        // Gives each test the default static settings and both storage permissions.
        TestSupport.resetSettings();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Intent tap(MainActivity activity, int id) {
        // getNextStartedActivity removes the intent it returns, so each check sees the intent of
        // its own tap and not an older one.
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String opened(MainActivity activity, int id) {
        // Throws NullPointerException if the click started nothing or the intent has no component,
        // such as a view-link intent.
        return tap(activity, id).getComponent().getClassName();
    }

    @Test
    public void tilesOpenTheirScreensAndMoreAppsItsLink() {
        MainActivity activity = start();
        assertEquals(SearchingActivity.class.getName(), opened(activity, R.id.img_search));
        assertEquals(GalleryActivity.class.getName(), opened(activity, R.id.img_my_videos));
        assertEquals(WAVideoActivity.class.getName(), opened(activity, R.id.img_whats_video));
        assertEquals(WAImageActivity.class.getName(), opened(activity, R.id.img_whats_images));
        assertEquals(HelpsActivity.class.getName(), opened(activity, R.id.img_howtouse));
        // With more_app_url still null, the link falls back to a built-in developer page.
        Intent more = tap(activity, R.id.img_moreapps);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Studio", more.getDataString());
        // Set after the activity exists, yet the next tap uses it, so the address is read at click
        // time.
        Utility.more_app_url = "https://example.com/more";
        assertEquals("https://example.com/more", tap(activity, R.id.img_moreapps).getDataString());
    }

    @Test
    public void tapAtAnAdPointOpensAfterNoFillAndBetweenAtOnce() {
        // With these values, the sequence below expects taps one and four to be held for an ad and
        // taps two and three to open at once.
        Utility.is_full_ads_click_time = true;
        Utility.last_view = 4;
        Utility.more_app_url = "https://example.com/more";
        MainActivity activity = start();
        // Nothing has started yet because the tap waits on an ad; idling the looper lets that wait
        // end, and the pending screen then opens.
        assertNull(tap(activity, R.id.img_search));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SearchingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(HelpsActivity.class.getName(), opened(activity, R.id.img_howtouse));
        Intent more = tap(activity, R.id.img_moreapps);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("https://example.com/more", more.getDataString());
        assertNull(tap(activity, R.id.img_moreapps));
        shadowOf(Looper.getMainLooper()).idle();
        more = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("https://example.com/more", more.getDataString());
    }

    @Test
    public void updateAndNoticeDialogs() {
        // With app_version "4", the test expects exactly one dialog, which cannot be cancelled,
        // and its OK opens the store page; notice_message brings no second dialog.
        Utility.app_version = "4";
        Utility.notice_message = "Hello";
        MainActivity activity = start();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog update = ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(update).isCancelable());
        update.findViewById(R.id.txt_ok).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.pelnerex.app.video.downloader",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // With app_version "3", the notice dialog appears instead, and with click_url set it shows
        // a cancel button and its OK opens that address.
        Utility.app_version = "3";
        Utility.click_url = "https://example.com/notice";
        activity = start();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, notice.findViewById(R.id.txt_cancel).getVisibility());
        notice.findViewById(R.id.txt_ok).performClick();
        assertEquals("https://example.com/notice", shadowOf(activity).getNextStartedActivity().getDataString());

        // With no click_url, the cancel button is gone and OK only dismisses the dialog.
        Utility.click_url = null;
        start();
        notice = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, notice.findViewById(R.id.txt_cancel).getVisibility());
        notice.findViewById(R.id.txt_ok).performClick();
        assertFalse(notice.isShowing());
    }

    /**
     * Looks up name + 1 to name + 3 by resource name through getIdentifier, so one helper covers
     * the frame, cover and mrec families, and the name prefix becomes the failure message.
     */
    private static void assertShown(String expected, MainActivity a, String name) {
        StringBuilder shown = new StringBuilder();
        for (int n = 1; n <= 3; n++) {
            // An unknown name gives id 0, findViewById returns null and the next line throws.
            View v = a.findViewById(a.getResources().getIdentifier(name + n, "id", a.getPackageName()));
            shown.append(v.getVisibility() == View.VISIBLE ? 'Y' : '-');
        }
        assertEquals(name, expected, shown.toString());
    }

    @Test
    public void nativeSlotsFollowTheirSettingsAndAppLovinFallsBackToMrec() {
        // Only main_native_1 changes; slot 2 keeps its default and slot 3 stays "NO". The frames
        // therefore read YY-, with slot 1 using the cover view and slot 2 the mrec view.
        Utility.main_native_1 = "StartAppCover";
        MainActivity activity = start();
        assertShown("YY-", activity, "frm_ads_");
        assertShown("Y--", activity, "startAppCover_");
        assertShown("-Y-", activity, "startAppMrec_");

        // When all three slots share this value, every frame is expected to show its mrec view and
        // no cover view, directly after setup.
        Utility.main_native_1 = Utility.main_native_2 = Utility.main_native_3 = "AppLovin";
        activity = start();
        assertShown("YYY", activity, "frm_ads_");
        assertShown("YYY", activity, "startAppMrec_");
        assertShown("---", activity, "startAppCover_");
    }
}
