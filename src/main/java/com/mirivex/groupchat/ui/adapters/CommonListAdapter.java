/*
 * Backs a ListView of strings and marks with a check each row whose text matches the chosen value,
 * ignoring case. The choice is fixed at construction, so a new choice needs a new adapter.
 */
package com.mirivex.groupchat.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talredex.Mirivex.R;

import java.util.List;

/**
 * Plain text list in which the row equal to the current choice shows a check mark.
 */
public class CommonListAdapter extends BaseAdapter {
    private final List<String> items;
    private final Context context;
    private final String selected;

    public CommonListAdapter(List<String> items, Context context, String selected) {
        this.items = items;
        this.context = context;
        this.selected = selected;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused, so the text and check visibility below are set on every call; a reused
        // view never keeps the previous row's mark.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_common_list_item, parent, false);
        }
        String item = items.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(item);
        ImageView ivCheck = convertView.findViewById(R.id.iv_check);
        // A null choice is compared as an empty string, so only an empty item would be checked.
        // INVISIBLE keeps the check's space in the layout.
        ivCheck.setVisibility(item.equalsIgnoreCase(selected == null ? "" : selected) ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
