/*
 * Binds strings to rows of the common list layout, the same layout CommonListAdapter uses for
 * ListViews. The choice and whether to mark it are fixed at construction.
 */
package com.mirivex.groupchat.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talredex.Mirivex.R;

import java.util.List;

/**
 * Plain text rows for the event pickers. With showSelected, the row equal to the current choice
 * shows a check mark.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
    private final List<String> values;
    private final String selected;
    private final boolean showSelected;

    public RecyclerViewAdapter(List<String> values) {
        // With no choice and marking off, every row's check stays invisible.
        this(values, null, false);
    }

    public RecyclerViewAdapter(List<String> values, String selected, boolean showSelected) {
        this.values = values;
        this.selected = selected;
        this.showSelected = showSelected;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context, so no context is stored.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_common_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String value = values.get(position);
        holder.tvTitle.setText(value);
        // equalsIgnoreCase against a null choice is false, so a null selection marks nothing. With
        // showSelected false, every check is hidden whatever the values. INVISIBLE keeps the
        // check's space in the row.
        holder.ivCheck.setVisibility(showSelected && value.equalsIgnoreCase(selected) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return values == null ? 0 : values.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final ImageView ivCheck;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            ivCheck = itemView.findViewById(R.id.iv_check);
        }
    }
}
