/*
 * Binds each role to a check box labelled with its name and stores the tick in the role object, so
 * the caller's list holds the selection. The host reads the current choice through
 * getSelectedRoles once the user is done.
 */
package com.mirivex.groupchat.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.mvp.data.Roles;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One check box per role; ticking it sets the role's selected flag (1) and unticking clears it.
 */
public class SelectRolesAdapter extends RecyclerView.Adapter<SelectRolesAdapter.ViewHolder> {
    private final Context context;
    private final List<Roles> roles;

    public SelectRolesAdapter(Context context, List<Roles> roles) {
        this.context = context;
        this.roles = roles;
    }

    /**
     * The roles ticked now, in list order.
     */
    public List<Roles> getSelectedRoles() {
        List<Roles> selected = new ArrayList<>();
        // Checks every role, including ones scrolled off screen; with none ticked the result is an
        // empty list.
        for (Roles role : roles) {
            if (role.getSelected() == 1) selected.add(role);
        }
        return selected;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_select_role_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Roles role = roles.get(position);
        // Cleared before setChecked, or the recycled box's old lambda would write this row's state
        // into the role it showed before.
        holder.cbRole.setOnCheckedChangeListener(null);
        holder.cbRole.setText(role.getRole());
        holder.cbRole.setChecked(role.getSelected() == 1);
        // Attached only after the state is restored, so restoring it never counts as a user
        // change.
        holder.cbRole.setOnCheckedChangeListener((button, checked) -> role.setSelected(checked ? 1 : 0));
    }

    @Override
    public int getItemCount() {
        return roles == null ? 0 : roles.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckBox cbRole;

        ViewHolder(View itemView) {
            super(itemView);
            cbRole = itemView.findViewById(R.id.cb_role);
        }
    }
}
