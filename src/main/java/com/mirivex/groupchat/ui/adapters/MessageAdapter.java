/*
 * Renders the rows of a group's message list and handles the actions started from a row. For each
 * row, onBindViewHolder clears what a recycled row still holds and then fills in the sender's name
 * and avatar, the time or schedule label and the important-message highlight. It then adds the
 * attachment, comment, direct-message and emoji views, choosing between them by the message's
 * flags and the member's reply-mode value. Row taps open the direct-message session or the message
 * detail screen, and avatar taps open an image preview. Leaving the group runs through a
 * confirmation dialog and then LeaveGroupTask, which read the context and action fields that the
 * binding and the dialog set.
 */
package com.mirivex.groupchat.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.Messages;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.security.FeedSecurity;
import com.mirivex.groupchat.ui.activities.group.GroupListActivity;
import com.mirivex.groupchat.ui.activities.message.DirectMessageSessionActivity;
import com.mirivex.groupchat.ui.activities.message.MessageDetailActivity;
import com.mirivex.groupchat.ui.activities.photo.ImagePreviewActivity;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.DateTimeUtils;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.mirivex.groupchat.utilities.NetworkUtils;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Custom Adapter class for Chat message List
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {

    private List<Messages> messageList;
    private GroupMember groupMember;
    private Context context;
    /**
     * Passed to MessageAttachment.addCommentsViews on every bind, so a change made through
     * setCommentMessageId shows on rows bound after it.
     */
    private String LatestCommentMsgId;
    /**
     * Handed to the poll and emoji views so they can ask the screen to refresh.
     */
    private IRefreshView refereshView;
    /**
     * Pixel value of a 15-unit margin scaled by screen density; for example, density 2.0 gives 30
     * px. It is computed once here and put back on every bind by resetView.
     */
    private int attachmentLayoutMargin;

    /**
     * Values compared against groupMember.getIsDirectRepliesOn(). Only "3" and "4" turn on
     * comments; "0" and "1" hide the emoji bar.
     */
    private final static String NONE = "0";
    private final static String DIRECT_REPLIES = "1";
    private final static String COMMENTS = "3";
    private final static String ALLOW_ALL_TO_MESSAGE = "4";
    /**
     * Set in the leave dialog just before LeaveGroupTask runs, because onPostExecute reads this
     * field rather than the task argument.
     */
    private String action;


    public MessageAdapter(GroupMember groupMember, List<Messages> messageList, IRefreshView refereshView, String latestCommentMsgId) {
        this.messageList = messageList;
        this.groupMember = groupMember;
        this.refereshView = refereshView;
        this.LatestCommentMsgId = latestCommentMsgId;
        // The list is kept by reference, so addAll, clearAll and add change the caller's list too.
        attachmentLayoutMargin = (int) (ApplicationController.density * 15);
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    @NotNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_message_row, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Recycled rows still hold the attachment and comment children of the message they showed
     * before. Removing them and hiding the containers stops one message's content from showing
     * under another.
     */
    private void resetView(ViewHolder holder) {
        holder.attachmentLayout.removeAllViews();
        holder.attachmentLayout.setVisibility(View.GONE);

        holder.directMsgView.setVisibility(View.GONE);

        holder.commentLayout.removeAllViews();
        holder.commentLayout.setVisibility(View.GONE);
        // The right margin goes back to attachmentLayoutMargin on every bind, so a recycled row
        // always starts from the same margin.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.attachmentLayout.getLayoutParams();
        layoutParams.rightMargin = attachmentLayoutMargin;
        holder.attachmentLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void onBindViewHolder(@NotNull ViewHolder holder, int position) {

        try {
            // Captured here because the leave dialog and LeaveGroupTask have no view of their own
            // to take a context from. Leaving therefore needs at least one row to have been bound.
            context = holder.ivUser.getContext();
            resetView(holder);
            final Messages msg = messageList.get(position);
            // A builder rather than a String, because the location attachment call gets it before
            // the body text is set. Whatever it holds after the attachment step is what the body
            // shows.
            StringBuilder messageText = new StringBuilder();
            messageText.append(msg.getMessage().trim());
            holder.tvUserName.setVisibility(View.VISIBLE);
            holder.tvMessageTime.setVisibility(View.VISIBLE);
            holder.tvSeeMessage.setVisibility(View.GONE);
            holder.tvMessageBody.setVisibility(View.VISIBLE);
            holder.tvDeletedMessage.setVisibility(View.GONE);
            holder.smileyLayout.setVisibility(View.GONE);

            // If either name part is null, the avatar gets "-" placeholders and the name label
            // reads "- -" rather than printing "null".
            if (msg.getFirstName() != null && msg.getLastName() != null) {
                ImageUtils.loadCircleProfileImage(holder.ivUser, msg.getmPhoto(), msg.getFirstName(), msg.getLastName(), msg.getUserId(), Constants.minProfile);
                holder.tvUserName.setText(msg.getFirstName() + " " + msg.getLastName());
            } else {
                ImageUtils.loadCircleProfileImage(holder.ivUser, msg.getmPhoto(), "-", "-", msg.getUserId(), Constants.minProfile);
                holder.tvUserName.setText("- -");
            }

            // Scheduled messages get a coloured italic time. Once the schedule time has passed,
            // the label is the plain time; until then it reads "Sending on:" with an icon. The
            // icon and its padding are cleared in the other branches because a recycled row may
            // still carry them.
            if (msg.getIsScheduleOn() != null && msg.getIsScheduleOn().equals("1")) {
                holder.tvMessageTime.setTextColor(ContextCompat.getColor(context, R.color.map_color_filter));
                holder.tvMessageTime.setTypeface(null, Typeface.ITALIC);
                if (DateTimeUtils.isScheduledMessageSent(msg.getScheduleTime())) {
                    holder.tvMessageTime.setCompoundDrawables(null, null, null, null);
                    holder.tvMessageTime.setCompoundDrawablePadding(0);
                    holder.tvMessageTime.setText(DateTimeUtils.formatToYesterdayOrToday(msg.getScheduleTime()));
                } else {
                    holder.tvMessageTime.setText("Sending on: " + DateTimeUtils.formatToYesterdayOrToday(msg.getScheduleTime()));
                    holder.tvMessageTime.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.ic_groupchat_messages_events), null, null, null);
                    holder.tvMessageTime.setCompoundDrawablePadding(5);
                }
            } else {
                holder.tvMessageTime.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
                holder.tvMessageTime.setTypeface(null, Typeface.NORMAL);
                holder.tvMessageTime.setText(DateTimeUtils.formatMessageDateTime(msg.getCreatedOnTimeStamp(), false, true));
                holder.tvMessageTime.setCompoundDrawables(null, null, null, null);
                holder.tvMessageTime.setCompoundDrawablePadding(0);
            }

            // Highlights the whole row when the message is marked important ("1", in any case) and
            // sets it back to white otherwise, so recycled rows lose an old highlight.
            holder.message_row.setBackgroundColor(ContextCompat.getColor(context, msg.getIsMarkedImportant().equalsIgnoreCase("1") ? R.color.important_yellow : R.color.white));

            if (holder.attachmentLayout != null) {
                // The attachment type label picks at most one attachment view. A generic
                // attachment is added only when its attachment value is non-empty, and unknown
                // labels add nothing.
                if (msg.getAttachmentTypeLabel() != null) {
                    if (msg.getAttachmentTypeLabel().equalsIgnoreCase("photo")) {
                        MessageAttachment.addPhotoAttachment(holder.attachmentLayout, msg, groupMember);

                    } else if (msg.getAttachmentTypeLabel().equalsIgnoreCase("mcq")) {
                        MessageAttachment.addPollsView(holder.attachmentLayout, groupMember, msg, refereshView);

                    } else if (msg.getAttachmentTypeLabel().equalsIgnoreCase("location")) {
                        MessageAttachment.addLocationView(holder.attachmentLayout, msg, messageText);

                    } else if (msg.getAttachmentTypeLabel().equalsIgnoreCase("attachment")) {
                        if (!TextUtils.isEmpty(msg.getAttachment())) {
                            MessageAttachment.addAttachmentView(holder.attachmentLayout, msg);
                        }
                    }
                }

                // Direct messages show the direct-message badge and hide the comment link. The
                // count shown is the message's direct-message total minus the local unread count
                // for its parent.
                if (msg.getIsDirectMessage().equalsIgnoreCase("1")) {
                    holder.directMsgView.setVisibility(View.VISIBLE);
                    holder.tvComments.setVisibility(View.GONE);
                    int dmCount = msg.getDirectMessageCount() - GroupDB.getUnreadCount(msg.getParentMessageId(), 0, true);

                    // For example, 7 direct messages with 2 unread gives a badge of 5. At zero or
                    // below the badge is hidden and the padding widens from 10 to 30 horizontally,
                    // so the view keeps a similar size without the number.
                    if (dmCount > 0) {
                        holder.tvDirectMessageCount.setText(String.valueOf(dmCount));
                        holder.tvDirectMessageCount.setVisibility(View.VISIBLE);

                        holder.directMsgView.setPadding(10, 10, 10, 10);
                    } else {
                        holder.tvDirectMessageCount.setVisibility(View.GONE);

                        holder.directMsgView.setPadding(30, 12, 30, 12);
                    }

                } else if (groupMember.getIsDirectRepliesOn().equalsIgnoreCase(COMMENTS) || groupMember.getIsDirectRepliesOn().equalsIgnoreCase(ALLOW_ALL_TO_MESSAGE)) {
                    holder.tvComments.setVisibility(View.VISIBLE);
                } else {
                    holder.tvComments.setVisibility(View.GONE);
                }

                // Comment views are added in those two modes whatever the message's direct-message
                // flag, and the call receives tvComments along with the comment layout.
                if (groupMember.getIsDirectRepliesOn().equalsIgnoreCase(COMMENTS) || groupMember.getIsDirectRepliesOn().equalsIgnoreCase(ALLOW_ALL_TO_MESSAGE)) {
                    MessageAttachment.addCommentsViews(holder.commentLayout, holder.tvComments, msg, LatestCommentMsgId);
                }

                //code for emojy
                if (msg.getIsDirectMessage().equalsIgnoreCase("1") || groupMember.getIsDirectRepliesOn().equalsIgnoreCase("0") || groupMember.getIsDirectRepliesOn().equalsIgnoreCase(DIRECT_REPLIES)) {
                    holder.smileyLayout.setVisibility(View.GONE);
                } else {
                    holder.smileyLayout.setVisibility(View.VISIBLE);
                    MessageAttachment.showEmojy(holder.smileyLayout, msg, refereshView);
                }
            }

            // Set after the attachment step so that an empty builder hides the body instead of
            // leaving a blank gap.
            holder.tvMessageBody.setVisibility(TextUtils.isEmpty(messageText) ? View.GONE : View.VISIBLE);
            holder.tvMessageBody.setText(messageText.toString());

            // One listener serves both the row and the body text, so a tap on either opens the
            // same screen.
            ItemClickListener itemClickListener = new ItemClickListener(msg);
            holder.message_row.setOnClickListener(itemClickListener);
            holder.tvMessageBody.setOnClickListener(itemClickListener);

            // The argument order matches ImageClickListener's (thumb, full) constructor, so mPhoto
            // becomes the thumbnail and mPhoto2x the full image.
            holder.ivUser.setOnClickListener(new ImageClickListener(msg.getmPhoto(), msg.getmPhoto2x()));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the dialog from the context captured at the last bind. Only the Leave button stores
     * the action and starts the network task; No just dismisses.
     */
    private void leaveConfirmation(final String action) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("Are you sure you want to leave this group?");
            builder.setPositiveButton("Leave", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    // Must come before execute, because LeaveGroupTask.onPostExecute reads this
                    // field to decide which toast to show.
                    MessageAdapter.this.action = action;
                    (new LeaveGroupTask()).execute(action);
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // User cancelled the dialog
                    dialog.dismiss();
                }
            });
            // Create the AlertDialog
            AlertDialog dialog = builder.create();
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends to the shared list and redraws every row, since the insert position is not tracked.
     */
    public void addAll(final List<Messages> messages) {
        messageList.addAll(messages);
        notifyDataSetChanged();
    }

    /**
     * Empties the list without notifying the RecyclerView, so the screen keeps showing old rows
     * until addAll or another notify call follows.
     */
    public void clearAll() {
        if (messageList != null && !messageList.isEmpty()) {
            messageList.clear();
        }
    }

    /**
     * A null id is ignored and the previous id is kept. Rows already on screen pick up the new id
     * only when they are bound again.
     */
    public void setCommentMessageId(String commentMessageId) {
        if (commentMessageId != null) {
            LatestCommentMsgId = commentMessageId;
        }
    }

    private void add(Messages messages) {
        messageList.add(messages);
        // Notifies only the one appended slot; for example, a list of 4 after the add inserts at
        // index 3.
        notifyItemInserted(messageList.size() - 1);
    }

    public Messages getItem(int position) {
        return messageList.get(position);
    }


    /**
     * Sends the leave-group request and returns the server response
     */
    private String leaveGroupRequest(String action) {
        // Sends the current user, the group id, the requested action and a fresh feed token as
        // form parameters to the group-settings feed URL. The network call blocks, which is why it
        // runs from doInBackground.
        Map<String, String> params = new HashMap<>();
        params.put("uid", Constants.GroupUID);
        params.put("gid", groupMember.getGroupId());
        params.put("action", action);
        params.put("token", FeedSecurity.getToken());

        String url = Constants.buildFeedUrl(context, R.string.group_settings_feed);

        return NetworkUtils.getNetworkResponse(url, NetworkUtils.getEntity(params));
    }

    /***
     * Async task to leave/delete the group
     */
    class LeaveGroupTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {

            // Runs the request off the main thread with the first argument as the action. The
            // result comes back to onPostExecute on the main thread.
            return leaveGroupRequest(args[0]);
        }

        @Override
        protected void onPostExecute(String responseString) {
            super.onPostExecute(responseString);
            Gson gson = new Gson();
            // A response code of 0 means success. In that case the group is removed from the local
            // database and the user is sent to the group list. CLEAR_TOP drops the screens above
            // it, and the current activity is finished. Any other code shows the server's message.
            Group response = gson.fromJson(responseString, Group.class);
            if (response != null) {


                if (response.getRc() == 0) {

                    // delete the group from local db
                    GroupDB.getInstance().deleteGroup(Constants.GroupUID, groupMember.getGroupId());
                    if (action.equalsIgnoreCase("delete")) {
                        Toast.makeText(context, "You have left the group.", Toast.LENGTH_SHORT).show();
                    }

                    Intent intent = new Intent(context, GroupListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                } else {
                    Toast.makeText(context, response.getRm(), Toast.LENGTH_SHORT).show();
                }
            } else {
                // A response that parses to null gives a failure toast only when the stored action
                // is "delete"; other actions fail without a message.
                if (action.equalsIgnoreCase("delete")) {
                    Toast.makeText(context, "Unable to the leave the group.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private class ItemClickListener implements View.OnClickListener {
        private final Messages msg;

        public ItemClickListener(Messages msg) {
            this.msg = msg;
        }

        @Override
        public void onClick(View v) {
            try {
                if (v != null) {
                    // A direct-message row opens the direct-message session with request code 55,
                    // and any other row opens the message detail screen with request code 0. Both
                    // receive the message and the member as extras, so the result handler can tell
                    // them apart by code.
                    if (msg.getIsDirectMessage().equalsIgnoreCase("1")) {
                        Intent intent = new Intent(v.getContext(), DirectMessageSessionActivity.class);
                        intent.putExtra("key_message", msg);
                        intent.putExtra("key_group_members", groupMember);
                        ((Activity) v.getContext()).startActivityForResult(intent, 55);
                    } else {
                        Intent intent = new Intent(v.getContext(), MessageDetailActivity.class);
                        intent.putExtra("key_message", msg);
                        intent.putExtra("key_group_members", groupMember);
                        ((Activity) v.getContext()).startActivityForResult(intent, 0);
                    }
                } else {
                    Toast.makeText(ApplicationController.getContext(), "Something went wrong, try later.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Looks up each child view once per inflated row, so binding does no findViewById calls.
     * message_row is the row's root view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivUser;
        private final TextView tvUserName;
        private final TextView tvMessageTime;
        private final TextView tvDirectMessageCount;
        private final TextView tvMessageBody;
        private final TextView tvComments;
        private final View directMsgView;
        private final LinearLayout attachmentLayout;
        private final LinearLayout commentLayout;
        private final TextView tvDeletedMessage;
        private final TextView tvSeeMessage;
        private final TextView tvLeaveGroup;
        private final ImageView ivsmiley;
        private final View smileyLayout;
        private final View message_row;

        public ViewHolder(View itemView) {
            super(itemView);
            ivUser = itemView.findViewById(R.id.iv_avatar);
            tvUserName = itemView.findViewById(R.id.tv_member_name);
            tvMessageTime = itemView.findViewById(R.id.tv_time);
            tvDirectMessageCount = itemView.findViewById(R.id.tv_direct_message_count);
            tvMessageBody = itemView.findViewById(R.id.tv_message_text);
            tvComments = itemView.findViewById(R.id.tv_comments);
            directMsgView = itemView.findViewById(R.id.layout_direct_message);
            attachmentLayout = itemView.findViewById(R.id.layout_message_attachment);
            commentLayout = itemView.findViewById(R.id.comments_layout);
            smileyLayout = itemView.findViewById(R.id.smiley_layout);
            tvDeletedMessage = itemView.findViewById(R.id.tv_deleted_message);
            tvSeeMessage = itemView.findViewById(R.id.tv_see_message);
            tvLeaveGroup = itemView.findViewById(R.id.tv_leave_group);
            ivsmiley = itemView.findViewById(R.id.iv_smiley);
            message_row = itemView;
        }
    }

    /**
     * 'On Message image' click Listener
     */
    public class ImageClickListener implements View.OnClickListener {

        String imageUrl = null;
        String imageThumbUrl = null;

        /**
         * The parameter order is thumbnail first, then full image, which is the reverse of the
         * field order above.
         */
        public ImageClickListener(String imageThumbUrl, String imageUrl) {
            this.imageUrl = imageUrl;
            this.imageThumbUrl = imageThumbUrl;
        }

        @Override
        public void onClick(View v) {

            // Passes both URLs to the preview screen under the "image" and "imageThumb" keys. No
            // null check is made, so the preview screen receives whatever the message held.
            Intent intent = new Intent(v.getContext(), ImagePreviewActivity.class);
            intent.putExtra("image", imageUrl);
            intent.putExtra("imageThumb", imageThumbUrl);
            v.getContext().startActivity(intent);
        }

    }
}
