/*
 * Renders a selectable list in one of two modes fixed by the constructor: groups (GroupMember
 * items) or members of one group (Members items). Both modes use the same row layout with an
 * avatar, a name and a checkmark. A row tap toggles the item's selected flag between 0 and 1 and
 * shows or hides the checkmark. The adapter keeps no separate selection, so callers read the flags
 * off the lists the getters return. In member mode, tapping the avatar opens a larger photo, or,
 * when the context group's role label is Leader, the member's info screen.
 */
package com.mirivex.groupchat.ui.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.Members;
import com.mirivex.groupchat.ui.activities.member.MemberInfoActivity;
import com.mirivex.groupchat.ui.activities.photo.ImagePreviewActivity;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.talredex.Mirivex.R;

import java.util.List;

public class MemberSelectionAdapter extends RecyclerView.Adapter<MemberSelectionAdapter.ViewHolder> {
    private Context context;
    /**
     * Context group for member mode; only the first constructor sets it, and the avatar tap checks
     * its role label.
     */
    private GroupMember groupMember;
    private List<Members> members;
    /**
     * Chooses which list the count and binding read; both group constructors set it to true.
     */
    private boolean isGroup;
    private List<GroupMember> groups;
    /**
     * Group id that cannot be toggled; the other constructors leave it null, so every group stays
     * toggleable.
     */
    private String defaultGroupId;

    public MemberSelectionAdapter(Context context, GroupMember groupMember, List<Members> members) {
        this.context = context;
        this.groupMember = groupMember;
        this.members = members;
        this.isGroup = false;
    }

    public MemberSelectionAdapter(Context context, List<GroupMember> groups) {
        this.context = context;
        this.groups = groups;
        this.isGroup = true;
    }

    public MemberSelectionAdapter(Context context, String defaultGroupId, List<GroupMember> groups) {
        this.context = context;
        this.groups = groups;
        this.isGroup = true;
        this.defaultGroupId = defaultGroupId;
    }

    @Override
    public int getItemCount() {
        // Counts only the list for the current mode; a null or empty list gives no rows.
        if (isGroup) {
            return groups != null && groups.isEmpty() == false ? groups.size() : 0;
        } else {
            return members != null && members.isEmpty() == false ? members.size() : 0;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (isGroup) {
            holder.setIsRecyclable(true);
            holder.tvMemberName.setText(groups.get(position).getName());
            // The group name is passed for both name parts of the image loader, and the group id
            // goes in the user id slot.
            ImageUtils.loadCircleProfileImage(holder.ivAvatar, groups.get(position).getIcon(),
                    groups.get(position).getName(),
                    groups.get(position).getName(),
                    groups.get(position).getGroupId(), Constants.minProfile);


            // Checkmark visibility is set on every bind because a recycled holder still carries
            // the last row's state.
            if (groups.get(position).getSelected() == 1) {
                holder.ivCheckMark.setVisibility(View.VISIBLE);
            } else {
                holder.ivCheckMark.setVisibility(View.GONE);
            }

            // The handler uses the position captured at bind time to find its group.
            holder.layoutMembers.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps on the default group return early, so its flag keeps whatever value it
                    // had; the id comparison ignores case.
                    if (!TextUtils.isEmpty(defaultGroupId)) {
                        if(defaultGroupId.equalsIgnoreCase(groups.get(position).getGroupId())) {
                            return;
                        }
                    }

                    if (groups.get(position).getSelected() == 0) {
                        groups.get(position).setSelected(1);
                        holder.ivCheckMark.setVisibility(View.VISIBLE);
                    } else {
                        groups.get(position).setSelected(0);
                        holder.ivCheckMark.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            Members member = members.get(position);
            // When both first and last names are null or empty, the row shows the role label
            // instead; otherwise a missing part becomes empty, so first "Ana" with a null last
            // name gives "Ana ".
            if ((member.getFirstName() == null || member.getFirstName().isEmpty()) && (member.getLastName() == null || member.getLastName().isEmpty())) {
                holder.tvMemberName.setText(member.getRoleLable());
            } else {
                holder.tvMemberName.setText((member.getFirstName() != null ? member.getFirstName() : "") + " "
                        + (member.getLastName() != null ? member.getLastName() : ""));
            }

            // Load Image
            ImageUtils.loadCircleProfileImage(holder.ivAvatar, member.getmPhoto(), member.getFirstName(), member.getLastName(), member.getUserId(), Constants.minProfile);
            holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Prefers the 2x photo, then the regular photo; the string stays empty when
                    // neither is set.
                    String image = "";
                    if (member.getmPhoto2x() != null && !member.getmPhoto2x().isEmpty()) {
                        image = member.getmPhoto2x();
                    } else if (member.getmPhoto() != null && !member.getmPhoto().isEmpty()) {
                        image = member.getmPhoto();
                    }

                    // Show Image Preview
                    if (image != null && !image.isEmpty()) {
                        Intent intent = new Intent(context, ImagePreviewActivity.class);
                        intent.putExtra("image", image);
                        context.startActivity(intent);
                    }
                    // Show Profile Info
                    else {
                        // With no photo, the info screen opens only when the context group's role
                        // label equals "Leader", ignoring case; otherwise the tap does nothing.
                        if (groupMember != null && !TextUtils.isEmpty(groupMember.getRoleLabel())
                                && groupMember.getRoleLabel().equalsIgnoreCase("Leader")) {
                            Intent intent = new Intent(context, MemberInfoActivity.class);
                            // The member is sent as a Parcelable under key_member_info, and the
                            // group under key_group_members.
                            intent.putExtra("key_member_info", (Parcelable) members.get(position));
                            intent.putExtra("key_group_members", groupMember);
                            context.startActivity(intent);
                        }
                    }
                }
            });

            if (member.getSelected() == 1) {
                holder.ivCheckMark.setVisibility(View.VISIBLE);
            } else {
                holder.ivCheckMark.setVisibility(View.GONE);
            }

            holder.layoutMembers.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles the member captured at bind time directly, so the flag lands on that
                    // item object.
                    if (member.getSelected() == 0) {
                        member.setSelected(1);
                        holder.ivCheckMark.setVisibility(View.VISIBLE);
                    } else {
                        member.setSelected(0);
                        holder.ivCheckMark.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_member_selection_row, parent, false);
        return new ViewHolder(mView);
    }

    // View Holder
    class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layoutMembers;
        private ImageView ivAvatar, ivCheckMark;
        private TextView tvMemberName;

        public ViewHolder(View itemView) {
            super(itemView);

            layoutMembers = itemView.findViewById(R.id.layout_members);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            ivCheckMark = itemView.findViewById(R.id.iv_checkmark);
            tvMemberName = itemView.findViewById(R.id.tv_member_name);
        }
    }


    /**
     * Returns the whole member list rather than only selected items; callers check each item's
     * selected flag.
     */
    public List<Members> getSelectedMembers() {
        return members;
    }

    /**
     * Returns the whole group list with its flags; in member mode no constructor sets it, so it is
     * null.
     */
    public List<GroupMember> getSelectedGroups() {
        return groups;
    }
}
