package com.pelnerex.app.video.downloader.adapter;

import com.pelnerex.app.video.downloader.GalleryActivity;
import com.pelnerex.app.video.downloader.PlayerActivity;

import java.util.ArrayList;

/**
 * Downloaded videos of GalleryActivity; a tap plays the list in PlayerActivity from that item.
 */
public class GalleryListAdapter extends MediaListAdapter {
    public GalleryListAdapter(GalleryActivity activity, ArrayList<String> list, ArrayList<String> video_path,
                              ArrayList<String> video_name) {
        super(activity, list, video_path, video_name, "", PlayerActivity.class, "video");
    }
}
