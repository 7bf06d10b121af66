/*
 * Shows one group message with its comments and lets the user post, edit or delete comments or
 * direct replies, attach a photo, and edit or delete the message itself. The message comes in as
 * an intent extra or is fetched by id. retrieveFeed then downloads the comments, onGsonReceived
 * stores them in GroupDB and reads them back filtered by the member's role, and setViews rebuilds
 * the whole row. Writes run in AsyncTasks or PhotoUploader, and most success handlers refetch
 * before redrawing. selectedComment and progressType are shared state: the first turns a send into
 * an update, the second picks which progress indicator is used.
 */
package com.mirivex.groupchat.ui.activities.message;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.fileupload.PhotoUploader;
import com.mirivex.groupchat.listeners.PopupSelectionListener;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.data.Comments;
import com.mirivex.groupchat.mvp.data.CommentsList;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.Messages;
import com.mirivex.groupchat.mvp.data.MessagesList;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.security.FeedSecurity;
import com.mirivex.groupchat.ui.activities.photo.MultipleImagePickerActivity;
import com.mirivex.groupchat.ui.adapters.IRefreshView;
import com.mirivex.groupchat.ui.adapters.MessageAttachment;
import com.mirivex.groupchat.ui.fragments.PopupFragment;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.DateTimeUtils;
import com.mirivex.groupchat.utilities.FileUtils;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.mirivex.groupchat.utilities.NetworkUtils;
import com.mirivex.groupchat.utilities.Utils;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import timber.log.Timber;

/**
 * Acts as its own listener in three roles: OnGsonRetreivedListener for the comment download
 * started in retrieveFeed, IRefreshView for callbacks that attachment views receive through `this`
 * in setViews, and PopupSelectionListener for the PopupFragment opened by showPopupDialog.
 */
public class MessageDetailActivity extends BaseFrameActivity implements
        OnGsonRetreivedListener, IRefreshView, View.OnClickListener, PopupSelectionListener {

    private final String TAG = getClass().getSimpleName();
    /**
     * Singleton local store. onGsonReceived writes downloaded comments into it and then reads them
     * back, and DeleteMessageTask and fetchPollsData also write to it.
     */
    private GroupDB db;
    private EditText etReply;
    /**
     * Current message shown on screen. Each fetch replaces it as a whole, and its comment list is
     * nulled before every comment download, so the list only holds what onGsonReceived reads back
     * from GroupDB.
     */
    private Messages message;
    /**
     * File path of the photo picked or captured for upload. It is kept in the saved instance state
     * because the camera app runs in another activity while this one may be recreated. initCamera
     * fills it before launch, and PhotoUploader reads it.
     */
    private String mCurrentPhotoPath = null;
    /**
     * Membership record for the viewer. onCreate finishes the screen when it is missing. Most
     * methods read the group id, role label and direct-replies flag from it without further null
     * checks.
     */
    private GroupMember groupMember;
    private TextView tvCommentReply;
    private ImageView imagePen;
    private ImageView imageCamera;
    private NestedScrollView nestedScrollView;
    /**
     * Registered only between onResume and onPause, so "comments_received" broadcasts refresh the
     * comments only while this screen is in the foreground.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String gid = intent.getStringExtra("gid");
            // Compares the broadcast's gid with this member's group identifier, ignoring case.
            // Broadcasts for other groups are dropped without a refetch.
            if (groupMember.getGroupIdentifier().equalsIgnoreCase(gid)) {
                // Raises the same shared update flag that successful sends and deletes set, then
                // reloads the comments.
                Constants.isMessageUpdate = true;
                retrieveFeed();
            }
        }
    };
    /**
     * Allows one silent retry of a failed comment download. It is set to true and never reset in
     * this class, so only the first failure in the activity's lifetime retries without asking the
     * user.
     */
    private boolean secondAttempt = false;
    private RelativeLayout messageBottomBar;
    /**
     * Comment that the user chose through an edit icon. While it is set, a typed send becomes an
     * update (sendReply adds cmtid), the button reads "Update", and the popup's remove action
     * deletes the comment instead of the message. Sends, uploads, deletes and the popup's other
     * choices clear it.
     */
    private Comments selectedComment = null;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * 0 drives the base activity's progress bar and 1 drives the pull-to-refresh spinner. Only the
     * refresh listener sets 1, and hideProgress sets it back to 0 once the spinner stops.
     */
    private int progressType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_messages_details);
        if (savedInstanceState != null) {
            // Restores the pending photo path so a camera result that arrives after recreation can
            // still find the captured file.
            mCurrentPhotoPath = savedInstanceState.getString("current_photo_path");
        }
        db = GroupDB.getInstance();
        if (null != getIntent()) {
            // Both extras are optional here. A missing message leads to the notification fetch
            // below, and a missing member ends the activity.
            message = getIntent().getParcelableExtra("key_message");
            groupMember = getIntent().getParcelableExtra("key_group_members");
        }

        // forwardTextView and the title come from BaseFrameActivity's frame, so they are set after
        // setContentPane.
        forwardTextView.setVisibility(View.GONE);
        setActivityTitle("Message");
        // Every later step reads groupMember, so the method returns right after finish() to keep
        // the rest of onCreate from running.
        if (null == groupMember) {
            Toast.makeText(this, "Something went wrong try later.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        nestedScrollView = findViewById(R.id.message_detail_scroll_view);

        if (message != null && message.getGrpmsgcommentstotal() > 0) {
            // Multiplies the view's max scroll amount by the comment count to get a target beyond
            // the content, e.g. 800 px × 3 comments = 2400 px. That moves the view toward the
            // bottom when the message already has comments.
            nestedScrollView.fling(nestedScrollView.getMaxScrollAmount() * message.getGrpmsgcommentstotal());
            nestedScrollView.smoothScrollTo(0, nestedScrollView.getMaxScrollAmount() * message.getGrpmsgcommentstotal());
        }
        messageBottomBar = findViewById(R.id.message_bottom_bar);
        etReply = findViewById(R.id.et_message);
        tvCommentReply = findViewById(R.id.tv_message_reply);
        imagePen = findViewById(R.id.iv_compose_pen);
        imageCamera = findViewById(R.id.iv_compose_camera);
        imageCamera.setOnClickListener(this);
        imagePen.setOnClickListener(this);
        mSwipeRefreshLayout = findViewById(R.id.layout_swipe_refresh);
        // Pull-to-refresh switches progressType to 1 so this reload shows the swipe spinner
        // instead of the progress bar.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            progressType = 1;
            retrieveFeed();
        });
        tvCommentReply.setOnClickListener(this);
        etReply.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text only greys the button and keeps its last label. With text present the
                // label shows "Update" while a comment is selected for editing and "Send"
                // otherwise.
                if (s.length() == 0) {
                    tvCommentReply.setTextColor(ContextCompat.getColor(context, R.color.gray));
                } else {
                    tvCommentReply.setTextColor(ContextCompat.getColor(context, R.color.active_btn_color));
                    if (selectedComment == null) {
                        tvCommentReply.setText("Send");
                    } else {
                        tvCommentReply.setText("Update");
                    }
                }
            }
        });

        // Shown before either fetch path starts. hideProgress is called in setViews and in each
        // download callback.
        showProgress();
        // Hides the reply bar at once when the flag is "0", before any data arrives. setViews
        // applies the full visibility rules again later.
        if (!TextUtils.isEmpty(groupMember.getIsDirectRepliesOn())) {
            if (groupMember.getIsDirectRepliesOn().equalsIgnoreCase("0")) {
                messageBottomBar.setVisibility(View.GONE);
            }
        }
        // Without a message extra the screen was opened by id, for example from a notification.
        // The row stays hidden until fetchMessageBasedOnNotification loads the message and
        // setViews shows it.
        if (message == null) {
            findViewById(R.id.layout_message_row).setVisibility(View.GONE);
            fetchMessageBasedOnNotification();
        } else {
            // Drops any comments carried in the extra so the first setViews shows the empty
            // "Comment" state. The GroupDB read after the download then fills the list.
            message.setGrpmsgcomments(null);
            setViews();
            retrieveFeed();
        }
        // Moves the shared rate-dialog state from 1 to 2 on opening this screen. Other values are
        // left alone.
        if (ApplicationController.rateDialogStatus == 1) {
            ApplicationController.rateDialogStatus = 2;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume and unregistered on every pause, which keeps the receiver's
        // registrations balanced.
        IntentFilter filter = new IntentFilter();
        filter.addAction("comments_received");
        registerReceiver(receiver, filter);
        // Publishes which group's comments are on screen while this activity is in the foreground.
        // onPause sets it back to null.
        ApplicationController.commentsGroupId = groupMember.getGroupIdentifier();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the shared update flag on leaving the screen, so it only reflects changes made
        // during this visit.
        Constants.isMessageUpdate = false;
        unregisterReceiver(receiver);
        ApplicationController.commentsGroupId = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("current_photo_path", mCurrentPhotoPath);
    }

    /**
     * Rebuilds the whole message row from the message and groupMember fields. It runs after every
     * fetch, so it first empties the attachment and comment containers to keep repeated calls from
     * stacking duplicate views.
     */
    private void setViews() {
        final View row = findViewById(R.id.layout_message_row);
        row.setVisibility(View.VISIBLE);
        final LinearLayout layoutAttachment = row.findViewById(R.id.layout_message_attachment);
        final View layoutDirectMessage = row.findViewById(R.id.layout_direct_message);
        final ImageView imageView = row.findViewById(R.id.iv_avatar);
        final TextView tvName = row.findViewById(R.id.tv_member_name);
        final TextView tvTime = row.findViewById(R.id.tv_time);
        final TextView tvMessage = row.findViewById(R.id.tv_message_text);
        final ImageView ivEdit = row.findViewById(R.id.iv_edit);
        final LinearLayout layoutComments = row.findViewById(R.id.comments_layout);
        layoutAttachment.removeAllViews();
        layoutAttachment.setVisibility(View.GONE);
        layoutComments.removeAllViews();
        layoutComments.setVisibility(View.GONE);
        layoutDirectMessage.setVisibility(View.GONE);
        View divider = findViewById(R.id.message_row_divider);
        divider.setVisibility(View.GONE);

        TextView tvComments = row.findViewById(R.id.tv_comments);
        // Built before the attachment step because addLocationView receives this builder. The text
        // view is filled only afterwards, from the builder's final contents.
        StringBuilder messageText = new StringBuilder(message.getMessage().trim());
        // Falls back to "-" placeholders for the avatar and "- -" for the name when either name
        // part is null.
        if (null != message.getFirstName() && null != message.getLastName()) {
            ImageUtils.loadCircleProfileImage(imageView, message.getmPhoto(),
                    message.getFirstName(), message.getLastName(), message.getUserId(), Constants.minProfile);
            tvName.setText(message.getFirstName() + " " + message.getLastName());
        } else {
            ImageUtils.loadCircleProfileImage(imageView, message.getmPhoto(),
                    "-", "-", message.getUserId(), Constants.minProfile);
            tvName.setText("- -");
        }

        View backView = row.findViewById(R.id.layout_user_info);
        backView.setPadding(Utils.dipConverter(context, 10), Utils.dipConverter(context, 7), 0, 0);
        // Paints the header yellow when the message's important flag is "1" and white otherwise.
        backView.setBackgroundColor(ContextCompat.getColor(context, message.getIsMarkedImportant().equalsIgnoreCase("1") ? R.color.important_yellow : R.color.white));

        // Scheduled messages ("1") show their schedule time. They get a "Sending on:" prefix and
        // the events icon until DateTimeUtils reports the time as passed. Unscheduled messages
        // show their creation timestamp instead.
        if (null != message.getIsScheduleOn() && message.getIsScheduleOn().equals("1")) {
            if (DateTimeUtils.isScheduledMessageSent(message.getScheduleTime())) {
                tvTime.setCompoundDrawables(null, null, null, null);
                tvTime.setCompoundDrawablePadding(0);
                tvTime.setText(DateTimeUtils.formatToYesterdayOrToday(message.getScheduleTime()));
            } else {
                tvTime.setText("Sending on: " + DateTimeUtils.formatToYesterdayOrToday(message.getScheduleTime()));
                tvTime.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.ic_groupchat_messages_events), null, null, null);
                tvTime.setCompoundDrawablePadding(5);
            }
        } else {
            tvTime.setCompoundDrawables(null, null, null, null);
            tvTime.setCompoundDrawablePadding(0);
            tvTime.setText(DateTimeUtils.formatMessageDateTime(message.getCreatedOnTimeStamp(), false));
        }

        // Picks the attachment renderer by case-insensitive label ("photo", "mcq", "location",
        // "attachment"). Any other label adds nothing to the container that was emptied and hidden
        // above.
        if (null != message.getAttachmentTypeLabel()) {
            if (message.getAttachmentTypeLabel().equalsIgnoreCase("photo")) {
                MessageAttachment.addPhotoAttachment(layoutAttachment, message, groupMember);
            } else if (message.getAttachmentTypeLabel().equalsIgnoreCase("mcq")) {
                MessageAttachment.addPollsView(layoutAttachment, groupMember, message, this);
            } else if (message.getAttachmentTypeLabel().equalsIgnoreCase("location")) {
                MessageAttachment.addLocationView(layoutAttachment, message, messageText);
            } else if (message.getAttachmentTypeLabel().equalsIgnoreCase("attachment")) {
                MessageAttachment.addAttachmentView(layoutAttachment, message);
            }
        }
        // Renders the comment list into the row and updates the comment count label.
        addCommentsViews(layoutComments, tvComments, message, "", true);

        // Hides the text view when the message text is empty after trimming and after any change
        // made to the builder by the location view.
        tvMessage.setVisibility(messageText.length() == 0 ? View.GONE : View.VISIBLE);
        tvMessage.setText(messageText.toString());
        // The smiley stays hidden for direct messages and when the direct-replies flag is "0" or
        // "1". Only in the other cases is it shown and handed to MessageAttachment.showEmojy.
        if (message.getIsDirectMessage().equalsIgnoreCase("1") || groupMember.getIsDirectRepliesOn().equalsIgnoreCase("0") || groupMember.getIsDirectRepliesOn().equalsIgnoreCase("1")) {
            row.findViewById(R.id.iv_smiley).setVisibility(View.GONE);
        } else {
            row.findViewById(R.id.iv_smiley).setVisibility(View.VISIBLE);
            MessageAttachment.showEmojy(row, message, this);
        }
        hideProgress();
        // Decides who may reply. When message_responses has its direct-reply switch at 1, flag "0"
        // hides both the bar and the count, flag "1" offers a direct-message bar, and "3"/"4"
        // offer a comment bar. In the last two cases the bar is hidden while the schedule time is
        // still in the future. Other flag values leave the bar as it was.
        if (groupMember.getMessage_responses() != null && groupMember.getMessage_responses().getIsResponseDirectReplyOn() == 1) {
            if (groupMember.getIsDirectRepliesOn().equalsIgnoreCase("0")) {
                messageBottomBar.setVisibility(View.GONE);
                tvComments.setVisibility(View.GONE);
            } else if (groupMember.getIsDirectRepliesOn().equalsIgnoreCase("1")) {
                // A message scheduled for later cannot be replied to yet, so the bar stays hidden
                // until its schedule time has passed.
                if (DateTimeUtils.isGreaterThanCurrentDate(message.getScheduleTime())) {
                    messageBottomBar.setVisibility(View.GONE);
                } else {
                    messageBottomBar.setVisibility(View.VISIBLE);
                    etReply.setHint("Direct message");
                }
                tvComments.setVisibility(View.GONE);
            } else if (groupMember.getIsDirectRepliesOn().equalsIgnoreCase("3") || groupMember.getIsDirectRepliesOn().equalsIgnoreCase("4")) {
                if (DateTimeUtils.isGreaterThanCurrentDate(message.getScheduleTime())) {
                    messageBottomBar.setVisibility(View.GONE);
                } else {
                    messageBottomBar.setVisibility(View.VISIBLE);
                }
                tvComments.setVisibility(View.VISIBLE);
            }
        } else if (groupMember.getIsDirectRepliesOn().equalsIgnoreCase("0")) {
            messageBottomBar.setVisibility(View.GONE);
            tvComments.setVisibility(View.GONE);
        } else if (groupMember.getIsDirectRepliesOn().equalsIgnoreCase("3") || groupMember.getIsDirectRepliesOn().equalsIgnoreCase("4")) {
            if (DateTimeUtils.isGreaterThanCurrentDate(message.getScheduleTime())) {
                messageBottomBar.setVisibility(View.GONE);
            } else {
                messageBottomBar.setVisibility(View.VISIBLE);
            }
            tvComments.setVisibility(View.VISIBLE);
        } else {
            messageBottomBar.setVisibility(View.GONE);
        }

        // A modified value of "2" overrides the reply decisions above: the bar, edit icon, smiley
        // and time icon are all removed. This check therefore has to run after the visibility
        // table.
        if (null != message && !TextUtils.isEmpty(message.getIsModified()) && message.getIsModified().equalsIgnoreCase("2")) {
            messageBottomBar.setVisibility(View.GONE);
            ivEdit.setVisibility(View.GONE);
            row.findViewById(R.id.iv_smiley).setVisibility(View.GONE);
            tvTime.setCompoundDrawables(null, null, null, null);
        } else {
            // A modified value of "1" adds a pencil to the time. Only the leader or the message's
            // author gets an edit icon wired to onClick.
            if (null != message && !TextUtils.isEmpty(message.getIsModified()) && message.getIsModified().equalsIgnoreCase("1")) {
                tvTime.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.pencil1), null);
                tvTime.setCompoundDrawablePadding(15);
                if (groupMember.getRoleLabel().equalsIgnoreCase("Leader") || message.getUserId().equalsIgnoreCase(Constants.GroupUID)) {
                    ivEdit.setVisibility(View.VISIBLE);
                    ivEdit.setOnClickListener(this);
                } else if (null != message && !TextUtils.isEmpty(message.getIsModified()) && message.getIsModified().equalsIgnoreCase("1")) {
                    if (groupMember.getRoleLabel().equalsIgnoreCase("Leader")) {
                        ivEdit.setVisibility(View.VISIBLE);
                    }
                } else {
                    ivEdit.setVisibility(View.GONE);
                }
            } else {
                // For unmodified messages the leader or the author gets a clickable edit icon. The
                // next statement makes the smiley visible again even where the check near the
                // start of this method hid it.
                if (groupMember.getRoleLabel().equalsIgnoreCase("Leader") || message.getUserId().equalsIgnoreCase(Constants.GroupUID)) {
                    ivEdit.setVisibility(View.VISIBLE);
                    ivEdit.setOnClickListener(this);
                } else if (null != message && !TextUtils.isEmpty(message.getIsModified()) && message.getIsModified().equalsIgnoreCase("1")) {
                    ivEdit.setVisibility(View.VISIBLE);
                } else {
                    ivEdit.setVisibility(View.GONE);
                }
                row.findViewById(R.id.iv_smiley).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so a cancelled camera capture leaves
        // mCurrentPhotoPath set to the empty file's path.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Code 200 is the image picker started from selectImage or onRequestPermissionsResult.
        // "images" becomes the upload path, while "images_path" is parsed only to preview the
        // picture.
        if (requestCode == 200 && data != null) {
            String imagePath = data.getStringExtra("images");
            String imagePaths = data.getStringExtra("images_path");
            try {
                if (!TextUtils.isEmpty(imagePath)) {
                    mCurrentPhotoPath = imagePath;
                }
                // Uri.parse on a null extra throws, and the catch turns that into the "Failed to
                // load image" toast.
                showConfirmation(Uri.parse(imagePaths));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Failed to load image", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 2) {
            if (null != mCurrentPhotoPath) {
                File f = new File(mCurrentPhotoPath);
                try {
                    showConfirmation(FileUtils.getFileUri(context, f));
                } catch (Exception e) {
                    Toast.makeText(context, "Something went wrong, please try again.", Toast.LENGTH_SHORT).show();
                    Timber.e("Error: %s", e.getMessage());
                }
            }
        } else if (requestCode == 111) {
            fetchUpdatedMessage();
        }
    }

    /**
     * Reloads the message by id through the group_message_byid endpoint. On HTTP 200 it keeps the
     * first returned message, clears its comments, redraws, and then starts retrieveFeed for the
     * comments. Other responses only stop the progress indicator.
     */
    private void fetchUpdatedMessage() {
        try {
            showProgress();
            ArrayList<NameValuePair> postData = new ArrayList<>();
            postData.add(new BasicNameValuePair("uid", Constants.GroupUID));
            postData.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
            postData.add(new BasicNameValuePair("msid", message.getMessageId()));
            // Sends the device's default time zone id, e.g. "Europe/London", with every request,
            // together with the user, group and message ids.
            postData.add(new BasicNameValuePair("tz", TimeZone.getDefault().getID()));
            String url = Constants.buildFeedUrl(context, R.string.group_message_byid, postData);
            // Uses its own callback instead of `this`, because onGsonReceived in this class casts
            // every result to CommentsList.
            new DownloadOrRetreiveTask(MessageDetailActivity.this,
                    "group_comments_ist", null, "group_comments_ist", url, new MessagesList(), MessagesList.class, true, new OnGsonRetreivedListener() {
                @Override
                public void onGsonReceived(Object object, int status_code) {
                    hideProgress();
                    if (status_code == HttpURLConnection.HTTP_OK && object != null) {
                        message = ((MessagesList) object).getMessages().get(0);
                        message.setGrpmsgcomments(null);
                        setViews();
                        retrieveFeed();
                    }
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same by-id fetch as fetchUpdatedMessage, but the id comes from the key_message_id extra. It
     * is used when the screen opened without a message and by retrieveFeed while message is still
     * null.
     */
    private void fetchMessageBasedOnNotification() {
        try {
            showProgress();
            String messageId = getIntent().getStringExtra("key_message_id");
            ArrayList<NameValuePair> postData = new ArrayList<>();
            postData.add(new BasicNameValuePair("uid", Constants.GroupUID));
            postData.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
            postData.add(new BasicNameValuePair("msid", messageId));
            postData.add(new BasicNameValuePair("tz", TimeZone.getDefault().getID()));
            String url = Constants.buildFeedUrl(context, R.string.group_message_byid, postData);
            new DownloadOrRetreiveTask(MessageDetailActivity.this,
                    "group_comments_ist", null, "group_comments_ist", url, new MessagesList(), MessagesList.class, true, new OnGsonRetreivedListener() {
                @Override
                public void onGsonReceived(Object object, int status_code) {
                    hideProgress();
                    if (status_code == HttpURLConnection.HTTP_OK && object != null) {
                        // Takes the first message of the response and clears its comments, so
                        // setViews draws the empty state until the chained comment download fills
                        // it.
                        message = ((MessagesList) object).getMessages().get(0);
                        message.setGrpmsgcomments(null);
                        setViews();
                        retrieveFeed();
                    }
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the comment list for the current message, with the result going to onGsonReceived. If
     * no message is loaded yet, it loads the message first, and that callback calls back into this
     * method.
     */
    private void retrieveFeed() {
        if (message == null) {
            fetchMessageBasedOnNotification();
            return;
        }
        // Uses the current progressType, so a pull-to-refresh reload keeps showing the spinner
        // rather than the bar.
        showProgress();
        ArrayList<NameValuePair> postData = new ArrayList<>();
        postData.add(new BasicNameValuePair("uid", Constants.GroupUID));
        postData.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
        postData.add(new BasicNameValuePair("msid", message.getMessageId()));
        postData.add(new BasicNameValuePair("tz", TimeZone.getDefault().getID()));
        String url = Constants.buildFeedUrl(context, R.string.group_message_comments, postData);
        new DownloadOrRetreiveTask(this,
                "group_comments_ist", null, "group_comments_ist", url, new CommentsList(),
                CommentsList.class, true, this).execute();
    }

    /**
     * Handles the comment download. On success it saves the comments locally, reads back the
     * role-filtered list, copies the emoji id and like total into the message and redraws. On
     * failure it retries once silently and then offers a retry dialog.
     */
    @Override
    public void onGsonReceived(Object object, int status_code) {
        hideProgress();
        if (status_code == HttpURLConnection.HTTP_OK && object != null) {
            CommentsList mList = (CommentsList) object;
            if (mList != null) {
                if (mList.getComments() != null && !mList.getComments().isEmpty()) {
                    // Scrolling is scheduled here, before setViews runs further down, because
                    // sendScroll waits 100 ms and the new comment rows exist by then.
                    hideKeyboard();
                    sendScroll();
                    // Builds a minimal parent message from the first comment's ids for
                    // db.addComments. This local variable hides the field, which is why the code
                    // below writes `this.message`.
                    Messages message = new Messages();
                    message.setMessageId(mList.getComments().get(0).getMessageId());
                    message.setUserId(mList.getComments().get(0).getUserId());
                    message.setGroupId(mList.getComments().get(0).getGroupId());
                    db.addComments(mList.getComments(), message);
                    List<Comments> comments;
                    // Leaders read through getLeaderComments and everyone else through
                    // getMemberComments. The total is set to the size of that local list, so with
                    // 5 comments downloaded and 3 returned for a member the label reads "3
                    // Comments".
                    if (groupMember.getRoleLabel().equalsIgnoreCase("Leader")) {
                        comments = db.getLeaderComments(this.message.getMessageId());
                    } else {
                        comments = db.getMemberComments(this.message.getMessageId());
                    }
                    this.message.setGrpmsgcomments(comments);
                    if (comments != null && !comments.isEmpty()) {
                        this.message.setGrpmsgcommentstotal(comments.size());
                    } else {
                        this.message.setGrpmsgcommentstotal(0);
                    }
                } else {
                    // An empty list opens the keyboard so the user can write the first comment,
                    // except on scheduled messages, which keep it closed. This `message` is the
                    // field, because the local one is scoped to the branch above.
                    if (!TextUtils.isEmpty(message.getScheduleTime())) {
                        hideKeyboard();
                    } else {
                        openKeyboard();
                    }
                }
                // Runs for both empty and non-empty lists, so likes and the emoji refresh even
                // when there are no comments.
                this.message.setEmojiId(mList.getEmojiIconId());
                this.message.setTotalLikes(mList.getTotalLikes());
                setViews();
            }
        } else {
            if (!secondAttempt) {
                secondAttempt = true;
                retrieveFeed();
            } else {
                // After the silent retry has been used up, a failure shows a dialog whose button
                // dismisses it and starts the download again. It can repeat without limit.
                showRetryDialog(getString(R.string.network_down_message), (dialog, which) -> {
                    dialog.dismiss();
                    retrieveFeed();
                });
            }
        }
    }

    /**
     * Waits 100 ms on a worker thread, then posts fullScroll(FOCUS_DOWN) through a Handler created
     * on the calling main thread. The scroll therefore runs on the UI thread after the current
     * redraw has added the comment rows.
     */
    private void sendScroll() {
        final Handler handler = new Handler();
        Thread thread = new Thread(() -> {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            handler.post(() -> nestedScrollView.fullScroll(NestedScrollView.FOCUS_DOWN));
        });
        thread.start();
    }

    @Override
    public void hideKeyboard() {
        // Uses the reply field's window token. Before the views are bound the field is null and
        // nothing happens.
        if (etReply != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(etReply
                    .getWindowToken(), 0);
        }
    }

    private void openKeyboard() {
        // Skips forcing the keyboard while the activity is finishing, because the download
        // callback may arrive after finish().
        if (isFinishing()) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard with SHOW_FORCED and then focuses the reply field, so typing
        // starts there.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        etReply.requestFocus();
    }

    /**
     * Navigate the button clicks based on id's
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_compose_camera) {
            selectImage();
        } else if (v.getId() == R.id.iv_compose_pen) {

        } else if (v.getId() == R.id.tv_message_reply) {
            // When offline, the dialog's button clicks the reply button again, which repeats the
            // connectivity check before anything is sent.
            if (!Constants.isInternetAvailable()) {
                showRetryDialog(getString(R.string.network_down_message), (dialog, which) -> {
                    dialog.dismiss();
                    tvCommentReply.performClick();
                });
            } else {
                // Text that is empty after trimming sends nothing. Otherwise the button is
                // disabled until MessageReplyTask's onPostExecute enables it again, which blocks
                // double submits, and the field is cleared at once.
                if (!TextUtils.isEmpty(etReply.getText().toString().trim())) {
                    tvCommentReply.setEnabled(false);
                    String msg = Constants.getEncodedValue(etReply.getText().toString().trim(), true);
                    etReply.setText("");
                    new MessageReplyTask().execute(msg);
                }
            }
            // Runs on both the online and the offline path of the reply button.
            hideKeyboard();
        } else if (v.getId() == R.id.common_topbar_rightarrow) {
            showDeleteAlert();
        } else if (v.getId() == R.id.iv_edit) {
            showPopupDialog();
        }
    }

    /**
     * Opens the bottom-sheet PopupFragment, which reports the choice back through onPopupSelected.
     * The own_message flag it receives is true when the viewer wrote the selected comment or, with
     * no comment selected, the message itself.
     */
    private void showPopupDialog() {
        try {
            hideKeyboard();
            boolean isLeader;
            if (selectedComment != null) {
                // The variable named isLeader holds authorship, not role: the selected comment's
                // author id compared with the current user id, ignoring case.
                isLeader = selectedComment.getUserId().equalsIgnoreCase(Constants.GroupUID);
            } else if (message != null) {
                selectedComment = null;
                isLeader = message.getUserId().equalsIgnoreCase(Constants.GroupUID);
            } else {
                isLeader = false;
            }
            BottomSheetDialogFragment popupFragment = PopupFragment.getInstance(this);
            Bundle bundle = new Bundle();
            bundle.putParcelable("key_group_members", groupMember);
            bundle.putParcelable("key_message", message);
            bundle.putBoolean("own_message", isLeader);
            popupFragment.setArguments(bundle);
            popupFragment.show(getSupportFragmentManager(), "Popup");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation before DeleteMessageTask runs. "No" only closes the dialog.
     */
    private void showDeleteAlert() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to delete the message?");
            builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    hideKeyboard();
                    // Passes the current message into the task, which keeps its own reference for
                    // the database delete after the server call.
                    new DeleteMessageTask().execute(message);
                }
            });

            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Confirms deletion of selectedComment. The task starts only when that comment has a non-empty
     * comment id, because DeleteCommentTask reads the id from the field on its background thread.
     */
    private void showCommentDeleteAlert() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to delete the comment?");
            builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    hideKeyboard();
                    if (selectedComment != null && !TextUtils.isEmpty(selectedComment.getMessageCommentId())) {
                        new DeleteCommentTask().execute();
                    }
                }
            });

            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Deletes the message on the server and removes it from the local database
    class DeleteMessageTask extends AsyncTask<Messages, Void, String> {

        /**
         * Kept from doInBackground so onPostExecute removes exactly the message that was sent to
         * the server.
         */
        private Messages deleteMessage;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected String doInBackground(Messages... params) {
            deleteMessage = params[0];
            return deleteMessageRequest(deleteMessage);
        }

        /**
         * Posts the group, user, type, message id and security token as a form body to the delete
         * endpoint. This blocking call runs on the task's background thread.
         */
        private String deleteMessageRequest(Messages message) {
            Map<String, String> mMap = new HashMap<>();
            mMap.put("gid", groupMember.getGroupId());
            mMap.put("uid", Constants.GroupUID);
            mMap.put("t", "1");
            mMap.put("id", message.getMessageId());
            mMap.put("token", FeedSecurity.getToken());
            return NetworkUtils.getNetworkResponse(Constants.buildFeedUrl(context, R.string.group_messages_events_delete), NetworkUtils.getEntity(mMap));
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideProgress();
            try {
                // Gson returns null for a null response body, which leads to the generic toast.
                // Malformed JSON throws and reaches the catch. An rc of 0 means success, and any
                // other rc shows the server's rm text.
                Group res = new Gson().fromJson(result, Group.class);
                if (res != null) {
                    if (res.getRc() == 0) {
                        // After the server accepts the delete, the message is removed locally, the
                        // shared update flag is raised, and the screen closes because there is
                        // nothing left to show.
                        db.deleteMessage(deleteMessage);
                        Constants.isMessageUpdate = true;
                        Toast.makeText(context, "Message Deleted!", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(context, res.getRm(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Unable to delete message.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Unable to delete message.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reply to the message
     * Based on the webservies response it will update in the UI
     */
    class MessageReplyTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected String doInBackground(String... params) {
            // Missing parameters fall back to an empty comment body.
            String encText = "";
            if (null != params && params.length > 0) {
                encText = params[0];
            }
            // Calls sendReply with sendPhoto false, so it returns the blocking text request's
            // response body for onPostExecute to parse.
            return sendReply(false, encText);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Enables the button again and drops the selected comment before the response is
            // checked, so a failed update also leaves edit mode.
            tvCommentReply.setEnabled(true);
            selectedComment = null;
            hideProgress();
            try {
                Group res = new Gson().fromJson(result, Group.class);
                if (res != null) {
                    if (res.getRc() == 0) {
                        if (selectedComment != null) {
                            selectedComment = null;
                        }
                        // With direct replies ("1") the reply went to the message's admin as a
                        // direct message and the screen closes. Otherwise the shared flag is
                        // raised, the top fragment is popped, the field is cleared and the
                        // comments reload.
                        if (groupMember.getIsDirectRepliesOn().equalsIgnoreCase("1")) {
                            finish();
                        } else {
                            Constants.isMessageUpdate = true;
                            context.getSupportFragmentManager().popBackStackImmediate();
                            etReply.setText("");
                            retrieveFeed();
                        }
                    } else {
                        Toast.makeText(context, res.getRm(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Unable to send message.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Unable to send message.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Offers camera or library. Camera goes to initCamera. Library on API 23+ first needs
     * READ_EXTERNAL_STORAGE: when it is missing, it requests it with code 1005 and returns, and
     * onRequestPermissionsResult opens the picker after a grant.
     */
    public void selectImage() { // show dialog popup to add choose media to upload, for camera, photos and etc
        try {
            final CharSequence[] options = {"Take Photo", "Choose from Library", "Cancel"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Attach Photo!");
            builder.setItems(options, (dialog, item) -> {
                if (options[item].equals("Take Photo")) {
                    initCamera();
                } else if (options[item].equals("Choose from Library")) {
                    // check for storage permission
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (ActivityCompat.checkSelfPermission(MessageDetailActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1005);
                            return;
                        }
                    }
                    // Opens the picker in single-select mode without uploading, and its result
                    // returns to onActivityResult as code 200.
                    Intent pickerIntent = new Intent(MessageDetailActivity.this, MultipleImagePickerActivity.class);
                    pickerIntent.putExtra(Constants.KEY_UPLOAD, false);
                    pickerIntent.putExtra("key_group_members", groupMember);
                    pickerIntent.putExtra(Constants.KEY_MULTI_SELECT, false);
                    startActivityForResult(pickerIntent, 200);
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Opens the same picker as selectImage, but only when request 1005 was granted and the
        // permission is confirmed. A denial does nothing.
        if (requestCode == 1005 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.checkSelfPermission(MessageDetailActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Intent pickerIntent = new Intent(MessageDetailActivity.this, MultipleImagePickerActivity.class);
                pickerIntent.putExtra(Constants.KEY_UPLOAD, false);
                pickerIntent.putExtra(Constants.KEY_MULTI_SELECT, false);
                pickerIntent.putExtra("key_group_members", groupMember);
                startActivityForResult(pickerIntent, 200);
            }
        }
    }

    // to invoke the camera
    private void initCamera() {
        //Initialise Cemara Capture
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Continues only when some app can handle the capture intent. The output file's path is
        // stored before launch so the code-2 result can find it. If the file cannot be created,
        // the camera is not started.
        if (captureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = Constants.createImageFile(this);
                if (photoFile != null) {
                    mCurrentPhotoPath = photoFile.getAbsolutePath();
                }
            } catch (IOException ex) {
                Timber.e(ex.getMessage());
            }
            if (photoFile != null) {
                // Passes a URI for the new file as EXTRA_OUTPUT so the camera writes the full
                // image into it, not just a thumbnail.
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getFileUri(getApplicationContext(), photoFile));
                startActivityForResult(captureIntent, 2);
            }
        }
    }

    @Override
    public void initRefresh() {
        showProgress();
    }

    @Override
    public void onRefresh(String messageId, boolean isPolls) {
        // Poll changes reload the message itself because the votes live there. Other refreshes
        // reload only the comments of the current message field.
        if (isPolls) {
            fetchPollsData();
        } else {
            retrieveFeed();
        }
    }

    /**
     * Reloads the message after a poll change and stores all returned messages in GroupDB. Unlike
     * the other by-id fetches it keeps the comments that came with the response and does not chain
     * retrieveFeed.
     */
    private void fetchPollsData() {
        showProgress();
        ArrayList<NameValuePair> postData = new ArrayList<>();
        postData.add(new BasicNameValuePair("uid", Constants.GroupUID));
        postData.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
        postData.add(new BasicNameValuePair("msid", message.getMessageId()));
        postData.add(new BasicNameValuePair("tz", TimeZone.getDefault().getID()));
        String url = Constants.buildFeedUrl(context, R.string.group_message_byid, postData);
        new DownloadOrRetreiveTask(MessageDetailActivity.this,
                "group_polls_update", null, "group_polls_update", url, new MessagesList(), MessagesList.class, true, new OnGsonRetreivedListener() {
            @Override
            public void onGsonReceived(Object object, int status_code) {
                hideProgress();
                if (status_code == HttpURLConnection.HTTP_OK && object != null) {
                    MessagesList messagesList = (MessagesList) object;
                    if (messagesList != null) {
                        if (messagesList.getMessages() != null) {
                            // Takes the first message of the list. The list is checked for null
                            // but not for emptiness.
                            message = messagesList.getMessages().get(0);
                            GroupDB.getInstance().addMessages(messagesList.getMessages());
                            setViews();
                        }
                    }
                }
                hideProgress();
            }
        }).execute();
    }

    /**
     * progressType picks the indicator: 0 shows the base activity's progress bar, anything else
     * starts the pull-to-refresh spinner.
     */
    private void showProgress() {
        if (progressType == 0) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            mSwipeRefreshLayout.setRefreshing(true);
        }
    }

    private void hideProgress() {
        if (progressType == 0) {
            progressBar.setVisibility(View.GONE);
        } else {
            // Only the spinner branch resets progressType, so after one refresh the next request
            // uses the progress bar again.
            progressType = 0;
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    // handles the image upload confirmation
    private void showConfirmation(final Uri imageUri) {
        // Shows the chosen image in a dialog. Upload disables the reply button and sends the
        // trimmed, encoded reply text as the photo's caption. Cancel keeps mCurrentPhotoPath.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = LayoutInflater.from(this).inflate(R.layout.layout_image_dialog, null);
            ImageUtils.displayImage(view.findViewById(R.id.iv_image), imageUri, 0, 0);
            builder.setView(view);
            builder.setPositiveButton("Upload", (dialog, which) -> {
                tvCommentReply.setEnabled(false);
                String msg = Constants.getEncodedValue(etReply.getText().toString().trim(), true);
                // With sendPhoto true, sendReply only starts PhotoUploader and returns null, so
                // calling it from this dialog does not block on the network. The uploader's
                // callback enables the button again.
                sendReply(true, msg);
                dialog.dismiss();
            });
            builder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // uploading the comments with encoded value //
    private String sendReply(boolean sendPhoto, String msg) {
        Map<String, String> mMap = new HashMap<>();
        String url;
        String comment_id = "";
        if (selectedComment != null) {
            comment_id = selectedComment.getMessageCommentId();
        }
        mMap.put("gid", groupMember.getGroupId());
        mMap.put("uid", Constants.GroupUID);
        mMap.put("iso", "0");
        mMap.put("tz", TimeZone.getDefault().getID());
        mMap.put("token", FeedSecurity.getToken());
        if (groupMember.getIsDirectRepliesOn().equalsIgnoreCase("1")) {
            mMap.put("idm", "1");
            mMap.put("to", message.getMsgAdmin());
            mMap.put("ms", msg);
            mMap.put("rmid", message.getMessageId());
            url = Constants.buildFeedUrl(context, R.string.group_send_direct_message_feed);
        } else {
            mMap.put("msid", message.getMessageId());
            mMap.put("cmt", msg);
            mMap.put("token", FeedSecurity.getToken());
            // The cmtid field and the update endpoint are used only when a comment is selected and
            // its id is not empty. Every other case posts a new comment.
            if (selectedComment != null && !TextUtils.isEmpty(comment_id)) {
                mMap.put("cmtid", comment_id);
                url = Constants.buildFeedUrl(context, R.string.group_comment_update);
            } else {
                url = Constants.buildFeedUrl(context, R.string.group_comment_post);
            }
        }
        if (sendPhoto) {
            // uph=1 is added only when an existing comment is being edited with a new photo.
            if (!TextUtils.isEmpty(comment_id)) {
                mMap.put("uph", "1");
            }
            mMap.put("mat", "photo");
            mMap.put("Photo", "image");
            mMap.put("phcount", "image");

            new PhotoUploader(this,
                    mObject -> {
                        Timber.d(mObject);
                        try {
                            if (isFinishing()) {
                                return;
                            }
                            int imageCounter = DataManager.getInstance().getInt(groupMember.getGroupId() + "_pCount");
                            DataManager.getInstance().setInt(groupMember.getGroupId() + "_pCount", imageCounter + 1);
                            tvCommentReply.setEnabled(true);
                            mCurrentPhotoPath = null;
                            selectedComment = null;
                            etReply.setText("");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        retrieveFeed();
                    },
                    4, url, mMap, mCurrentPhotoPath, null, message.getMessageId()).execute();
        } else {
            // Text-only replies send mat "a" and block for the server's answer, so this branch has
            // to run on a background thread such as MessageReplyTask's.
            mMap.put("mat", "a");
            return NetworkUtils.getNetworkResponse(url, NetworkUtils.getEntity(mMap));
        }
        // Photo sends report their outcome through the uploader callback, so the caller gets null
        // here.
        return null;
    }

    /**
     * Fills the comment container with one inflated row per comment and sets the count label. Rows
     * whose modified value is "2" show the alias text and a link to the removed comment. A comment
     * whose message id equals msid gets the latest-comment background, and only the first match
     * does.
     */
    private void addCommentsViews(LinearLayout layoutComments, TextView textView, final Messages message, String msid, boolean isViewDetail) {
        try {
            Context context = layoutComments.getContext();
            List<Comments> comments = message.getGrpmsgcomments();
            // With no comments the label reads "Comment" with the empty icon, and the container
            // stays hidden as setViews left it.
            if (comments == null || comments.isEmpty()) {
                // no comments: show the empty comment label
                if (null != textView) {
                    Drawable img = ContextCompat.getDrawable(context, R.drawable.comment_empty);
                    textView.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                    textView.setText("Comment");
                    textView.setTextColor(ContextCompat.getColor(context, R.color.file_attachment));
                }
                return;
            }
            hideKeyboard();
            if (null != textView) {
                Drawable img = ContextCompat.getDrawable(context, R.drawable.comment_bubble);
                // The label uses the stored total, not the list size: 1 gives "1 Comment", 0 gives
                // "Comment" with the empty icon, and 3 gives "3 Comments". onGsonReceived keeps
                // the total equal to the size of the filtered list.
                int count = message.getGrpmsgcommentstotal();
                if (count == 0) {
                    img = ContextCompat.getDrawable(context, R.drawable.comment_empty);
                }
                if (count == 1) {
                    textView.setText(message.getGrpmsgcommentstotal() + " Comment");
                } else if (count == 0) {
                    textView.setText("Comment");
                } else {
                    textView.setText(message.getGrpmsgcommentstotal() + " Comments");
                }

                textView.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                textView.setTextColor(ContextCompat.getColor(context, R.color.blue));
                textView.setVisibility(View.VISIBLE);
            }
            layoutComments.setVisibility(View.VISIBLE);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            boolean isMsgMarked = false;
            for (final Comments comment : comments) {
                View rowView = inflater.inflate(R.layout.layout_user_info, null);
                ImageView ivAvatar = rowView.findViewById(R.id.iv_avatar);
                TextView tvTime = rowView.findViewById(R.id.tv_time);
                TextView commentText = rowView.findViewById(R.id.tv_message_text);
                TextView tvName = rowView.findViewById(R.id.tv_member_name);
                LinearLayout layoutAttachment = rowView.findViewById(R.id.layout_message_attachment);
                ImageView ivEdit = rowView.findViewById(R.id.iv_comments_edit);
                ImageView ivComments = rowView.findViewById(R.id.iv_comment_up_edit);
                TextView tvDeleteText = rowView.findViewById(R.id.tv_deleted_message);
                TextView tvSeeAllText = rowView.findViewById(R.id.tv_see_message);
                // Modified value "2": the time, name, text and attachments are replaced by the
                // alias text, a generated avatar and a "View >" link that opens
                // RemovedCommentsActivity with the message and comment.
                if (!TextUtils.isEmpty(comment.getIsModified()) && comment.getIsModified().equalsIgnoreCase("2")) {
                    tvTime.setVisibility(View.GONE);
                    commentText.setVisibility(View.GONE);
                    tvName.setVisibility(View.GONE);
                    layoutAttachment.setVisibility(View.GONE);
                    tvDeleteText.setVisibility(View.VISIBLE);
                    tvSeeAllText.setVisibility(View.VISIBLE);
                    tvDeleteText.setText(comment.getAliasComment());
                    tvSeeAllText.setText("View >");
                    ivAvatar.setImageBitmap(ImageUtils.getDeletedAvatarBitmap(ivAvatar.getContext(), "Leader", "Message", comment.getUserId(), Constants.verySmallProfile));
                    tvSeeAllText.setOnClickListener(v -> {
                        Intent intent = new Intent(this, RemovedCommentsActivity.class);
                        intent.putExtra("key_message", message);
                        intent.putExtra("key_comment", comment);
                        startActivity(intent);
                    });
                    layoutComments.addView(rowView);
                } else {
                    tvTime.setVisibility(View.VISIBLE);
                    commentText.setVisibility(View.VISIBLE);
                    tvName.setVisibility(View.VISIBLE);
                    layoutAttachment.setVisibility(View.VISIBLE);
                    tvDeleteText.setVisibility(View.GONE);
                    tvSeeAllText.setVisibility(View.GONE);

                    // Links of every kind in the comment text become clickable and are coloured
                    // blue.
                    commentText.setAutoLinkMask(Linkify.ALL);
                    commentText.setLinkTextColor(ContextCompat.getColor(layoutComments.getContext(), R.color.blue));

                    // isMsgMarked stops the highlight after the first comment whose message id
                    // matches msid, ignoring case.
                    if (!isMsgMarked) {
                        if (comment.getMessageId().equalsIgnoreCase(msid)) {
                            rowView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_latest_comment));
                            rowView.setPadding(20, 0, 0, 0);
                            isMsgMarked = true;
                        }
                    }

                    if (!TextUtils.isEmpty(comment.getIsModified()) && comment.getIsModified().equalsIgnoreCase("2")) {
                        ivEdit.setVisibility(View.GONE);
                    } else if (!TextUtils.isEmpty(comment.getIsModified()) && comment.getIsModified().equalsIgnoreCase("1")) {
                        if (comment.getUserId().equalsIgnoreCase(Constants.GroupUID) || groupMember.getRoleLabel().equalsIgnoreCase("Leader")) {
                            ivEdit.setVisibility(View.VISIBLE);
                        } else {
                            ivEdit.setVisibility(View.GONE);
                        }
                        ivComments.setVisibility(View.GONE);
                        tvTime.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.pencil1), null);
                        tvTime.setCompoundDrawablePadding(15);
                        ivEdit.setOnClickListener(v -> {
                            selectedComment = comment;
                            showPopupDialog();
                        });
                    } else {
                        tvTime.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        // Unedited comments: a leader or the author gets an edit icon that selects
                        // this comment and opens the popup. Everyone else sees no icon.
                        if (groupMember.getRoleLabel().equalsIgnoreCase("Leader") || comment.getUserId().equalsIgnoreCase(Constants.GroupUID)) {
                            ivEdit.setVisibility(View.VISIBLE);
                            ivEdit.setOnClickListener(v -> {
                                selectedComment = comment;
                                showPopupDialog();
                            });
                        } else {
                            ivEdit.setVisibility(View.GONE);
                        }
                    }
                    tvTime.setText(DateTimeUtils.formatMessageDateTime(comment.getCreatedOnTimeStamp(), true));
                    ImageUtils.loadCircleProfileImage(ivAvatar, comment.getmPhoto(),
                            comment.getFirstName(), comment.getLastName(), comment.getUserId(), Constants.verySmallProfile);
                    if (TextUtils.isEmpty(comment.getComment())) {
                        commentText.setVisibility(View.GONE);
                    } else {
                        commentText.setText(comment.getComment());
                    }
                    StringBuilder text = new StringBuilder(comment.getFirstName());
                    text.append(" ").append(comment.getLastName());
                    if (!TextUtils.isEmpty(text.toString())) {
                        tvName.setText(text.toString());
                    }
                    // A pending photo approval of "1" shows a placeholder image in place of the
                    // photo. Otherwise a non-empty photo value is drawn as an image grid.
                    if (!TextUtils.isEmpty(comment.getPendingPhotoApproval()) && comment.getPendingPhotoApproval().equals("1")) {
                        ImageView imageView = new ImageView(context);
                        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        imageView.setImageResource(R.drawable.photo_pending);
                        layoutAttachment.addView(imageView);
                        layoutComments.addView(rowView);
                    } else {
                        if (!TextUtils.isEmpty(comment.getPhoto())) {
                            layoutAttachment.addView(ImageUtils.getImageGrid(context, comment.getPhoto(), false));
                            layoutComments.addView(rowView);
                        } else {
                            layoutComments.addView(rowView);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Rows added before the failure stay on screen, and a toast reports the error.
            e.printStackTrace();
            Toast.makeText(layoutComments.getContext(), "Something went wrong, please try later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Older-style edit/remove sheet anchored to the bottom of the window. The y offset is the
     * decor height minus the visible frame's bottom, which lifts it above the keyboard: a 2000 px
     * decor with the visible area ending at 1300 px gives 700 px.
     */
    protected void showUpdatePopup(View baseView, Comments comment) {
        hideKeyboard();
        final View popupView = LayoutInflater.from(context).inflate(R.layout.layout_edit_remove, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.semi_transparent)));
        if (Build.VERSION.SDK_INT >= 21) {
            popupWindow.setElevation(Utils.dipConverter(context, 15));
        }
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        popupWindow.showAtLocation(baseView, Gravity.BOTTOM, 0, getWindow().getDecorView().getHeight() - rect.bottom);
        View.OnClickListener click = new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // A null comment means the message itself: edit opens NewMessageActivity with code
                // 111, and remove asks to delete the message. For a comment, edit either picks a
                // replacement photo or puts the text back in the field with the "Update" label.
                if (v.getId() == R.id.tv_edit) {
                    if (comment == null) {
                        Intent intent = new Intent(MessageDetailActivity.this, NewMessageActivity.class);
                        intent.putExtra("message_edit", true);
                        intent.putExtra("message", message);
                        startActivityForResult(intent, 111);
                    } else {
                        selectedComment = comment;
                        if (!TextUtils.isEmpty(comment.getPhoto())) {
                            selectImage();
                        } else {
                            etReply.setText(comment.getComment());
                            tvCommentReply.setText("Update");
                        }
                    }
                } else if (v.getId() == R.id.tv_remove) {
                    if (comment == null) {
                        showDeleteAlert();
                    } else {
                        showCommentDeleteAlert();
                    }
                }
                // Every handled tap closes the popup, including the cancel button and taps on the
                // popup background, which share this listener.
                popupWindow.dismiss();
            }
        };
        TextView editPost = popupView.findViewById(R.id.tv_edit);
        TextView deletePost = popupView.findViewById(R.id.tv_remove);
        TextView cancel = popupView.findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(click);
        popupView.setOnClickListener(click);
        // Authors get both edit and remove. A leader who is not the author gets remove only, with
        // the divider hidden. Other members get no listeners on either entry.
        if (comment == null) {
            if (message.getUserId().equalsIgnoreCase(Constants.GroupUID)) {
                editPost.setVisibility(View.VISIBLE);
                deletePost.setVisibility(View.VISIBLE);
                editPost.setOnClickListener(click);
                deletePost.setOnClickListener(click);
            } else if (groupMember.getRoleLabel().equalsIgnoreCase("Leader")) {
                editPost.setVisibility(View.GONE);
                popupView.findViewById(R.id.view_divider).setVisibility(View.GONE);
                deletePost.setVisibility(View.VISIBLE);
                deletePost.setOnClickListener(click);
            }
        } else {
            if (comment.getUserId().equalsIgnoreCase(Constants.GroupUID)) {
                editPost.setVisibility(View.VISIBLE);
                deletePost.setVisibility(View.VISIBLE);
                editPost.setOnClickListener(click);
                deletePost.setOnClickListener(click);
            } else if (groupMember.getRoleLabel().equalsIgnoreCase("Leader")) {
                editPost.setVisibility(View.GONE);
                popupView.findViewById(R.id.view_divider).setVisibility(View.GONE);
                deletePost.setVisibility(View.VISIBLE);
                deletePost.setOnClickListener(click);
            }
        }
    }

    @Override
    public void onPopupSelected(int type) {
        // Type 2 (remove) and type 1 (edit) act on selectedComment when it is set and otherwise on
        // the whole message. Any other type clears the selection.
        switch (type) {
            default:
                selectedComment = null;
                break;
            case 2: //Remove
                if (selectedComment != null) {
                    showCommentDeleteAlert();
                } else {
                    showDeleteAlert();
                }
                break;
            case 1: //Edit
                if (selectedComment != null) {
                    // Comments with a photo are edited by picking a new image, and the upload then
                    // carries cmtid through sendReply. Text comments are copied into the field so
                    // the next send updates them.
                    if (!TextUtils.isEmpty(selectedComment.getPhoto())) {
                        selectImage();
                    } else {
                        etReply.setText(selectedComment.getComment());
                        tvCommentReply.setText("Update");
                    }
                } else {
                    // Editing the message itself goes to NewMessageActivity, and onActivityResult
                    // reloads the message on result code 111.
                    Intent intent = new Intent(MessageDetailActivity.this, NewMessageActivity.class);
                    intent.putExtra("message_edit", true);
                    intent.putExtra("message", message);
                    startActivityForResult(intent, 111);
                }
                break;
        }
    }

    /**
     * Deletes selectedComment on the server. On success it raises the shared flag and reloads the
     * message through fetchUpdatedMessage, which then reloads the comments. The selection is
     * cleared after every outcome.
     */
    class DeleteCommentTask extends AsyncTask<Messages, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected String doInBackground(Messages... params) {
            return deleteCommentRequest();
        }

        private String deleteCommentRequest() {
            Map<String, String> mMap = new HashMap<>();
            mMap.put("gid", groupMember.getGroupId());
            mMap.put("uid", Constants.GroupUID);
            // Reads the comment id from the shared field on the background thread, so
            // selectedComment must stay set until onPostExecute clears it.
            mMap.put("cid", selectedComment.getMessageCommentId());
            mMap.put("token", FeedSecurity.getToken());
            return NetworkUtils.getNetworkResponse(Constants.buildFeedUrl(context, R.string.group_comments_delete), NetworkUtils.getEntity(mMap));
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideProgress();
            try {
                // A response with rc 0 means the comment was deleted. Any other rc shows the
                // server's rm text, and a null or unparsable body shows the generic failure toast.
                Group res = new Gson().fromJson(result, Group.class);
                if (res != null) {
                    if (res.getRc() == 0) {
                        Toast.makeText(context, "Comment deleted.", Toast.LENGTH_SHORT).show();
                        Constants.isMessageUpdate = true;
                        fetchUpdatedMessage();
                    } else {
                        Toast.makeText(context, res.getRm(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Unable to delete comment.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Unable to delete comment.", Toast.LENGTH_SHORT).show();
            }
            selectedComment = null;
        }
    }

}
