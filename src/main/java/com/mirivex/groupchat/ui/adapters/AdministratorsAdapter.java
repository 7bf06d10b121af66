/*
 * Shows members in a list and keeps each row's tick in the member object itself, so the list given
 * to the constructor holds the selection state. The host reads the batch through
 * getSelectedMembers and learns of single additions through the listener. The adapter never adds
 * or removes members.
 */
package com.mirivex.groupchat.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.listeners.OnAdminAddListener;
import com.mirivex.groupchat.mvp.data.Members;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of members who can be made administrators: a check box for a batch, and an "Add" button
 * that makes this one member an administrator at once.
 */
public class AdministratorsAdapter extends RecyclerView.Adapter<AdministratorsAdapter.ViewHolder> {
    private final Context context;
    /**
     * The list is kept by reference, not copied, so the caller's list and its Members see every
     * tick change.
     */
    private final List<Members> members;
    private final OnAdminAddListener listener;

    public AdministratorsAdapter(Context context, List<Members> members, OnAdminAddListener listener) {
        this.context = context;
        this.members = members;
        this.listener = listener;
    }

    /**
     * The members ticked now (selected 1).
     */
    public List<Members> getSelectedMembers() {
        // Scans the whole list, so ticks on rows scrolled off screen are counted too. With none
        // ticked the result is empty.
        List<Members> selected = new ArrayList<>();
        for (Members member : members) {
            if (member.getSelected() == 1) selected.add(member);
        }
        return selected;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_admin_member_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Members member = members.get(position);
        holder.tvName.setText(member.getFirstName() + " " + member.getLastName());
        ImageUtils.loadCircleProfileImage(holder.ivProfile, member.getmPhoto(), member.getFirstName(),
                member.getLastName(), member.getUserId(), Constants.minProfile);
        // The old listener is removed before setChecked because a recycled holder still carries
        // the lambda of the member it showed before. Without this, restoring this row's state
        // would write 0 or 1 into that earlier member.
        holder.cbSelect.setOnCheckedChangeListener(null);
        holder.cbSelect.setChecked(member.getSelected() == 1);
        holder.cbSelect.setOnCheckedChangeListener((button, checked) -> member.setSelected(checked ? 1 : 0));
        // The listener is optional; when it is null, the Add button does nothing.
        holder.tvAdd.setOnClickListener(v -> {
            if (listener != null) listener.onAddClick(member);
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return members == null ? 0 : members.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivProfile;
        final TextView tvName, tvAdd;
        final CheckBox cbSelect;

        ViewHolder(View itemView) {
            super(itemView);
            ivProfile = itemView.findViewById(R.id.iv_profile);
            tvName = itemView.findViewById(R.id.tv_name);
            tvAdd = itemView.findViewById(R.id.tv_add);
            cbSelect = itemView.findViewById(R.id.cb_select);
        }
    }
}
