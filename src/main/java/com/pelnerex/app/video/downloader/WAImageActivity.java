/*
 * Shows image statuses from a folder the user grants through the system folder picker, in a
 * two-tab pager whose pages are Image_SubFragment instances. onCreate reads the stored grant, and
 * on Android 10 and later it creates the saved-status folder under Downloads and opens the picker
 * when no grant is stored. It then builds the pager and, 200 ms later, tells the current page to
 * load behind a progress dialog. The adapter fills mPageReferenceMapStatus, which is how the
 * delayed runnable and the page listener reach the fragments. A picked folder is saved and the
 * activity restarts itself so that onCreate runs again with the grant.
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
import com.pelnerex.app.video.downloader.fragment.Image_SubFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows image statuses in two tabs, each backed by an Image_SubFragment. The folder grant is stored
 * under the same preference file and key that WAVideoActivity uses, so granting it in either
 * activity satisfies both.
 */
public class WAImageActivity extends AppCompatActivity {

    SmartTabLayout viewTabStatus;
    ViewPager mViewPagerStatus ;
    ViewPagerAdapterStatus mAdapterStatus;
    /**
     * Holds the live page fragments, keyed by pager position. Entries are added in getItem and
     * instantiateItem and removed in destroyItem, so a lookup returns null for any page the
     * adapter has not created or restored yet.
     */
    HashMap<Integer, Image_SubFragment> mPageReferenceMapStatus;
    /**
     * Tab titles in pager order: index 0 is the status tab and index 1 the saved tab. The adapter
     * takes its page count and titles from this list, and the listener and runnable pass the entry
     * to updateViewStatus.
     */
    ArrayList<String> mArrStringStatus;
    ProgressDialog mProgressDialog;
    Handler mHandler;
    Runnable mRunnable ;
    /**
     * Preference file read in onCreate and written in onActivityResult, both under the key
     * wa_status_path.
     */
    String MY_PREFS_NAME = "DataDetails";
    SharedPreferences.Editor editor;
    SharedPreferences myPrefs;
    /**
     * Holds the granted folder URI as a string; it stays null until a folder is accepted, which on
     * Android 10 and later makes onCreate open the picker.
     */
    String wa_status_path = null;
    LinearLayout lytAdView1, lytAdView2, lytAdView3, lytAdView4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.wa_image_status));
        }

        // A builder with no detections enabled gives an empty VM policy that replaces the
        // process's current one, so no StrictMode VM violations are reported after this.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        lytAdView1 = findViewById(R.id.lyt_ad_view_1);
        lytAdView2 = findViewById(R.id.lyt_ad_view_2);
        lytAdView3 = findViewById(R.id.lyt_ad_view_3);
        lytAdView4 = findViewById(R.id.lyt_ad_view_4);
        // The ad containers are looked up first because this call loads banners into them when a
        // network is present.
        InternetConnection();

        myPrefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        wa_status_path = myPrefs.getString("wa_status_path", null);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Resolves to Downloads/<Utility.folderName>/<Utility.savedstatusFolderName> on shared
            // external storage.
            String downloadFolderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + Utility.folderName + File.separator + Utility.savedstatusFolderName;
            File folder = new File(downloadFolderPath);
            if (!folder.exists()) {
                // mkdirs also creates Downloads/folderName when it is missing. A failure is only
                // logged.
                boolean success = folder.mkdirs();
                if (success) {
                    Log.e("MyApp", "Folder created successfully");
                } else {
                    Log.e("MyApp", "Error creating folder");
                }
            }

            // The picker opens, but onCreate keeps going and builds the pager anyway; the picker's
            // answer arrives later in onActivityResult.
            if(wa_status_path == null){
               openDirectory(WAImageActivity.this);
            }
        }

        mProgressDialog = new ProgressDialog(WAImageActivity.this);
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.setCancelable(false);

        viewTabStatus = findViewById(R.id.view_tab_status);
        mViewPagerStatus = findViewById(R.id.viewpager_status);
        mArrStringStatus = new ArrayList<>();
        mArrStringStatus.add(getResources().getString(R.string.status));
        mArrStringStatus.add(getResources().getString(R.string.saved));
        mPageReferenceMapStatus = new HashMap<>();
        // The adapter keeps a reference to mArrStringStatus rather than a copy, so the titles and
        // the count follow that list.
        mAdapterStatus = new ViewPagerAdapterStatus(getSupportFragmentManager(), mArrStringStatus);
        mViewPagerStatus.setAdapter(mAdapterStatus);
        mViewPagerStatus.setCurrentItem(0);
        viewTabStatus.setViewPager(mViewPagerStatus);
        mViewPagerStatus.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                Image_SubFragment fragment = getFragment_Status(mViewPagerStatus.getCurrentItem());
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
        // The dialog is not cancelable, so in this code only mRunnable's dismiss closes it.
        mProgressDialog.show();
        // The lookup below finds a fragment only after the pager has created or restored the
        // current page. The 200 ms delay gives the pager time to do that first.
        mRunnable = () -> {
            Image_SubFragment fragment = getFragment_Status(mViewPagerStatus.getCurrentItem());
            String selected_status = mArrStringStatus.get(mViewPagerStatus.getCurrentItem());
            Log.e("selected_status------> ", mViewPagerStatus.getCurrentItem() +"=====> "+ selected_status);
            fragment.updateViewStatus(selected_status);
            mProgressDialog.dismiss();
        };
        mHandler.postDelayed(mRunnable, 200);
    }

    /**
     * Shows a toast when Utility reports no network. Otherwise it loads the four banner
     * containers, plus an interstitial unless Utility.is_full_ads_click_time is set.
     */
    private void InternetConnection() {
        boolean isNetwork = Utility.isNetworkConnected(WAImageActivity.this);
        if (!isNetwork) {
            Toast.makeText(WAImageActivity.this, getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        } else {
            Utility.viewBannerAds(WAImageActivity.this, lytAdView1, lytAdView2, lytAdView3, lytAdView4);
            if (!Utility.is_full_ads_click_time) {
                Utility.viewInterstitialAds(WAImageActivity.this);
            }
        }
    }

    /**
     * Returns the fragment registered for the position, or null when the pager has not created
     * that page or has destroyed it.
     */
    public Image_SubFragment getFragment_Status(int position) {
        return mPageReferenceMapStatus.get(position);
    }

    /**
     * Creates one Image_SubFragment per title and keeps mPageReferenceMapStatus in step with the
     * pages. FragmentStatePagerAdapter saves the state of destroyed pages and restores them later,
     * which is why registration also happens in instantiateItem.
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
            // The tag set in getItem and instantiateItem is the page position, so a page keeps its
            // slot when the pager rechecks positions; a negative tag gives POSITION_NONE and the
            // pager recreates that page.
            int tag = ((Image_SubFragment) object).getTags();
            if (tag >= 0) return tag;
            else return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            Image_SubFragment fragment = new Image_SubFragment();
            Bundle bundle = new Bundle();
            // The page title travels as the "text" argument, so position 1 gets the saved-tab
            // title.
            bundle.putString("text", mList.get(position));
            fragment.setArguments(bundle);
            fragment.setTags(position);
            // Registering the fragment here lets getFragment_Status find a newly created page.
            mPageReferenceMapStatus.put(position, fragment);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A page restored from saved state skips getItem, so it is registered and tagged here.
            Image_SubFragment fragment = (Image_SubFragment) super.instantiateItem(container, position);
            fragment.setTags(position);
            mPageReferenceMapStatus.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // After removal, getFragment_Status returns null for this position until the pager
            // instantiates it again.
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
     * Builds the primary volume's open-document-tree intent and rewrites its initial URI so the
     * picker starts inside the .Statuses folder. The answer comes back through onActivityResult
     * under request code 1234.
     */
    public void openDirectory(Activity activity) {
        StorageManager sm = (StorageManager) activity.getSystemService(Context.STORAGE_SERVICE);
        Intent intent = sm.getPrimaryStorageVolume().createOpenDocumentTreeIntent();
        Uri uri = intent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI);
        // Start the folder picker at the WhatsApp statuses folder
        String scheme = uri.toString();
        // The intent's initial URI names the volume root as .../root/<id>. Swapping in /document/
        // and appending the encoded path gives a document URI such as
        // .../document/<id>%3AAndroid%2Fmedia%2F...%2F.Statuses.
        scheme = scheme.replace("/root/", "/document/");
        scheme += "%3AAndroid%2Fmedia%2Fcom.whatsapp%2FWhatsApp%2FMedia%2F.Statuses";
        intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse(scheme));
        try {
            startActivityForResult(intent, 1234);
        } catch (ActivityNotFoundException e) {
            // If no picker exists, the stack trace is printed and nothing else happens, so no
            // grant is stored.
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other outcome, such as a cancelled picker or a different request code, shows a toast
        // and reopens the picker, so the user is asked again.
        if (requestCode == 1234 && resultCode == RESULT_OK) {
            Uri uri = data.getData();

            // The check is a substring test on the whole URI. A folder that fails it gets a dialog
            // and nothing is saved, and the picker does not reopen here.
            if(!uri.toString().contains(".Statuses")){
                Utility.infoDialog(WAImageActivity.this, getResources().getString(R.string.wrong_folder),getResources().getString(R.string.selected_wrong_folder));
            }else{
                Log.e("url-------> ", ""+uri);
                // A persistable permission keeps the grant after the process ends, which lets the
                // saved URI string be used in later sessions without picking again.
                getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                editor.putString("wa_status_path", String.valueOf(uri));
                // apply writes to disk in the background but updates the in-memory preferences at
                // once, so the restarted activity reads the new value.
                editor.apply();
                // Relaunching reruns onCreate, which now finds wa_status_path set, skips the
                // picker and loads the pages with the grant.
                Intent intent = new Intent(WAImageActivity.this, WAImageActivity.class);
                startActivity(intent);
                finish();
            }
        }else{

            Toast.makeText(getApplicationContext(),"Please Allow the Permission", Toast.LENGTH_LONG).show();

            openDirectory(WAImageActivity.this);
        }
    }
}
