/*
 * Shows a swipeable gallery of images whose paths and display names arrive in the launching intent
 * as two parallel string lists, opening at an index passed as a string extra. A ViewPager backed
 * by ImageGalleryPagerAdapter renders the paths. A page listener keeps the title in step with the
 * selected page by reading the name list at the same index. Banner and interstitial ads are
 * requested once, at creation, and only when a network connection is found.
 */
package com.pelnerex.app.video.downloader;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.pelnerex.app.video.downloader.UtilsClass.Utility;
import com.pelnerex.app.video.downloader.adapter.ImageGalleryPagerAdapter;

import java.util.ArrayList;
import java.util.Objects;

public class ImageGalleryActivity extends FragmentActivity implements
        View.OnClickListener {
    ImageGalleryPagerAdapter myCustomPagerAdapter;
    LinearLayout lytAdView1, lytAdView2, lytAdView3, lytAdView4;
    ArrayList<String> image_path = new ArrayList<>();
    ArrayList<String> image_name = new ArrayList<>();
    int current_position = 0;
    private ImageView imgBack;
    private TextView txtTitle;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);
        findViews();
        if (getIntent() != null) {
            // The index arrives as a string, not an int. A missing extra throws from
            // requireNonNull and a non-numeric one throws from parseInt. It must be a valid index
            // into both lists, because the title reads image_name before the pager is set up.
            current_position = Integer.parseInt(Objects.requireNonNull(getIntent().getStringExtra("position")));
            image_path = getIntent().getStringArrayListExtra("image_path");
            image_name = getIntent().getStringArrayListExtra("image_name");
            txtTitle.setText(image_name.get(current_position));
            myCustomPagerAdapter = new ImageGalleryPagerAdapter(ImageGalleryActivity.this, image_path);
            viewPager.setAdapter(myCustomPagerAdapter);
            viewPager.setCurrentItem(current_position);

            // Swipes change only current_position and the title, so the path and name lists must
            // keep the same length and order.
            viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                public void onPageSelected(int position) {
                    current_position = position;
                    txtTitle.setText(image_name.get(current_position));
                }
            });
        }

        InternetConnection();
    }

    private void findViews() {
        imgBack = findViewById(R.id.img_back);
        txtTitle = findViewById(R.id.txt_title);
        viewPager = findViewById(R.id.viewPager);
        lytAdView1 = findViewById(R.id.lyt_ad_view_1);
        lytAdView2 = findViewById(R.id.lyt_ad_view_2);
        lytAdView3 = findViewById(R.id.lyt_ad_view_3);
        lytAdView4 = findViewById(R.id.lyt_ad_view_4);

        imgBack.setOnClickListener(this);
    }

    private void InternetConnection() {
        if (!Utility.isNetworkConnected(ImageGalleryActivity.this)) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        } else {
            Utility.viewBannerAds(this, lytAdView1, lytAdView2, lytAdView3, lytAdView4);
            // The interstitial is skipped whenever Utility.is_full_ads_click_time is true, a flag
            // SplashActivity can set from the fetched configuration.
            if (!Utility.is_full_ads_click_time) {
                Utility.viewInterstitialAds(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The back arrow image and the action bar home item both just finish the activity.
        if (v == imgBack) {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
