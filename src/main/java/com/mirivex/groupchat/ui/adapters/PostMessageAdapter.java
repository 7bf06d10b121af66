/*
 * Shows the same group rows as GroupNotificationAdapter, reusing its ViewHolder and row layout,
 * over a separate list of groups. It sets no click handling, so the host decides which group was
 * tapped and posts there.
 */
package com.mirivex.groupchat.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.mvp.data.GroupMember;
import com.talredex.Mirivex.R;

import java.util.List;

/**
 * The groups shared content can be posted to; the host posts to the tapped one.
 */
public class PostMessageAdapter extends RecyclerView.Adapter<GroupNotificationAdapter.ViewHolder> {
    private final Context context;
    private final List<GroupMember> groups;

    public PostMessageAdapter(Context context, List<GroupMember> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public GroupNotificationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Built with this adapter's own context rather than the parent's; the holder's bind fills
        // in icon, name and role.
        return new GroupNotificationAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_group_row, parent, false));
    }

    @Override
    public void onBindViewHolder(GroupNotificationAdapter.ViewHolder holder, int position) {
        holder.bind(groups.get(position));
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }
}
