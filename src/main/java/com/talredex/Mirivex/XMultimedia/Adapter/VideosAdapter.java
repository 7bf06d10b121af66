/*
 * Binds entries of a Videos list to rows of xmultimedia_video_row by position. Each row shows the
 * title, the view count inside the video_views string and the thumbnail loaded through Glide. The
 * adapter keeps the caller's list object, not a copy, so getItemCount and binding always reflect
 * that list's current contents.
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
import com.talredex.Mirivex.XMultimedia.Model.Videos;

import java.util.List;

/**
 * Rows of the YouTube list: thumbnail, title and view count. Taps are handled by the list's
 * item click listener.
 */
public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.ViewHolder> {

    private final List<Videos> videos;

    public VideosAdapter(List<Videos> videos) {
        this.videos = videos;
    }

    /**
     * Looks up the three row views once for each inflated row, so rebinding a recycled row needs
     * no lookups.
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
        // attachToRoot is false because RecyclerView adds the row to the list itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.xmultimedia_video_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Videos video = videos.get(position);
        holder.title.setText(video.getTitle());
        // A null view count is passed to video_views as "0", so the row still gets a count.
        String views = video.getVideoViewCount() != null ? video.getVideoViewCount() : "0";
        holder.subtitle.setText(holder.itemView.getContext().getString(R.string.video_views, views));
        // Glide loads the URL into the recycled ImageView, replacing whatever image the row showed
        // for its earlier position.
        Glide.with(holder.itemView.getContext()).load(video.getVideoThumbnails()).into(holder.thumbnail);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }
}
