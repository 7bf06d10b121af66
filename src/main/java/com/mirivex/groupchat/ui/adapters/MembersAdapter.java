/*
 * Binds a list of group members into RecyclerView rows, showing each member's name, avatar, alias
 * roles, role badge and join or request status. onCreateViewHolder inflates one row layout, and
 * ViewHolder caches its child views. onBindViewHolder then resets those views, refills them from
 * the Members entry at the position and attaches click handlers. The viewer's GroupMember decides
 * whether tapping a row or an avatar without a photo opens a member screen, which happens only for
 * a "Leader" role label. Accept and decline taps go to the OnMemberRoleChangeListener, and taps on
 * a "Pending" badge go to the ItemClickListener given through setOnClickListener.
 */
package com.mirivex.groupchat.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.listeners.OnMemberRoleChangeListener;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.Members;
import com.mirivex.groupchat.ui.activities.member.MemberInfoActivity;
import com.mirivex.groupchat.ui.activities.photo.ImagePreviewActivity;
import com.mirivex.groupchat.ui.activities.user.EditNonSPUserActivity;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.DateTimeUtils;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.talredex.Mirivex.R;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MembersAdapter extends RecyclerView.Adapter<MembersAdapter.ViewHolder> {

    /**
     * Stays null until setOnClickListener is called; while null, tapping a "Pending" badge does
     * nothing.
     */
    private ItemClickListener itemClickListener;
    /**
     * The viewing member; its role label decides whether row and avatar taps open a member screen,
     * and a null value means those taps open nothing.
     */
    private final GroupMember groupMember;
    /**
     * Stored as the given reference and read by position both at bind time and later, inside click
     * handlers.
     */
    private final List<Members> members;
    /**
     * Only the first constructor sets this; with the second it stays null, so accept and decline
     * taps show a toast instead.
     */
    private OnMemberRoleChangeListener iLeaderAcceptDeclineListener;
    /**
     * Both flags default to true and only the second constructor can change them; showNew gates
     * the "new" icon and isShowInfo gates the row click handler.
     */
    private boolean showNew = true;
    private boolean isShowInfo = true;
    public MembersAdapter(GroupMember groupMember, List<Members> members, OnMemberRoleChangeListener iLeaderAcceptDeclineListener) {
        this.groupMember = groupMember;
        this.members = members;
        this.iLeaderAcceptDeclineListener = iLeaderAcceptDeclineListener;
    }

    public MembersAdapter(GroupMember groupMember, List<Members> members, boolean showNew, boolean isShowInfo) {
        this.groupMember = groupMember;
        this.members = members;
        this.showNew = showNew;
        this.isShowInfo = isShowInfo;
    }

    public void setOnClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null or empty list reports zero rows, so onBindViewHolder is never reached with a null
        // list.
        return members != null && !members.isEmpty() ? members.size()  : 0;
    }

    @Override
    public void onBindViewHolder(@NotNull ViewHolder holder, int position) {
        Members member = members.get(position);
        // Missing name parts become empty strings and the join is trimmed, e.g. first "Ana" and
        // last null gives "Ana " and then "Ana"; with neither name present, the role label is
        // shown instead.
        if ((member.getFirstName() != null && !member.getFirstName().isEmpty()) || (member.getLastName() != null && !member.getLastName().isEmpty())) {
            String firstName = member.getFirstName() != null ? member.getFirstName() : "";
            String lastName = member.getLastName() != null ? member.getLastName() : "";
            holder.tvMemberName.setText((firstName + " " + lastName).trim());
        } else {
            holder.tvMemberName.setText(member.getRoleLable());
        }
        // A registration type of "1", in any case, shows the marker; every branch sets visibility
        // explicitly because the holder may be recycled from another member's row.
        if(!TextUtils.isEmpty(member.getUserRegistrationType()) && member.getUserRegistrationType().equalsIgnoreCase("1")){
            holder.ivNonSpUser.setVisibility(View.VISIBLE);
        } else {
            holder.ivNonSpUser.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(member.getAliasRoleNames())){
            holder.tvAliasRole.setVisibility(View.VISIBLE);
            holder.tvAliasRole.setText(member.getAliasRoleNames());
        } else {
            holder.tvAliasRole.setVisibility(View.GONE);
        }

        // When isShowInfo is false no listener is attached here.
        if(isShowInfo){
            holder.itemView.setOnClickListener(view -> {
                Context context = view.getContext();
                // Only a viewer whose role label equals "Leader", ignoring case, gets a screen;
                // for anyone else the tap does nothing.
                if (groupMember != null && !TextUtils.isEmpty(groupMember.getRoleLabel()) && groupMember.getRoleLabel().equalsIgnoreCase("Leader")) {
                    Intent intent = new Intent(context, MemberInfoActivity.class);
                    // Members with registration type "1" open the edit screen instead of the info
                    // screen, with the same two extras.
                    if(member != null && !TextUtils.isEmpty(member.getUserRegistrationType()) && member.getUserRegistrationType().equalsIgnoreCase("1")) {
                        intent = new Intent(context, EditNonSPUserActivity.class);
                    }
                    intent.putExtra("key_member_info", member);
                    intent.putExtra("key_group_members",groupMember);
                    context.startActivity(intent);
                }
            });
        }


        // Resets colour, background, role click handler and the new icon first, so styling left by
        // a "Pending" row on a recycled holder does not leak into this row.
        holder.tvMemberRole.setTextColor(Color.BLACK);
        holder.tvMemberRole.setBackground(null);
        holder.tvMemberRole.setOnClickListener(null);
        holder.ivNew.setVisibility(View.GONE);
        String roleLabel = member.getRoleLable();
        if (TextUtils.isEmpty(roleLabel)) {
            holder.tvMemberRole.setVisibility(View.GONE);
            holder.layoutAcceptReject.setVisibility(View.GONE);
        } else if (roleLabel.equalsIgnoreCase("Leader")) {
            holder.layoutAcceptReject.setVisibility(View.GONE);
            holder.tvMemberRole.setVisibility(View.VISIBLE);
            holder.tvMemberRole.setText(member.getRoleLable());
        } else {
            // Member status 1 takes the request branch: the matching user sees accept and decline
            // controls, and everyone else sees a "Leader Request" badge.
            if (member.getMemberStatus() == 1) {
                //check userid with login userId, if same then show accept/decline option
                if (member.getUserId().equalsIgnoreCase(Constants.GroupUID)) {
                    holder.tvMemberRole.setVisibility(View.GONE);
                    holder.layoutAcceptReject.setVisibility(View.VISIBLE);
                    holder.tvAcceptRejectHeader.setText(member.getRolePendingText());
                    holder.tvAccept.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (iLeaderAcceptDeclineListener != null) {
                                // Passes the code "ua" with the member's group id; decline below
                                // sends "ud" the same way.
                                iLeaderAcceptDeclineListener.onButtonClicked("ua", member.getGroupId());
                            } else {
                                // Reached when the adapter was built with the second constructor.
                                Toast.makeText(view.getContext(), "Something went wrong, try later.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    holder.tvDecline.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (iLeaderAcceptDeclineListener != null) {
                                iLeaderAcceptDeclineListener.onButtonClicked("ud", member.getGroupId());
                            } else {
                                Toast.makeText(view.getContext(), "Something went wrong, try later.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    holder.layoutAcceptReject.setVisibility(View.GONE);
                    holder.tvMemberRole.setVisibility(View.VISIBLE);
                    holder.tvMemberRole.setText("Leader Request");
                }
            } else {
                holder.tvMemberRole.setVisibility(View.GONE);
                holder.layoutAcceptReject.setVisibility(View.GONE);
                // The icon shows only when showNew is set, joinedOn is non-empty and
                // DateTimeUtils.isJoinedToday accepts it; otherwise it stays hidden from the reset
                // above.
                if (showNew && member.getJoinedOn() != null && !member.getJoinedOn().isEmpty() && DateTimeUtils.isJoinedToday(member.getJoinedOn())) {
                    holder.ivNew.setVisibility(View.VISIBLE);
                }
            }

            // Runs after the status branch for any non-empty role label other than "Leader", so it
            // overrides that branch: it hides the new icon, removes the row click even when
            // isShowInfo is set, and shows a styled "Pending" badge.
            if(member.getGroupMemberStatus() != null && member.getGroupMemberStatus().equals("1")
                    && member.getInactive().equals("1")) {
                holder.ivNew.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(null);
                holder.tvMemberRole.setVisibility(View.VISIBLE);
                holder.tvMemberRole.setText("Pending");
                holder.tvMemberRole.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.blue));
                holder.tvMemberRole.setBackground(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.btn_member_decline));
                holder.tvMemberRole.setOnClickListener((view) ->{
                  if (itemClickListener != null) {
                      // Reads the position at tap time instead of the bound position, so the
                      // callback gets the item now at this holder; NO_POSITION, as while the item
                      // is being removed, is ignored.
                      int adapterPosition = holder.getAdapterPosition();
                      if (adapterPosition != RecyclerView.NO_POSITION) {
                          itemClickListener.onItemClick(members.get(adapterPosition));
                      }
                  }
                });
            }

        }

        // Passes name parts, user id and Constants.minProfile along with the photo for the
        // circular avatar.
        ImageUtils.loadCircleProfileImage(holder.ivAvatar, member.getmPhoto(), member.getFirstName(), member.getLastName(), member.getUserId(), Constants.minProfile);
        holder.ivAvatar.setOnClickListener(view -> {

            Context context = view.getContext();
            String photo = "";
            // Prefers the 2x photo, then the regular one; e.g. an empty 2x and a non-empty regular
            // photo previews the regular photo.
            if (member.getmPhoto2x() != null && !member.getmPhoto2x().isEmpty()) {
                photo = member.getmPhoto2x();
            } else if (member.getmPhoto() != null && !member.getmPhoto().isEmpty()) {
                photo = member.getmPhoto();
            }

            // Any non-empty photo opens the preview, whoever is viewing.
            if (photo != null && !photo.isEmpty()) {
                Intent intent = new Intent(context, ImagePreviewActivity.class);
                intent.putExtra("image", photo);
                context.startActivity(intent);

            } else {

                // If no Image then show for Leader only
                if (groupMember != null && !TextUtils.isEmpty(groupMember.getRoleLabel()) && groupMember.getRoleLabel().equalsIgnoreCase("Leader")) {
                    Intent intent = new Intent(context, MemberInfoActivity.class);
                    if(member != null && !TextUtils.isEmpty(member.getUserRegistrationType()) && member.getUserRegistrationType().equalsIgnoreCase("1")) {
                        intent = new Intent(context, EditNonSPUserActivity.class);
                    }
                    intent.putExtra("key_member_info", member);
                    intent.putExtra("key_group_members",groupMember);
                    // Unlike the row tap, this starts the screen for a result with request code 0
                    // on the hosting Activity; if no Activity is found in the context chain,
                    // nothing opens.
                    Activity activity = getActivity(context);
                    if (activity != null) {
                        activity.startActivityForResult(intent, 0);
                    }
                }
            }
        });

    }

    // Unwraps the context chain until an Activity is found
    private Activity getActivity(Context context) {
        // Walks getBaseContext links until a context is not a ContextWrapper, e.g. a
        // ContextThemeWrapper around an Activity returns that Activity on the second step, while a
        // chain with no Activity ends the loop and returns null.
        for (Context current = context; current instanceof ContextWrapper; current = ((ContextWrapper) current).getBaseContext()) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
        }
        return null;
    }

    @Override
    @NotNull
    public MembersAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses this one layout whatever the view type, and attachToRoot is false because
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.groupchat_members_row, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Looks each child view up once when the row is created, so binding only sets values.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout layoutAcceptReject;
        private final ImageView ivAvatar, ivNew, ivNonSpUser;
        private final TextView tvMemberName, tvAliasRole;
        private final TextView tvMemberRole, tvAcceptRejectHeader, tvAccept, tvDecline;

        public ViewHolder(View itemView) {
            super(itemView);
            layoutAcceptReject = itemView.findViewById(R.id.layout_accept_reject);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            ivNew = itemView.findViewById(R.id.iv_new);
            ivNonSpUser = itemView.findViewById(R.id.iv_non_sp_user);
            tvMemberName = itemView.findViewById(R.id.tv_member_name);
            tvAliasRole = itemView.findViewById(R.id.tv_alias_role);
            tvMemberRole = itemView.findViewById(R.id.tv_member_role);
            tvAcceptRejectHeader = itemView.findViewById(R.id.tv_accept_reject_header);
            tvAccept = itemView.findViewById(R.id.tv_accept);
            tvDecline = itemView.findViewById(R.id.tv_decline);
        }
    }

    /**
     * Receives the Members entry at the tapped position when its "Pending" badge is clicked.
     */
    public interface ItemClickListener {
        void onItemClick(Members member);
    }
}
