/*
 * Plays a list of local videos in a VideoView, starting at an index passed as a string extra
 * alongside parallel path and name lists. viewGallery sets up playback once and attaches a
 * MediaController. The controller's next and previous buttons, and the completion callback, move
 * current_position and call playVideo to load the neighbouring file. The playback offset goes from
 * onPause through the saved state into position, which the prepared listener seeks to. Orientation
 * decides fullscreen and action bar visibility, and back in landscape first returns to portrait
 * instead of closing.
 */
package com.pelnerex.app.video.downloader;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.pelnerex.app.video.downloader.UtilsClass.Utility;

import java.util.ArrayList;

public class PlayerActivity extends AppCompatActivity {

    CoordinatorLayout coordinatorLayout;
    /**
     * True while this instance was laid out in landscape and fullscreen; onBackPressed reads it to
     * choose between leaving fullscreen and finishing.
     */
    private boolean flag_orientation = false;
    private VideoView videoView;
    private MediaController mediaController;
    ArrayList<String> video_path = new ArrayList<>();
    ArrayList<String> video_name = new ArrayList<>();
    /**
     * Offset in milliseconds that each prepared video is seeked to; it stays zero unless restored
     * from saved state.
     */
    private int position = 0;
    private int pause_position = 0;
    int current_position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        findViews();

        video_path = new ArrayList<>();
        video_name = new ArrayList<>();
        // The interstitial is shown on entry only when the fetched configuration set this flag.
        if (Utility.is_video_player_time_open) {
            Utility.viewInterstitialAds(this);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.gallery));
        }

        if (getIntent() != null) {
            current_position = Integer.parseInt(getIntent().getStringExtra("position"));
            video_path = getIntent().getStringArrayListExtra("video_path");
            video_name = getIntent().getStringArrayListExtra("video_name");
            viewGallery();
        }

        // Orientation is read only here, so flag_orientation reflects the layout this instance was
        // created in.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            flag_orientation = false;
            if (getSupportActionBar() != null) {
                getSupportActionBar().show();
            }
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            flag_orientation = true;
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
        }
    }

    private void findViews() {
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        videoView = findViewById(R.id.videoView);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saves the playback offset in milliseconds, as onPause read it before stopping the player;
        // onRestoreInstanceState stores it in position for the prepared listener.
        savedInstanceState.putInt("CurrentPosition", pause_position);
        videoView.pause();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        position = savedInstanceState.getInt("CurrentPosition");
        videoView.seekTo(position);
    }

    private void viewGallery() {
        String filePath = video_path.get(current_position);
        if (filePath != null && !filePath.isEmpty()) {
            // Only paths ending in lowercase .mp4 are played; any other path, or an empty one,
            // leaves the view with no player and no controller.
            if (filePath.endsWith(".mp4")) {
                videoView.setVisibility(View.VISIBLE);
                Log.e("filePath-----------> ", "IF====> " + filePath);
                if (mediaController == null) {
                    mediaController = new MediaController(PlayerActivity.this);
                    videoView.setMediaController(mediaController);
                    playVideo();
                    videoView.setOnCompletionListener(mp -> {
                        // Auto-advance stops at the last item: with 3 videos, finishing index 2
                        // leaves current_position at 2 and playback simply ends.
                        if (current_position < video_path.size() - 1) {
                            current_position = current_position + 1;
                            playVideo();
                        }
                    });
                    // setPrevNextListeners takes the next handler first and the previous handler
                    // second; both bound checks keep current_position between 0 and size minus 1.
                    mediaController.setPrevNextListeners(view -> {
                        if (current_position < video_path.size() - 1) {
                            current_position = current_position + 1;
                            playVideo();
                        }
                    }, view -> {
                        if (current_position > 0) {
                            current_position = current_position - 1;
                            playVideo();
                        }
                    });
                    // Shows the controls for 10000 ms, ten seconds, before they hide on their own.
                    mediaController.show(10000);
                }
            }
        }
    }

    void playVideo() {

        String filePath = video_path.get(current_position);
        Log.e("Play_video--------> ", current_position + ")" + "=====> " + filePath);
        String video_name_show = video_name.get(current_position);
        if (getSupportActionBar() != null) {
            // An empty name keeps the previous title, which starts as the gallery string.
            if (!video_name_show.isEmpty()) {
                getSupportActionBar().setTitle(video_name_show);
            }
        }
        try {
            videoView.setVideoPath(filePath);
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }
        videoView.requestFocus();
        // Each file load replaces the prepared listener. It seeks to position and starts
        // automatically only when that is zero, so a restored offset of 15000 seeks to 15 s and
        // waits for the user to press play.
        videoView.setOnPreparedListener(mediaPlayer -> {
            videoView.seekTo(position);
            if (position == 0) {
                videoView.start();
            }
            mediaPlayer.setOnVideoSizeChangedListener((player, width, height) -> {
            });
        });
    }

    @Override
    public void onBackPressed() {
        if (flag_orientation) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Forcing portrait leaves fullscreen at once, and 100 ms later full sensor mode is
            // restored so the device can rotate freely again.
            new Handler().postDelayed(() ->
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR),
                    100
            );
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (getSupportActionBar() != null) {
                getSupportActionBar().show();
            }
            flag_orientation = false;
        } else {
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

    @Override
    protected void onPause() {
        if (videoView != null) {
            // Playback is stopped, not merely paused, whenever the activity leaves the foreground.
            pause_position = videoView.getCurrentPosition();
            videoView.stopPlayback();
        }
        super.onPause();
    }
}
