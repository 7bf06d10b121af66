/*
 * Shows a list of attendees, each with a round avatar, a display name, an optional alias role,
 * optional comments and an optional row number. The caller owns the UserInfo list and can register
 * one ItemClickListener to receive row taps. A tap on the avatar opens ImagePreviewActivity with
 * the best available photo URL, independently of the row listener. Every visibility toggle in
 * onBindViewHolder sets both states, so recycled rows never keep values from an earlier attendee.
 */
package com.mirivex.groupchat.ui.adapters;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.mvp.data.UserInfo;
import com.mirivex.groupchat.ui.activities.photo.ImagePreviewActivity;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.talredex.Mirivex.R;

import java.util.List;

public class AttendeesAdapter extends RecyclerView.Adapter<AttendeesAdapter.ViewHolder> {

    /**
     * Optional. When it is null, row taps do nothing, and it can be set at any time because it is
     * read at tap time.
     */
    private ItemClickListener clickListener;
    private List<UserInfo> userInfo;


    public AttendeesAdapter(List<UserInfo> userInfo) {
        this.userInfo = userInfo;
    }


    @Override
    public int getItemCount() {
        // Null and empty lists both report zero rows.
        return userInfo != null && !userInfo.isEmpty() ? userInfo.size() : 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final UserInfo member = userInfo.get(position);
        // The names and user id are passed along with the photo URL, presumably so ImageUtils has
        // something to draw when the photo is missing.
        ImageUtils.loadCircleProfileImage(holder.ivAvatar, member.getmPhoto2x(),
                member.getFirstName(), member.getLastName(), member.getUserId(),
                Constants.minProfile);

        // When both names are null or empty, the role label is shown instead, so the row is never
        // left blank.
        if ((member.getFirstName() == null || member.getFirstName().isEmpty())
                && (member.getLastName() == null || member.getLastName()
                .isEmpty())) {
            holder.tvMemberName.setText(member.getRoleLable());
        } else {
            // Missing parts become empty strings. For example, first "Ann" with a null last name
            // shows "Ann " with a trailing space.
            holder.tvMemberName.setText((member.getFirstName() != null ? member.getFirstName() : "") + " "
                    + (member.getLastName() != null ? member.getLastName() : ""));
        }

        if (!TextUtils.isEmpty(member.getAliasRoleNames())) {
            holder.tvAliasRole.setVisibility(View.VISIBLE);
            holder.tvAliasRole.setText(member.getAliasRoleNames());
        } else {
            holder.tvAliasRole.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(member.getComments())) {
            holder.tvComments.setText(member.getComments());
            holder.tvComments.setVisibility(View.VISIBLE);
        } else {
            // The text is cleared as well as hidden, so a recycled view keeps no old comment.
            holder.tvComments.setText("");
            holder.tvComments.setVisibility(View.GONE);
        }
        holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prefers the 2x photo, then the normal one. If both are empty, tapping the avatar
                // does nothing.
                String photoUrl = "";
                if (!TextUtils.isEmpty(member.getmPhoto2x())) {
                    photoUrl = member.getmPhoto2x();
                } else if (!TextUtils.isEmpty(member.getmPhoto())) {
                    photoUrl = member.getmPhoto();
                }
                if (!TextUtils.isEmpty(photoUrl)) {
                    final Intent photoPreviewIntent = new Intent(v.getContext(), ImagePreviewActivity.class);
                    photoPreviewIntent.putExtra("image", photoUrl);
                    v.getContext().startActivity(photoPreviewIntent);
                }

            }
        });
        // Passes the bind-time position and member to the listener, so the caller does not have to
        // look them up again.
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onRowClick(position, member);
            }
        });

        // Rows with response "5" are numbered
        if(!TextUtils.isEmpty(member.getResponse()) && member.getResponse().equalsIgnoreCase("5")){
            holder.tvNumber.setVisibility(View.VISIBLE);
            // The number is the one-based adapter position, not a count of numbered rows: a
            // matching third row shows "3" even if rows one and two are not numbered.
            holder.tvNumber.setText(String.valueOf(position+1));
        }else{
            holder.tvNumber.setVisibility(View.GONE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.groupchat_attendees_row, parent, false);
        return new ViewHolder(view);
    }


    public void setItemClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvNumber;
        private ImageView ivAvatar;
        private TextView tvMemberName;
        private TextView tvAliasRole;
        private TextView tvMemberRole;
        private TextView tvComments;

        public ViewHolder(View itemView) {
            super(itemView);
            tvNumber = (TextView) itemView.findViewById(R.id.tv_number);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvMemberName = (TextView) itemView.findViewById(R.id.tv_member_name);
            tvAliasRole = (TextView) itemView.findViewById(R.id.tv_alias_role);
            tvMemberRole = (TextView) itemView.findViewById(R.id.tv_member_role);
            tvComments = (TextView) itemView.findViewById(R.id.tv_comments);
        }

    }

    /**
     * The callback for row taps. It receives the row position and the UserInfo bound to that row.
     */
    public interface ItemClickListener {
        void onRowClick(int position, UserInfo userInfo);
    }
}
