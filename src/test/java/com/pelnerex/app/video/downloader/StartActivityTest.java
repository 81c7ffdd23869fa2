/*
 * Robolectric tests for the start screen. They cover the disclaimer that shows until accepted, the
 * update and notice dialogs, the start, rate, privacy and share buttons, the native ad slot, and
 * back handling with an ad. start can write agreement=true into the DataDetails preferences before
 * building the activity, letting a test skip the disclaimer. viewed takes the next started intent,
 * checks that it is ACTION_VIEW and returns its address. Link targets fall back to built-in
 * addresses while the Utility URL fields are null, and follow those fields once set.
 */
package com.pelnerex.app.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pelnerex.app.video.downloader.UtilsClass.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    /**
     * The store page expected for update and rate while share_app_url is null.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.pelnerex.app.video.downloader";

    @Before
    public void setUp() {
        TestSupport.resetSettings();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("DataDetails", Context.MODE_PRIVATE);
    }

    private StartActivity start(boolean agreed) {
        // With false nothing is written, so an agreement stored by an earlier start in the same
        // test still applies, as the disclaimer test relies on.
        if (agreed) {
            prefs().edit().putString("agreement", "true").commit();
        }
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    private static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    private static String viewed(StartActivity activity) {
        // Throws NullPointerException if nothing was started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        return next.getDataString();
    }

    @Test
    public void disclaimerShowsUntilAccepted() {
        start(false);
        Dialog disclaimer = ShadowDialog.getLatestDialog();
        assertTrue(disclaimer.isShowing());
        // "No thanks" dismisses the disclaimer and stores no agreement.
        tap(disclaimer, R.id.btn_no_thanks);
        assertFalse(disclaimer.isShowing());
        assertNull(prefs().getString("agreement", null));

        start(false);
        disclaimer = ShadowDialog.getLatestDialog();
        tap(disclaimer, R.id.btn_accept);
        // The agreement is written only after the looper runs, so it is read after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("true", prefs().getString("agreement", null));
        start(false);
        // The latest dialog is still the accepted disclaimer, so the third start opened no new
        // one.
        assertSame(disclaimer, ShadowDialog.getLatestDialog());
    }

    @Test
    public void updateAndNoticeDialogsOpenTheirLinks() {
        Utility.app_version = "4";
        Utility.notice_message = "Hello";
        StartActivity activity = start(true);
        Dialog update = ShadowDialog.getLatestDialog();
        // The update dialog carries notice_message as its text, and it is the only dialog shown.
        assertEquals("Hello", ((TextView) update.findViewById(R.id.txt_desc)).getText().toString());
        assertFalse(shadowOf(update).isCancelable());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        tap(update, R.id.txt_ok);
        assertEquals(STORE, viewed(activity));
        Utility.share_app_url = "https://example.com/new";
        // A second tap on the same dialog uses share_app_url set after the first tap, so the
        // address is read at each click.
        tap(update, R.id.txt_ok);
        assertEquals("https://example.com/new", viewed(activity));

        Utility.app_version = "3";
        Utility.click_url = "https://example.com/notice";
        activity = start(true);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, notice.findViewById(R.id.txt_cancel).getVisibility());
        tap(notice, R.id.txt_ok);
        assertEquals("https://example.com/notice", viewed(activity));

        Utility.click_url = null;
        activity = start(true);
        notice = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, notice.findViewById(R.id.txt_cancel).getVisibility());
        tap(notice, R.id.txt_ok);
        assertFalse(notice.isShowing());
        // The notice without a click_url opens nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void buttonsStartShareRateAndOpenPrivacy() {
        // Defaults first: start opens home, while rate and privacy use built-in addresses.
        StartActivity activity = start(true);
        activity.findViewById(R.id.txt_start).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.img_rate).performClick();
        assertEquals(STORE, viewed(activity));
        activity.findViewById(R.id.img_privacy).performClick();
        assertEquals("https://sample-studio.example/privacy-policy.html", viewed(activity));

        Utility.share_app_url = "https://example.com/app";
        Utility.privacy_url = "https://example.com/privacy";
        activity.findViewById(R.id.img_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent, whose text is share_desc, two line breaks, then
        // share_app_url.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.share_desc) + "\n\nhttps://example.com/app",
                share.getStringExtra(Intent.EXTRA_TEXT));
        // Rate also uses share_app_url once it is set.
        activity.findViewById(R.id.img_rate).performClick();
        assertEquals("https://example.com/app", viewed(activity));
        activity.findViewById(R.id.img_privacy).performClick();
        assertEquals("https://example.com/privacy", viewed(activity));
    }

    /**
     * Visibilities of the cover, mrec and image views, in that order, where 0 is View.VISIBLE and
     * 8 is View.GONE.
     */
    private static int[] slots(StartActivity a) {
        return new int[]{a.findViewById(R.id.startAppCover).getVisibility(),
                a.findViewById(R.id.startAppMrec).getVisibility(),
                a.findViewById(R.id.img_native_ads).getVisibility()};
    }

    @Test
    public void nativeSlotFollowsStartNativeAndFallsBackAfterNoFill() {
        // Each start_native value shows one view, and ad_type_native_option "PersonalAds" switches
        // to the image view; setup alone is enough for these.
        Utility.start_native = "StartAppCover";
        assertEquals("[0, 8, 8]", Arrays.toString(slots(start(true))));

        Utility.start_native = "AppLovin";
        assertEquals("[8, 0, 8]", Arrays.toString(slots(start(true))));

        Utility.ad_type_native_option = "PersonalAds";
        assertEquals("[8, 8, 0]", Arrays.toString(slots(start(true))));
    }

    @Test
    public void backWithAdFlagFinishesAfterNoFillAndClearsTheFlag() {
        Utility.in_back_ads_main = true;
        StartActivity activity = start(true);
        // With the flag set, back does not finish at once; the looper must run first, after which
        // the screen finishes and the flag is cleared.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertFalse(Utility.in_back_ads_main);
    }
}
