/*
 * Runs the launch screen: it initialises the ad SDKs, creates the app's download folder tree on
 * Android 11 and later, and loads a remote JSON configuration into Utility's static fields before
 * moving on to StartActivity. The configuration comes from SharedPreferences when the cached copy
 * is still valid for this week or day. Otherwise it comes from a POST request whose reply
 * viewResponse parses and caches. Every path ends in startApp, which waits a fixed delay and opens
 * StartActivity unless the activity is already finishing, as it is when an incoming data URI was
 * forwarded to MainActivity.
 */
package com.pelnerex.app.video.downloader;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.applovin.sdk.AppLovinSdk;
import com.pelnerex.app.video.downloader.UtilsClass.Utility;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds before StartActivity opens; InternetConnection raises it when offline.
     */
    int SPLASH_TIME_OUT = 1000;
    Uri data = null;
    String str_url = null;
    String url = "https://backend.example/video_downloader_2022/latest_app_hub.php";
    String tag_string_req = "string_req";
    String notice_message = null, click_url = null, btn_name = null;
    /**
     * Sent as the token parameter and header; it keeps this default if the package lookup fails.
     */
    int current_version_code = 2;
    String MY_PREFS_NAME = "DataDetails";
    SharedPreferences.Editor editor;
    SharedPreferences myPrefs;
    String str_current_day = null, current_day = null;
    String str_week_no = null;
    /**
     * Week key computed in InternetConnection and written to preferences by viewResponse when the
     * response asks for a weekly refresh.
     */
    int week_no = 2;

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // AppLovin initialisation finishes asynchronously with an empty callback, so nothing here
        // waits for it.
        AppLovinSdk.getInstance(this).setMediationProvider("max");
        AppLovinSdk.initializeSdk(this, configuration -> {
        });
        StartAppSDK.init(this, getResources().getString(R.string.start_app_ads_id), false);
        StartAppAd.disableSplash();
        try {
            current_version_code = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Folders are created only on Android 11 and above. Each helper goes one level deeper and
        // runs only after its parent exists, because File.mkdir creates a single level and fails
        // when the parent is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            String folderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + Utility.folderName;
            File folder = new File(folderPath);
            if (!folder.exists()) {
                boolean isCreated = folder.mkdir();
                if (isCreated) {
                    Log.e("MyApp", "Folder created successfully");
                    StatusSaverFolder();
                } else {
                    Log.e("MyApp", "Error creating folder");
                }
            } else {
                StatusSaverFolder();
            }
        }

        // InternetConnection runs before the data URI check, so it always schedules startApp or
        // starts a request, even when the activity then finishes at once.
        InternetConnection();

        Intent intent = getIntent();
        data = intent.getData();
        str_url = intent.getDataString();
        // A launch carrying a non-empty data string forwards it to MainActivity as str_url and
        // finishes, so StartActivity is never opened.
        if (str_url != null && !str_url.isEmpty()) {
            Intent i = new Intent(SplashActivity.this, MainActivity.class);
            i.putExtra("str_url", str_url);
            startActivity(i);
            finish();
        }
    }

    void startApp() {
        // The delay uses SPLASH_TIME_OUT as it is at call time, which is 4000 ms offline and 1000
        // ms otherwise. A splash already finished, as after a launch with a data URI that opened
        // MainActivity, opens nothing more.
        new Handler().postDelayed(() -> {
            if (!isFinishing()) {
                startActivity(new Intent(SplashActivity.this, StartActivity.class));
                finish();
            }
        }, SPLASH_TIME_OUT);
    }

    @SuppressLint("SimpleDateFormat")
    void InternetConnection() {
        // Offline, no configuration is loaded, Utility keeps its defaults, and the splash lasts
        // four seconds.
        if (!Utility.isNetworkConnected(SplashActivity.this)) {
            SPLASH_TIME_OUT = 4000;
            startApp();
        } else {
            // The week follows the default locale's week rules and is named by the year and day of
            // year of its first day, e.g. 2026347, so the same week of another year differs. It is
            // stored and compared as a string.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
            week_no = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
            Log.e("Current_Week:", "====> " + week_no);
            Log.e("URL:", "====> " + url);
            // The full date, e.g. "2026-12-17", is stored as current_day, so the same weekday of
            // another week differs.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();
            // SimpleDateFormat uses the default time zone, so the day key changes at local
            // midnight.
            current_day = simpleDateFormat.format(date);
            myPrefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
            str_current_day = myPrefs.getString("current_day", null);
            str_week_no = myPrefs.getString("week_no", null);
            // Utility.response is set from the cache before the decision, so the stored copy stays
            // in Utility even when a fetch follows.
            Utility.response = myPrefs.getString("response", null);
            // A cached response is reused if either key matches: the stored week equals this week,
            // or the stored day equals today. viewResponse writes at most one of the two keys as
            // non-empty, and an empty string never matches, so the policy chosen by the last
            // parsed response decides.
            if (str_week_no != null && str_week_no.equals(String.valueOf(week_no)) && Utility.response != null && !Utility.response.isEmpty()) {
                viewResponse();
            } else if (str_current_day != null && str_current_day.equals(current_day) && Utility.response != null && !Utility.response.isEmpty()) {
                viewResponse();
            } else {
                // Anything else, including a first launch with no stored response, fetches a fresh
                // copy.
                getData();
            }
        }
    }

    void getData() {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, response -> {
            // On success the raw body becomes Utility.response before parsing, so viewResponse
            // parses and caches exactly what was received.
            Utility.response = response;
            Log.e("response-------> ", Utility.response);
            viewResponse();
        }, error -> startApp()) {
            @Override
            protected Map<String, String> getParams() {
                // getParams supplies the form body Volley encodes for this POST.
                Map<String, String> params = new HashMap<>();
                params.put("token", String.valueOf(current_version_code));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("token", String.valueOf(current_version_code));
                return headers;
            }
        };
        // Utility.timeout is in seconds and is converted to milliseconds, so 10 gives an initial
        // 10000 ms timeout. Up to 3 retries follow, with Volley's default backoff multiplier
        // growing the timeout on each one.
        strReq.setRetryPolicy(new DefaultRetryPolicy(Utility.timeout * 1000,
                3,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request goes on the shared queue from AppController under tag_string_req.
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    private void viewResponse() {
        try {
            // A body that is not a JSON object throws here and goes straight to the catch, which
            // skips the cache write and still calls startApp.
            JSONObject jsonObject = new JSONObject(Utility.response);
            // optString returns an empty string for a missing key. The fields assigned directly
            // below are overwritten with that empty string, while the guarded ones that follow
            // keep Utility's existing values when the key is absent or empty.
            notice_message = jsonObject.optString("notice_msg");
            btn_name = jsonObject.optString("btn_name");
            click_url = jsonObject.optString("click_url");
            Utility.share_app_url = jsonObject.optString("share_app_url");
            Utility.more_app_url = jsonObject.optString("more_app_url");
            Utility.privacy_url = jsonObject.optString("privacy_url");
            Utility.is_view_more_apps = jsonObject.optString("is_view_more_apps");
            Utility.news_headline = jsonObject.optString("news_headline");
            Utility.notice_message = jsonObject.optString("notice_msg");
            Utility.click_url = jsonObject.optString("click_url");
            Utility.no_of_columns = jsonObject.optString("no_of_columns");
            String ad_type_full = jsonObject.optString("ad_type_full");
            if (!ad_type_full.isEmpty()) {
                Utility.ad_type_full = ad_type_full;
            }
            String ad_type_banner = jsonObject.optString("ad_type_banner");
            if (!ad_type_banner.isEmpty()) {
                Utility.ad_type_banner = ad_type_banner;
            }
            String ad_type_native = jsonObject.optString("ad_type_native");
            if (!ad_type_native.isEmpty()) {
                Utility.ad_type_native = ad_type_native;
            }
            String start_native = jsonObject.optString("start_native");
            if (!start_native.isEmpty()) {
                Utility.start_native = start_native;
            }
            String main_native_1 = jsonObject.optString("main_native_1");
            if (!main_native_1.isEmpty()) {
                Utility.main_native_1 = main_native_1;
            }
            String main_native_2 = jsonObject.optString("main_native_2");
            if (!main_native_2.isEmpty()) {
                Utility.main_native_2 = main_native_2;
            }
            String main_native_3 = jsonObject.optString("main_native_3");
            if (!main_native_3.isEmpty()) {
                Utility.main_native_3 = main_native_3;
            }
            String search_native = jsonObject.optString("search_native");
            if (!search_native.isEmpty()) {
                Utility.search_native = search_native;
            }
            String gallery_native = jsonObject.optString("gallery_native");
            if (!gallery_native.isEmpty()) {
                Utility.gallery_native = gallery_native;
            }
            String in_back_ads_main = jsonObject.optString("in_back_ads_main");
            if (!in_back_ads_main.isEmpty()) {
                // Boolean.parseBoolean yields true only for "true" in any letter case, so any
                // other non-empty value sets the flag to false.
                Utility.in_back_ads_main = Boolean.parseBoolean(in_back_ads_main);
            }
            String is_full_ads_click_time = jsonObject.optString("is_full_ads_click_time");
            if (!is_full_ads_click_time.isEmpty()) {
                Utility.is_full_ads_click_time = Boolean.parseBoolean(is_full_ads_click_time);
            }
            String is_video_player_time_open = jsonObject.optString("is_video_player_time_open");
            if (!is_video_player_time_open.isEmpty()) {
                Utility.is_video_player_time_open = Boolean.parseBoolean(is_video_player_time_open);
            }
            String is_dialog_cancel = jsonObject.optString("is_dialog_cancel");
            if (!is_dialog_cancel.isEmpty()) {
                // Unlike the other flags, this one is only ever set to true here; a "false" value
                // leaves the current setting unchanged.
                if (is_dialog_cancel.equals("true")) {
                    Utility.is_dialog_cancel = true;
                }
            }
            String ad_type_full_option = jsonObject.optString("ad_type_full_option");
            if (!ad_type_full_option.isEmpty()) {
                Utility.ad_type_full_option = ad_type_full_option;
            }
            String ad_type_banner_option = jsonObject.optString("ad_type_banner_option");
            if (!ad_type_banner_option.isEmpty()) {
                Utility.ad_type_banner_option = ad_type_banner_option;
            }
            String ad_type_native_option = jsonObject.optString("ad_type_native_option");
            if (!ad_type_native_option.isEmpty()) {
                Utility.ad_type_native_option = ad_type_native_option;
            }
            String str_banner_top_padding = jsonObject.optString("banner_top_padding");
            if (!str_banner_top_padding.isEmpty()) {
                // A non-numeric value makes parseInt throw. That abandons the remaining keys,
                // leaves the fields already assigned in place, and skips saving the response.
                Utility.banner_top_padding = Integer.parseInt(str_banner_top_padding);
            }
            String str_banner_height = jsonObject.optString("banner_height");
            if (!str_banner_height.isEmpty()) {
                Utility.banner_height = Integer.parseInt(str_banner_height);
            }
            String is_rate_dialog_type = jsonObject.optString("is_rate_dialog_type");
            if (!is_rate_dialog_type.isEmpty()) {
                Utility.is_rate_dialog_type = is_rate_dialog_type;
            }
            Utility.app_version = jsonObject.optString("app_version");
            String img_url_native = jsonObject.optString("img_url_native");
            if (!img_url_native.isEmpty()) {
                Utility.img_url_native = img_url_native;
            }
            String img_url_banner = jsonObject.optString("img_url_banner");
            if (!img_url_banner.isEmpty()) {
                Utility.img_url_banner = img_url_banner;
            }
            String img_url_banner_2 = jsonObject.optString("img_url_banner_2");
            if (!img_url_banner_2.isEmpty()) {
                Utility.img_url_banner_2 = img_url_banner_2;
            }
            String is_banner_change = jsonObject.optString("is_banner_change");
            if (!is_banner_change.isEmpty()) {
                Utility.is_banner_change = Boolean.parseBoolean(is_banner_change);
            }
            String str_img_url_native_click = jsonObject.optString("img_url_native_click");
            if (!str_img_url_native_click.isEmpty()) {
                Utility.img_url_native_click = str_img_url_native_click;
            }
            String str_img_url_banner_click = jsonObject.optString("img_url_banner_click");
            if (!str_img_url_banner_click.isEmpty()) {
                Utility.img_url_banner_click = str_img_url_banner_click;
            }
            String str_banner_animation_time = jsonObject.optString("banner_animation_time");
            if (!str_banner_animation_time.isEmpty()) {
                Utility.banner_animation_time = Integer.parseInt(str_banner_animation_time);
            }
            String is_change_anim = jsonObject.optString("is_change_anim");
            if (!is_change_anim.isEmpty()) {
                Utility.is_change_anim = Boolean.parseBoolean(is_change_anim);
            }
            String str_first_view = jsonObject.optString("first_view");
            if (!str_first_view.isEmpty()) {
                Utility.first_view = Integer.parseInt(str_first_view);
            }
            String str_last_view = jsonObject.optString("last_view");
            if (!str_last_view.isEmpty()) {
                Utility.last_view = Integer.parseInt(str_last_view);
            }
            editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
            // is_call_api picks the cache policy. EVERY_WEEK stores the week key and EVERY_DAY
            // stores today's date, each blanking the other key. Any other value, or a missing key,
            // blanks both, so the next launch fetches again.
            String is_call_api = jsonObject.optString("is_call_api");
            if (!is_call_api.isEmpty()) {
                if (is_call_api.equals("EVERY_WEEK")) {
                    editor.putString("week_no", String.valueOf(week_no));
                    editor.putString("current_day", "");
                } else if (is_call_api.equals("EVERY_DAY")) {
                    editor.putString("current_day", current_day);
                    editor.putString("week_no", "");
                } else {
                    editor.putString("current_day", "");
                    editor.putString("week_no", "");
                }

            } else {
                editor.putString("current_day", "");
                editor.putString("week_no", "");
            }
            // The response is saved whatever the policy; it is reused only when a stored key
            // matches on a later launch.
            editor.putString("response", Utility.response);
            editor.apply();
            // startApp is called only after every field has been applied, so StartActivity sees
            // the new configuration.
            startApp();
        } catch (Exception e) {
            e.printStackTrace();
            startApp();
        }
    }

    void StatusSaverFolder() {
        // Creates the status saver subfolder inside the app folder, then hands on to
        // DownloaderFolder. A failed mkdir stops the chain, so the downloaded folder is not
        // attempted.
        String fullPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + Utility.folderName + File.separator + Utility.savedstatusFolderName;
        File folder = new File(fullPath);
        if (!folder.exists()) {
            boolean isCreated = folder.mkdir();
            if (isCreated) {
                Log.e("MyApp", "Folder created successfully");
                DownloaderFolder();
            } else {
                Log.e("MyApp", "Error creating folder");
            }
        } else {
            DownloaderFolder();
        }
    }

    void DownloaderFolder() {
        // Last step of the chain: creates the downloaded-files subfolder and only logs the
        // outcome.
        String fullPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + Utility.folderName + File.separator + Utility.downloadedFolderName;
        File folder = new File(fullPath);
        if (!folder.exists()) {
            boolean isCreated = folder.mkdir();
            if (isCreated) {
                Log.e("MyApp", "Folder created successfully");
            } else {
                Log.e("MyApp", "Error creating folder");
            }
        }
    }
}
