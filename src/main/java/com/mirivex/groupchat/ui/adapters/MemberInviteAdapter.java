/*
 * Shows invitable members as rows with a circular profile image, a "first last" name and a
 * checkbox. The user can tick members, filter them by name, and select or clear all shown rows.
 * Selection lives in each Members item's selected flag (1 selected, 0 not) rather than in the
 * adapter. Because the full list and the filtered list hold the same item objects, a tick made in
 * a filtered view shows up when the selection getters scan the full list. Taps report the position
 * and the new state to an optional listener.
 */
package com.mirivex.groupchat.ui.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.mvp.data.Members;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.List;

public class MemberInviteAdapter extends RecyclerView.Adapter<MemberInviteAdapter.ViewHolder> implements Filterable {

    // Optional listener for item interactions
    private OnMemberSelectedListener mListener;
    /**
     * Full, unfiltered list; it is the search source and what the selection getters scan.
     */
    private List<Members> values;
    /**
     * Displayed list; it starts as the full list and is replaced by each filter result.
     */
    private List<Members> valuesFiltered;
    private Filter filter = null;

    public MemberInviteAdapter(OnMemberSelectedListener listener, List<Members> values) {
        mListener = listener;
        this.values = values;
        valuesFiltered = values;
    }

    @Override
    public int getItemCount() {
        // A null or empty displayed list shows no rows.
        return (valuesFiltered != null && !valuesFiltered.isEmpty()) ? valuesFiltered.size() : 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int postion) {
        Members member = valuesFiltered.get(postion);
        String name = member.getFirstName() + " " + member.getLastName();
        holder.tvValue.setText(name);

        // Load Image
        ImageUtils.loadCircleProfileImage(holder.ivIcon, member.getmPhoto(), member.getFirstName(), member.getLastName(), member.getUserId(), Constants.minProfile);

        // The check state is set on every bind because a recycled holder still shows the previous
        // row's check.
        if (member.getSelected() == 0) {
            holder.checkBox.setChecked(false);
        } else {
            holder.checkBox.setChecked(true);
        }

        // Reads the position at click time from getBindingAdapterPosition, since the item under
        // this holder may have moved since binding, then flips the flag and sets the box to match.
        holder.layoutMembersInvite.setOnClickListener((View view) -> {
            int pos = holder.getBindingAdapterPosition();
            if (valuesFiltered.get(pos).getSelected() == 1) {
                holder.checkBox.setChecked(false);
                valuesFiltered.get(pos).setSelected(0);
            } else {
                holder.checkBox.setChecked(true);
                valuesFiltered.get(pos).setSelected(1);
            }

            if (mListener != null) {
                mListener.onMemberSelected(pos, member.getSelected() == 1);
            }
        });

        // Runs the same toggle as a row tap, so tapping the box or the rest of the row gives the
        // same result; the explicit setChecked makes the box follow the flag.
        holder.checkBox.setOnClickListener((View view) -> {
            int pos = holder.getBindingAdapterPosition();
            if (valuesFiltered.get(pos).getSelected() == 1) {
                holder.checkBox.setChecked(false);
                valuesFiltered.get(pos).setSelected(0);
            } else {
                holder.checkBox.setChecked(true);
                valuesFiltered.get(pos).setSelected(1);
            }

            if (mListener != null) {
                mListener.onMemberSelected(pos, member.getSelected() == 1);
            }
        });

        Log.d("MemberInviteAdapter", "created item :" + name);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_member_invite_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public Filter getFilter() {
        // The lock on the class object guards the lazy creation so a single Filter instance is
        // built and reused.
        synchronized (MemberInviteAdapter.class) {
            if (filter == null) {
                filter = new Filter() {

                    @Override
                    protected FilterResults performFiltering(CharSequence constraint) {
                        // Lowercased with the default locale; the loop below lowercases names the
                        // same way before comparing.
                        String filterString = constraint.toString().toLowerCase();
                        List<Members> newList = new ArrayList<>();

                        // An empty query returns the full list itself rather than a copy.
                        if (filterString.isEmpty()) {
                            newList = values;
                        } else {
                            for (Members member : values) {
                                // name filter
                                String name = (member.getFirstName() != null ? member.getFirstName().toLowerCase() : "") + " " + (member.getLastName() != null ? member.getLastName().toLowerCase() : "");
                                if (name.contains(filterString)) {
                                    newList.add(member);
                                }
                            }
                        }

                        FilterResults filterResults = new FilterResults();
                        filterResults.values = newList;

                        return filterResults;
                    }

                    @Override
                    protected void publishResults(CharSequence constraint, FilterResults results) {
                        // Swaps the displayed list only; the full list is unchanged for later
                        // searches and the selection getters.
                        valuesFiltered = (ArrayList<Members>) results.values;
                        notifyDataSetChanged();
                    }
                };
            }
        }
        return filter;
    }

    /**
     * Scans the full list, not the filtered one, so members ticked before the query changed are
     * still returned.
     */
    public List<Members> getSelectedMembers() {
        List<Members> members = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            if (values.get(i).getSelected() == 1) {
                members.add(values.get(i));
            }
        }
        return members;
    }

    public List<String> getSelectedMembersIds() {
        List<String> usersIds = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            if (values.get(i).getSelected() == 1) {
                usersIds.add(values.get(i).getUserId());
            }
        }
        return usersIds;
    }

    /**
     * Changes only the currently displayed items; members hidden by the filter keep their flags.
     */
    public void selectAll(boolean select) {
        for (Members item : valuesFiltered) {
            item.setSelected(select ? 1 : 0);
        }

        notifyDataSetChanged();
    }

    /**
     * Receives the adapter position and whether that item is now selected.
     */
    public interface OnMemberSelectedListener {
        void onMemberSelected(int position, boolean isSelected);
    }


    // ViewHolder Holder
    static class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout layoutMembersInvite;
        private CheckBox checkBox;
        private ImageView ivIcon;
        private TextView tvValue;

        public ViewHolder(View itemView) {
            super(itemView);

            layoutMembersInvite = itemView.findViewById(R.id.layout_members_invite);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvValue = itemView.findViewById(R.id.tv_value);
            checkBox = itemView.findViewById(R.id.checkbox);
        }
    }
}
