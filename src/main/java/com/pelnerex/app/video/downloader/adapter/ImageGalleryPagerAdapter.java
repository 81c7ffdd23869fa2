/*
 * Feeds a ViewPager one ImageView per path in the list it was handed. instantiateItem builds a
 * fresh ImageView, starts Glide loading into it, adds it to the container and returns the view
 * itself as the page key. isViewFromObject then matches pages by identity, and destroyItem removes
 * that same view.
 */
package com.pelnerex.app.video.downloader.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.pelnerex.app.video.downloader.ImageGalleryActivity;

import java.util.ArrayList;

/**
 * One page per image of ImageGalleryActivity, loaded from a file path or a content URI.
 */
public class ImageGalleryPagerAdapter extends PagerAdapter {

    private final ImageGalleryActivity activity;
    private final ArrayList<String> image_path;

    public ImageGalleryPagerAdapter(ImageGalleryActivity activity, ArrayList<String> image_path) {
        this.activity = activity;
        this.image_path = image_path;
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager.
        return image_path == null ? 0 : image_path.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(activity);
        // Glide fills the view later, so the page is added before its image appears.
        Glide.with(activity).load(image_path.get(position)).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
