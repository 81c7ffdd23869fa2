/*
 * Screen that lists the .mp4 files in the app's download folder as a two-column grid, newest
 * first. onCreate finds the views, then either shows an offline snackbar or loads the banner and
 * interstitial ads. If the storage permission check passes, it starts the SavedVideoData task.
 * That task shows a progress dialog, scans the folder off the main thread through
 * getAllShownVideos, and then builds the adapter. When no video is found, it shows the empty
 * layout and a native ad chosen by Utility.gallery_native. The scan fills the shared fields
 * dataListVideo, video_path and video_name, and onPostExecute reads them. onDestroy cancels a scan
 * that is still running.
 */
package com.pelnerex.app.video.downloader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.pelnerex.app.video.downloader.UtilsClass.Utility;
import com.pelnerex.app.video.downloader.adapter.GalleryListAdapter;
import com.safedk.android.utils.Logger;
import com.startapp.sdk.ads.banner.Mrec;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class GalleryActivity extends AppCompatActivity {

    CoordinatorLayout coordinatorLayout;
    RecyclerView recyclerView;
    LinearLayout lytDataNotFound;
    LinearLayout lytAdView1, lytAdView2, lytAdView3, lytAdView4;
    ImageView imgBack;
    GalleryListAdapter recyclerViewAdapter;
    /**
     * Paths of the matching videos; a fresh list is created on each scan, and the empty check
     * after the scan reads it.
     */
    List<String> dataListVideo;
    TextView txtHowToDownload;
    /**
     * Kept index-aligned with video_name: entry i of each list comes from the same file, and the
     * adapter receives both.
     */
    ArrayList<String> video_path =new ArrayList<>();
    ArrayList<String> video_name =new ArrayList<>();

    FrameLayout frmAds;
    Mrec startAppMrec;
    ImageView imgNative;
    MaxAd nativeAd;
    MaxNativeAdLoader nativeAdLoader;
    /**
     * Held so that onDestroy can cancel the scan and close its dialog.
     */
    SavedVideoData savedVideoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        findViews();

        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.gallery));
        }
        // Runs before the permission check, so the ads or the offline snackbar appear even when no
        // scan starts.
        InternetConnection();

        if (Utility.checkPermission(this)) {

            savedVideoData = new SavedVideoData(this);
            // An AsyncTask instance can run only once, so each scan needs a new SavedVideoData.
            savedVideoData.execute();

        } else {

            Toast.makeText(getApplicationContext(), "Please all read file permission", Toast.LENGTH_LONG).show();
        }
    }

    void InternetConnection(){
        // When offline, no ads load; the indefinite snackbar stays until RETRY calls this method
        // again, which checks the network anew.
        if (!Utility.isNetworkConnected(GalleryActivity.this)) {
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
            // The interstitial is requested only while this Utility flag is false; the banners
            // load either way.
            if (!Utility.is_full_ads_click_time) {
                    Utility.viewInterstitialAds(this);
                }
            }
        }

    private void findViews() {
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        recyclerView = findViewById(R.id.my_recycler_view);
        lytDataNotFound = findViewById(R.id.lyt_data_not_found);
        lytAdView1 = findViewById(R.id.lyt_ad_view_1);
        lytAdView2 = findViewById(R.id.lyt_ad_view_2);
        lytAdView3 = findViewById(R.id.lyt_ad_view_3);
        lytAdView4 = findViewById(R.id.lyt_ad_view_4);

        frmAds = findViewById(R.id.frm_ads);
        startAppMrec = findViewById(R.id.startAppMrec);
        imgNative = findViewById(R.id.img_native);
        imgBack = findViewById(R.id.img_back);

        imgBack.setOnClickListener(view -> finish());

        txtHowToDownload = findViewById(R.id.txt_how_to_download);
        txtHowToDownload.setOnClickListener(view -> {
            Intent intent = new Intent(GalleryActivity.this, HelpsActivity.class);
            // Goes through the wrapper below, which logs the call and drops a null intent.
            safedk_GalleryActivity_startActivity_a4cf569bfe361afba590e974df4eca2e(GalleryActivity.this, intent);
        });
    }

    void loadAppLovinNativeAds(){
        final FrameLayout nativeAdContainer = findViewById( R.id.native_ad_layout );
        // Uses the unit id held in Utility.max_native; each call creates a new loader and replaces
        // the previous one in this field.
        nativeAdLoader = new MaxNativeAdLoader( Utility.max_native, this );
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(final MaxNativeAdView maxNativeAdView, final MaxAd ad) {
                // A previously loaded ad is destroyed before the new one takes its place, so only
                // one loaded native ad is held at a time.
                if ( nativeAd != null )
                {
                    nativeAdLoader.destroy( nativeAd );
                }
                nativeAd = ad;
                nativeAdContainer.removeAllViews();
                nativeAdContainer.addView( maxNativeAdView );
            }

            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                // Fallback on failure: "PersonalAds" (any case) shows the image ad, and any other
                // value shows the Start.io Mrec instead.
                if (Utility.ad_type_native_option.equalsIgnoreCase("PersonalAds")){
                    frmAds.setVisibility(View.VISIBLE);
                    startAppMrec.setVisibility(View.GONE);
                    imgNative.setVisibility(View.VISIBLE);
                    personalNativeAds(frmAds, imgNative);
                }else {
                    frmAds.setVisibility(View.VISIBLE);
                    startAppMrec.setVisibility(View.VISIBLE);
                    imgNative.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNativeAdClicked(final MaxAd ad) {
            }
        });
        nativeAdLoader.loadAd();
    }

    private void personalNativeAds(FrameLayout frmAds, ImageView img_native) {
        // With no image URL the whole ad frame is hidden. Otherwise Glide loads the image, and a
        // click opens the click URL.
        if (Utility.img_url_native == null || Utility.img_url_native.isEmpty()) {
            frmAds.setVisibility(View.GONE);
        } else {
            frmAds.setVisibility(View.VISIBLE);
            img_native.setVisibility(View.VISIBLE);

            Glide.with(this)
                    .load(Utility.img_url_native)
                    .into(img_native);

            img_native.setOnClickListener(view -> {
                // A missing or empty click URL makes the tap do nothing.
                if (Utility.img_url_native_click != null && !Utility.img_url_native_click.isEmpty()) {
                    Uri uri = Uri.parse(Utility.img_url_native_click);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);//to load the above link
                    try {
                        safedk_GalleryActivity_startActivity_a4cf569bfe361afba590e974df4eca2e(GalleryActivity.this, intent);
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(GalleryActivity.this, "Unable to find market app", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    private ArrayList<String> getAllShownVideos() {
        // All three lists are created anew, so a repeated scan does not append to the results of
        // the last one.
        dataListVideo = new ArrayList<>();
        video_path = new ArrayList<>();
        video_name = new ArrayList<>();

        // On Android 10 and later the shared Utility.folder_path is overwritten with
        // folder_path_11, and every later reader of that field sees the new path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Utility.folder_path = Utility.folder_path_11;
        }

        File  file = new File(Utility.folder_path);
        // listFiles returns null when the path is not a readable directory. The method then
        // returns null, but dataListVideo is left empty, so the empty layout is shown.
        File[] list = file.listFiles();

        if (list != null)
        {
            Arrays.sort(list, new Sorting());
            for (int i = 0; i < list.length; i++)
            {
                    Log.e("video_file-------> ", list[i].getPath());
                    Log.e("video_file2-------> ", list[i].getName());

                // Only the exact suffixes ".mp4" and ".MP4" match, so a name ending in ".Mp4" is
                // skipped; the check looks at names only and does not exclude directories.
                if (list[i].getName().endsWith(".mp4") || list[i].getName().endsWith(".MP4")) {
                    Log.e("video_file-------> ", "IF-----> " + list[i].getPath());

                    dataListVideo.add(list[i].getPath());
                    video_path.add(list[i].getPath());
                    video_name.add(list[i].getName());
                }else {
                    Log.e("video_file-------> ", "ELSE-----> "+list[i].getPath());
                }
            }
            return (ArrayList<String>) dataListVideo;
        }
        return null;
    }

    // Newest files first
    static class Sorting implements Comparator<File> {
        public int compare(File o1, File o2) {

            // Arguments are reversed: for o1 modified at 100 and o2 at 200, the result is
            // positive, so o2 comes before o1.
            return Long.compare(o2.lastModified(), o1.lastModified());

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // A scan still running is cancelled, so it touches no views of this screen, and its
        // dialog goes with the screen.
        if (savedVideoData != null) {
            savedVideoData.cancel(true);
            if (savedVideoData.pDialog != null) {
                savedVideoData.pDialog.dismiss();
            }
        }
        super.onDestroy();
    }

    public static void safedk_GalleryActivity_startActivity_a4cf569bfe361afba590e974df4eca2e(GalleryActivity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/pelnerex/app/video/downloader/GalleryActivity;->startActivity(Landroid/content/Intent;)V");
        // A null intent is ignored silently rather than passed to startActivity.
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * Inner class, so it reads and writes the activity's fields and calls getAllShownVideos
     * directly.
     */
    private class SavedVideoData extends AsyncTask<Void, Void, ArrayList<String>> {

        Activity activity;
        ProgressDialog pDialog;

        public SavedVideoData(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created on the main thread before the scan; both onPostExecute and onDestroy close
            // it.
            pDialog = new ProgressDialog(activity);
            pDialog.setMessage("Please Wait...");
            pDialog.show();
        }

        @Override
        protected ArrayList<String> doInBackground(Void... voids) {
            // The return value is null when the folder cannot be listed, and this null reaches the
            // adapter as its video list.
            return getAllShownVideos();
        }

        @Override
        protected void onPostExecute(ArrayList<String> videos) {
            super.onPostExecute(videos);

            // Runs on the main thread after the scan; it is skipped when the task was cancelled in
            // onDestroy.
            recyclerView.setLayoutManager(new GridLayoutManager(GalleryActivity.this, 2));
            recyclerViewAdapter = new GalleryListAdapter(GalleryActivity.this, videos,video_path,video_name);
            recyclerView.setAdapter(recyclerViewAdapter);

            // Tests the shared dataListVideo rather than the videos argument, which may be null.
            if (dataListVideo != null && dataListVideo.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                lytDataNotFound.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                lytDataNotFound.setVisibility(View.VISIBLE);

                // Native ads are placed only when the gallery is empty; a null or empty setting
                // hides the frame.
                if (Utility.gallery_native == null || Utility.gallery_native.isEmpty()) {
                    frmAds.setVisibility(View.GONE);
                } else {
                    // Exact, case-sensitive match: "NO" hides the frame, "PersonalAds" shows the
                    // image ad and "AppLovin" loads a MAX native ad.
                    switch (Utility.gallery_native) {
                        case "NO":
                            frmAds.setVisibility(View.GONE);
                            break;

                        case "PersonalAds":
                            frmAds.setVisibility(View.VISIBLE);
                            startAppMrec.setVisibility(View.GONE);
                            imgNative.setVisibility(View.VISIBLE);
                            personalNativeAds(frmAds, imgNative);
                            break;

                        case "AppLovin":
                            frmAds.setVisibility(View.VISIBLE);
                            startAppMrec.setVisibility(View.GONE);
                            imgNative.setVisibility(View.GONE);
                            loadAppLovinNativeAds();
                            break;

                        // Any other non-empty value, such as "startapp", shows the Start.io Mrec.
                        default:
                            frmAds.setVisibility(View.VISIBLE);
                            startAppMrec.setVisibility(View.VISIBLE);
                            imgNative.setVisibility(View.GONE);
                            break;
                    }
                }
            }

            // Cleared after dismissing, so the null check in onDestroy skips a dialog that is
            // already closed.
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }
        }
    }
}
