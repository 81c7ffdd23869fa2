package com.pelnerex.app.video.downloader.adapter;

import android.app.Activity;

import com.pelnerex.app.video.downloader.ImageGalleryActivity;

import java.util.ArrayList;

/**
 * Status or saved images; a tap pages through them in ImageGalleryActivity from that item.
 */
public class ImageListAdapter extends MediaListAdapter {
    public ImageListAdapter(Activity activity, ArrayList<String> list, ArrayList<String> image_path,
                            ArrayList<String> image_name, String tag) {
        super(activity, list, image_path, image_name, tag, ImageGalleryActivity.class, "image");
    }
}
