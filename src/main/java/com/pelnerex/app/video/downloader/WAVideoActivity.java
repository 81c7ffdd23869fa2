/*
 * Shows video statuses in a two-tab pager of Video_SubFragment pages, using a folder the user
 * grants through the system folder picker. onCreate loads any stored grant, and on Android 10 and
 * later it creates the saved-status folder and opens the picker when no grant exists. It then sets
 * up the pager and, after 200 ms, asks the current page to load while a progress dialog is shown.
 * The adapter's map from position to fragment is the only route the runnable and page listener
 * have to the pages. An accepted folder is stored and the activity restarts to pick it up.
 */
package com.pelnerex.app.video.downloader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelnerex.app.video.downloader.UtilsClass.Utility;
import com.pelnerex.app.video.downloader.fragment.Video_SubFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The grant is read and written under the same preference file and key as WAImageActivity, so a
 * folder accepted in either activity serves both.
 */
public class WAVideoActivity extends AppCompatActivity {

    SmartTabLayout viewTabStatus;
    ViewPager mViewPagerStatus ;
    ViewPagerAdapterStatus mAdapterStatus;
    /**
     * Maps each page position to its fragment while the page exists. getItem and instantiateItem
     * add the entry and destroyItem removes it, so an uncreated page yields null.
     */
    HashMap<Integer, Video_SubFragment> mPageReferenceMapStatus;
    /**
     * Titles in pager order: index 0 is the status tab and index 1 the saved tab. The adapter's
     * count and titles come from here, and so does the string given to updateViewStatus.
     */
    ArrayList<String> mArrStringStatus;
    ProgressDialog mProgressDialog;
    Handler mHandler;
    Runnable mRunnable ;
    String MY_PREFS_NAME = "DataDetails";
    SharedPreferences.Editor editor;
    SharedPreferences myPrefs;
    /**
     * Granted folder URI as a string, null until one is accepted; on Android 10 and later a null
     * value opens the picker.
     */
    String wa_status_path = null;
    LinearLayout lytAdView1, lytAdView2, lytAdView3, lytAdView4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.wa_video_status));
        }

        // The builder has no detections enabled, so the installed VM policy reports no StrictMode
        // VM violations.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        lytAdView1 = findViewById(R.id.lyt_ad_view_1);
        lytAdView2 = findViewById(R.id.lyt_ad_view_2);
        lytAdView3 = findViewById(R.id.lyt_ad_view_3);
        lytAdView4 = findViewById(R.id.lyt_ad_view_4);
        // Must come after the four container lookups, since banners are loaded into them when
        // online.
        InternetConnection();

        myPrefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        wa_status_path = myPrefs.getString("wa_status_path", null);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Gives Downloads/<Utility.folderName>/<Utility.savedstatusFolderName> on shared
            // external storage.
            String downloadFolderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + Utility.folderName + File.separator+ Utility.savedstatusFolderName;
            File folder = new File(downloadFolderPath);
            if (!folder.exists()) {
                // Missing parents under Downloads are created too. A failure returns false and only
                // logs.
                boolean success = folder.mkdirs();
                if (success) {
                    Log.e("MyApp", "Folder created successfully");
                } else {
                    Log.e("MyApp", "Error creating folder");
                }
            }

            // Opening the picker does not stop onCreate; the pager is still built, and the result
            // is handled in onActivityResult.
            if(wa_status_path == null){
               openDirectory(WAVideoActivity.this);
            }
        }

        mProgressDialog = new ProgressDialog(WAVideoActivity.this);
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.setCancelable(false);

        viewTabStatus = findViewById(R.id.view_tab_status);
        mViewPagerStatus = findViewById(R.id.viewpager_status);
        mArrStringStatus = new ArrayList<>();
        mArrStringStatus.add(getResources().getString(R.string.status));
        mArrStringStatus.add(getResources().getString(R.string.saved));
        mPageReferenceMapStatus = new HashMap<>();
        mAdapterStatus = new ViewPagerAdapterStatus(getSupportFragmentManager(), mArrStringStatus);
        mViewPagerStatus.setAdapter(mAdapterStatus);
        mViewPagerStatus.setCurrentItem(0);
        viewTabStatus.setViewPager(mViewPagerStatus);
        mViewPagerStatus.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                Video_SubFragment fragment = getFragment_Status(mViewPagerStatus.getCurrentItem());
                String selected_status = mArrStringStatus.get(position);
                Log.e("selected_status------> ", position +"=====> "+ selected_status);
                // A page restored after rotation is selected before the pager creates it; mRunnable
                // loads it once it is there.
                if (fragment != null) {
                    fragment.updateViewStatus(selected_status);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });

        mHandler = new Handler();
        // Not cancelable, so only mRunnable's dismiss closes it in this code.
        mProgressDialog.show();
        // Posted with a 200 ms delay so that the pager has already created the current page and
        // registered it through the adapter; before that, the lookup yields null.
        mRunnable = () -> {
            Video_SubFragment fragment = getFragment_Status(mViewPagerStatus.getCurrentItem());
            String selected_status = mArrStringStatus.get(mViewPagerStatus.getCurrentItem());
            Log.e("selected_status------> ", mViewPagerStatus.getCurrentItem() +"=====> "+ selected_status);
            fragment.updateViewStatus(selected_status);
            mProgressDialog.dismiss();
        };
        mHandler.postDelayed(mRunnable, 200);
    }

    /**
     * Toasts when offline. When online, it fills the banner containers and shows an interstitial
     * unless Utility.is_full_ads_click_time is set.
     */
    private void InternetConnection() {
        boolean isNetwork = Utility.isNetworkConnected(WAVideoActivity.this);
        if (!isNetwork) {
            Toast.makeText(WAVideoActivity.this, getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        } else {
            Utility.viewBannerAds(WAVideoActivity.this, lytAdView1, lytAdView2, lytAdView3, lytAdView4);
            if (!Utility.is_full_ads_click_time) {
                Utility.viewInterstitialAds(WAVideoActivity.this);
            }
        }
    }

    /**
     * Null when the page at this position is not live.
     */
    public Video_SubFragment getFragment_Status(int position) {
        return mPageReferenceMapStatus.get(position);
    }

    /**
     * Makes one Video_SubFragment per title and mirrors page creation and destruction in
     * mPageReferenceMapStatus. Pages restored from saved state come through instantiateItem, not
     * getItem.
     */
    public class ViewPagerAdapterStatus extends FragmentStatePagerAdapter {
        List<String> mList;

        public ViewPagerAdapterStatus(FragmentManager fm, List<String> list) {
            super(fm);
            mList = list;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mList.get(position);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // The tag is the page position set by setTags, so a page keeps its slot on recheck; a
            // negative tag returns POSITION_NONE and the page is rebuilt.
            int tag = ((Video_SubFragment) object).getTags();
            if (tag >= 0) return tag;
            else return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            Video_SubFragment fragment = new Video_SubFragment();
            Bundle bundle = new Bundle();
            // The page title goes in as the "text" argument; position 0 gets the status-tab title.
            bundle.putString("text", mList.get(position));
            fragment.setArguments(bundle);
            fragment.setTags(position);
            mPageReferenceMapStatus.put(position, fragment);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A page restored from saved state skips getItem, so it is registered and tagged here.
            Video_SubFragment fragment = (Video_SubFragment) super.instantiateItem(container, position);
            fragment.setTags(position);
            mPageReferenceMapStatus.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Lookups for this position return null until the page is instantiated again.
            mPageReferenceMapStatus.remove(position);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Creates the primary volume's tree-picker intent, points its starting location at the
     * .Statuses folder and starts it under request code 1234.
     */
    public void openDirectory(Activity activity) {
        StorageManager sm = (StorageManager) activity.getSystemService(Context.STORAGE_SERVICE);
        Intent intent = sm.getPrimaryStorageVolume().createOpenDocumentTreeIntent();
        Uri uri = intent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI);
        // Start the folder picker at the WhatsApp statuses folder
        String scheme = uri.toString();
        // The initial URI ends in /root/<id>. Using /document/ plus the encoded path turns it into
        // .../document/<id>%3A...%2F.Statuses, a document the picker can open directly.
        scheme = scheme.replace("/root/", "/document/");
        scheme += "%3AAndroid%2Fmedia%2Fcom.whatsapp%2FWhatsApp%2FMedia%2F.Statuses";
        intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse(scheme));
        try {
            startActivityForResult(intent, 1234);
        } catch (ActivityNotFoundException e) {
            // Without a picker the error is only printed and no grant is saved.
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other outcome, such as cancel or another request code, toasts and reopens the
        // picker.
        if (requestCode == 1234 && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            Log.e("url-------> ", ""+uri);
            // A plain substring test on the URI. A mismatch shows a dialog and stores nothing, and
            // the picker is not reopened from this branch.
            if(!uri.toString().contains(".Statuses")){
                Utility.infoDialog(WAVideoActivity.this, getResources().getString(R.string.wrong_folder),getResources().getString(R.string.selected_wrong_folder));
            }else{
                // Persisting the permission keeps the stored URI usable after the app restarts.
                getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                editor.putString("wa_status_path", String.valueOf(uri));
                editor.apply();
                // The new instance reruns onCreate, which sees wa_status_path already set in
                // memory after apply, so it skips the picker.
                Intent intent = new Intent(WAVideoActivity.this, WAVideoActivity.class);
                startActivity(intent);
                finish();
            }
        }else{

            Toast.makeText(getApplicationContext(),"Please Allow the Permission", Toast.LENGTH_LONG).show();

            openDirectory(WAVideoActivity.this);
        }
    }
}
