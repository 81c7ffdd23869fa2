/*
 * Runs the app's launch screen. It shows a disclaimer until the user accepts it, asks for storage
 * access and checks the network. It then uses values from Utility to decide on an update or notice
 * dialog and on which native ad to show. Taps on start, share, rate and privacy go through
 * onClick, which either runs the action at once through clicked or sends it through viewADS, whose
 * shared click counter decides when a full-screen ad comes first. The ad paths call clicked once
 * an ad is hidden or fails, either directly or through a fallback network, and a back press may
 * show one AppLovin interstitial before the activity finishes.
 */
package com.pelnerex.app.video.downloader;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.pelnerex.app.video.downloader.UtilsClass.Utility;
import com.safedk.android.utils.Logger;
import com.startapp.sdk.ads.banner.Cover;
import com.startapp.sdk.ads.banner.Mrec;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class StartActivity extends AppCompatActivity implements View.OnClickListener {

    TextView txtStart;
    ImageView imgShare, imgRate, imgPrivacy;
    CoordinatorLayout coordinatorLayout;
    int is_click = 0;
    /**
     * Installed versionCode, read in onCreate. It stays 1 if the package lookup fails, so any
     * remote version above 1 then counts as newer.
     */
    int current_version_code = 1;
    /**
     * Set when the update dialog is raised, so InternetConnection does not open the notice dialog
     * on top of it.
     */
    boolean is_alert = false;
    /**
     * Name of the private preferences file that holds the disclaimer flag under the key agreement.
     */
    String MY_PREFS_NAME = "DataDetails";
    SharedPreferences myPrefs;
    SharedPreferences.Editor editor;
    LinearLayout lytNativeAdView;
    private Cover startAppCover;
    private Mrec startAppMrec;
    private ImageView imgNativeAds;
    /**
     * Last value read for the agreement key; only the exact string true counts as accepted.
     */
    String str_agreement = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        findViews();
        // Storage permissions are runtime permissions only from Android M on, so older versions
        // skip the request. The result is not awaited before setup continues.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            checkPermissions(102);
        myPrefs = getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key gives null, and any value other than true, an empty string included, shows
        // the disclaimer again. It therefore appears on every launch until accept is tapped.
        str_agreement = myPrefs.getString("agreement", null);
        if (str_agreement != null && !str_agreement.isEmpty() && str_agreement.equals("true")) {
            Log.e("agreement---> ", "already accepted");
        } else {
            Log.e("agreement---> ", "not accepted");
            alertDisclaimerDialog();
        }

        // A URL passed in the launching intent is forwarded to MainActivity at once. This activity
        // still finishes its own setup and is not finished, so it stays below MainActivity.
        String str_url = getIntent().getStringExtra("str_url");
        if (str_url != null && !str_url.isEmpty()) {
            Intent intent = new Intent(StartActivity.this, MainActivity.class);
            intent.putExtra("str_url", str_url);
            safedk_StartActivity_startActivity_998cabad9ddf7e861121f4f42c0013da(StartActivity.this, intent);
        }
        try {
            // Reads the installed versionCode so InternetConnection can compare it with
            // Utility.app_version, which is why that call comes after this block.
            PackageManager manager = StartActivity.this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    StartActivity.this.getPackageName(), 0);
            current_version_code = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Runs the connectivity check and the remote update and notice logic before the native ad
        // slot is chosen.
        InternetConnection();
        // A null or empty start_native only makes the placeholder image visible; the StartApp
        // views keep the visibility the layout gave them.
        if (Utility.start_native == null || Utility.start_native.isEmpty()) {
            imgNativeAds.setVisibility(View.VISIBLE);
        } else {
            // NO shows the placeholder image, AppLovin hides all three views and loads into its
            // own container, and PersonalAds fills the image from Utility URLs. StartAppCover
            // shows the cover, and any other value falls back to the Mrec.
            switch (Utility.start_native) {
                case "NO":
                    startAppCover.setVisibility(View.GONE);
                    startAppMrec.setVisibility(View.GONE);
                    imgNativeAds.setVisibility(View.VISIBLE);
                    break;
                case "AppLovin":
                    loadAppLovinNativeAds();
                    break;
                case "PersonalAds":
                    startAppCover.setVisibility(View.GONE);
                    startAppMrec.setVisibility(View.GONE);
                    imgNativeAds.setVisibility(View.VISIBLE);
                    personalNativeAds();
                    break;
                case "StartAppCover":
                    startAppCover.setVisibility(View.VISIBLE);
                    startAppMrec.setVisibility(View.GONE);
                    imgNativeAds.setVisibility(View.GONE);
                    break;
                default:
                    startAppCover.setVisibility(View.GONE);
                    startAppMrec.setVisibility(View.VISIBLE);
                    imgNativeAds.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Binds the views from activity_start and sends the four clickable views to onClick. It must
     * run before any code that touches these fields, as onCreate does right after setContentView.
     */
    private void findViews() {
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        txtStart = findViewById(R.id.txt_start);
        imgShare = findViewById(R.id.img_share);
        imgRate = findViewById(R.id.img_rate);
        imgPrivacy = findViewById(R.id.img_privacy);
        lytNativeAdView = findViewById(R.id.lyt_native_ad_view);
        startAppCover = findViewById(R.id.startAppCover);
        startAppMrec = findViewById(R.id.startAppMrec);
        imgNativeAds = findViewById(R.id.img_native_ads);
        txtStart.setOnClickListener(this);
        imgShare.setOnClickListener(this);
        imgRate.setOnClickListener(this);
        imgPrivacy.setOnClickListener(this);
    }

    /**
     * Each of the four views takes the ad route through viewADS when
     * Utility.is_full_ads_click_time is set. Otherwise start and privacy go to clicked, while
     * share and rate call Utility directly, the same calls clicked would make for them.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(txtStart)) {
            if (Utility.is_full_ads_click_time) {
                viewADS(v);
            } else {
                clicked(v);
            }
        } else if (v.equals(imgShare)) {
            if (Utility.is_full_ads_click_time) {
                viewADS(v);
            } else {
                Utility.ShareApp(StartActivity.this);
            }
        } else if (v.equals(imgRate)) {
            if (Utility.is_full_ads_click_time) {
                viewADS(v);
            } else {
                Utility.RateUs(StartActivity.this);
            }
        } else if (v.equals(imgPrivacy)) {
            if (Utility.is_full_ads_click_time) {
                viewADS(v);
            } else {
                clicked(v);
            }
        }
    }

    /**
     * With no network it shows an indefinite red snackbar whose RETRY action calls this method
     * again, so the check repeats on each tap until a connection is found. Once connected it loads
     * ads and runs the version and notice checks.
     */
    void InternetConnection() {
        if (!Utility.isNetworkConnected(StartActivity.this)) {
            Snackbar snackbar = Snackbar.make(coordinatorLayout,
                    getResources().getString(R.string.no_internet_connection), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", (view -> InternetConnection()));
            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.snack_light_red));
            snackbar.show();
            snackbar.setActionTextColor(Color.YELLOW);
            // The message view is found by the Material id snackbar_text so its text can be set to
            // white on the red background.
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
        } else {
            viewBannerAds();
            // When ads are tied to clicks, the interstitial is left to viewADS instead of being
            // shown on entry.
            if (!Utility.is_full_ads_click_time) {
                Utility.viewInterstitialAds(StartActivity.this);
            }
            Log.e("app_version-------> ", "" + Utility.app_version);
            Log.e("cur_version-------> ", "" + current_version_code);
            if (Utility.app_version != null && !Utility.app_version.isEmpty()) {
                try {
                    // Compares as integers: app_version "12" against installed code 10 raises the
                    // update dialog. A non-numeric value throws NumberFormatException, which is
                    // logged, and the update check is skipped.
                    if (Integer.parseInt(Utility.app_version) > current_version_code) {
                        is_alert = true;
                        alertDialogUpdate();
                    }

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            }
            // The notice dialog opens only when no update dialog was raised, so one call opens at
            // most one of the two.
            if (Utility.notice_message != null && !Utility.notice_message.isEmpty() && !is_alert) {
                alertDialog(Utility.notice_message);
            }
        }
    }

    /**
     * Shows a dialog that cannot be cancelled. Its OK button opens the update target but never
     * dismisses the dialog, so it stays over the screen after the link is opened.
     */
    private void alertDialogUpdate() {
        String str_msg = "Please Update this App & get the new & more features" +
                "<br><br>" +
                "then press <b> OK </b> button after update the New App and enjoying with new APP";

        // Message order: notice_message comes first. Next is a moved-app text when share_app_url
        // is set but does not contain this package name, and otherwise the default update text is
        // used.
        if (Utility.notice_message != null && !Utility.notice_message.isEmpty()) {
            str_msg = Utility.notice_message;
        } else if (Utility.share_app_url != null && !Utility.share_app_url.isEmpty() && !Utility.share_app_url.contains(getPackageName())) {
            str_msg = "Please Install the new App because this app can't available on PLAY STORE" +
                    "<br><br>" +
                    "So, press <b> OK </b> button then after download the new app and enjoying with new App" +
                    "<br>";
        }
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Dialog width is 80 percent of the screen width, truncated to int: a 1080 px wide display
        // gives 864 px.
        int width = (int) (displayMetrics.widthPixels * 0.8);
        final Dialog alertDialog = new Dialog(StartActivity.this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // alert_msg is shared with alertDialog and supplies the txt_desc text and the txt_ok
        // button used here.
        alertDialog.setContentView(R.layout.alert_msg);
        Objects.requireNonNull(alertDialog.getWindow()).setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCancelable(false);
        TextView textView = alertDialog.findViewById(R.id.txt_desc);
        // The two-argument fromHtml exists only from Android N, so older versions use the
        // one-argument form; both render the b and br tags in the message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            textView.setText(Html.fromHtml(str_msg, HtmlCompat.FROM_HTML_MODE_COMPACT));
        else
            textView.setText(Html.fromHtml(str_msg));
        TextView txt_ok = alertDialog.findViewById(R.id.txt_ok);
        txt_ok.setOnClickListener(v -> {
            // Falls back to the store listing built from this package name when share_app_url is
            // null or empty.
            String url = Utility.share_app_url != null && !Utility.share_app_url.isEmpty() ? Utility.share_app_url
                    : "https://play.google.com/store/apps/details?id=" + getPackageName();
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                safedk_StartActivity_startActivity_998cabad9ddf7e861121f4f42c0013da(StartActivity.this, intent);
            } catch (ActivityNotFoundException e) {
                Snackbar snackbar = Snackbar.make(coordinatorLayout,
                        "Unable to find market app", Snackbar.LENGTH_INDEFINITE);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.snack_light_red));
                snackbar.show();
                snackbar.setActionTextColor(Color.YELLOW);
                TextView textView1 = snackbar.getView().findViewById(R.id.snackbar_text);
                textView1.setTextColor(Color.WHITE);
            }
        });
        alertDialog.show();
    }

    /**
     * Shows a cancelable notice built from HTML text. When Utility.click_url is set, OK opens that
     * URL without dismissing and a cancel button is shown to close the dialog; otherwise OK just
     * closes it and cancel is hidden.
     */
    private void alertDialog(String str_msg) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = (int) (displayMetrics.widthPixels * 0.8);
        final Dialog alertDialog = new Dialog(StartActivity.this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.alert_msg);
        Objects.requireNonNull(alertDialog.getWindow()).setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCancelable(true);
        TextView textView = alertDialog.findViewById(R.id.txt_desc);
        TextView txt_ok = alertDialog.findViewById(R.id.txt_ok);
        TextView txt_cancel = alertDialog.findViewById(R.id.txt_cancel);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            textView.setText(Html.fromHtml(str_msg, HtmlCompat.FROM_HTML_MODE_COMPACT));
        else
            textView.setText(Html.fromHtml(str_msg));
        if (Utility.click_url != null && !Utility.click_url.isEmpty()) {
            txt_cancel.setVisibility(View.VISIBLE);
            txt_ok.setOnClickListener(v -> {
                Uri uri = Uri.parse(Utility.click_url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    safedk_StartActivity_startActivity_998cabad9ddf7e861121f4f42c0013da(StartActivity.this, intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(StartActivity.this, "Unable to find market app", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            txt_cancel.setVisibility(View.GONE);
            txt_ok.setOnClickListener(v -> alertDialog.dismiss());
        }
        // Cancel always dismisses, but it is only visible when a click URL is set.
        txt_cancel.setOnClickListener(v -> alertDialog.dismiss());
        alertDialog.show();
    }

    /**
     * Runs the real action for a tapped view. It is reached directly, or after an ad closes, fails
     * or is not shown.
     */
    private void clicked(View v) {
        if (v.equals(txtStart)) {
            is_click = 1;
            // Start opens MainActivity only when Utility.checkPermission passes. Otherwise a long
            // toast reports the denial and nothing else happens.
            if (Utility.checkPermission(StartActivity.this)) {
                safedk_StartActivity_startActivity_998cabad9ddf7e861121f4f42c0013da(StartActivity.this,
                        new Intent(StartActivity.this, MainActivity.class));
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.info_permission_denied), Toast.LENGTH_LONG).show();
            }
        } else if (v.equals(imgShare)) {
            Utility.ShareApp(StartActivity.this);
        } else if (v.equals(imgRate)) {
            Utility.RateUs(StartActivity.this);
        } else if (v.equals(imgPrivacy)) {
            Utility.PrivacyPolicy(StartActivity.this);
        }
    }

    private void viewBannerAds() {

    }

    /**
     * Hides the other three ad views and loads an AppLovin native ad into native_ad_layout. The
     * loader and the last loaded ad are kept in fields so a later load can destroy the previous
     * ad.
     */
    private void loadAppLovinNativeAds() {
        startAppCover.setVisibility(View.GONE);
        startAppMrec.setVisibility(View.GONE);
        imgNativeAds.setVisibility(View.GONE);
        FrameLayout nativeAdContainer = findViewById(R.id.native_ad_layout);
        nativeAdLoader = new MaxNativeAdLoader(Utility.max_native, this);
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd ad) {
                // Clean up any pre-existing native ad to prevent memory leaks.
                if (nativeAd != null) {
                    nativeAdLoader.destroy(nativeAd);
                }
                // Save ad for cleanup.
                nativeAd = ad;
                // Add ad view to view.
                nativeAdContainer.removeAllViews();
                nativeAdContainer.addView(nativeAdView);
            }

            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                // On failure the fallback follows ad_type_native_option, compared ignoring case.
                // PersonalAds shows the Utility image ad; anything else shows the Mrec and leaves
                // the cover hidden.
                if (Utility.ad_type_native_option.equalsIgnoreCase("PersonalAds")) {
                    startAppCover.setVisibility(View.GONE);
                    startAppMrec.setVisibility(View.GONE);
                    imgNativeAds.setVisibility(View.VISIBLE);
                    personalNativeAds();
                } else {
                    startAppMrec.setVisibility(View.VISIBLE);
                    imgNativeAds.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNativeAdClicked(final MaxAd ad) {
            }
        });
        nativeAdLoader.loadAd();
    }

    /**
     * Last ad delivered to the native loader, destroyed before a newer one replaces it.
     */
    MaxAd nativeAd;
    /**
     * Created on each call to loadAppLovinNativeAds and used by its listener to destroy older ads.
     */
    MaxNativeAdLoader nativeAdLoader;

    /**
     * Counts taps in the shared Utility.cnt_click and shows a full-screen ad only when the count
     * equals first_view or last_view. Other taps run the action straight away.
     */
    private void viewADS(View v) {
        Utility.cnt_click++;
        if (Utility.cnt_click == Utility.first_view || Utility.cnt_click == Utility.last_view) {
            // ad_type_full picks the network: StartAppVideo and AppLovin by name, and any other
            // value gets the standard StartApp interstitial.
            switch (Utility.ad_type_full) {
                case "StartAppVideo":
                    viewStartVideoAds(v);
                    break;
                case "AppLovin":
                    viewAppLovinAds(v);
                    break;
                default:
                    viewStartAppAds(v);
                    break;
            }
            // Reaching last_view resets the count to first_view, so after the first cycle an ad
            // comes every last_view minus first_view taps. With first_view 2 and last_view 5, taps
            // 2 and 5 show ads, the count restarts at 2, and then taps 8, 11 and so on show ads.
            if (Utility.cnt_click == Utility.last_view) {
                Utility.cnt_click = Utility.first_view;
            }
        } else {
            clicked(v);
        }
    }

    /**
     * Shows a cancelable progress dialog, then loads an AppLovin interstitial and shows it as soon
     * as it loads. Every listener callback closes the progress dialog if it is still up.
     */
    private void viewAppLovinAds(View v) {
        try {
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("Ad Loading...");
            dialog.setCancelable(true);
            try {
                // Showing a dialog from a finishing activity can throw BadTokenException, so the
                // dialog is skipped while finishing and the exception is caught otherwise.
                if (!isFinishing()) {
                    dialog.show();
                }
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
            MaxInterstitialAd interstitialAd = new MaxInterstitialAd(Utility.max_interstitial, this);
            interstitialAd.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdExpanded(MaxAd ad) {
                    Log.e("interstitial_ads----> ", "onAdExpanded");
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void onAdCollapsed(MaxAd ad) {
                    Log.e("interstitial_ads----> ", "onAdCollapsed");
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void onAdLoaded(MaxAd ad) {
                    Log.e("interstitial_ads----> ", "onAdLoaded");
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    interstitialAd.showAd();
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    Log.e("interstitial_ads----> ", "onAdDisplayed");
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    Log.e("interstitial_ads----> ", "onAdHidden");
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // The tapped action runs only after the user closes the ad.
                    clicked(v);
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    Log.e("interstitial_ads----> ", "onAdClicked");
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    Log.e("interstitial_ads----> ", "onAdLoadFailed");
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // A load or display failure hands over to the standard StartApp interstitial,
                    // which calls clicked when its ad is hidden, not displayed or not received.
                    viewStartAppAds(v);
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    Log.e("interstitial_ads----> ", "onAdDisplayFailed");
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    viewStartAppAds(v);
                }
            });
            interstitialAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a StartApp video only if it reports ready after loading; the tapped action runs once
     * it is hidden or not displayed, or at once when it is not ready. On failure the next network
     * is chosen by ad_type_full_option: AppLovin, or otherwise a standard StartApp interstitial.
     */
    void viewStartVideoAds(View v) {
        StartAppAd rewardedVideo = new StartAppAd(this);
        rewardedVideo.loadAd(StartAppAd.AdMode.VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(@NonNull Ad ad) {
                if (rewardedVideo.isReady()) {
                    rewardedVideo.showAd(new AdDisplayListener() {
                        @Override
                        public void adHidden(Ad ad) {
                            clicked(v);
                        }

                        @Override
                        public void adDisplayed(Ad ad) {
                        }

                        @Override
                        public void adClicked(Ad ad) {
                        }

                        @Override
                        public void adNotDisplayed(Ad ad) {
                            clicked(v);
                        }
                    });
                } else {
                    clicked(v);
                }
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                // Compares case-sensitively, unlike the native fallback, which uses
                // equalsIgnoreCase.
                if (Utility.ad_type_full_option.equals("AppLovin")) {
                    // Every fallback chain ends at viewStartAppAds, which has no further fallback,
                    // so a failure never loops back to this video path.
                    viewAppLovinAds(v);
                } else {
                    viewStartAppAds(v);
                }
            }
        });
    }

    /**
     * Loads the default StartApp interstitial and shows it when it arrives. The tapped action runs
     * when the ad is hidden, is not displayed or fails to load, which makes this the last step of
     * every fallback chain.
     */
    void viewStartAppAds(View v) {
        StartAppAd startAppAd = new StartAppAd(this);
        startAppAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(@NonNull Ad ad) {
                startAppAd.showAd(new AdDisplayListener() {
                    @Override
                    public void adHidden(Ad ad) {
                        clicked(v);
                    }

                    @Override
                    public void adDisplayed(Ad ad) {
                    }

                    @Override
                    public void adClicked(Ad ad) {
                    }

                    @Override
                    public void adNotDisplayed(Ad ad) {
                        clicked(v);
                    }
                });
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                clicked(v);
            }
        });
    }

    /**
     * Fills the placeholder image from Utility.img_url_native with Glide and makes a tap open
     * img_url_native_click. With no image URL the view is shown, but nothing is loaded and no
     * click listener is set.
     */
    private void personalNativeAds() {
        imgNativeAds.setVisibility(View.VISIBLE);
        if (Utility.img_url_native != null && !Utility.img_url_native.isEmpty()) {
            Glide.with(StartActivity.this).load(Utility.img_url_native).into(imgNativeAds);
            imgNativeAds.setOnClickListener(view -> {
                if (Utility.img_url_native_click != null && !Utility.img_url_native_click.isEmpty()) {
                    Uri uri = Uri.parse(Utility.img_url_native_click);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        safedk_StartActivity_startActivity_998cabad9ddf7e861121f4f42c0013da(StartActivity.this, intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(this, "Unable to find market app", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Accept closes the dialog and saves agreement as true with apply, which writes in the
     * background. No Thanks and cancelling only close it, so the dialog comes back on the next
     * launch.
     */
    private void alertDisclaimerDialog() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = (int) (displayMetrics.widthPixels * 0.8);
        final Dialog alertDialog = new Dialog(StartActivity.this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.dialog_disclaimer);
        Objects.requireNonNull(alertDialog.getWindow()).setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        alertDialog.setCancelable(true);
        Button btnAccept = alertDialog.findViewById(R.id.btn_accept);
        Button btnNoThanks = alertDialog.findViewById(R.id.btn_no_thanks);

        btnAccept.setOnClickListener(v -> {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            // A fresh editor is taken from the same preferences file onCreate reads, and kept in
            // the editor field.
            editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
            editor.putString("agreement", "true");
            editor.apply();
        });

        btnNoThanks.setOnClickListener(v -> {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * With Utility.in_back_ads_main set, back loads an AppLovin interstitial, and the activity
     * finishes once the ad is hidden or fails to load or display.
     */
    @Override
    public void onBackPressed() {
        if (Utility.in_back_ads_main) {
            try {
                final ProgressDialog dialog = new ProgressDialog(this);
                dialog.setMessage("Ad Loading...");
                dialog.setCancelable(true);
                try {
                    if (!StartActivity.this.isFinishing()) {
                        dialog.show();
                    }
                } catch (WindowManager.BadTokenException e) {
                    e.printStackTrace();
                }
                MaxInterstitialAd interstitialAd = new MaxInterstitialAd(Utility.max_interstitial, StartActivity.this);
                interstitialAd.setListener(new MaxAdViewAdListener() {
                    @Override
                    public void onAdExpanded(MaxAd ad) {
                        Log.e("interstitial_ads----> ", "onAdExpanded");
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onAdCollapsed(MaxAd ad) {
                        Log.e("interstitial_ads----> ", "onAdCollapsed");
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onAdLoaded(MaxAd ad) {
                        Log.e("interstitial_ads----> ", "onAdLoaded");
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        interstitialAd.showAd();
                    }

                    @Override
                    public void onAdDisplayed(MaxAd ad) {
                        Log.e("interstitial_ads----> ", "onAdDisplayed");
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onAdHidden(MaxAd ad) {
                        Log.e("interstitial_ads----> ", "onAdHidden");
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // Clearing the shared flag before finishing means a later back press takes
                        // the plain path without another ad.
                        Utility.in_back_ads_main = false;
                        finish();
                    }

                    @Override
                    public void onAdClicked(MaxAd ad) {
                        Log.e("interstitial_ads----> ", "onAdClicked");
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onAdLoadFailed(String adUnitId, MaxError error) {
                        Log.e("interstitial_ads----> ", "onAdLoadFailed");
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Utility.in_back_ads_main = false;
                        finish();
                    }

                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                        Log.e("interstitial_ads----> ", "onAdDisplayFailed");
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Utility.in_back_ads_main = false;
                        finish();
                    }
                });
                interstitialAd.loadAd();
            } catch (Exception e) {
                e.printStackTrace();
                // If building the ad throws, the normal back handling runs instead.
                super.onBackPressed();
            }
        } else {
            // Without the flag, StartApp gets its back-press hook before the default handling
            // closes the activity.
            StartAppAd.onBackPressed(this);
            super.onBackPressed();
        }
    }

    // Storage permission
    String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Collects only the storage permissions not yet granted and requests them under the given
     * code. It returns true only when none are missing; false means a request is now pending.
     */
    private boolean checkPermissions(int requestCode) {
        List<String> result = new ArrayList<>();

        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                result.add(p);
            }
        }

        if (!result.isEmpty()) {
            ActivityCompat.requestPermissions(this, result.toArray(new String[result.size()]), requestCode);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 102) {
            // Only the first entry of whatever was requested is checked, and a grant is just
            // logged.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.e("permission----> ", "Granted");
            }
        }
    }

    /**
     * Starts the intent on the activity after a log line. It returns without doing anything when
     * the intent is null.
     */
    public static void safedk_StartActivity_startActivity_998cabad9ddf7e861121f4f42c0013da(StartActivity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/pelnerex/app/video/downloader/StartActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
