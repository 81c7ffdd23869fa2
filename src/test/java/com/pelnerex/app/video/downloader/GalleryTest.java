/*
 * Checks the downloads gallery, the player it opens and the image pager under Robolectric. Each
 * test resets settings through TestSupport and aims Utility.folder_path_11 at
 * Download/MyVideos/MyDownload under the current external storage root. It then builds activities
 * and idles until their background work lands. The gallery tests cover listing order and
 * durations, player stepping, the empty state with its ad fallback, and a scan that outlives its
 * screen. The last test opens the image viewer at a given index.
 */
package com.pelnerex.app.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelnerex.app.video.downloader.UtilsClass.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File dir;

    @Before
    public void setUp() {
        TestSupport.resetSettings();
        dir = new File(Environment.getExternalStorageDirectory(), "Download/MyVideos/MyDownload");
        // Set once per class loader, so it would still name the first test's storage root.
        Utility.folder_path_11 = dir.getPath();
    }

    /**
     * Creates an empty file in the gallery folder and sets its modification time in milliseconds,
     * which decides the list order.
     */
    private File touch(String name, long time) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        new FileOutputStream(f).close();
        f.setLastModified(time);
        return f;
    }

    /**
     * Waits until the background scan has set the adapter, so the list's cells exist when they are
     * checked.
     */
    private GalleryActivity gallery() {
        GalleryActivity a = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        TestSupport.idleUntil(() -> a.recyclerViewAdapter != null);
        return a;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void galleryListsVideosNewestFirstAndPlayerStepsThroughThemWithoutWrapping() throws Exception {
        // note.txt is the newest file but not a video, so the list holds two cells, newest first:
        // new.mp4, then old.mp4.
        File old = touch("old.mp4", 1000000);
        File fresh = touch("new.mp4", 2000000);
        touch("note.txt", 3000000);
        // Only the fresh file gets media info: 65000 ms is 65 s, shown as minutes and seconds
        // "01:05"; old.mp4 gets none.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(fresh.getPath())),
                new ShadowMediaPlayer.MediaInfo(65000, 0));
        GalleryActivity a = gallery();
        RecyclerView list = a.findViewById(R.id.my_recycler_view);
        assertEquals(2, list.getChildCount());
        assertEquals("new.mp4", text(list.getChildAt(0), R.id.txt_name));
        assertEquals("01:05", text(list.getChildAt(0), R.id.txt_duration));
        // A file the player cannot open leaves the duration blank.
        assertEquals("", text(list.getChildAt(1), R.id.txt_duration));
        // Tapping the second cell passes index "1" and both lists in display order.
        list.getChildAt(1).performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("1", play.getStringExtra("position"));
        assertEquals(Arrays.asList(fresh.getPath(), old.getPath()), play.getStringArrayListExtra("video_path"));
        assertEquals(Arrays.asList("new.mp4", "old.mp4"), play.getStringArrayListExtra("video_name"));

        // The player starts at that index, old.mp4, and titles the action bar with its name.
        PlayerActivity p = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
        VideoView video = p.findViewById(R.id.videoView);
        assertEquals(old.getPath(), shadowOf(video).getVideoPath());
        assertEquals("old.mp4", p.getSupportActionBar().getTitle());
        MediaController mc = ReflectionHelpers.getField(p, "mediaController");
        // A real VideoView anchors its controller once its player opens, which the shadow skips.
        mc.setAnchorView(video);
        View next = mc.findViewById(Resources.getSystem().getIdentifier("next", "id", "android"));
        View prev = mc.findViewById(Resources.getSystem().getIdentifier("prev", "id", "android"));
        // Stepping never wraps: next on the last item and prev on the first leave the video where
        // it is, while prev from old.mp4 returns to new.mp4.
        next.performClick();
        assertEquals(old.getPath(), shadowOf(video).getVideoPath());
        prev.performClick();
        assertEquals(fresh.getPath(), shadowOf(video).getVideoPath());
        assertEquals("new.mp4", p.getSupportActionBar().getTitle());
        prev.performClick();
        assertEquals(fresh.getPath(), shadowOf(video).getVideoPath());
        // A finished video advances to the next one; completing the last one and pressing next
        // again both stay on old.mp4.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(old.getPath(), shadowOf(video).getVideoPath());
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        next.performClick();
        assertEquals(old.getPath(), shadowOf(video).getVideoPath());
    }

    @Test
    public void missingOrVideolessFolderShowsEmptyStateWithHelpLinkAndAdFallback() throws Exception {
        // No folder exists yet, so the first gallery shows the empty-state layout.
        GalleryActivity a = gallery();
        assertEquals(View.VISIBLE, a.findViewById(R.id.lyt_data_not_found).getVisibility());

        // A folder holding only a non-video file also counts as empty and hides the list.
        touch("note.txt", 1000);
        a = gallery();
        assertEquals(View.GONE, a.findViewById(R.id.my_recycler_view).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.lyt_data_not_found).getVisibility());
        // The AppLovin native ad finds no fill and the StartApp Mrec takes its place.
        assertEquals(View.VISIBLE, a.findViewById(R.id.startAppMrec).getVisibility());
        // The empty state's how-to link opens HelpsActivity.
        a.findViewById(R.id.txt_how_to_download).performClick();
        assertEquals(HelpsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closedWhileTheScanRunsTheScreenDropsItsDialogAndTheScanTouchesNoView() {
        // Captures the scan task instead of running it, so the activity can be destroyed while the
        // scan is still pending.
        List<Runnable> scans = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class).setup();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        // Destroying the screen dismisses the waiting dialog.
        controller.pause().stop().destroy();
        assertFalse(wait.isShowing());
        // The scan runs only after destroy; idling the main looper delivers its result, which must
        // leave the adapter unset.
        scans.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(controller.get().recyclerViewAdapter);
    }

    @Test
    public void imageViewerOpensAtPositionAndTitleFollowsThePage() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Three real 4x4 PNG files, so Glide can decode each page.
            File f = new File(app.getCacheDir(), "img" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(f.getPath());
            names.add(f.getName());
        }
        Intent intent = new Intent(app, ImageGalleryActivity.class).putExtra("position", "2")
                .putStringArrayListExtra("image_path", paths).putStringArrayListExtra("image_name", names);
        ImageGalleryActivity a = Robolectric.buildActivity(ImageGalleryActivity.class, intent).setup().get();
        ViewPager pager = a.findViewById(R.id.viewPager);
        TextView title = a.findViewById(R.id.txt_title);
        // Waits until Glide has put a drawable in the first page's ImageView, so the pager has
        // laid out its pages.
        TestSupport.idleUntil(() -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() != null);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("img2.png", title.getText().toString());
        // Idling lets the page change take effect before the title is read.
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("img0.png", title.getText().toString());
    }
}
