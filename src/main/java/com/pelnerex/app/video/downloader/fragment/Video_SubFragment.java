/*
 * Lists video files for one of two tabs in a two-column RecyclerView grid, following the same flow
 * as the image tab. setTags selects status (0) or saved (1) mode, and updateViewStatus checks
 * permission, starts StatusData or SavedData and then shows a toast if there is no network. Each
 * task fills the index-aligned lists dataListVideo, video_path and video_name in the background.
 * It then hands them to a VideoListAdapter and shows either the grid or the intro layout. The
 * views come from findViews in onCreateView, so the tab must be created before any update.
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
import com.pelnerex.app.video.downloader.adapter.VideoListAdapter;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class Video_SubFragment extends Fragment {
    View view;

    LinearLayout lytIntro, lytTabStatus, lytTabSave;

    private RecyclerView recyclerView;

    /**
     * The list returned by the listing methods. Its size, not the task result, decides whether the
     * grid or the intro is shown.
     */
    List<String> dataListVideo;

    /**
     * Parallel to dataListVideo: entry i of each list is the same file's path or URI string and
     * its display name. All three are replaced at the start of each listing.
     */
    ArrayList<String> video_path = new ArrayList<>();
    ArrayList<String> video_name = new ArrayList<>();

    String current_value = "";

    TextView txtWhatsApp;

    String MY_PREFS_NAME = "DataDetails";
    SharedPreferences myPrefs;
    String wa_status_path = null;

    /**
     * 0 selects statuses and 1 selects saved files. Any other value makes updateViewStatus a no-op
     * apart from storing current_value.
     */
    int position;
    VideoListAdapter recyclerViewAdapter;

    public void setTags(int position) {
        this.position = position;
    }

    public int getTags() {
        return this.position;
    }

    public void updateViewStatus(String value) {
        this.current_value = value;

        if (position == 0) {
            if (Utility.checkPermission(getActivity())) {
                // The task is only started here and runs in the background, so the network check
                // below runs before the listing finishes.
                new Video_SubFragment.StatusData(getActivity()).execute();
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.info_permission_denied), Toast.LENGTH_LONG).show();
            }
            // The network notice is shown whether or not permission was granted, and it never
            // stops the listing.
            InternetConnection();
        } else if (position == 1) {
            if (Utility.checkPermission(getActivity())) {
                new Video_SubFragment.SavedData(getActivity()).execute();
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.info_permission_denied), Toast.LENGTH_LONG).show();
            }
            InternetConnection();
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
        // The launch intent is only requested once the package is known to be installed. The
        // helper below still ignores a null intent.
        String app = "com.whatsapp";
        if (isAppInstalled(getActivity(), app)) {
            Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(app);
            safedk_Video_SubFragment_startActivity_6dd20aa7dee91b798c3f0a9912672ab5(this, intent);
        } else {
            Toast.makeText(getActivity(), "App not installed", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isAppInstalled(Activity activity, String appName) {
        PackageManager packageManager = activity.getPackageManager();
        try {
            // An unknown package makes getPackageInfo throw NameNotFoundException, which is turned
            // into false.
            packageManager.getPackageInfo(appName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    // Shows a toast when there is no network connection
    private void InternetConnection() {
        // Objects.requireNonNull throws NullPointerException if the fragment has no activity at
        // this point.
        if (!Utility.isNetworkConnected(Objects.requireNonNull(getActivity()))) {
            Toast.makeText(getActivity(), getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    // Starts the given intent; a missing launch intent is ignored
    public static void safedk_Video_SubFragment_startActivity_6dd20aa7dee91b798c3f0a9912672ab5(Video_SubFragment fragment,
            Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/pelnerex/app/video/downloader/fragment/Video_SubFragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }

    /**
     * Runs getAllVideo in the background. The adapter gets the "" tag, while StatusData passes
     * "Status".
     */
    private class SavedData extends AsyncTask<Void, Void, ArrayList<String>> {
        /**
         * Created and shown in onPreExecute on the main thread, then dismissed and set to null in
         * onPostExecute.
         */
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
            // Because the dialog cannot be cancelled, it stays on screen until the listing's
            // onPostExecute runs.
            pDialog.setCancelable(false);
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            // Each run installs a new two-column layout manager and adapter instead of updating
            // the previous ones.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

            recyclerViewAdapter = new VideoListAdapter(getActivity(), result, video_path, video_name, "");
            recyclerView.setAdapter(recyclerViewAdapter);
            // A null result leaves dataListVideo as the empty list created at the start of the
            // listing, so this check shows the intro instead of failing.
            if (dataListVideo != null && dataListVideo.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                lytIntro.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                lytIntro.setVisibility(View.VISIBLE);
                lytTabStatus.setVisibility(View.GONE);
                lytTabSave.setVisibility(View.VISIBLE);
            }

            // Dismisses and clears the dialog.
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }
        }

        @Override
        protected ArrayList<String> doInBackground(Void... params) {
            // Runs off the main thread. Its result reaches onPostExecute, which also reads the
            // refreshed video_path and video_name fields.
            return getAllVideo();
        }
    }

    /**
     * Lists videos for the status tab and tags the adapter "Status". When nothing is found it
     * shows the status-tab intro instead of the saved-tab intro.
     */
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
            recyclerViewAdapter = new VideoListAdapter(getActivity(), result, video_path, video_name, "Status");
            recyclerView.setAdapter(recyclerViewAdapter);
            if (dataListVideo != null && dataListVideo.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                lytIntro.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                lytIntro.setVisibility(View.VISIBLE);
                // The empty state shows lytTabStatus and hides lytTabSave, the reverse of
                // SavedData.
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
            // May read preferences and a tree URI, which is why it runs in the background.
            return getAllShownVideos();
        }
    }

    /**
     * Newest first by lastModified, with ties returning 0.
     */
    static class Sorting implements Comparator<File> {
        /**
         * Returns -1 when the first file is newer. For example, lastModified 500 against 300 gives
         * -1, which puts 500 first and yields a newest-first array.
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
     * Lists status videos. On Android 11 and later it opens the tree URI saved under
     * wa_status_path and keeps ".mp4" and ".gif" entries in listFiles order, as content-URI
     * strings. Before Android 11 it lists Utility.folder_status_path, sorts it newest first and
     * keeps only ".mp4" files, as file paths. It returns null when no URI is saved, the tree
     * cannot be opened or the folder listing fails.
     */
    private ArrayList<String> getAllShownVideos() {
        dataListVideo = new ArrayList<>();
        video_path = new ArrayList<>();
        video_name = new ArrayList<>();
        Log.e("call_method=========> ", "22222");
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

                        // The Android 11 route also accepts ".gif" and ".GIF", which the
                        // file-based route below does not. Matching is case-sensitive, so "x.Mp4"
                        // is not kept.
                        if (document.getName().endsWith(".mp4") || document.getName().endsWith(".MP4") ||
                                document.getName().endsWith(".gif") || document.getName().endsWith(".GIF")) {
                            dataListVideo.add(document.getUri().toString());
                            video_path.add(document.getUri().toString());
                            video_name.add(document.getName());
                        }
                    }
                    return (ArrayList<String>) dataListVideo;
                }
            }
        } else {
            currentDirectory = new File(Utility.folder_status_path);
            files = currentDirectory.listFiles();
            if (files != null) {
                // Sorting before the filter keeps the retained videos in newest-first order.
                Arrays.sort(files, new Video_SubFragment.Sorting());
                for (int i = 0; i < files.length; i++) {
                    if (files[i].getName().endsWith(".mp4") || files[i].getName().endsWith(".MP4")) {
                        dataListVideo.add(files[i].getPath());
                        video_path.add(files[i].getPath());
                        video_name.add(files[i].getName());
                    }
                }
                return (ArrayList<String>) dataListVideo;
            }
        }
        return null;
    }

    /**
     * Lists saved videos from Utility.folder_saved_path in listFiles order, without sorting. It
     * returns file paths, or null when the folder cannot be listed.
     */
    private ArrayList<String> getAllVideo() {
        dataListVideo = new ArrayList<>();
        video_path = new ArrayList<>();
        video_name = new ArrayList<>();
        Log.e("call_method=========> ", "11111");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // This assignment changes the static path for every other reader of
            // Utility.folder_saved_path as well.
            Utility.folder_saved_path = Utility.folder_saved_path_11;
        }
        File currentDirectory = new File(Utility.folder_saved_path);

        File[] files = currentDirectory.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                // Only ".MP4" must be a suffix. Every other extension is checked with contains, so
                // it may appear anywhere in the name; for example, "clip.mov.bak" passes the
                // ".mov" test.
                if (files[i].getName().endsWith(".MP4") || files[i].getName().contains(".mp4") || files[i].getName().contains(".M4V") ||
                        files[i].getName().contains(".m4v") || files[i].getName().contains(".M4P") || files[i].getName().contains(".m4p") ||
                        files[i].getName().contains(".AVI") || files[i].getName().contains(".avi") || files[i].getName().contains(".WMV") ||
                        files[i].getName().contains(".wmv") || files[i].getName().contains(".MPEG") || files[i].getName().contains(".mpeg") ||
                        files[i].getName().contains(".SWF") || files[i].getName().contains(".swf") || files[i].getName().contains(".MOV") ||
                        files[i].getName().contains(".mov") || files[i].getName().contains(".MPG") ||
                        files[i].getName().contains(".mpg") || files[i].getName().contains(".FLV") || files[i].getName().contains(".flv")) {
                    dataListVideo.add(files[i].getPath());
                    video_path.add(files[i].getPath());
                    video_name.add(files[i].getName());
                }
            }
            return (ArrayList<String>) dataListVideo;
        }
        return null;
    }
}
