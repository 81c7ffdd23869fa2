/*
 * Runs the app's home screen, where six image buttons lead to other screens and ads are placed
 * around that navigation. onCreate binds the views, asks for the storage permissions, and reads
 * the installed version code. It then calls InternetConnection, which shows banners, an optional
 * interstitial and an update or notice dialog. Last, it sets up each of three native ad slots from
 * a string held in Utility. A tap reaches onClick, which either opens the target at once through
 * clicked or, in click-count mode, passes through viewADS so an interstitial appears first and
 * clicked runs from the ad's close or failure callback.
 */
package com.pelnerex.app.video.downloader;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.startapp.sdk.ads.banner.Cover;
import com.startapp.sdk.ads.banner.Mrec;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The activity is the click listener for the six navigation buttons; imgBack and the dialog
 * buttons use their own lambdas instead.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Anchor view for the no-connection and market-error snackbars, so it must be bound in
     * findViews before InternetConnection runs.
     */
    CoordinatorLayout coordinatorLayout;
    /**
     * The six navigation buttons plus imgBack, which closes the screen; all are bound in
     * findViews.
     */
    ImageView imgSearch, imgGallery, imgWhatsVideo, imgWhatsImage, imgHelp, imgMoreApps, imgBack;
    /**
     * is_click is set to 1 by a search tap and to 2 by a gallery tap. current_version_code starts
     * at 1 and keeps that value if the package lookup in onCreate fails, so any remote version
     * above 1 would then count as newer.
     */
    int is_click = 0, current_version_code = 1;
    /**
     * Set when the update dialog is raised, so that InternetConnection skips the separate notice
     * dialog and at most one of the two opens.
     */
    boolean is_alert = false;

    // native and image ads
    FrameLayout frmAds_1, frmAds_2, frmAds_3;
    /**
     * Index n in each of these groups belongs to the same slot: frmAds_n wraps slot n, and
     * imgNative_n holds the image ad that personalNativeAds loads.
     */
    ImageView imgNative_1, imgNative_2, imgNative_3;
    LinearLayout lytNativeAdView_1, lytNativeAdView_2, lytNativeAdView_3;

    // banner ads
    private LinearLayout lytAdView1, lytAdView2, lytAdView3, lytAdView4;

    // StartAppNative Ads
    Cover startAppCover_1, startAppCover_2, startAppCover_3;
    /**
     * Within one slot, the setup branches switch the Cover, the Mrec, the image and the AppLovin
     * container together, so that one of them is shown.
     */
    Mrec startAppMrec_1, startAppMrec_2, startAppMrec_3;

    // applovin native ads
    MaxAd nativeAd_1, nativeAd_2, nativeAd_3;
    /**
     * nativeAd_n keeps the last ad delivered by nativeAdLoader_n, so that the loader can destroy
     * it when a newer ad replaces it in the slot.
     */
    MaxNativeAdLoader nativeAdLoader_1, nativeAdLoader_2, nativeAdLoader_3;

    /**
     * The storage permissions checked by checkPermissions; only the ones not yet granted are
     * requested.
     */
    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run first, because everything below, including InternetConnection and the slot
        // setup, uses the fields it binds.
        findViews();

        // Runtime permission prompts exist only from API 23; on older versions nothing is
        // requested here. 102 is the request code that onRequestPermissionsResult matches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions(102);
        }
        PackageInfo pInfo;
        try {
            // The versionCode read here is compared with Utility.app_version inside
            // InternetConnection, which is why that call comes after this lookup.
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            current_version_code = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Everything that needs the network (banners, opening interstitial, update check) happens
        // inside this call, and only when a connection is present.
        InternetConnection();

        // A shared link handed on by SplashActivity or StartActivity is opened in the search
        // screen.
        String str_url = getIntent().getStringExtra("str_url");
        // A missing or empty extra keeps the user on this screen. Otherwise the search screen is
        // started on top; this activity still finishes its slot setup below, so the ads are in
        // place when the user comes back.
        if (str_url != null && !str_url.isEmpty()) {
            Intent intent = new Intent(MainActivity.this, SearchingActivity.class);
            intent.putExtra("str_url", str_url);
            startActivity(intent);
        }

        // Start Native Ads 1
        if (Utility.main_native_1 != null && !Utility.main_native_1.isEmpty()) {
            // Slot 1 setup. A null or empty value and "NO" both hide the frame. "AppLovin" starts
            // an asynchronous load, "PersonalAds" shows the image ad, which personalNativeAds may
            // still hide when no image URL is set, and "StartAppCover" shows the Cover view. Any
            // other string reaches default and shows the Mrec view. String switches are
            // case-sensitive, so "applovin" or "Mrec" both end up in default.
            switch (Utility.main_native_1) {
                case "NO":
                    frmAds_1.setVisibility(View.GONE);
                    break;
                case "AppLovin":
                    loadAppLovinNativeAds_1();
                    break;
                case "PersonalAds":
                    frmAds_1.setVisibility(View.VISIBLE);
                    startAppCover_1.setVisibility(View.GONE);
                    startAppMrec_1.setVisibility(View.GONE);
                    imgNative_1.setVisibility(View.VISIBLE);
                    personalNativeAds(frmAds_1, imgNative_1);
                    break;
                case "StartAppCover":
                    frmAds_1.setVisibility(View.VISIBLE);
                    startAppCover_1.setVisibility(View.VISIBLE);
                    startAppMrec_1.setVisibility(View.GONE);
                    imgNative_1.setVisibility(View.GONE);
                    break;
                default:
                    frmAds_1.setVisibility(View.VISIBLE);
                    startAppCover_1.setVisibility(View.GONE);
                    startAppMrec_1.setVisibility(View.VISIBLE);
                    imgNative_1.setVisibility(View.GONE);
                    break;
            }
        } else {
            frmAds_1.setVisibility(View.GONE);
        }

        // Start Native Ads 2
        if (Utility.main_native_2 != null && !Utility.main_native_2.isEmpty()) {
            // Slot 2 follows the same rules as slot 1, applied to its own frame, Cover, Mrec,
            // image and AppLovin loader.
            switch (Utility.main_native_2) {
                case "NO":
                    frmAds_2.setVisibility(View.GONE);
                    break;
                case "AppLovin":
                    loadAppLovinNativeAds_2();
                    break;
                case "PersonalAds":
                    frmAds_2.setVisibility(View.VISIBLE);
                    startAppCover_2.setVisibility(View.GONE);
                    startAppMrec_2.setVisibility(View.GONE);
                    imgNative_2.setVisibility(View.VISIBLE);
                    personalNativeAds(frmAds_2, imgNative_2);
                    break;
                case "StartAppCover":
                    frmAds_2.setVisibility(View.VISIBLE);
                    startAppCover_2.setVisibility(View.VISIBLE);
                    startAppMrec_2.setVisibility(View.GONE);
                    imgNative_2.setVisibility(View.GONE);
                    break;
                default:
                    frmAds_2.setVisibility(View.VISIBLE);
                    startAppCover_2.setVisibility(View.GONE);
                    startAppMrec_2.setVisibility(View.VISIBLE);
                    imgNative_2.setVisibility(View.GONE);
                    break;
            }
        } else {
            frmAds_2.setVisibility(View.GONE);
        }

        // Start Native Ads 3
        if (Utility.main_native_3 != null && !Utility.main_native_3.isEmpty()) {
            // Slot 3 follows the same rules as slot 1, applied to its own frame, Cover, Mrec,
            // image and AppLovin loader.
            switch (Utility.main_native_3) {
                case "NO":
                    frmAds_3.setVisibility(View.GONE);
                    break;
                case "AppLovin":
                    loadAppLovinNativeAds_3();
                    break;
                case "PersonalAds":
                    frmAds_3.setVisibility(View.VISIBLE);
                    startAppCover_3.setVisibility(View.GONE);
                    startAppMrec_3.setVisibility(View.GONE);
                    imgNative_3.setVisibility(View.VISIBLE);
                    personalNativeAds(frmAds_3, imgNative_3);
                    break;
                case "StartAppCover":
                    frmAds_3.setVisibility(View.VISIBLE);
                    startAppCover_3.setVisibility(View.VISIBLE);
                    startAppMrec_3.setVisibility(View.GONE);
                    imgNative_3.setVisibility(View.GONE);
                    break;
                default:
                    frmAds_3.setVisibility(View.VISIBLE);
                    startAppCover_3.setVisibility(View.GONE);
                    startAppMrec_3.setVisibility(View.VISIBLE);
                    imgNative_3.setVisibility(View.GONE);
                    break;
            }
        } else {
            frmAds_3.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the layout's views to fields and sets up the click listeners. Views whose IDs end in
     * _1, _2 and _3 belong to ad slots 1 to 3, and lyt_ad_view_1 to _4 are the banner containers
     * passed to Utility.
     */
    private void findViews() {

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        imgSearch = findViewById(R.id.img_search);
        imgGallery = findViewById(R.id.img_my_videos);
        imgWhatsVideo = findViewById(R.id.img_whats_video);
        imgWhatsImage = findViewById(R.id.img_whats_images);
        imgHelp = findViewById(R.id.img_howtouse);
        imgMoreApps = findViewById(R.id.img_moreapps);

        // ads view
        // ad 1
        frmAds_1 = findViewById(R.id.frm_ads_1);
        lytNativeAdView_1 = findViewById(R.id.lyt_native_ad_view_1);
        startAppCover_1 = findViewById(R.id.startAppCover_1);
        startAppMrec_1 = findViewById(R.id.startAppMrec_1);
        imgNative_1 = findViewById(R.id.img_native_1);

        // ad 2
        frmAds_2 = findViewById(R.id.frm_ads_2);
        lytNativeAdView_2 = findViewById(R.id.lyt_native_ad_view_2);
        startAppCover_2 = findViewById(R.id.startAppCover_2);
        startAppMrec_2 = findViewById(R.id.startAppMrec_2);
        imgNative_2 = findViewById(R.id.img_native_2);

        // ad 3
        frmAds_3 = findViewById(R.id.frm_ads_3);
        lytNativeAdView_3 = findViewById(R.id.lyt_native_ad_view_3);
        startAppCover_3 = findViewById(R.id.startAppCover_3);
        startAppMrec_3 = findViewById(R.id.startAppMrec_3);
        imgNative_3 = findViewById(R.id.img_native_3);

        // banner
        lytAdView1 = findViewById(R.id.lyt_ad_view_1);
        lytAdView2 = findViewById(R.id.lyt_ad_view_2);
        lytAdView3 = findViewById(R.id.lyt_ad_view_3);
        lytAdView4 = findViewById(R.id.lyt_ad_view_4);


        imgBack = findViewById(R.id.img_back);
        // The back arrow calls finish directly, so it does not go through onBackPressed and never
        // shows the back-press interstitial.
        imgBack.setOnClickListener(view -> finish());

        // All six buttons share onClick, which tells them apart by comparing view references.
        imgSearch.setOnClickListener(this);
        imgGallery.setOnClickListener(this);
        imgWhatsVideo.setOnClickListener(this);
        imgWhatsImage.setOnClickListener(this);
        imgHelp.setOnClickListener(this);
        imgMoreApps.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every branch has the same shape. In click-count mode the tap goes through viewADS, which
        // may put an interstitial before the navigation; otherwise it goes straight to clicked.
        if (v == imgSearch) {
            if (Utility.is_full_ads_click_time) {
                viewADS(v);
            } else {
                clicked(v);
            }

        } else if (v == imgGallery) {
            if (Utility.is_full_ads_click_time) {
                viewADS(v);
            } else {
                clicked(v);
            }

        } else if (v == imgWhatsVideo) {
            if (Utility.is_full_ads_click_time) {
                viewADS(v);
            } else {
                clicked(v);
            }

        } else if (v == imgWhatsImage) {
            if (Utility.is_full_ads_click_time) {
                viewADS(v);
            } else {
                clicked(v);
            }

        } else if (v == imgHelp) {
            if (Utility.is_full_ads_click_time) {
                viewADS(v);
            } else {
                clicked(v);
            }

        } else if (v == imgMoreApps) {
            if (Utility.is_full_ads_click_time) {
                viewADS(v);
            } else {
                // Outside click-count mode, More Apps calls Utility.MoreApp directly. This is the
                // same call clicked makes for this button.
                Utility.MoreApp(this);
            }

        }
    }

    /**
     * When offline, shows an indefinite snackbar whose RETRY action calls this method again. A
     * retry that finds a connection runs the whole online branch, so banners, the opening
     * interstitial and the dialogs load only after a successful check.
     */
    void InternetConnection() {
        if (!Utility.isNetworkConnected(this)) {
            // Network is not connected
            Snackbar snackbar = Snackbar.make(coordinatorLayout, getResources().getString(R.string.no_internet_connection), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", view -> InternetConnection());

            // The snackbar is styled after creation: a red background, yellow action text, and
            // white message text reached through the snackbar_text view.
            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.snack_light_red));
            snackbar.show();
            snackbar.setActionTextColor(Color.YELLOW);
            TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
            tv.setTextColor(Color.WHITE);

        } else {
            // Network is connected
            viewBannerAds();

            // In click-count mode interstitials come from viewADS on taps instead, so no ad is
            // shown when the screen opens.
            if (!Utility.is_full_ads_click_time) {
                Utility.viewInterstitialAds(this);
            }

            Log.e("app_version-------> ", "" + Utility.app_version);
            Log.e("cur_version-------> ", "" + current_version_code);

            // The remote version is parsed as a decimal integer. A non-numeric value throws
            // NumberFormatException, which is caught and leaves is_alert false, so the notice
            // dialog can still open. For example, "12" against an installed code of 10 raises the
            // update dialog, while "12" against 12 does nothing.
            if (Utility.app_version != null && !Utility.app_version.isEmpty()) {
                try {
                    int app_version = Integer.parseInt(Utility.app_version);
                    if (app_version > current_version_code) {
                        is_alert = true;
                        alertDialogUpdate();
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            // The notice opens on its own only when no update dialog was raised. When one was,
            // alertDialogUpdate has already used notice_message as its own text.
            if (Utility.notice_message != null && !Utility.notice_message.isEmpty()) {
                if (!is_alert) {
                    alertDialog(Utility.notice_message);
                }
            }
        }
    }

    /**
     * Passes the four banner containers to Utility, which fills them.
     */
    private void viewBannerAds() {
        Utility.viewBannerAds(this, lytAdView1, lytAdView2, lytAdView3, lytAdView4);
    }

    /**
     * Builds the update dialog. Its text is chosen in this order: notice_message if set.
     * Otherwise, if share_app_url is set but does not contain this package name, the text asks the
     * user to install another app. Otherwise it is the plain update text. For example, a
     * share_app_url pointing at a different application id gives the install text.
     */
    private void alertDialogUpdate() {
        String msg = "";
        if (Utility.notice_message != null && !Utility.notice_message.isEmpty()) {
            msg = Utility.notice_message;
        } else {
            if (Utility.share_app_url != null && !Utility.share_app_url.isEmpty()) {
                if (!Utility.share_app_url.contains(getPackageName())) {
                    msg = "Please Install the new App because this app can't available on PLAY STORE<br><br>So, press <b> OK </b> button then after download the new app and enjoying with new App<br>";
                } else {
                    msg = "Please Update this App & get the new & more features<br><br>then press <b> OK </b> button after update the New App and enjoying with new APP";
                }
            } else {
                msg = "Please Update this App & get the new & more features<br><br>then press <b> OK </b> button after update the New App and enjoying with new APP";
            }
        }

        // The dialog width is 80% of the screen width in pixels, truncated to an int. On a 1080 px
        // wide screen, 1080 * 0.80 = 864 px.
        int size = (int) (getResources().getDisplayMetrics().widthPixels * 0.80);// 80% of the screen width
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_msg);
        // The window layout is set after setContentView. requireNonNull throws if the dialog has
        // no window, instead of failing later in setLayout.
        Objects.requireNonNull(dialog.getWindow()).setLayout(size, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so back presses and outside taps do not close it and the OK button is
        // its only control.
        dialog.setCancelable(false);
        TextView txt_desc = dialog.findViewById(R.id.txt_desc);
        // The message contains br and b tags and is parsed as HTML. The overload that takes a mode
        // flag exists only from API 24, so older versions use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txt_desc.setText(Html.fromHtml(msg, Html.FROM_HTML_MODE_COMPACT));
        } else {
            txt_desc.setText(Html.fromHtml(msg));
        }

        TextView txt_ok = dialog.findViewById(R.id.txt_ok);
        // OK opens share_app_url when set, otherwise a store page built from this package name,
        // through ACTION_VIEW. If no app can handle the link, ActivityNotFoundException is caught
        // and an indefinite red snackbar reports it.
        txt_ok.setOnClickListener(view -> {
            String appUrl = "https://play.google.com/store/apps/details?id=" + getPackageName();
            Uri uri;
            if (Utility.share_app_url != null && !Utility.share_app_url.isEmpty()) {
                uri = Uri.parse(Utility.share_app_url);
            } else {
                uri = Uri.parse(appUrl);
            }
            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(myAppLinkToMarket);
            } catch (ActivityNotFoundException e) {
                Snackbar snackbar = Snackbar.make(coordinatorLayout, "Unable to find market app", Snackbar.LENGTH_INDEFINITE);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.snack_light_red));
                snackbar.show();
                snackbar.setActionTextColor(Color.YELLOW);
                TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
                tv.setTextColor(Color.WHITE);
            }
        });
        dialog.show();
    }

    /**
     * Shows a cancelable notice dialog with the given HTML text. If click_url is set, OK opens
     * that link and a cancel button is shown to close the dialog. Otherwise the cancel button is
     * hidden and OK only dismisses. For example, an empty click_url leaves a single OK button that
     * closes the dialog.
     */
    private void alertDialog(String msg) {
        int size = (int) (getResources().getDisplayMetrics().widthPixels * 0.80);// 80% of the screen width
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_msg);
        Objects.requireNonNull(dialog.getWindow()).setLayout(size, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        TextView txt_desc = dialog.findViewById(R.id.txt_desc);
        TextView txt_ok = dialog.findViewById(R.id.txt_ok);
        TextView txt_cancel = dialog.findViewById(R.id.txt_cancel);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txt_desc.setText(Html.fromHtml(msg, Html.FROM_HTML_MODE_COMPACT));
        } else {
            txt_desc.setText(Html.fromHtml(msg));
        }

        if (Utility.click_url != null && !Utility.click_url.isEmpty()) {
            txt_cancel.setVisibility(View.VISIBLE);
            // This OK action launches the link and leaves the dialog open. A missing handler shows
            // a short toast.
            txt_ok.setOnClickListener(view -> {
                Uri uri = Uri.parse(Utility.click_url);
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "Unable to find market app", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            txt_cancel.setVisibility(View.GONE);
            txt_ok.setOnClickListener(view -> dialog.dismiss());
        }

        // Set in both branches. When the button is hidden it cannot be tapped, so the listener
        // only matters when click_url is set.
        txt_cancel.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Performs the navigation for a tapped view. It is called either straight from onClick or
     * later from an ad callback; in both cases v is the button the user originally tapped. Search
     * and gallery open only when Utility.checkPermission passes, and show a long toast otherwise.
     * The other screens open without a check.
     */
    private void clicked(View v) {
        if (v == imgSearch) {

            // Records which permission-gated button was tapped before the permission check runs.
            is_click = 1;
            if (Utility.checkPermission(MainActivity.this)) {
                Intent i = new Intent(this, SearchingActivity.class);
                startActivity(i);
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.info_permission_denied), Toast.LENGTH_LONG).show();
            }

        } else if (v == imgGallery) {

            is_click = 2;
            if (Utility.checkPermission(MainActivity.this)) {
                Intent i = new Intent(this, GalleryActivity.class);
                startActivity(i);
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.info_permission_denied), Toast.LENGTH_LONG).show();
            }

        } else if (v == imgWhatsVideo) {

            Intent i = new Intent(this, WAVideoActivity.class);
            startActivity(i);

        } else if (v == imgWhatsImage) {

            Intent i = new Intent(this, WAImageActivity.class);
            startActivity(i);

        } else if (v == imgHelp) {

            Intent i = new Intent(this, HelpsActivity.class);
            startActivity(i);

        } else if (v == imgMoreApps) {

            Utility.MoreApp(this);

        }
    }

    /**
     * The tap counter lives in Utility, so it persists across instances of this screen. An ad
     * shows when the count equals first_view or last_view; at last_view the count resets to
     * first_view, so later ads come every last_view - first_view taps. Example with first_view 2
     * and last_view 5: tap 1 navigates, tap 2 shows an ad, taps 3 and 4 navigate, tap 5 shows an
     * ad and resets the count to 2, then two taps navigate and the third shows an ad again.
     */
    private void viewADS(View v) {
        Utility.cnt_click++;
        if (Utility.cnt_click == Utility.first_view || Utility.cnt_click == Utility.last_view) {
            // "AppLovin" and "StartAppVideo" select those formats, and any other value uses the
            // StartApp interstitial. ad_type_full must not be null here, since a switch on a null
            // String throws NullPointerException. In each case the navigation itself happens in
            // that method's callbacks.
            switch (Utility.ad_type_full) {
                case "AppLovin":
                    viewAppLovinAds(v);
                    break;
                case "StartAppVideo":
                    viewStartVideoAds(v);
                    break;
                default:
                    viewStartAppAds(v);
                    break;
            }

            if (Utility.cnt_click == Utility.last_view) {
                Utility.cnt_click = Utility.first_view;
            }
        } else {
            clicked(v);
        }
    }

    /**
     * Loads an AppLovin interstitial on demand and shows it as soon as it arrives, with a progress
     * dialog while it loads. Every callback closes the progress dialog if it is still showing.
     * When the ad closes, clicked(v) runs. A load or display failure hands over to
     * viewStartAppAds, which ends in clicked(v) on each of its outcomes.
     */
    private void viewAppLovinAds(View v) {
        // App Lovin Ads
        try {
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("Ad Loading...");
            dialog.setCancelable(true);
            // The progress dialog is skipped while the activity is finishing. A BadTokenException
            // from a window that is no longer attached is caught, so the ad load below still goes
            // ahead without the dialog.
            try {
                if (!isFinishing()) {
                    dialog.show();
                }
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
            // A new ad object is made for each tap. The listener refers to this final local so
            // onAdLoaded can show that same ad.
            final MaxInterstitialAd interstitialAd = new MaxInterstitialAd(Utility.max_interstitial, this);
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
                    // Shown directly from onAdLoaded, so the ad appears as soon as it has loaded
                    // rather than being kept for later.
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
                    // Navigation waits until the ad is closed, so the target screen opens only
                    // after the user dismisses the ad.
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
                    // A load failure falls back to a StartApp interstitial for the same tapped
                    // view, so the tap still leads to navigation through that method.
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

    void viewStartVideoAds(View v) {
        // Start Video Ad In MainScreen
        StartAppAd rewardedVideo = new StartAppAd(this);
        // The video is shown only if isReady() still holds when it is received. The tapped screen
        // opens once it is hidden or not displayed, or at once when it is not ready.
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
                // The fallback for a failed video load is chosen by ad_type_full_option.
                // "AppLovin" tries an AppLovin interstitial, which can itself fall back to
                // StartApp; any other value goes straight to the StartApp interstitial.
                if (Utility.ad_type_full_option.equals("AppLovin")) {
                    viewAppLovinAds(v);
                } else {
                    viewStartAppAds(v);
                }
            }
        });
    }

    /**
     * Loads a StartApp interstitial and shows it as soon as it is received. Each of adHidden,
     * adNotDisplayed and a failed load calls clicked(v), so the tap reaches its screen in every
     * case; adDisplayed and adClicked do nothing.
     */
    void viewStartAppAds(View v) {
        // Interstitial start io ads
        final StartAppAd startAppAd = new StartAppAd(this);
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
     * Shows slot 1's frame with its Cover, Mrec and image hidden, then loads one AppLovin native
     * ad into native_ad_layout_1. On success, the ad previously held in nativeAd_1 is destroyed
     * through the loader and the container's child is replaced with the new view. On failure,
     * ad_type_native_option decides: "PersonalAds" shows the image ad, and any other value shows
     * the StartApp Mrec.
     */
    private void loadAppLovinNativeAds_1() {
        // Applovin Native Ads 1
        frmAds_1.setVisibility(View.VISIBLE);
        startAppCover_1.setVisibility(View.GONE);
        startAppMrec_1.setVisibility(View.GONE);
        imgNative_1.setVisibility(View.GONE);

        FrameLayout nativeAdContainer = findViewById(R.id.native_ad_layout_1);

        nativeAdLoader_1 = new MaxNativeAdLoader(Utility.max_native, this);
        nativeAdLoader_1.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd ad) {
                // The old ad is destroyed before the field is overwritten, because after that
                // assignment no reference to it would remain here.
                if (nativeAd_1 != null) {
                    nativeAdLoader_1.destroy(nativeAd_1);
                }
                nativeAd_1 = ad;
                // Clearing the container first means it holds just the newest ad view.
                nativeAdContainer.removeAllViews();
                nativeAdContainer.addView(nativeAdView);
            }

            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                if (Utility.ad_type_native_option.equals("PersonalAds")) {
                    startAppCover_1.setVisibility(View.GONE);
                    startAppMrec_1.setVisibility(View.GONE);
                    imgNative_1.setVisibility(View.VISIBLE);
                    personalNativeAds(frmAds_1, imgNative_1);
                } else {
                    startAppCover_1.setVisibility(View.GONE);
                    startAppMrec_1.setVisibility(View.VISIBLE);
                    imgNative_1.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNativeAdClicked(final MaxAd ad) {
                // Optional click callback
            }
        });
        nativeAdLoader_1.loadAd();
    }

    /**
     * Slot 2 follows the same loading and fallback steps as loadAppLovinNativeAds_1, using
     * nativeAdLoader_2, nativeAd_2 and native_ad_layout_2.
     */
    private void loadAppLovinNativeAds_2() {
        // Applovin Native Ads 2
        frmAds_2.setVisibility(View.VISIBLE);
        startAppCover_2.setVisibility(View.GONE);
        startAppMrec_2.setVisibility(View.GONE);
        imgNative_2.setVisibility(View.GONE);

        FrameLayout nativeAdContainer = findViewById(R.id.native_ad_layout_2);

        nativeAdLoader_2 = new MaxNativeAdLoader(Utility.max_native, this);
        nativeAdLoader_2.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd ad) {
                if (nativeAd_2 != null) {
                    nativeAdLoader_2.destroy(nativeAd_2);
                }
                nativeAd_2 = ad;
                nativeAdContainer.removeAllViews();
                nativeAdContainer.addView(nativeAdView);
            }

            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                if (Utility.ad_type_native_option.equals("PersonalAds")) {
                    startAppCover_2.setVisibility(View.GONE);
                    startAppMrec_2.setVisibility(View.GONE);
                    imgNative_2.setVisibility(View.VISIBLE);
                    personalNativeAds(frmAds_2, imgNative_2);
                } else {
                    startAppCover_2.setVisibility(View.GONE);
                    startAppMrec_2.setVisibility(View.VISIBLE);
                    imgNative_2.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNativeAdClicked(final MaxAd ad) {
                // Optional click callback
            }
        });
        nativeAdLoader_2.loadAd();
    }

    /**
     * Slot 3 follows the same loading and fallback steps as loadAppLovinNativeAds_1, using
     * nativeAdLoader_3, nativeAd_3 and native_ad_layout_3.
     */
    private void loadAppLovinNativeAds_3() {
        // Applovin Native Ads 3
        frmAds_3.setVisibility(View.VISIBLE);
        startAppCover_3.setVisibility(View.GONE);
        startAppMrec_3.setVisibility(View.GONE);
        imgNative_3.setVisibility(View.GONE);

        FrameLayout nativeAdContainer = findViewById(R.id.native_ad_layout_3);

        nativeAdLoader_3 = new MaxNativeAdLoader(Utility.max_native, this);
        nativeAdLoader_3.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd ad) {
                if (nativeAd_3 != null) {
                    nativeAdLoader_3.destroy(nativeAd_3);
                }
                nativeAd_3 = ad;
                nativeAdContainer.removeAllViews();
                nativeAdContainer.addView(nativeAdView);
            }

            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                if (Utility.ad_type_native_option.equals("PersonalAds")) {
                    startAppCover_3.setVisibility(View.GONE);
                    startAppMrec_3.setVisibility(View.GONE);
                    imgNative_3.setVisibility(View.VISIBLE);
                    personalNativeAds(frmAds_3, imgNative_3);
                } else {
                    startAppCover_3.setVisibility(View.GONE);
                    startAppMrec_3.setVisibility(View.VISIBLE);
                    imgNative_3.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNativeAdClicked(final MaxAd ad) {
                // Optional click callback
            }
        });
        nativeAdLoader_3.loadAd();
    }

    /**
     * Loads the image at img_url_native into the given slot with Glide. With no image URL the
     * whole frame is hidden, overriding the VISIBLE that callers set just before. A tap opens
     * img_url_native_click with ACTION_VIEW when it is set; otherwise the tap does nothing.
     */
    private void personalNativeAds(FrameLayout frmAds, ImageView imgNative) {
        // Personal Ads
        if (Utility.img_url_native != null && !Utility.img_url_native.isEmpty()) {
            frmAds.setVisibility(View.VISIBLE);
            imgNative.setVisibility(View.VISIBLE);
            Glide.with(this).load(Utility.img_url_native).into(imgNative);
            imgNative.setOnClickListener(view -> {
                if (Utility.img_url_native_click != null && !Utility.img_url_native_click.isEmpty()) {
                    Uri uri = Uri.parse(Utility.img_url_native_click);
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(viewIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(this, "Unable to find market app", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            frmAds.setVisibility(View.GONE);
        }
    }

    /**
     * When in_back_ads_main is set, back loads an AppLovin interstitial and finishes the activity
     * once the ad closes or fails to load or display. If setting up that ad throws, normal back
     * handling runs instead. When the flag is clear, StartAppAd.onBackPressed is called before the
     * default handling.
     */
    @Override
    public void onBackPressed() {
        if (Utility.in_back_ads_main) {
            try {
                final ProgressDialog dialog = new ProgressDialog(this);
                dialog.setMessage("Ad Loading...");
                // The progress dialog is cancelable. Cancelling it only closes the dialog; the
                // load goes on, and the callbacks below still finish the activity.
                dialog.setCancelable(true);
                try {
                    if (!isFinishing()) {
                        dialog.show();
                    }
                } catch (WindowManager.BadTokenException e) {
                    e.printStackTrace();
                }
                final MaxInterstitialAd interstitialAd = new MaxInterstitialAd(Utility.max_interstitial, this);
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
                        // Cleared before finishing. The flag is held in Utility, so later back
                        // presses, on this or a new instance of the screen, take the StartApp
                        // path.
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
                super.onBackPressed();
            }
        } else {
            StartAppAd.onBackPressed(this);
            super.onBackPressed();
        }
    }

    /**
     * Returns true when every permission in permissions is already granted. Otherwise it requests
     * only the missing ones under request code id and returns false, with the answer arriving
     * later in onRequestPermissionsResult. Example: write granted and read denied gives a request
     * array holding only READ_EXTERNAL_STORAGE.
     */
    private boolean checkPermissions(int id) {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[0]), id);

            return false;
        }
        return true;
    }

    /**
     * Responds only to request code 102 from onCreate and only logs when the first result is a
     * grant. That first entry is whichever permission came first in the request array, which
     * depends on which ones were missing. The search and gallery buttons check again through
     * Utility.checkPermission when tapped.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permission_list, @NonNull int[] grant_result) {
        super.onRequestPermissionsResult(requestCode, permission_list, grant_result);
        if (requestCode == 102) {
            if (grant_result.length > 0 && grant_result[0] == PackageManager.PERMISSION_GRANTED) {
                Log.e("permission----> ", "Granted");
            }
        }
    }
}
