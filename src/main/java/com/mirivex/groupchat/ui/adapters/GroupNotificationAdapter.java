/*
 * Turns each GroupMember into a row of icon, name and role label. Its ViewHolder and bind are
 * package-visible and also used by PostMessageAdapter and SelectGroupsAdapter, so those adapters
 * show the same row from the same layout.
 */
package com.mirivex.groupchat.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.mvp.data.GroupMember;
import com.talredex.Mirivex.R;

import java.util.List;

/**
 * The user's groups, each with its icon, name and the user's role in it; the host opens the
 * group's settings on a tap.
 */
public class GroupNotificationAdapter extends RecyclerView.Adapter<GroupNotificationAdapter.ViewHolder> {
    private final Context context;
    private final List<GroupMember> groups;

    public GroupNotificationAdapter(Context context, List<GroupMember> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_group_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The adapter sets no click listener, so tap handling lives outside this class.
        holder.bind(groups.get(position));
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    /**
     * Static and package-private so the other group adapters can build and bind it without an
     * instance of this adapter.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvName, tvRole;

        ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_group_icon);
            tvName = itemView.findViewById(R.id.tv_group_name);
            tvRole = itemView.findViewById(R.id.tv_group_role);
        }

        /**
         * Binding all three views from the group keeps a reused holder from showing the previous
         * group's data.
         */
        void bind(GroupMember group) {
            tvName.setText(group.getName());
            tvRole.setText(group.getRoleLabel());
            com.mirivex.groupchat.utilities.ImageUtils.loadGroupCircleImage(ivIcon, group.getIcon(), com.mirivex.groupchat.utilities.Constants.minProfile);
        }
    }
}
