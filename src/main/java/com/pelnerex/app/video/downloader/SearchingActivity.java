/*
 * Lets the user open a link or search for words in the embedded WebView, and save a video from the
 * page shown. Typed text, or a link passed in the str_url extra, goes through search(), which
 * loads it either as an address or as a Google search. Download either fetches the open address
 * directly or reads the page's HTML with Volley and pulls out the first video address. In both
 * cases the address goes to the DownloadVideo task, which copies it to storage behind a progress
 * dialog and reports the saved path or a failure. Ad slots are filled from Utility's settings.
 */
package com.pelnerex.app.video.downloader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.pelnerex.app.video.downloader.UtilsClass.Utility;
import com.startapp.sdk.ads.banner.Mrec;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Finds videos: words are searched on Google and a link is opened, both in the WebView. Download
 * saves the open page's video into the folder that GalleryActivity lists.
 */
public class SearchingActivity extends AppCompatActivity {

    CoordinatorLayout coordinatorLayout;
    LinearLayout lytAdView1, lytAdView2, lytAdView3, lytAdView4;
    ImageView imgBack;
    EditText edtSearch;
    Button btnSearch, btnDownload;
    WebView webView;
    FrameLayout frmAds;
    Mrec startAppMrec;
    ImageView imgNative;
    /**
     * Tag under which the page request in download() is queued with AppController.
     */
    String tag_string_req = "page_req";

    /**
     * JavaScript is turned on for the pages shown; the annotation silences the lint warning for
     * that call.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searching);
        findViews();

        webView.getSettings().setJavaScriptEnabled(true);
        // Keeps the pages inside this screen, so Download reads the page that is shown.
        webView.setWebViewClient(new WebViewClient());
        // A video file that the page offers for download is saved like the Download button does.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            // Any other download the page offers, or one with no MIME type, is ignored.
            if (mimetype != null && mimetype.startsWith("video/")) {
                new DownloadVideo(this).execute(url);
            }
        });

        InternetConnection();
        viewNativeAds();

        // A shared link handed on by MainActivity is loaded at once.
        String str_url = getIntent().getStringExtra("str_url");
        // Without the extra, the screen opens with an empty field and loads nothing until the user
        // searches.
        if (str_url != null && !str_url.isEmpty()) {
            edtSearch.setText(str_url);
            search();
        }
    }

    private void findViews() {
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        lytAdView1 = findViewById(R.id.lyt_ad_view_1);
        lytAdView2 = findViewById(R.id.lyt_ad_view_2);
        lytAdView3 = findViewById(R.id.lyt_ad_view_3);
        lytAdView4 = findViewById(R.id.lyt_ad_view_4);
        imgBack = findViewById(R.id.img_back);
        edtSearch = findViewById(R.id.edt_search);
        btnSearch = findViewById(R.id.btn_search);
        btnDownload = findViewById(R.id.btn_download);
        webView = findViewById(R.id.web_view);
        frmAds = findViewById(R.id.frm_ads);
        startAppMrec = findViewById(R.id.startAppMrec);
        imgNative = findViewById(R.id.img_native);

        imgBack.setOnClickListener(view -> finish());
        btnSearch.setOnClickListener(view -> search());
        btnDownload.setOnClickListener(view -> download());
        // Only the keyboard's Go action searches; returning false for other actions leaves them to
        // the default handling.
        edtSearch.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_GO) {
                search();
                return true;
            }
            return false;
        });
    }

    /**
     * Checks the connection once per call. When offline, it shows a snackbar that stays until
     * dismissed, and its RETRY action calls this method again. When online, it fills the four
     * banner slots and shows an interstitial unless Utility.is_full_ads_click_time is set.
     */
    void InternetConnection() {
        if (!Utility.isNetworkConnected(SearchingActivity.this)) {
            Snackbar snackbar = Snackbar
                    .make(coordinatorLayout, getResources().getString(R.string.no_internet_connection), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", view -> InternetConnection());
            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.snack_light_red));
            snackbar.show();
            snackbar.setActionTextColor(Color.YELLOW);
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
        } else {
            Utility.viewBannerAds(this, lytAdView1, lytAdView2, lytAdView3, lytAdView4);
            if (!Utility.is_full_ads_click_time) {
                Utility.viewInterstitialAds(this);
            }
        }
    }

    /**
     * The native slot chosen by Utility.search_native: "NO" hides it, "PersonalAds" shows the image
     * ad, "AppLovin" loads a native ad that falls back as ad_type_native_option says, and any other
     * value shows the StartApp Mrec.
     */
    void viewNativeAds() {
        switch (Utility.search_native) {
            case "NO":
                frmAds.setVisibility(View.GONE);
                break;
            case "PersonalAds":
                personalNativeAds();
                break;
            case "AppLovin":
                FrameLayout nativeAdContainer = findViewById(R.id.native_ad_layout);
                MaxNativeAdLoader nativeAdLoader = new MaxNativeAdLoader(Utility.max_native, this);
                nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
                    @Override
                    public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
                        // Clearing first means the container holds only the ad just loaded.
                        nativeAdContainer.removeAllViews();
                        nativeAdContainer.addView(nativeAdView);
                    }

                    @Override
                    public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                        // The fallback is chosen case-insensitively, so "personalads" also shows
                        // the image ad; any other value reveals the Mrec.
                        if (Utility.ad_type_native_option.equalsIgnoreCase("PersonalAds")) {
                            personalNativeAds();
                        } else {
                            startAppMrec.setVisibility(View.VISIBLE);
                        }
                    }
                });
                nativeAdLoader.loadAd();
                break;
            default:
                startAppMrec.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Without an image URL the slot is hidden; a tap opens img_url_native_click when it is set.
     */
    private void personalNativeAds() {
        // Hides the whole ad frame, not only the image view.
        if (Utility.img_url_native == null || Utility.img_url_native.isEmpty()) {
            frmAds.setVisibility(View.GONE);
            return;
        }
        imgNative.setVisibility(View.VISIBLE);
        Glide.with(this).load(Utility.img_url_native).into(imgNative);
        imgNative.setOnClickListener(view -> {
            // Without a click address the tap does nothing; the toast covers an address that no
            // installed app can open.
            if (Utility.img_url_native_click != null && !Utility.img_url_native_click.isEmpty()) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Utility.img_url_native_click)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "Unable to find market app", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Text without spaces and with a dot is taken as a link, anything else as words to search.
     */
    void search() {
        // Trimmed, so a field holding only spaces counts as empty.
        String text = edtSearch.getText().toString().trim();
        if (text.isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.enter_link_or_words), Toast.LENGTH_SHORT).show();
            return;
        }
        Utility.hideSoftKeyboard(this, edtSearch);
        // hideSoftKeyboard leaves the field unfocusable; it is made editable again for the next
        // search.
        edtSearch.setFocusableInTouchMode(true);
        // When offline, a dialog is shown and the WebView keeps its current page.
        if (!Utility.isNetworkConnected(this)) {
            Utility.alertdialogInternet(this);
            return;
        }
        // For example, "page.html" (no space, has a dot) is loaded as an address through
        // Utility.stdUrl. "funny cats" (has a space) and "cats" (no dot) become a Google search,
        // and so does "a.b c", because any space decides.
        if (!text.contains(" ") && text.contains(".")) {
            webView.loadUrl(Utility.stdUrl(text));
        } else {
            webView.loadUrl(Utility.getGoogleSearchUrl(text));
        }
    }

    /**
     * Downloads the open page itself when it is a video file; otherwise reads the page and takes
     * the first video address from a video or source tag, or from an og:video meta tag.
     */
    void download() {
        // getUrl() is null before the WebView has loaded any page, so pressing Download first only
        // reports that no video was found.
        String page = webView.getUrl();
        if (page == null) {
            noVideoFound();
            return;
        }
        String mimeType = Utility.getMimeType(page);
        // A page that is itself a video file, by Utility.getMimeType's reading of its address,
        // skips the HTML scan.
        if (mimeType != null && mimeType.startsWith("video/")) {
            new DownloadVideo(this).execute(page);
            return;
        }
        // Volley fetches the page's HTML again, as the server sends it, so tags that scripts add
        // inside the WebView are not seen. The listener runs on the main thread, where the task
        // can be started and toasts shown.
        StringRequest strReq = new StringRequest(Request.Method.GET, page, response -> {
            // Looks for the first src of a video or source tag, quoted with either mark: <source
            // type="video/mp4" src="media/a.mp4"> yields "media/a.mp4". The \\s before src keeps
            // attributes such as data-src from matching.
            String src = Utility.getRegexBack(response, "<(?:video|source)[^>]*\\ssrc=[\"']([^\"']+)[\"']");
            if (src.isEmpty()) {
                // Tried only when the first pattern gave an empty result. Here the content
                // attribute must come after property, and both og:video and og:video:url qualify.
                src = Utility.getRegexBack(response, "<meta[^>]*property=[\"']og:video(?::url)?[\"'][^>]*content=[\"']([^\"']+)[\"']");
            }
            if (src.isEmpty()) {
                noVideoFound();
                return;
            }
            // On a page whose path is /watch/1, "clip.mp4" becomes /watch/clip.mp4 on the same
            // host, "/v/clip.mp4" replaces the whole path, and an absolute src is used unchanged.
            try {
                // A relative address is taken against the page's own address.
                new DownloadVideo(this).execute(new URL(new URL(page), src).toString());
            } catch (MalformedURLException e) {
                noVideoFound();
            }
        }, error -> noVideoFound());
        // Queued on the app's Volley queue; a failed request and an empty scan end in the same
        // toast.
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    private void noVideoFound() {
        Toast.makeText(this, getResources().getString(R.string.no_video_found), Toast.LENGTH_SHORT).show();
    }

    /**
     * Saves the address into the download folder, named after its last path segment (".mp4" added
     * when it has no extension). The result is the saved file, or null when the copy failed.
     */
    private static class DownloadVideo extends AsyncTask<String, Void, File> {
        /**
         * Held explicitly because the nested class is static and has no outer instance; the task
         * uses it for the dialog, resources and toasts.
         */
        Activity activity;
        ProgressDialog pDialog;

        DownloadVideo(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(activity);
            pDialog.setMessage(activity.getResources().getString(R.string.downloading));
            // Not cancelable, so the dialog stays until onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected File doInBackground(String... urls) {
            // Android 10 (API 29) and later use Utility.folder_path_11; older versions use
            // Utility.folder_path.
            File folder = new File(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? Utility.folder_path_11 : Utility.folder_path);
            folder.mkdirs();
            // The query is not part of the path: an address ending in /media/abc?x=1 gives "abc",
            // which becomes "abc.mp4" below, and one ending in /clip.webm keeps "clip.webm".
            String name = Uri.parse(urls[0]).getLastPathSegment();
            if (name == null || name.isEmpty()) {
                // Used when the address has no path segment, giving video_<milliseconds>.mp4 after
                // the extension step.
                name = "video_" + System.currentTimeMillis();
            }
            // Any dot counts as an extension, so "v1.2" gets no .mp4.
            if (!name.contains(".")) {
                name = name + ".mp4";
            }
            File file = new File(folder, name);
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                // An IOException while connecting or copying ends in the catch below.
                Utility.copy(connection.getInputStream(), file);
                return file;
            } catch (IOException e) {
                e.printStackTrace();
                // Removes any partly written file, so the gallery folder does not list a broken
                // video.
                file.delete();
                return null;
            }
        }

        @Override
        protected void onPostExecute(File file) {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
            if (file != null) {
                // saved_to is formatted with the file's path, so the toast says where the video
                // was written.
                Toast.makeText(activity, activity.getResources().getString(R.string.saved_to, file.getPath()), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.download_failed), Toast.LENGTH_LONG).show();
            }
        }
    }
}
