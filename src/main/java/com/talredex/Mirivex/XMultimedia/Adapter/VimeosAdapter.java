/*
 * Binds VimeoFeed.VimeoItem entries to rows of xmultimedia_video_row, reusing the layout of the
 * YouTube rows. Each row shows the title, the play count inside the video_plays string and the
 * large thumbnail from the "thumbnail_large" key. The adapter holds the list it was given, so its
 * size and contents decide what is shown.
 */
package com.talredex.Mirivex.XMultimedia.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.XMultimedia.Model.VimeoFeed;

import java.util.ArrayList;

/**
 * Rows of the Vimeo list: thumbnail, title and play count. Taps are handled by the list's item
 * click listener.
 */
public class VimeosAdapter extends RecyclerView.Adapter<VimeosAdapter.ViewHolder> {

    private final ArrayList<VimeoFeed.VimeoItem> items;

    public VimeosAdapter(ArrayList<VimeoFeed.VimeoItem> items) {
        this.items = items;
    }

    /**
     * Holds the same three views as the YouTube rows, found once for each inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView title;
        final TextView subtitle;

        ViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.xmultimedia_videorow_thumbnail);
            title = view.findViewById(R.id.xmultimedia_videorow_title);
            subtitle = view.findViewById(R.id.xmultimedia_videorow_subtitle);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed only for layout parameters; with attachToRoot false, RecyclerView
        // attaches the row.
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.xmultimedia_video_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VimeoFeed.VimeoItem item = items.get(position);
        holder.title.setText(item.getTitle());
        // When the JSON gave no play count, "0" is formatted into video_plays instead of null.
        String plays = item.getStatPlays() != null ? item.getStatPlays() : "0";
        holder.subtitle.setText(holder.itemView.getContext().getString(R.string.video_plays, plays));
        // Loads the large thumbnail URL; Glide replaces the image left from the row's earlier
        // position.
        Glide.with(holder.itemView.getContext()).load(item.getLargeImageUrl()).into(holder.thumbnail);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
