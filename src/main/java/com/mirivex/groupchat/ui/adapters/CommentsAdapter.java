/*
 * Binds each comment, in list order, to a row of name, text, time and circular profile picture.
 * The list is held by reference and never changed here, so the host updates it and notifies the
 * adapter itself. Rows have no click handling.
 */
package com.mirivex.groupchat.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.mvp.data.Comments;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.talredex.Mirivex.R;

import java.util.List;

/**
 * Read-only list of comments (a comment's history): author, text and when it was written.
 */
public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.ViewHolder> {
    private final List<Comments> comments;

    public CommentsAdapter(List<Comments> comments) {
        this.comments = comments;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates from the parent's context, so the adapter needs no context of its own.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_comment_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Comments comment = comments.get(position);
        holder.tvName.setText(comment.getFirstName() + " " + comment.getLastName());
        holder.tvComment.setText(comment.getComment());
        // The displayed time comes ready-formatted from the comment object; no formatting is done
        // here.
        holder.tvTime.setText(comment.getDisplayCreatedOn());
        // The name parts and user id go to the loader together with the photo, at the minProfile
        // size used across these lists.
        ImageUtils.loadCircleProfileImage(holder.ivProfile, comment.getmPhoto(), comment.getFirstName(),
                comment.getLastName(), comment.getUserId(), Constants.minProfile);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return comments == null ? 0 : comments.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivProfile;
        final TextView tvName, tvComment, tvTime;

        ViewHolder(View itemView) {
            super(itemView);
            ivProfile = itemView.findViewById(R.id.iv_profile);
            tvName = itemView.findViewById(R.id.tv_name);
            tvComment = itemView.findViewById(R.id.tv_comment);
            tvTime = itemView.findViewById(R.id.tv_time);
        }
    }
}
