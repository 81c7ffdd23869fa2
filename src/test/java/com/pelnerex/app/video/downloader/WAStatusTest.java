/*
 * Robolectric tests for the status screens, covering the folder picker and the image and video
 * tabs that list, open and save status files. setUp registers the external-storage documents
 * provider and seeds a statuses folder with five files, each with different content. It also
 * empties the saved folder that all tests share. The first test drives the picker's result
 * handling. The second stores a tree URI and runs check on each screen: list, tap to open, save,
 * read the Saved tab, then recreate the activity.
 */
package com.pelnerex.app.video.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class WAStatusTest {
    /**
     * The same authority registers the provider and builds every tree and document URI, so the
     * URIs the activity receives resolve against the seeded files.
     */
    private static final String AUTHORITY = "com.android.externalstorage.documents";
    private static final String STATUSES = "Android/media/com.whatsapp/WhatsApp/Media/.Statuses";
    private File statuses;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSettings();
        Robolectric.setupContentProvider(ExternalStorageDocumentsProvider.class, AUTHORITY);
        statuses = new File(Environment.getExternalStorageDirectory(), STATUSES);
        statuses.mkdirs();
        // c.txt is the one file no screen is expected to list. The contents differ per file
        // ("bytes of a.jpg", and so on), so comparing bytes proves which file was copied.
        for (String name : new String[] {"a.jpg", "b.png", "c.txt", "v.mp4", "g.gif"}) {
            Files.write(new File(statuses, name).toPath(), ("bytes of " + name).getBytes());
        }
        // The saved folder is fixed when Utility loads and outlives a test.
        File[] saved = new File(Utility.folder_saved_path_11).listFiles();
        // listFiles returns null when the saved folder does not exist yet, so an empty array
        // stands in and the loop does nothing.
        for (File f : saved == null ? new File[0] : saved) {
            f.delete();
        }
    }

    /**
     * The screens read the chosen folder from "wa_status_path" in this preferences file.
     */
    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("DataDetails", Context.MODE_PRIVATE);
    }

    /**
     * Callers pass document ids of the form "primary:<path>", naming a path on the primary volume.
     */
    private static Uri tree(String docId) {
        return DocumentsContract.buildTreeDocumentUri(AUTHORITY, docId);
    }

    @Test
    public void firstOpenAsksForStatusesFolderAndStoresOnlyThatOne() {
        StorageManager sm = RuntimeEnvironment.getApplication().getSystemService(StorageManager.class);
        // A primary emulated volume is registered before the activity starts, and the picker's
        // initial URI asserted below names that primary volume.
        shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("emulated;0", Environment.getExternalStorageDirectory(),
                "Internal shared storage", UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED)
                .setIsPrimary(true).setIsEmulated(true).build());
        WAImageActivity activity = Robolectric.buildActivity(WAImageActivity.class).setup().get();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled picker asks again.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Please Allow the Permission", ShadowToast.getTextOfLatestToast());
        picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1234, picker.requestCode);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        Uri initial = picker.intent.getParcelableExtra("android.provider.extra.INITIAL_URI");
        // The document id "primary:" plus STATUSES is percent-encoded: the colon becomes %3A and
        // each slash becomes %2F.
        assertEquals("content://" + AUTHORITY + "/document/primary%3A" + Uri.encode(STATUSES), initial.toString());

        // The parent of the statuses folder is rejected: a dialog appears and nothing is stored.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(tree("primary:Android/media/com.whatsapp/WhatsApp/Media")));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Wrong folder", shadowOf(dialog).getTitle().toString());
        assertNull(prefs().getString("wa_status_path", null));

        Uri uri = tree("primary:" + STATUSES);
        // The exact folder is accepted. Its URI is stored, a read-write grant is persisted, and
        // the activity relaunches itself and finishes.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(uri.toString(), prefs().getString("wa_status_path", null));
        UriPermission grant = activity.getContentResolver().getPersistedUriPermissions().get(0);
        assertEquals(uri, grant.getUri());
        assertTrue(grant.isReadPermission() && grant.isWritePermission());
        assertEquals(WAImageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Loading is asynchronous, so this waits for a non-empty adapter. The 1000x5000 layout then
     * binds view holders; without it, findViewHolderForAdapterPosition returns null.
     */
    private static RecyclerView page(AppCompatActivity a, int i) {
        Fragment f = a instanceof WAImageActivity ? ((WAImageActivity) a).getFragment_Status(i)
                : ((WAVideoActivity) a).getFragment_Status(i);
        RecyclerView rv = f.getView().findViewById(R.id.my_recycler_view);
        TestSupport.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 5000);
        return rv;
    }

    /**
     * Assumes every position is bound by the layout in page. A missing name fails with an
     * AssertionError carrying that name.
     */
    private static View cell(RecyclerView rv, String name) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View v = rv.findViewHolderForAdapterPosition(i).itemView;
            if (name.equals(((TextView) v.findViewById(R.id.txt_name)).getText().toString())) return v;
        }
        throw new AssertionError(name);
    }

    /**
     * Returns a set, so the tests never depend on listing order.
     */
    private static Set<String> names(RecyclerView rv) {
        Set<String> out = new HashSet<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            out.add(((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.txt_name)).getText().toString());
        }
        return out;
    }

    /** Opens a status screen listing two files, taps and saves the first, then reads the Saved tab. */
    private AppCompatActivity check(Class<? extends AppCompatActivity> screen, String kind, Class<?> viewer, String first, String other)
            throws Exception {
        // The controller is kept so that recreate can simulate a configuration change later on.
        ActivityController<? extends AppCompatActivity> controller = Robolectric.buildActivity(screen).setup();
        AppCompatActivity a = controller.get();
        RecyclerView status = page(a, 0);
        assertEquals(Set.of(first, other), names(status));

        View cell = cell(status, first);
        cell.performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(viewer.getName(), open.getComponent().getClassName());
        // The position extra is the adapter position as a string, and it indexes both lists. For
        // example, if a.jpg sits at position 1, the extra is "1" and image_name.get(1) is "a.jpg".
        int index = status.getChildAdapterPosition(cell);
        assertEquals(String.valueOf(index), open.getStringExtra("position"));
        assertEquals(first, open.getStringArrayListExtra(kind + "_name").get(index));
        // The path is a document URI under the stored tree, with document id "primary:" + STATUSES
        // + "/" + the file name.
        assertEquals(DocumentsContract.buildDocumentUriUsingTree(tree("primary:" + STATUSES), "primary:" + STATUSES + "/" + first).toString(),
                open.getStringArrayListExtra(kind + "_path").get(index));

        View save = cell.findViewById(R.id.txt_save);
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // The saved copy must match the source byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(statuses, first).toPath()),
                Files.readAllBytes(new File(Utility.folder_saved_path_11, first).toPath()));

        ((ViewPager) a.findViewById(R.id.viewpager_status)).setCurrentItem(1);
        RecyclerView saved = page(a, 1);
        assertEquals(Set.of(first), names(saved));
        // Files in the Saved tab offer no Save button.
        assertEquals(View.GONE, cell(saved, first).findViewById(R.id.txt_save).getVisibility());

        // Rotated, the pager restores both pages from saved state and each tab lists its own files.
        a = controller.recreate().get();
        // After recreate, the pages are fetched again from the new activity instance.
        assertEquals(Set.of(first), names(page(a, 1)));
        ((ViewPager) a.findViewById(R.id.viewpager_status)).setCurrentItem(0);
        assertEquals(Set.of(first, other), names(page(a, 0)));
        return a;
    }

    @Test
    public void statusTabsListSaveAndOpenTheirMedia() throws Exception {
        // A stored tree URI lets both screens skip the picker. commit writes synchronously, so the
        // value is in place before the activity reads it.
        prefs().edit().putString("wa_status_path", tree("primary:" + STATUSES).toString()).commit();
        check(WAImageActivity.class, "image", ImageGalleryActivity.class, "a.jpg", "b.png");
        // Both runs share the saved folder, so the video Saved tab is expected to list v.mp4 alone
        // even though the image run copied a.jpg there.
        AppCompatActivity video = check(WAVideoActivity.class, "video", PlayerActivity.class, "v.mp4", "g.gif");

        // A status gone before Save is not copied.
        new File(statuses, "g.gif").delete();
        // The tab still lists g.gif from its earlier load. Saving the deleted file must report
        // failure and leave no copy behind.
        cell(page(video, 0), "g.gif").findViewById(R.id.txt_save).performClick();
        assertEquals("Save failed", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Utility.folder_saved_path_11, "g.gif").exists());
    }
}
