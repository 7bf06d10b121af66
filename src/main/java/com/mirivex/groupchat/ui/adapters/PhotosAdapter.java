/*
 * Loads each photo's image into a grid cell. The list is held by reference, and the adapter sets
 * no click handling, leaving taps to the host.
 */
package com.mirivex.groupchat.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.mvp.data.Photos;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.talredex.Mirivex.R;

import java.util.List;

/**
 * Thumbnails of a group's photos for the photo grid; taps are handled by the host's item
 * listener.
 */
public class PhotosAdapter extends RecyclerView.Adapter<PhotosAdapter.ViewHolder> {
    private final List<Photos> photos;

    public PhotosAdapter(List<Photos> photos) {
        this.photos = photos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_photo_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only the image path of each Photos entry is used, through the same grid loader and flag
        // as GridViewAdapter's picture cells.
        ImageUtils.loadGridImage(holder.ivPhoto, photos.get(position).getImage(), true);
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty grid.
        return photos == null ? 0 : photos.size();
    }

    /**
     * Holds the one image view so binding needs no lookup per row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivPhoto;

        ViewHolder(View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(R.id.iv_photo);
        }
    }
}
