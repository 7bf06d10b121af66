/*
 * Shows instances with icon and name, and puts a check mark on the one whose instanceId matches
 * the instance given at construction, ignoring case. That selection is fixed for the adapter's
 * life, since no listener or setter changes it. getSelectedInstances hands back the list the
 * adapter was built with.
 */
package com.talredex.Mirivex.instance_units.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.instance_units.models.Instances;

import java.util.List;

public class InstanceSelectionAdapter extends RecyclerView.Adapter<InstanceSelectionAdapter.ViewHolder> {

    private List<Instances.InstanceItem> instances;
    /**
     * Read on every bind, so it and its id must be non-null. It need not be an element of
     * instances, since rows match by id alone.
     */
    private Instances.InstanceItem selectedInstance;

    public InstanceSelectionAdapter(List<Instances.InstanceItem> instances, Instances.InstanceItem selectedInstance) {
        this.instances = instances;
        this.selectedInstance = selectedInstance;
    }

    @Override
    public int getItemCount() {
        return instances != null && !instances.isEmpty() ? instances.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Instances.InstanceItem item = instances.get(position);

        holder.tvMemberName.setText(item.getName());
        Glide.with(holder.ivAvatar.getContext())
                .load(item.getIcon())
                .into(holder.ivAvatar);

        // Both branches set visibility because a recycled holder keeps the check-mark state of its
        // previous row.
        if (item.getInstanceId().equalsIgnoreCase(selectedInstance.getInstanceId())){
            holder.ivCheckMark.setVisibility(View.VISIBLE);
        } else {
            holder.ivCheckMark.setVisibility(View.GONE);
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_member_selection_row, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout layoutMembers;
        private ImageView ivAvatar, ivCheckMark;
        private TextView tvMemberName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            layoutMembers = itemView.findViewById(R.id.layout_members);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            ivCheckMark = itemView.findViewById(R.id.iv_checkmark);
            tvMemberName = itemView.findViewById(R.id.tv_member_name);

        }
    }

    /**
     * Returns the adapter's own list reference, containing every instance shown, not only the
     * checked one.
     */
    public List<Instances.InstanceItem> getSelectedInstances(){
        return instances;
    }

}
