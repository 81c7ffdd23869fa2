/*
 * Help screen that only wires the back button and shows ads. When the device is offline, it shows
 * an indefinite red snackbar whose RETRY action runs the check again. When online, it loads the
 * banners and, if Utility.is_full_ads_click_time is false, an interstitial.
 */
package com.pelnerex.app.video.downloader;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.pelnerex.app.video.downloader.UtilsClass.Utility;

public class HelpsActivity extends AppCompatActivity {

    CoordinatorLayout coordinatorLayout;
    LinearLayout lytAdView1, lytAdView2, lytAdView3, lytAdView4;
    ImageView imgBack;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helps);

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        lytAdView1 = findViewById(R.id.lyt_ad_view_1);
        lytAdView2 = findViewById(R.id.lyt_ad_view_2);
        lytAdView3 = findViewById(R.id.lyt_ad_view_3);
        lytAdView4 = findViewById(R.id.lyt_ad_view_4);
        imgBack = findViewById(R.id.img_back);

        imgBack.setOnClickListener(view -> finish());

        // Called once here; it runs again only through the snackbar's RETRY action.
        InternetConnection();


    }

    void InternetConnection(){
        if (!Utility.isNetworkConnected(HelpsActivity.this)) {
            Snackbar snackbar = Snackbar
                    .make(coordinatorLayout, getResources().getString(R.string.no_internet_connection), Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", view -> InternetConnection());
            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.snack_light_red));
            snackbar.show();
            snackbar.setActionTextColor(Color.YELLOW);
            // Looks up the material snackbar's own text view to make the message white on the red
            // background.
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
        } else {
            Utility.viewBannerAds(this, lytAdView1, lytAdView2, lytAdView3, lytAdView4);
            if (!Utility.is_full_ads_click_time) {
                Utility.viewInterstitialAds(this);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles only the action bar's home arrow, which closes the screen like the back image
        // does; all other items go to the superclass.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
