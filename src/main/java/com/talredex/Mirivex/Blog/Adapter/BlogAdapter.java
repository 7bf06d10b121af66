/*
 * ArrayAdapter over BlogItems. getView fills a row from the given layout and, inside a
 * BaseActivity, returns what getCustomRow makes of it.
 */
package com.talredex.Mirivex.Blog.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talredex.Mirivex.Blog.Model.BlogItem;
import com.talredex.Mirivex.Common.Activity.BaseActivity;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;

/**
 * Blog rows: title, date, author and thumbnail. The filter (ArrayAdapter's) matches the titles.
 */
public class BlogAdapter extends ArrayAdapter<BlogItem> {

    /**
     * Kept because getView inflates the rows itself.
     */
    private final int resourceID;

    public BlogAdapter(Context context, int resourceID, ArrayList<BlogItem> items) {
        super(context, resourceID, items);
        this.resourceID = resourceID;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are refilled: title, date and image visibility are all set on each call,
        // so no old value survives.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resourceID, parent, false);
        }
        BlogItem item = getItem(position);

        ((TextView) convertView.findViewById(R.id.blog_row_title)).setText(item.getTitle());
        TextView date = (TextView) convertView.findViewById(R.id.blog_row_date);
        // The author follows the date after two spaces, e.g. date "D" and author "A" give "D  A";
        // an empty author leaves the date alone.
        date.setText(item.getAuthor().isEmpty() ? item.getPubDate() : item.getPubDate() + "  " + item.getAuthor());

        ImageView image = (ImageView) convertView.findViewById(R.id.blog_row_image);
        // The image is hidden when the item turns images off or has no URL. Otherwise the view is
        // made visible again, since a recycled row may have been hidden, and tagged with its URL.
        if (!item.isShowImage() || item.getImageURL().length() == 0) {
            image.setVisibility(View.GONE);
        } else {
            image.setVisibility(View.VISIBLE);
            image.setTag(item.getImageURL());
            Utils.displayImage(item.getImageURL(), getContext(), image, null);
        }

        if (getContext() instanceof BaseActivity) {
            return ((BaseActivity) getContext()).getCustomRow((Activity) getContext(), convertView);
        }
        return convertView;
    }
}
