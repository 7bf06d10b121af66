/*
 * Backs a grid of image cells whose height depends on whether wallpapers or icons are shown. Each
 * entry is an image reference passed to the grid loader. The exception is the USER_NAME marker,
 * which is drawn as an avatar from the names stored under key_first_name and key_last_name.
 */
package com.mirivex.groupchat.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.talredex.Mirivex.R;

import java.util.List;

/**
 * Grid of default pictures (icons or wallpapers). The "USER_NAME" entry stands for "no picture"
 * and shows the user's initials.
 */
public class GridViewAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> images;
    /**
     * False by default through the two-argument constructor.
     */
    private final boolean isWallpaper;

    public GridViewAdapter(Context context, List<String> images) {
        this(context, images, false);
    }

    public GridViewAdapter(Context context, List<String> images, boolean isWallpaper) {
        this.context = context;
        this.images = images;
        this.isWallpaper = isWallpaper;
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_grid_image, parent, false);
        }
        ImageView ivImage = convertView.findViewById(R.id.iv_image);
        // Converts dp to pixels: at a density of 2.0, a wallpaper cell is 400 px tall and an icon
        // cell 160 px.
        int height = (int) (context.getResources().getDisplayMetrics().density * (isWallpaper ? 200 : 80));
        // The height is written into the existing layout params on each call, so a reused view is
        // resized for this adapter's mode.
        ivImage.getLayoutParams().height = height;
        String image = images.get(position);
        if ("USER_NAME".equals(image)) {
            DataManager prefs = DataManager.getInstance();
            // Missing names fall back to empty strings, and the avatar bitmap is sized from the
            // cell's pixel height.
            ivImage.setImageBitmap(ImageUtils.getAvatarBitmap(prefs.getString("key_first_name", ""),
                    prefs.getString("key_last_name", ""), Constants.GroupUID, height));
        } else {
            ImageUtils.loadGridImage(ivImage, image, true);
        }
        return convertView;
    }
}
