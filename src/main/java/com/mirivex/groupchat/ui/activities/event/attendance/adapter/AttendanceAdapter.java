/*
 * Lists members with name, alias roles, profile image and attendance, and in admin mode lets each
 * member's attendance be toggled. values holds the full list and valuesFiltered holds the
 * displayed one; they start as the same list, and a name Filter can replace valuesFiltered with a
 * subset. Toggling writes isAttending on the shared Members objects. getSelectedMembers and
 * getSelectedMembersIds scan values, so they see changes made while a filter is active.
 */
package com.mirivex.groupchat.ui.activities.event.attendance.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.mvp.data.Members;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AttendanceAdapter extends RecyclerView.Adapter<AttendanceAdapter.ViewHolder> implements Filterable {
    private OnMemberSelectedListener mListener;
    private List<Members> values;
    /**
     * Backs getItemCount and binding; positions passed to the listener index into this list, not
     * into values.
     */
    private List<Members> valuesFiltered;
    private Filter filter = null;

    public interface OnMemberSelectedListener {
        void onMemberSelected(int position, boolean isAttending);
    }
    private boolean isAdminMode;
    /**
     * Both fields refer to the same list object, so nothing is filtered until a Filter result is
     * published.
     */
    public AttendanceAdapter(OnMemberSelectedListener listener, List<Members>values) {
        this.mListener = listener;
        this.values = values;
        this.valuesFiltered =values;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_member_invite_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Members members =valuesFiltered.get(position);
        String name = members.getFirstName() + " " + members.getLastName();
        holder.tvValue.setText(name);
        if(!TextUtils.isEmpty(members.getAliasRoleNames())) {
            holder.tv_alias_role.setVisibility(View.VISIBLE);
            holder.tv_alias_role.setText(members.getAliasRoleNames());
        }else{
            holder.tv_alias_role.setVisibility(View.GONE);
        }

        ImageUtils.loadCircleProfileImage(holder.ivIcon, members.getmPhoto(), members.getFirstName(), members.getLastName(),members.getUserId(), Constants.minProfile);
        // This getSelected-based state is only a starting value: in admin mode it is overwritten
        // from getIsAttending below, and outside admin mode the box is hidden.
        if (members.getSelected() == 0) {
            holder.checkBox.setChecked(false);
        } else {
            holder.checkBox.setChecked(true);
        }

        if(isAdminMode){
            //管理者モードでは行またはチェックボックスで参加状況を切り替え可能
            holder.layoutMembersInvite.setOnClickListener(v -> {
                // Captures the bind-time position, so the toggle acts on whichever item sat at
                // that index of valuesFiltered when the row was bound.
                toggleAttendees(position,holder);
            });

            holder.checkBox.setOnClickListener(v -> {
                toggleAttendees(position,holder);
            });

            holder.checkBox.setChecked(members.getIsAttending()==1);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkMark.setVisibility(View.GONE);
        }else{
            //管理者モード以外では参加状況をチェックマークで表示するのみ
            holder.checkBox.setVisibility(View.GONE);
            holder.checkMark.setVisibility(
                    members.getIsAttending()==1 ? View.VISIBLE : View.GONE
            );
        }
    }

    /**
     * Flips isAttending between 0 and 1 on the displayed item and updates the checkbox at once,
     * without rebinding the row. For example, a member with isAttending 1 becomes 0, the box
     * unchecks and the listener receives false.
     */
    private void toggleAttendees(int position,ViewHolder holder){
        if(valuesFiltered.get(position).getIsAttending()==1){
            holder.checkBox.setChecked(false);
            valuesFiltered.get(position).setIsAttending(0);
        }else{
            holder.checkBox.setChecked(true);
            valuesFiltered.get(position).setIsAttending(1);
        }
        if(mListener!=null){
            mListener.onMemberSelected(position,valuesFiltered.get(position).getIsAttending()==1);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list as well as an empty one, so no rows are bound in either case.
        if (valuesFiltered!=null && !valuesFiltered.isEmpty()){
            return valuesFiltered.size();
        }else {
            return 0;
        }
    }

    @Override
    public Filter getFilter() {
        // The lock is the class object, shared by every adapter instance; it only guards the
        // one-time creation of the filter.
        synchronized (AttendanceAdapter.class) {
            if (filter == null) {
                filter = new Filter() {
                    @Override
                    protected FilterResults performFiltering(CharSequence charSequence) {
                        String charString = charSequence.toString().toLowerCase(Locale.getDefault());
                        List<Members> filteredList = new ArrayList<>();
                        if (charString.isEmpty()) {
                            filteredList = values;
                        } else {
                            for (Members members : values) {
                                if (((members.getFirstName() != null ? members.getFirstName().toLowerCase(Locale.getDefault()) : "") + " " + (members.getLastName() != null ? members.getLastName().toLowerCase(Locale.getDefault()) : "")).contains(charString)) {
                                    filteredList.add(members);
                                }
                            }
                        }
                        FilterResults filterResults = new FilterResults();
                        filterResults.values = filteredList;
                        return filterResults;
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    protected void publishResults(CharSequence constraint, FilterResults results) {
                        // Replaces the displayed list and redraws all rows; values is left
                        // untouched.
                        valuesFiltered = (ArrayList<Members>) results.values;
                        notifyDataSetChanged();
                    }
                };
            }
        }
        return filter;
    }

    /**
     * Looks up the row's views once per inflated layout, so binding does no findViewById calls.
     */
    static
    class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout layoutMembersInvite;
        private ImageView ivIcon;
        private TextView tvValue,tv_alias_role;
        private CheckBox checkBox;
        public ImageView checkMark;

        public ViewHolder(View view) {
            super(view);
            layoutMembersInvite = view.findViewById(R.id.layout_members_invite);
            ivIcon = view.findViewById(R.id.iv_icon);
            tvValue = view.findViewById(R.id.tv_value);
            tv_alias_role=view.findViewById(R.id.tv_alias_role);
            checkBox = view.findViewById(R.id.checkbox);
            checkMark = view.findViewById(R.id.check_mark);
        }
    }

    /**
     * Clears any filter by pointing both lists at the new one. It does not notify the adapter, so
     * the rows on screen change only after a notify call.
     */
    public void dataSet(List<Members> newFriendsList) {
        values = newFriendsList;
        valuesFiltered = newFriendsList;
    }

    public void setmListener(OnMemberSelectedListener listener){
        mListener = listener;
    }

    /**
     * Scans values, not valuesFiltered, so members hidden by the current filter still count; only
     * isAttending equal to 1 selects, and list order is kept.
     */
    public List<Members> getSelectedMembers() {
        List<Members> selectedMembers = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            if(values.get(i).getIsAttending()==1) {
                selectedMembers.add(values.get(i));
            }
        }
        return selectedMembers;
    }

    /**
     * Same selection rule as getSelectedMembers, returning user ids in the same order.
     */
    public List<String> getSelectedMembersIds() {
        List<String> selectedMembersIds = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            if(values.get(i).getIsAttending()==1) {
                selectedMembersIds.add(values.get(i).getUserId());
            }
        }
        return selectedMembersIds;
    }

    /**
     * Takes effect the next time each row is bound; rows already shown keep their old mode until
     * then.
     */
    public void setAdminMode(boolean isAdmin){
        this.isAdminMode = isAdmin;
    }
}
