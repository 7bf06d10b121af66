/*
 * Keeps the full group list and a shown list, which start as the same list. The ListView reads
 * only the shown list. The filter builds a new list of matches from the full one and swaps it in.
 * Each bound row reports its group to the listener on click.
 */
package com.mirivex.groupchat.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.mirivex.groupchat.listeners.IGroupSelectListener;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups to pick from, filtered by name as the user types; a tapped row goes to the listener.
 */
public class SelectGroupsAdapter extends BaseAdapter implements Filterable {
    private final Context context;
    private final List<GroupMember> allGroups;
    /**
     * publishResults replaces this list rather than editing it, and positions in getItem and
     * getView refer to it.
     */
    private List<GroupMember> shown;
    private final IGroupSelectListener listener;

    public SelectGroupsAdapter(Context context, List<GroupMember> groups, IGroupSelectListener listener) {
        this.context = context;
        this.allGroups = groups;
        this.shown = groups;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return shown == null ? 0 : shown.size();
    }

    @Override
    public Object getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupNotificationAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_group_row, parent, false);
            holder = new GroupNotificationAdapter.ViewHolder(convertView);
            // The holder is kept in the view's tag so reused views skip the view lookups.
            convertView.setTag(holder);
        } else {
            holder = (GroupNotificationAdapter.ViewHolder) convertView.getTag();
        }
        GroupMember group = shown.get(position);
        holder.bind(group);
        // Set on every bind so a reused row reports its current group. The listener must not be
        // null, since it is called without a check.
        convertView.setOnClickListener(v -> listener.itemSelected(group));
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Matching is a case-insensitive substring test on the trimmed query: "te" matches
                // "Tennis" and "Elite". An empty or null query matches every group with a name,
                // while groups with a null name are dropped.
                String query = constraint == null ? "" : constraint.toString().trim().toLowerCase();
                List<GroupMember> matches = new ArrayList<>();
                for (GroupMember group : allGroups) {
                    if (group.getName() != null && group.getName().toLowerCase().contains(query)) matches.add(group);
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                shown = (List<GroupMember>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
