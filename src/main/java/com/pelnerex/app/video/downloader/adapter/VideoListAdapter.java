package com.pelnerex.app.video.downloader.adapter;

import android.app.Activity;

import com.pelnerex.app.video.downloader.PlayerActivity;

import java.util.ArrayList;

/**
 * Status or saved videos; a tap plays the list in PlayerActivity from that item.
 */
public class VideoListAdapter extends MediaListAdapter {
    public VideoListAdapter(Activity activity, ArrayList<String> list, ArrayList<String> video_path,
                            ArrayList<String> video_name, String tag) {
        super(activity, list, video_path, video_name, tag, PlayerActivity.class, "video");
    }
}
