package com.pelnerex.app.video.downloader.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelnerex.app.video.downloader.R;
import com.pelnerex.app.video.downloader.UtilsClass.Utility;

import java.util.ArrayList;

/**
 * Grid cells shared by the gallery and status lists: a thumbnail and the file's name. A tap opens
 * the viewer with the whole list and the tapped index; cells of the "Status" tab can be saved.
 */
public class MediaListAdapter extends RecyclerView.Adapter<MediaListAdapter.ViewHolder> {

    final Activity activity;
    final ArrayList<String> list;
    final ArrayList<String> paths;
    final ArrayList<String> names;
    final String tag;
    final Class<? extends Activity> viewer;
    /**
     * Prefix of the viewer's extras: "image" gives image_path and image_name, "video" gives
     * video_path and video_name.
     */
    final String kind;

    MediaListAdapter(Activity activity, ArrayList<String> list, ArrayList<String> paths, ArrayList<String> names,
                     String tag, Class<? extends Activity> viewer, String kind) {
        this.activity = activity;
        this.list = list;
        this.paths = paths;
        this.names = names;
        this.tag = tag;
        this.viewer = viewer;
        this.kind = kind;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_media, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String path = list.get(position);
        // Glide reads a plain path as a file and a "content://" text as a content URI.
        Glide.with(activity).load(path).into(holder.imgThumb);
        holder.txtName.setText(names.get(position));
        if ("video".equals(kind)) {
            holder.txtDuration.setText(Utility.getTimeDuration(activity, path));
        }
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(activity, viewer);
            // The viewers parse "position" from a String.
            intent.putExtra("position", String.valueOf(holder.getAdapterPosition()));
            intent.putStringArrayListExtra(kind + "_path", paths);
            intent.putStringArrayListExtra(kind + "_name", names);
            activity.startActivity(intent);
        });
        if ("Status".equals(tag)) {
            holder.txtSave.setVisibility(View.VISIBLE);
            holder.txtSave.setOnClickListener(view -> {
                int index = holder.getAdapterPosition();
                boolean saved = Utility.saveStatus(activity, paths.get(index), names.get(index));
                Toast.makeText(activity, saved ? R.string.saved : R.string.save_failed, Toast.LENGTH_SHORT).show();
            });
        } else {
            holder.txtSave.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imgThumb;
        final TextView txtName;
        final TextView txtDuration;
        final TextView txtSave;

        ViewHolder(View itemView) {
            super(itemView);
            imgThumb = itemView.findViewById(R.id.img_thumb);
            txtName = itemView.findViewById(R.id.txt_name);
            txtDuration = itemView.findViewById(R.id.txt_duration);
            txtSave = itemView.findViewById(R.id.txt_save);
        }
    }
}
