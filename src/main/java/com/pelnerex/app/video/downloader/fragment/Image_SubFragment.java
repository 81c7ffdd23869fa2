/*
 * Lists image files for one of two tabs in a two-column RecyclerView grid. The host calls setTags
 * to pick the tab (0 for statuses, 1 for saved files) and then updateViewStatus, which checks
 * storage permission and starts StatusData or SavedData. Each task shows a blocking progress
 * dialog and fills the parallel lists dataListImage, image_path and image_name off the main
 * thread. It then builds an ImageListAdapter from those lists and switches between the grid and
 * the intro layout. onCreateView must have run before updateViewStatus, because the tasks write to
 * the views that findViews looks up.
 */
package com.pelnerex.app.video.downloader.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnerex.app.video.downloader.R;
import com.pelnerex.app.video.downloader.UtilsClass.Utility;
import com.pelnerex.app.video.downloader.adapter.ImageListAdapter;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class Image_SubFragment extends Fragment {
    View view;

    LinearLayout lytIntro, lytTabStatus, lytTabSave;

    private RecyclerView recyclerView;

    /**
     * Holds the entries of the latest listing and is the same object the listing methods return.
     * onPostExecute checks this list, not result, to choose between the grid and the intro layout.
     */
    List<String> dataListImage;

    /**
     * Kept index-aligned with dataListImage, so entry i of each list describes the same file.
     * Every listing replaces all three lists with new ones before filling them.
     */
    ArrayList<String> image_path = new ArrayList<>();
    ArrayList<String> image_name = new ArrayList<>();

    String current_value = "";

    /**
     * Tab selector read by updateViewStatus: 0 lists statuses, 1 lists saved files, and any other
     * value starts nothing.
     */
    int position;

    TextView txtWhatsApp;

    /**
     * Preferences file in which getAllShownImages looks up the stored tree URI under the key
     * wa_status_path.
     */
    String MY_PREFS_NAME = "DataDetails";
    SharedPreferences myPrefs;
    String wa_status_path = null;

    ImageListAdapter recyclerViewAdapter;

    public void setTags(int position) {
        this.position = position;
    }

    public int getTags() {
        return this.position;
    }

    public void updateViewStatus(String value) {
        this.current_value = value;
        if (position == 0) {
            // Without permission only a toast appears, and the grid keeps whatever the previous
            // listing put there.
            if (Utility.checkPermission(getActivity())) {
                new Image_SubFragment.StatusData(getActivity()).execute();
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.info_permission_denied), Toast.LENGTH_LONG).show();
            }
        } else if (position == 1) {
            if (Utility.checkPermission(getActivity())) {
                new Image_SubFragment.SavedData(getActivity()).execute();
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.info_permission_denied), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_sub_video_list, container, false);
        findViews();
        return view;
    }

    private void findViews() {
        this.recyclerView = view.findViewById(R.id.my_recycler_view);
        lytIntro = view.findViewById(R.id.lyt_intro);
        lytTabStatus = view.findViewById(R.id.lyt_tab_status);
        lytTabSave = view.findViewById(R.id.lyt_tab_save);

        txtWhatsApp = view.findViewById(R.id.txt_whatsApp);
        txtWhatsApp.setOnClickListener(v -> {
            openApp();
        });
    }

    private void openApp() {
        // The package is checked first, so a missing app gives a toast instead of a launch
        // attempt.
        String app = "com.whatsapp";
        if (isAppInstalled(getActivity(), app)) {
            Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(app);
            safedk_Image_SubFragment_startActivity_f379746b2b6109945621819b0c9632c9(this, intent);
        } else {
            Toast.makeText(getActivity(), "App not installed", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isAppInstalled(Activity activity, String appName) {
        PackageManager packageManager = activity.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException for an unknown package, and that
            // exception is the only signal used to return false.
            packageManager.getPackageInfo(appName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // Starts the given intent; a missing launch intent is ignored
    public static void safedk_Image_SubFragment_startActivity_f379746b2b6109945621819b0c9632c9(Image_SubFragment fragment,
            Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/pelnerex/app/video/downloader/fragment/Image_SubFragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }


    /**
     * Lists saved-folder images through getAllImage. StatusData is the status-tab counterpart and
     * differs only in its adapter tag and empty-state layout.
     */
    private class SavedData extends AsyncTask<Void, Void, ArrayList<String>> {
        ProgressDialog pDialog;
        Activity activity;

        public SavedData(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(activity);
            pDialog.setMessage("Please Wait...");
            pDialog.show();
            // With setCancelable(false), the back key cannot close the dialog, so only
            // onPostExecute dismisses it.
            pDialog.setCancelable(false);
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {

            // A new layout manager and adapter are installed on every run, which replaces whatever
            // the previous listing showed.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

            // result may be null when the folder could not be listed. The adapter gets the "" tag
            // here and "Status" in StatusData.
            recyclerViewAdapter = new ImageListAdapter(getActivity(), result, image_path, image_name, "");
            recyclerView.setAdapter(recyclerViewAdapter);
            // When a listing returns null, dataListImage is still the empty list it was reset to,
            // so the size check safely falls through to the intro layout.
            if (dataListImage != null && dataListImage.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                lytIntro.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                lytIntro.setVisibility(View.VISIBLE);
                lytTabStatus.setVisibility(View.GONE);
                lytTabSave.setVisibility(View.VISIBLE);
            }

            // Dismisses and drops the dialog, so a second post-execute call does nothing.
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }
        }

        @Override
        protected ArrayList<String> doInBackground(Void... params) {
            // Runs on a worker thread. The fields it refills are read in onPostExecute on the main
            // thread, which runs only after this method returns.
            return getAllImage();
        }
    }

    private class StatusData extends AsyncTask<Void, Void, ArrayList<String>> {
        ProgressDialog pDialog;
        Activity activity;

        public StatusData(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(activity);
            pDialog.setMessage("Please Wait...");
            pDialog.show();
            pDialog.setCancelable(false);
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            recyclerViewAdapter = new ImageListAdapter(getActivity(), result, image_path, image_name, "Status");
            recyclerView.setAdapter(recyclerViewAdapter);
            if (dataListImage != null && dataListImage.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                lytIntro.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                lytIntro.setVisibility(View.VISIBLE);
                // The empty state here shows the status-tab layout, the mirror of SavedData.
                lytTabStatus.setVisibility(View.VISIBLE);
                lytTabSave.setVisibility(View.GONE);
            }

            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }
        }

        @Override
        protected ArrayList<String> doInBackground(Void... params) {
            // Fills the fields through the status listing, which reads preferences and may use the
            // storage access framework.
            return getAllShownImages();
        }
    }


    /**
     * Orders newest first by lastModified, and equal times compare as 0.
     */
    static class Sorting implements Comparator<File> {
        /**
         * Sorts larger lastModified values first. For example, times 2000 and 1000 return -1, so
         * the 2000 file comes before the 1000 file.
         */
        public int compare(File o1, File o2) {
            if (o1.lastModified() > o2.lastModified()) {
                return -1;
            } else if (o1.lastModified() < o2.lastModified()) {
                return +1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Lists image statuses by one of two routes chosen by SDK level. On Android 11 and later it
     * opens the tree URI stored under wa_status_path with DocumentFile and stores content-URI
     * strings in the order listFiles gives them. Earlier versions read Utility.folder_status_path
     * as plain files, sort them newest first and store file paths. It returns null if no URI is
     * stored, the tree cannot be opened or the folder cannot be listed, and the lists stay empty
     * in that case.
     */
    private ArrayList<String> getAllShownImages() {
        dataListImage = new ArrayList<>();
        image_path = new ArrayList<>();
        image_name = new ArrayList<>();
        Log.e("call_method=========> ", "22222");
        // requireActivity throws IllegalStateException if the fragment is no longer attached when
        // the task reaches this point.
        myPrefs = requireActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        wa_status_path = myPrefs.getString("wa_status_path", null);

        File currentDirectory;
        File[] files;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (wa_status_path != null) {
                Uri uri = Uri.parse(wa_status_path);
                DocumentFile directory = DocumentFile.fromTreeUri(requireActivity(), uri);
                if (directory != null) {
                    DocumentFile[] documents = directory.listFiles();
                    for (DocumentFile document : documents) {
                        Log.e("File Name :--- ", "" + document.getName());
                        Log.e("File URL :---- ", "" + document.getUri());

                        // Only these four suffixes match, and case matters, so "a.Jpg" or "b.jpeg"
                        // is skipped.
                        if (document.getName().endsWith(".jpg") || document.getName().endsWith(".JPG") || document.getName().endsWith(".png") || document.getName().endsWith(".PNG")) {
                            dataListImage.add(document.getUri().toString());
                            image_path.add(document.getUri().toString());
                            image_name.add(document.getName());
                        }
                    }
                    return (ArrayList<String>) dataListImage;
                }
            }
        } else {
            currentDirectory = new File(Utility.folder_status_path);
            files = currentDirectory.listFiles();
            if (files != null) {
                // Sorting happens before filtering, so the kept images stay newest first.
                Arrays.sort(files, new Image_SubFragment.Sorting());
                for (int i = 0; i < files.length; i++) {
                    if (files[i].getName().endsWith(".jpg") || files[i].getName().endsWith(".JPG") || files[i].getName().endsWith(".png") || files[i].getName().endsWith(".PNG")) {
                        dataListImage.add(files[i].getPath());
                        image_path.add(files[i].getPath());
                        image_name.add(files[i].getName());
                    }
                }
                return (ArrayList<String>) dataListImage;
            }
        }
        return null;
    }

    /**
     * Lists saved images without sorting and returns their file paths. It returns null when
     * listFiles fails, for example when the folder does not exist or is not a directory.
     */
    private ArrayList<String> getAllImage() {
        dataListImage = new ArrayList<>();
        image_path = new ArrayList<>();
        image_name = new ArrayList<>();
        Log.e("call_method=========> ", "11111");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Overwrites the shared static folder_saved_path, so any other code that reads it
            // afterwards sees the Android 11 value too.
            Utility.folder_saved_path = Utility.folder_saved_path_11;
        }
        File currentDirectory = new File(Utility.folder_saved_path);

        File[] files = currentDirectory.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].getName().endsWith(".jpg") || files[i].getName().endsWith(".JPG") || files[i].getName().endsWith(".png") || files[i].getName().endsWith(".PNG")) {
                    dataListImage.add(files[i].getPath());
                    image_path.add(files[i].getPath());
                    image_name.add(files[i].getName());
                }
            }
            return (ArrayList<String>) dataListImage;
        }
        return null;
    }
}
