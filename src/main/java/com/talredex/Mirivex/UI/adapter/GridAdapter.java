/*
 * Backs the tile page's RecyclerView with module tiles. replaceItems swaps the whole list and
 * redraws it. Each bind fills the name, icon and badge, and passes a tap to the listener set
 * through ClickableItemTarget. The badge compares the module's LASTUPDATED with the "mid_<id>"
 * time that UIActivity.onItemClick stores when the module is opened.
 */
package com.talredex.Mirivex.UI.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.talredex.Mirivex.Config.Model.Module;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.UI.adapter.base.ClickableItemTarget;
import com.talredex.Mirivex.UI.adapter.base.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Module tiles of the tile page: icon, name and the "new" badge, which shows as on the arc page (the
 * module changed after the time stored for it in "BulletinsPrefs", or not everything is read yet).
 */
public class GridAdapter extends RecyclerView.Adapter<GridAdapter.TileViewHolder> implements ClickableItemTarget<Module> {

    /**
     * The adapter's own list: replaceItems copies into it, so later changes to the caller's list
     * do not reach the tiles.
     */
    private final List<Module> items = new ArrayList<>();
    private ItemClickListener<Module> itemClickListener;

    @Inject
    public GridAdapter() {
    }

    /**
     * Shows these modules in place of the current ones.
     */
    public void replaceItems(List<Module> modules) {
        items.clear();
        items.addAll(modules);
        // Every tile is rebound, which also re-reads the badge preferences.
        notifyDataSetChanged();
    }

    @Override
    public void setItemClickListener(ItemClickListener<Module> listener) {
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public TileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TileViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ui_grid_tile_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TileViewHolder holder, int position) {
        Module module = items.get(position);
        holder.tvName.setText(module.getDisplayName());
        // Set both ways on every bind, since a reused holder may still show the previous module's
        // badge.
        holder.ivBadge.setVisibility(isNew(holder.itemView.getContext(), module) ? View.VISIBLE : View.GONE);
        // links_tile shows until the icon loads; RESOURCE keeps only the decoded image in the disk
        // cache, not the downloaded source.
        Glide.with(holder.itemView.getContext())
                .load(module.getPrimaryicon())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.links_tile)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .into(holder.ivIcon);
        // The listener is read at tap time, so one set after binding still gets taps;
        // getAdapterPosition gives the position at that moment, not the bound one.
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onClick(module, holder.getAdapterPosition(), v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private boolean isNew(Context context, Module module) {
        // A module with no LASTUPDATED (0 or less) never shows a badge, whatever the preferences
        // hold.
        if (module.getLastUpdated() <= 0) {
            return false;
        }
        SharedPreferences preferences = context.getSharedPreferences("BulletinsPrefs", Context.MODE_PRIVATE);
        // E.g. LASTUPDATED 500 with a stored 400 shows the badge. With a stored 500 it shows only
        // while "bulletins_all_read" is false or unset, since that flag defaults to false.
        return module.getLastUpdated() > preferences.getLong("mid_" + module.getId(), 0)
                || !preferences.getBoolean("bulletins_all_read", false);
    }

    static class TileViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final ImageView ivBadge;
        final TextView tvName;

        TileViewHolder(@NonNull View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.ui_grid_tile_icon);
            ivBadge = itemView.findViewById(R.id.ui_grid_tile_badge);
            tvName = itemView.findViewById(R.id.ui_grid_tile_name);
        }
    }
}
