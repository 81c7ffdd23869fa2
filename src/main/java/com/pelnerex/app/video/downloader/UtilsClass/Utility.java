/*
 * Holds app-wide settings and helper routines as static state: storage folder paths, remotely set
 * URLs, and string switches that choose which ad network serves banners and full-screen ads.
 * Activities call the static helpers directly, and the ad helpers read the switch fields each time
 * they run, so changing a field takes effect on the next call. Banners are shown by toggling four
 * caller-supplied layouts so that at most one is visible, and failures fall back to the second
 * layout. Full-screen ads are throttled by a shared click counter and fall back to another network
 * when loading fails. The remaining helpers cover connectivity, the keyboard, URL shaping, MIME
 * lookup, status copying and share, rate and store intents.
 */
package com.pelnerex.app.video.downloader.UtilsClass;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.bumptech.glide.Glide;
import com.pelnerex.app.video.downloader.R;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utility {

    /**
     * Request codes for permission prompts, so the permission result callback can tell which
     * request it is answering.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
    public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;

    public static String response;
    public static int timeout = 120;
    /**
     * Folder paths for devices below Android 11 (API 30); saveStatus picks between these and the
     * "_11" variants by SDK level.
     */
    public static String folder_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoDownload/Download";
    public static String folder_status_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses";
    public static String folder_saved_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoDownload/Status";

    public static String folder_path_11 = Environment.getExternalStorageDirectory() + "/Download/MyVideos/MyDownload";
    /**
     * Not a filesystem path: the separators are percent-encoded as %2F, which suits it for
     * embedding in a content URI rather than for use with File.
     */
    public static String folder_status_path_11 = "Android%2Fmedia%2Fcom.whatsapp%2FWhatsApp%2FMedia%2F.Statuses";
    public static String folder_saved_path_11 = Environment.getExternalStorageDirectory() + "/Download/MyVideos/MyStatus";

    public static String folderName = "MyVideos";
    public static String downloadedFolderName = "MyDownload";
    public static String savedstatusFolderName = "MyStatus";

    /**
     * Shared counter read and reset only by viewInterstitialAds; it holds across activities
     * because it is static.
     */
    public static int cnt_click = 0;
    public static int first_view = 1;
    public static int last_view = 6;

    public static String share_app_url = null;
    public static String more_app_url = null;
    public static String privacy_url = null;
    public static String is_view_more_apps = "false";


    public static String no_of_columns = "3";
    public static String app_version = "1";
    public static String notice_message = null;
    public static String click_url = null;
    public static String news_headline = null;
    public static String max_interstitial = "YOUR_MAX_INTERSTITIAL_AD_UNIT_ID";
    public static String max_native = "YOUR_MAX_NATIVE_AD_UNIT_ID";

    /**
     * Network selectors are compared as plain strings, and any value a switch does not name goes
     * to its default branch, so the "AdMob" values here lead to StartApp for both banners and
     * interstitials.
     */
    public static String ad_type_full = "AdMob";
    public static String ad_type_banner = "AdMob";
    public static String ad_type_native = "AdMob";
    /**
     * Read by viewStartVideoAds to choose the fallback when a video ad fails: "AppLovin" picks the
     * AppLovin interstitial, and anything else picks StartApp.
     */
    public static String ad_type_full_option = "StartApp";
    public static String ad_type_banner_option = "StartApp";
    public static String ad_type_native_option = "StartApp";
    public static String start_native = "StartApp";
    public static String main_native_1 = "NO";
    public static String main_native_2 = "StartApp";
    public static String main_native_3 = "NO";
    public static String search_native = "NO";
    public static String gallery_native = "AppLovin";
    public static String help_native = "AppLovin";

    public static Boolean in_back_ads_main = false;
    public static boolean is_full_ads_click_time = false;
    public static boolean is_video_player_time_open = true;
    public static boolean is_dialog_cancel = false;
    public static int banner_top_padding = 10;
    public static int banner_height = 200;
    /**
     * Delay in milliseconds before each banner flip starts; it is passed to Handler.postDelayed.
     */
    public static int banner_animation_time = 1000;
    public static boolean is_change_anim = false;

    public static String img_url_native = null;
    public static String img_url_banner = null;
    public static String img_url_banner_2 = null;
    /**
     * Controls the banner flip: personalBannerAds starts the animation only when this is true, and
     * each flip that has a second image toggles it to choose the next image.
     */
    public static boolean is_banner_change = false;
    /**
     * Fully qualified class name of the activity that last showed a personal banner; the flip loop
     * continues only while this still names the animating activity.
     */
    public static String current_activity = null;
    public static String img_url_native_click = null;
    public static String img_url_banner_click = null;
    public static String is_rate_dialog_type = "Ad_Dialog";

    /**
     * True only when an active network exists and reports itself connected; a device with no
     * active network returns false instead of failing.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Returns capture group 1 of the first match, or "" when nothing matches; the loop returns on
     * its first pass, so later matches are ignored. The regex must contain at least one capturing
     * group, or group(1) throws.
     */
    public static String getRegexBack(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        while (matcher.find()) {
            return matcher.group(1);
        }
        return "";
    }

    public static void alertdialogInternet(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        builder.setTitle("No Internet connection.");
        builder.setMessage("You have no internet connection");
        builder.setInverseBackgroundForced(true);
        builder.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Besides closing the keyboard, the view is made non-focusable, so it cannot take focus again
     * until the caller makes it focusable once more.
     */
    public static void hideSoftKeyboard(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        view.setFocusableInTouchMode(false);
        view.setFocusable(false);
    }

    /**
     * Returns null when the URL has no extension or the extension has no known MIME type, for
     * example a URL ending in ".mp4" gives "video/mp4".
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Writes the stream into the file, replacing it, and closes the stream.
     */
    public static void copy(InputStream in, File file) throws IOException {
        // Try-with-resources closes both streams even when a read or write throws, which is how
        // the caller's stream gets closed; the output file is truncated on open.
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 only at end of stream; only the first count bytes of the buffer are
            // written, so a short final read writes no stale bytes.
            while ((count = input.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
    }

    /**
     * Copies a status, a content URI from Android 11 or else a file path, into the saved-status
     * folder under the given name. Returns false when it cannot be read or written.
     */
    public static boolean saveStatus(Context context, String path, String name) {
        // Build.VERSION_CODES.R is Android 11; from there on the folder under Download is used.
        File folder = new File(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? folder_saved_path_11 : folder_saved_path);
        // The mkdirs result is ignored; if the folder cannot be created, opening the output file
        // throws FileNotFoundException, and the method returns false.
        folder.mkdirs();
        try {
            // Content URIs go through the ContentResolver, and anything else is opened as a plain
            // file path; a missing source throws FileNotFoundException, which the catch turns into
            // false.
            InputStream in = path.startsWith("content://")
                    ? context.getContentResolver().openInputStream(Uri.parse(path))
                    : new FileInputStream(path);
            // An existing file with the same name is overwritten.
            copy(in, new File(folder, name));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Instance method, so it needs a Utility object. The corner radius is in pixels and applies to
     * both axes. The result is a new ARGB_8888 bitmap the same size as raw, and raw itself is
     * unchanged.
     */
    public Bitmap roundCornerImage(Bitmap raw, float round) {
        int width = raw.getWidth();
        int height = raw.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The canvas starts fully transparent, so the corners cut off by the rounded rectangle
        // stay transparent in the result.
        canvas.drawARGB(0, 0, 0, 0);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#000000"));
        Rect rect = new Rect(0, 0, width, height);
        RectF rectF = new RectF(rect);
        // The black rounded rectangle works only as a mask; its color does not matter, only its
        // alpha, because SRC_IN keeps source pixels where the destination is opaque.
        canvas.drawRoundRect(rectF, round, round, paint);
        // Keep only the part of the bitmap that lies inside the rounded rectangle
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(raw, rect, rect, paint);
        return result;
    }

    /**
     * Shows a one-button dialog whose button label comes from R.string.ok; pressing it only
     * dismisses the dialog.
     */
    public static void infoDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(context.getResources().getString(R.string.ok), (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }

    /**
     * The shared text is the share description, a blank line, then either the store listing built
     * from this package id or share_app_url when that is set and non-empty. Any failure, such as
     * no app able to handle the chooser, is swallowed and printed.
     */
    public static void ShareApp(Activity activity) {
        try {
            String app_txt = activity.getResources().getString(R.string.share_desc) + "\n\nhttps://play.google.com/store/apps/details?id=" + activity.getPackageName();
            if (share_app_url != null && !share_app_url.isEmpty()) {
                app_txt = (activity.getResources().getString(R.string.share_desc) + "\n\n" + share_app_url);
            }
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, app_txt);
            activity.startActivity(Intent.createChooser(shareIntent, "Share via"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens share_app_url when it is set and non-empty; otherwise it opens the store listing built
     * from the package id. If no app can handle the view intent, a short toast is shown instead.
     */
    public static void RateUs(Activity activity) {
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        if (share_app_url != null && !share_app_url.isEmpty()) {
            uri = Uri.parse(share_app_url);
        }
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "Unable to find market app", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The built-in developer page is used only when more_app_url is null or empty.
     */
    public static void MoreApp(Activity activity) {
        Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio");
        if (more_app_url != null && !more_app_url.isEmpty()) {
            uri = Uri.parse(more_app_url);
        }
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "Unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The built-in policy page is used only when privacy_url is null or empty; the failure toast
     * text is the same one the store helpers use.
     */
    public static void PrivacyPolicy(Activity activity) {
        Uri uri = Uri.parse("https://sample-studio.example/privacy-policy.html");
        if (privacy_url != null && !privacy_url.isEmpty()) {
            uri = Uri.parse(privacy_url);
        }
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "Unable to find market app", Toast.LENGTH_LONG).show();
        }
    }


    public static String stdUrl(String url) {
        url = url.trim().replaceAll(" ", "");
        return url.contains("http") ? url : "http://" + url;
    }

    /**
     * Runs of three spaces and then of two are collapsed before each remaining space becomes '+',
     * for example "  cat   clips " turns into the query "cat+clips".
     */
    public static String getGoogleSearchUrl(String search) {
        return "https://google.com/search?q=" + search
                .trim()
                .replaceAll("   ", " ")
                .replaceAll("  ", " ")
                .replaceAll(" ", "+");
    }

    /**
     * MediaPlayer.create returns null when the media cannot be opened, and the resulting
     * NullPointerException makes the method return null. Worked example: a duration of 125000 ms
     * gives 125 s, which is 2 minutes and 5 seconds, formatted as "02:05".
     */
    public static String getTimeDuration(Activity activity, String path) {
        try {
            MediaPlayer mediaPlayer = MediaPlayer.create(activity, Uri.parse(path));
            int duration = mediaPlayer.getDuration();
            // The player is released right after reading the duration, because it is needed only
            // for that value.
            mediaPlayer.release();
            long minutes = (duration / 1000) / 60;
            int seconds = (duration / 1000) % 60;
            return String.format("%02d:%02d", minutes, seconds);
        } catch (NullPointerException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean checkPermission(Context context) {
        return true;
    }

    public static boolean checkWritePermission(Context context) {
        return true;
    }

    /**
     * Each mode leaves at most one of the four layouts visible: AppLovin shows layout 3,
     * PersonalAds shows layout 4 (or layout 2 as a fallback), NO hides all four, and every other
     * value shows layout 2.
     */
    public static void viewBannerAds(Activity activity, final LinearLayout lytAdView1,
                                     final LinearLayout lytAdView2, final LinearLayout lytAdView3, final LinearLayout lytAdView4) {
        switch (ad_type_banner) {
            case "AppLovin":
                viewAppLovin(activity, lytAdView1, lytAdView2, lytAdView3, lytAdView4);
                break;
            case "NO":
                hideBannerAds(lytAdView1, lytAdView2, lytAdView3, lytAdView4);
                break;
            case "PersonalAds":
                personalBannerAds(activity, lytAdView1, lytAdView2, lytAdView3, lytAdView4);
                break;
            default:
                viewStartAppBanner(lytAdView1, lytAdView2, lytAdView3, lytAdView4);
                break;
        }
    }

    /**
     * The activity layout must contain R.id.max_banner_ad_view, and layout 3 is assumed to host
     * it. On load failure, on display failure, or when the ad is hidden, the display switches to
     * layout 2.
     */
    public static void viewAppLovin(Activity activity, final LinearLayout lytAdView1,
                                    final LinearLayout lytAdView2, final LinearLayout lytAdView3, final LinearLayout lytAdView4) {
        lytAdView1.setVisibility(View.GONE);
        lytAdView2.setVisibility(View.GONE);
        lytAdView3.setVisibility(View.VISIBLE);
        lytAdView4.setVisibility(View.GONE);
        final MaxAdView adView = activity.findViewById(R.id.max_banner_ad_view);
        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {

            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {
                viewStartAppBanner(lytAdView1, lytAdView2, lytAdView3, lytAdView4);
            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                viewStartAppBanner(lytAdView1, lytAdView2, lytAdView3, lytAdView4);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                viewStartAppBanner(lytAdView1, lytAdView2, lytAdView3, lytAdView4);
            }

            @Override
            public void onAdExpanded(MaxAd ad) {

            }

            @Override
            public void onAdCollapsed(MaxAd ad) {

            }
        });
        adView.loadAd();
        // Auto-refresh keeps the same view loading new banners, so each refresh can fire the
        // listener again.
        adView.startAutoRefresh();
    }

    /**
     * Shows only layout 2, and is the fallback target for every banner path here.
     */
    public static void viewStartAppBanner(final LinearLayout lytAdView1, final LinearLayout lytAdView2, final LinearLayout lytAdView3, final LinearLayout lytAdView4) {
        lytAdView1.setVisibility(View.GONE);
        lytAdView2.setVisibility(View.VISIBLE);
        lytAdView3.setVisibility(View.GONE);
        lytAdView4.setVisibility(View.GONE);
    }

    private static void hideBannerAds(final LinearLayout lytAdView1, final LinearLayout lytAdView2, final LinearLayout lytAdView3, final LinearLayout lytAdView4) {
        lytAdView1.setVisibility(View.GONE);
        lytAdView2.setVisibility(View.GONE);
        lytAdView3.setVisibility(View.GONE);
        lytAdView4.setVisibility(View.GONE);
    }


    /**
     * The activity layout must contain R.id.img_banner. Layout 4 is shown only when img_url_banner
     * is set; otherwise, or when Glide rejects the load, the display falls back to layout 2.
     */
    public static void personalBannerAds(final Activity activity, final LinearLayout lytAdView1,
                                         final LinearLayout lytAdView2, final LinearLayout lytAdView3, final LinearLayout lytAdView4) {
        final ImageView img_banner = activity.findViewById(R.id.img_banner);
        PackageManager pm = activity.getPackageManager();
        try {
            // ActivityInfo.name is the fully qualified class name. bannerAnimation later checks
            // that it contains getLocalClassName, which is the same name relative to the package.
            // A lookup failure leaves the previous value in place.
            ActivityInfo info = pm.getActivityInfo(activity.getComponentName(), 0);
            current_activity = info.name;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        lytAdView1.setVisibility(View.GONE);
        lytAdView2.setVisibility(View.GONE);
        lytAdView3.setVisibility(View.GONE);
        if (img_url_banner != null && !img_url_banner.isEmpty()) {
            lytAdView4.setVisibility(View.VISIBLE);
            try {
                // Glide.with throws IllegalArgumentException for an activity that is already
                // destroyed, which is the case the catch handles.
                Glide.with(activity)
                        .load(img_url_banner)
                        .into(img_banner);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                viewStartAppBanner(lytAdView1, lytAdView2, lytAdView3, lytAdView4);
            }
            // A click opens img_url_banner_click only when it is set and non-empty; otherwise
            // clicks do nothing.
            img_banner.setOnClickListener(view -> {
                if (img_url_banner_click != null && !img_url_banner_click.isEmpty()) {
                    Uri uri = Uri.parse(img_url_banner_click);
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        activity.startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(activity, "Unable to find image", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            if (is_banner_change) {
                bannerAnimation(activity, img_banner);
            }
        } else {
            viewStartAppBanner(lytAdView1, lytAdView2, lytAdView3, lytAdView4);
        }
    }

    /**
     * Each flip waits banner_animation_time, turns the image edge-on over 300 ms, swaps its
     * source, then turns it back over 300 ms. The next flip is posted when the first half ends, so
     * with the defaults flips start every 1000 + 300 = 1300 ms. The Handler is bound to the
     * calling thread's looper.
     */
    private static void bannerAnimation(Activity activity, final ImageView imgBanner) {

        new Handler().postDelayed(() -> imgBanner.animate()
                .rotationX(90)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The image is swapped only when a second URL exists: true loads the
                        // second image and false reloads the first. The toggle means the first
                        // flip started by personalBannerAds shows the second image.
                        if (img_url_banner_2 != null && !img_url_banner_2.isEmpty()) {
                            if (is_banner_change) {
                                try {
                                    Glide.with(activity)
                                            .load(img_url_banner_2)
                                            .into(imgBanner);
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    Glide.with(activity)
                                            .load(img_url_banner)
                                            .into(imgBanner);
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                }
                            }
                            is_banner_change = !is_banner_change;
                        }
                        imgBanner.setVisibility(View.GONE);
                        // Starting from -90 degrees makes the new image turn in from the opposite
                        // edge rather than reverse the first turn.
                        imgBanner.setRotationX(-90);
                        imgBanner.setVisibility(View.VISIBLE);
                        imgBanner.animate()
                                .rotationX(0)
                                .setDuration(300)
                                .setListener(null);
                        // The loop continues only while the recorded activity is this one, so when
                        // another activity records itself, this loop stops at its next flip.
                        if (current_activity.contains(activity.getLocalClassName())) {
                            try {
                                bannerAnimation(activity, imgBanner);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }), banner_animation_time);
    }

    /**
     * With first_view 1 and last_view 6, ads show on clicks 1 and 6. The counter is then reset to
     * 1, so clicks 7 to 10 show nothing and click 11 shows the next ad, one every fifth click
     * after the first.
     */
    public static void viewInterstitialAds(Activity activity) {
        cnt_click++;
        if (cnt_click == first_view || cnt_click == last_view) {
            switch (ad_type_full) {
                case "AppLovin":
                    viewAppLovinAds(activity);
                    break;
                case "StartAppVideo":
                    viewStartVideoAds(activity);
                    break;
                default:
                    viewStartAppAds(activity);
                    break;
            }
            if (cnt_click == last_view) {
                cnt_click = first_view;
            }
        }
    }

    /**
     * A cancelable progress dialog covers the load, and it is shown only if the activity is not
     * finishing. Every callback dismisses it if it is still showing. On load or display failure
     * the StartApp interstitial is used instead, and any other exception during setup is printed
     * and ignored.
     */
    public static void viewAppLovinAds(Activity activity) {
        try {
            final ProgressDialog dialog = new ProgressDialog(activity);
            dialog.setMessage("Ad Loading...");
            dialog.setCancelable(true);

            try {
                if (!activity.isFinishing()) {
                    dialog.show();
                }
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }

            // A new ad object is created on every call, so the loaded ad is reached only through
            // the listener closure below.
            final MaxInterstitialAd interstitialAd = new MaxInterstitialAd(max_interstitial, activity);
            interstitialAd.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    Log.e("interstitial_ads----> ", "onAdLoaded");
                    if (dialog.isShowing())
                        dialog.dismiss();
                    // The ad is shown as soon as it loads, so the user sees it at once and does
                    // not wait for a later trigger.
                    interstitialAd.showAd();
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    Log.e("interstitial_ads----> ", "onAdDisplayed");
                    if (dialog.isShowing())
                        dialog.dismiss();
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    Log.e("interstitial_ads----> ", "onAdHidden");
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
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
                    viewStartAppAds(activity);
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    Log.e("interstitial_ads----> ", "onAdDisplayFailed");
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    viewStartAppAds(activity);
                }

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
            });
            interstitialAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a StartApp video ad and shows it only if the ad reports ready once loaded. On failure,
     * ad_type_full_option picks the fallback, and with its default "StartApp" that is the plain
     * StartApp interstitial.
     */
    public static void viewStartVideoAds(Activity activity) {
        final StartAppAd rewardedVideo = new StartAppAd(activity);
        rewardedVideo.loadAd(StartAppAd.AdMode.VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                if (rewardedVideo.isReady()) {
                    rewardedVideo.showAd();
                }
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                if (Utility.ad_type_full_option.equals("AppLovin")) {
                    viewAppLovinAds(activity);
                } else {
                    Utility.viewStartAppAds(activity);
                }
            }
        });
    }

    /**
     * This is the last step of every fallback chain: the ad is shown as soon as it loads, and a
     * failure to load tries nothing further.
     */
    public static void viewStartAppAds(Activity activity) {
        final StartAppAd startAppAd = new StartAppAd(activity);
        startAppAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                startAppAd.showAd(new AdDisplayListener() {
                    @Override
                    public void adHidden(Ad ad) {

                    }

                    @Override
                    public void adDisplayed(Ad ad) {

                    }

                    @Override
                    public void adClicked(Ad ad) {

                    }

                    @Override
                    public void adNotDisplayed(Ad ad) {

                    }
                });
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {

            }
        });
    }


}
