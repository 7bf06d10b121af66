/*
 * Shows one direct-message thread under a group message and lets the member reply with text or a
 * photo, answer question attachments, vote in polls and delete a reply. The launching intent
 * supplies the member and the message, and isValid copies the message's group, message, root and
 * parent ids into fields that the fetch and reply requests reuse. Each fetch runs retrieveFeed,
 * whose download task calls back onGsonReceived, which rebuilds the whole list through setView and
 * addMessageRow. Text replies go through ReplyMessageTask, and photos through onActivityResult,
 * showConfirmation and replyRequest(true); both paths can end in retrieveFeed. progressType picks
 * the indicator that showProgress and hideProgress drive, and mCurrentPhotoPath carries the chosen
 * photo across the camera round trip and activity recreation.
 */
package com.mirivex.groupchat.ui.activities.message;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.fileupload.PhotoUploader;
import com.mirivex.groupchat.listeners.KeyboardVisibilityEvent;
import com.mirivex.groupchat.mvp.data.DirectMessages;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.MessageComments;
import com.mirivex.groupchat.mvp.data.Messages;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.security.FeedSecurity;
import com.mirivex.groupchat.task.SubmitCommentTask;
import com.mirivex.groupchat.ui.activities.photo.ImagePreviewActivity;
import com.mirivex.groupchat.ui.activities.photo.MultipleImagePickerActivity;
import com.mirivex.groupchat.ui.adapters.IRefreshView;
import com.mirivex.groupchat.ui.adapters.MessageAttachment;
import com.mirivex.groupchat.ui.custom.CustomDrawable;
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
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

public class DirectMessageSessionActivity extends BaseFrameActivity implements OnGsonRetreivedListener, View.OnClickListener,
        OnMapReadyCallback {
    /**
     * Start empty and are filled by isValid from the intent's message; groupId and pmId become the
     * gid and pmi or prid parameters, and rmId becomes rmid in the fetch.
     */
    String groupId = "", msgId = "", rmId = "", pmId = "";
    private final String TAG = getClass().getSimpleName();
    /**
     * Top bar button used as the delete action. onCreate first shows it only to leaders, and
     * setView can later show or hide it again, depending on who wrote the last reply.
     */
    protected ImageButton commonTopbarRightarrow;
    private NestedScrollView scrollView;
    /**
     * Replaced with an empty instance before each request and then with the parsed response in
     * onGsonReceived; setView reads it to build the list.
     */
    private DirectMessages mDirectMessages;
    private LayoutInflater inflater;
    private LinearLayout messageList;
    private EditText etReply;
    private TextView tvReply;
    /**
     * reply holds the encoded text taken in onClick and read later by replyRequest on the
     * background thread; comments holds the answer typed into a question row.
     */
    private String reply, comments;
    /**
     * Set by initCamera or by the picker result, saved in onSaveInstanceState and restored in
     * onCreate, so the camera result can still find its file after recreation; the upload callback
     * clears it.
     */
    private String mCurrentPhotoPath = null;
    private GroupMember groupMember;
    private Messages message;

    private View layoutReply;
    /**
     * Overwritten for every reply row in setView, so it ends as the id of the last reply added,
     * which is the message DeleteMessageTask removes.
     */
    private String deleteMessageId;
    private GroupDB db;

    /**
     * Left and right padding for photo content inside a row, computed in onCreate from 45 through
     * Utils.dipConverter.
     */
    private int photoPadding = 0;
    /**
     * Only onMapReady reads this; any value other than "hybrid", including this default, selects
     * the normal map type.
     */
    private String mapType = "roadmap";
    private GoogleMap googleMap;
    private String location;
    String lat;
    String lng;
    int displaySize;
    /**
     * 0 makes showProgress and hideProgress use the inherited progressBar, and 1 makes them use
     * the swipe-refresh spinner. Pull-to-refresh sets it to 1, and hideProgress sets it back to 0.
     */
    private int progressType = 0;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private NestedScrollView nestedScrollView;
    private ImageView imagePen, imageCamera;

    /**
     * <p> This method is to check that all parameters are initialized or not.</p>
     *
     * @return returns true or false
     */
    private boolean isValid() {
        // A getter that returns null leaves the earlier field value in place, so the ids are never
        // reset to null here. Example: group "g1", message id "m1" and a null parent id leave pmId
        // as "" and the method returns false.
        boolean valid = true;
        // With no message at all nothing is checked and the result stays true.
        if (message != null) {
            if (message.getGroupId() != null)
                groupId = message.getGroupId();
            if (message.getMessageId() != null)
                msgId = message.getMessageId();
            if (message.getRootMessageId() != null)
                rmId = message.getRootMessageId();
            if (message.getParentMessageId() != null)
                pmId = message.getParentMessageId();

            // rmId is not checked, so an empty root id still allows a fetch with an empty rmid.
            if (groupId == null || groupId.isEmpty() || msgId == null || msgId.isEmpty() ||
                    pmId == null || pmId.isEmpty()) {
                valid = false;
            }
        }
        return valid;
    }

    /**
     * Reads the member and message from the intent, sets up the delete button, the reply bar and
     * the compose icons, and installs the text and keyboard listeners. No fetch happens here; the
     * first load comes from onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the photo path so that a camera result delivered after recreation (request code
        // 2) can still open the file.
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString("current_photo_path");
        }
        photoPadding = Utils.dipConverter(context, 45);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; setContentPane attaches it further down, after all the views
        // inside it are found and wired.
        View contentView = inflater.inflate(
                R.layout.groupchat_directmessage_sessionlist, null, false);
        displaySize = Utils.dipConverter(context, 240);

        setActivityTitle("Direct Message");
        db = GroupDB.getInstance();

        //Gets the intent
        Intent intent = getIntent();
        // Both extras are needed: later lines call methods on message and groupMember with no null
        // checks.
        if (intent != null) {
            groupMember = intent.getParcelableExtra("key_group_members");
            message = intent.getParcelableExtra("key_message");
            // Passes the thread's direct-message count to GroupDB.setUnreadCount, keyed by the
            // parent message id.
            if (message.getDirectMessageCount() > 0) {
                int count = message.getDirectMessageCount();
                GroupDB.setUnreadCount(message.getParentMessageId(), count, true);
            }
        }

        // Sets the shared update flag on entry; ReplyMessageTask sets it again after every
        // successful reply.
        Constants.isMessageUpdate = true;
        commonTopbarRightarrow = (ImageButton) findViewById(R.id.common_topbar_rightarrow); // delete
        commonTopbarRightarrow.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_action_delete));
        // First decision on the delete button: leaders only. setView may change it once the
        // replies are known.
        if (groupMember.getRoleLabel().equalsIgnoreCase("Leader")) {
            commonTopbarRightarrow.setVisibility(View.VISIBLE);
            commonTopbarRightarrow.setOnClickListener(this);
        } else {
            commonTopbarRightarrow.setVisibility(View.GONE);
        }

        scrollView = (NestedScrollView) contentView
                .findViewById(R.id.layout_scroll);
        messageList = (LinearLayout) contentView.findViewById(R.id.direct_message_list);

        layoutReply = contentView.findViewById(R.id.layout_reply);
        etReply = (EditText) contentView.findViewById(R.id.et_dm_reply);
        tvReply = (TextView) contentView.findViewById(R.id.tv_dm_reply);
        imagePen = (ImageView) contentView.findViewById(R.id.iv_compose_pen);
        imageCamera = (ImageView) contentView.findViewById(R.id.iv_compose_camera);

        imageCamera.setOnClickListener(this);
        imagePen.setOnClickListener(this);

        mSwipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.layout_swipe_refresh);
        // Setting progressType to 1 before the fetch makes showProgress and hideProgress drive the
        // swipe spinner instead of the progress bar.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
                progressType = 1;
                if (isValid())
                    retrieveFeed();
        });

        // Refers to the same view as scrollView, since both are found by R.id.layout_scroll.
        nestedScrollView = contentView.findViewById(R.id.layout_scroll);

        View viewLine = contentView.findViewById(R.id.view_line);
        // A scheduled message ("1") always hides the reply bar. Otherwise the bar shows only when
        // the member's message responses exist and have direct reply set to 1.
        if (message.getIsScheduleOn().equals("1")) {
            layoutReply.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
        } else {
            if (groupMember.getMessage_responses() != null && groupMember.getMessage_responses().getIsResponseDirectReplyOn() == 1) {
                layoutReply.setVisibility(View.VISIBLE);
                viewLine.setVisibility(View.VISIBLE);
            } else {
                layoutReply.setVisibility(View.GONE);
                viewLine.setVisibility(View.GONE);
            }
        }

        etReply.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field only greys the send label; the pen and camera icons come back
                // through the keyboard listener, once the keyboard closes with the field empty.
                if (editable.length() == 0) {
                    tvReply.setTextColor(ContextCompat.getColor(context, R.color.gray));
                } else {
                    tvReply.setVisibility(View.VISIBLE);
                    imagePen.setVisibility(View.GONE);
                    imageCamera.setVisibility(View.GONE);
                    tvReply.setTextColor(ContextCompat.getColor(context, R.color.active_btn_color));
                }
            }
        });

        // The send label is handled in onClick, which encodes and sends the text.
        tvReply.setOnClickListener(this);

        setContentPane(contentView);

        // On open, the send label replaces the pen and camera icons and the view scrolls toward
        // the end. The target is the max scroll amount times the message count, for example 500 ×
        // 4 = 2000 px, so it can run past the content.
        KeyboardVisibilityEvent.setEventListener(this, isOpen -> {
            if (isOpen) {
                tvReply.setVisibility(View.VISIBLE);
                imagePen.setVisibility(View.GONE);
                imageCamera.setVisibility(View.GONE);

                if (message.getDirectMessageCount() > 0) {
                    nestedScrollView.fling(nestedScrollView.getMaxScrollAmount() * message.getDirectMessageCount());
                    nestedScrollView.smoothScrollTo(0, nestedScrollView.getMaxScrollAmount() * message.getDirectMessageCount());
                }
            } else {
                // On close, the icons return only when nothing is typed, so a draft keeps the send
                // label visible.
                if (TextUtils.isEmpty(etReply.getText())) {
                    tvReply.setVisibility(View.GONE);
                    imagePen.setVisibility(View.VISIBLE);
                    imageCamera.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * <p> This method is to update the data for the list </p>
     */
    private void retrieveFeed() {
        // Builds the query from the user id, group id, parent id (prid), root id (rmid) and the
        // device time zone, then starts the download task with this activity as the listener. The
        // result arrives in onGsonReceived, which hides the progress started here.
        showProgress();
        //Creates the name value pair to pass to the server for building url
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
        pairs.add(new BasicNameValuePair("gid",
                groupId));
        pairs.add(new BasicNameValuePair("prid", pmId));
        pairs.add(new BasicNameValuePair("rmid", rmId));
        pairs.add(new BasicNameValuePair("tz", TimeZone.getDefault().getID()));
        //Build url for getting message feeds
        String url = Constants.buildFeedUrl(context, R.string.group_direct_messages, pairs);
        // Reset to an empty instance before each request; onGsonReceived replaces it with the
        // parsed response.
        mDirectMessages = new DirectMessages();
        // Creates instance of download class to download the message passing the credentials
        DownloadOrRetreiveTask downloadTask = new DownloadOrRetreiveTask(this,
                "DirectMessages", null, "DirectMessages", url, mDirectMessages, DirectMessages.class, true, this);
        // Executes the AsyncTask and passes the credentials to the AsyncTask
        downloadTask.execute();
    }

    /**
     * <p>This method is used to initialize the view with details</p>
     */
    private void setView() {

        // Clears every row first, so each fetch redraws the whole thread and never duplicates
        // rows.
        messageList.removeAllViews();

        if (mDirectMessages != null) {
            List<DirectMessages> directmessages = mDirectMessages.getDirectmessages();

            RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_member_count);
            TextView tvMemberCount = (TextView) findViewById(R.id.tvMemberCount);

            String memberCount = mDirectMessages.getMemberCountText().toString();

            if (memberCount != null) {

                tvMemberCount.setText(memberCount);
                ImageView imageView = (ImageView) findViewById(R.id.arrow);
                imageView.setColorFilter(context.getResources().getColor(R.color.group_text_color));

                // Tapping the member count opens the members list for this thread, passing the
                // member, the group id and the parent message id.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DirectMessageSessionActivity.this, DirectMessageMembersListActivity.class);
                        intent.putExtra("key_group_members", groupMember);
                        intent.putExtra("group_id", groupId);
                        intent.putExtra("pr_id", pmId);
                        startActivity(intent);
                    }
                });
            } else {
                findViewById(R.id.rl_member_count).setVisibility(View.INVISIBLE);
            }

            // Each top-level entry adds a date separator row and is followed by its nested
            // replies. Example: two days with 3 and 1 replies give 2 separators and 4 reply rows,
            // plus any attachment views.
            if (directmessages != null && !directmessages.isEmpty()) {
                for (DirectMessages dMsg : directmessages) {
                    addMessageRow(dMsg, true);
                    List<DirectMessages> messages = dMsg.getMessages();

                    for (DirectMessages dReply : messages) {
                        // Only the last reply decides whether the delete button shows. It shows
                        // if that reply's author is the current user or the member is a leader.
                        if(dReply == messages.get(messages.size() - 1)){
                            // This runs for every date group, so the last reply of the last group
                            // sets the final visibility of the delete button.
                            if(dReply.getUserId().equalsIgnoreCase(Constants.GroupUID) || groupMember.getRoleLabel().equalsIgnoreCase("Leader")){
                                commonTopbarRightarrow.setVisibility(View.VISIBLE);
                                commonTopbarRightarrow.setOnClickListener(this);
                            }else{
                                commonTopbarRightarrow.setVisibility(View.GONE);
                            }
                        }

                        // Assigned on every pass, so only the last reply drawn remains as the
                        // delete target.
                        deleteMessageId = dReply.getMessageId();
                        addMessageRow(dReply, false);
                    }
                }
                // Scrolls to the newest reply only when there was at least one group to draw.
                sendScroll();
            }
        }
        // Runs even when there is no data, so the indicator never stays on after a redraw.
        hideProgress();
    }

    /**
     * <p>This method is used to add message row</p>
     */
    private void addMessageRow(DirectMessages dMsg,
                               boolean setHeader) {

        // With setHeader a date separator is added; otherwise a full reply row is added, followed
        // by any attachment view that its type label calls for.
        if (setHeader) {
            View contentView = inflater.inflate(
                    R.layout.groupchat_directmessage_seprator, null);
            TextView tvTime = (TextView) contentView.findViewById(R.id.tvTime);
            String header = dMsg.getHeader();
            if (header != null) {
                tvTime.setText(DateTimeUtils.formatDMDate(header));
            }
            messageList.addView(contentView);

        } else {
            // Refreshes the cached name and photo for this author in GroupDB from the reply's
            // data.
            GroupDB.getInstance().updateUserNameInMsgCache(dMsg.getUserId(), dMsg.getFirstName(), dMsg.getLastName(), dMsg.getmPhoto());

            View contentView = inflater.inflate(
                    R.layout.layout_message_row_common, null);

            // The shared row layout holds a direct-message section and a date line that are hidden
            // here; the time shows in tv_time instead.
            contentView.findViewById(R.id.layout_direct_message).setVisibility(View.GONE);
            contentView.findViewById(R.id.tv_date_time).setVisibility(View.GONE);

            /* Changing background color to yellow for important message. */
            if (dMsg.getIsMarkedImportant() != null && dMsg.getIsMarkedImportant().equals("1")) {
                contentView.setBackgroundColor(ContextCompat.getColor(context, R.color.important_yellow));
            }

            LinearLayout messageContentLayout = contentView.findViewById(R.id.layout_comment_content);
            ImageView ibPhoto = (ImageView) contentView.findViewById(R.id.iv_avatar);
            TextView tvDateTime = (TextView) contentView.findViewById(R.id.tv_time);
            TextView tvComments = (TextView) contentView.findViewById(R.id.tv_chat);
            TextView tvMemberName = (TextView) contentView.findViewById(R.id.tv_member_name);

            tvDateTime.setVisibility(View.VISIBLE);
            String photo = dMsg.getmPhoto();
            String fName = dMsg.getFirstName();
            String lName = dMsg.getLastName();
            String uId = dMsg.getUserId();

            ImageUtils.loadCircleProfileImage(ibPhoto, photo, fName, lName, uId, Constants.minProfile);

            String dateTime = dMsg.getModifiedOn();
            if (dateTime != null) {
                tvDateTime.setText(DateTimeUtils.formatMessageDateTime(dateTime));
            }

            // This local shadows the activity's message field within this block.
            String message = dMsg.getMessage();
            if (!TextUtils.isEmpty(message)) {
                tvComments.setText(message);
                tvComments.setVisibility(View.VISIBLE);
            } else {
                tvComments.setVisibility(View.GONE);
            }

            String mName = dMsg.getFirstName() + " " + dMsg.getLastName();
            if (mName != null) {
                tvMemberName.setText(mName);
            }

            // Replies written by the current user show the name in blue, and others use the group
            // text color.
            if(dMsg.getUserId().equalsIgnoreCase(Constants.GroupUID)){
                tvMemberName.setTextColor(ContextCompat.getColor(this,R.color.blue));
            }else{
                tvMemberName.setTextColor(ContextCompat.getColor(this,R.color.group_text_color));
            }

            // The row is added before the attachment handling, so polls, questions, maps and file
            // attachments become separate children of messageList after it, while photos go inside
            // the row's own content layout.
            messageList.addView(contentView);

            // The type label chooses the extra view: "mcq" poll, "q" question, "photo", "location"
            // or "attachment". Any other label adds nothing beyond the row.
            if (dMsg.getAttachmentTypeLabel().equals("mcq")) {
                // initRefresh shows progress and onRefresh refetches the thread, whether or not
                // the poll flag is set. Both do nothing once the activity is finishing.
                MessageAttachment.addPollsView(messageList, groupMember, dMsg, new IRefreshView() {
                    @Override
                    public void initRefresh() {
                        if (isFinishing())
                            return;
                        showProgress();
                    }

                    @Override
                    public void onRefresh(String id, boolean isPolls) {
                        if (isFinishing())
                            return;
                        if (isPolls) {
                            retrieveFeed();
                        } else {
                            retrieveFeed();
                        }
                    }
                });

                // addPollsView appends the poll as the last child of messageList.
                View pollsView = messageList.getChildAt(messageList.getChildCount() - 1);
                // Indents the poll by 46 on the left and 10 on the right, converted through
                // Utils.dipConverter.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pollsView.getLayoutParams();
                layoutParams.leftMargin = Utils.dipConverter(context, 46);
                layoutParams.rightMargin = Utils.dipConverter(context, 10);
                pollsView.setLayoutParams(layoutParams);

            } else if (dMsg.getAttachmentTypeLabel().equals("q")) {
                View questionsView = inflater.inflate(R.layout.groupchat_messages_row_comments, null);

                TextView questionTv = (TextView) questionsView.findViewById(R.id.tv_question);
                final EditText etComments = (EditText) questionsView.findViewById(R.id.et_comments);
                TextView submitAns = (TextView) questionsView.findViewById(R.id.tv_send);

                questionTv.setText(dMsg.getQuestion());

                // Pre-fills the answer box with the current user's own answer. If that user has
                // several non-empty answers, the last one in the list wins, because each match
                // overwrites the text.
                List<MessageComments> comments = dMsg.getComments();

                if (comments != null && !comments.isEmpty()) {
                    for (int index = 0; index < comments.size(); index++) {
                        if (Constants.GroupUID.equalsIgnoreCase(comments.get(index).getUserId())) {
                            String answer = comments.get(index).getAnswer();
                            if (answer != null && !answer.isEmpty()) {
                                etComments.setText(answer);
                            }
                        }
                    }
                }

                // Empty input only shows a toast. Otherwise the answer is sent with this reply's
                // group id, message id and type label, and UpdateMessageTask refetches the thread
                // when it finishes.
                submitAns.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        DirectMessageSessionActivity.this.comments = etComments.getText().toString();

                        if (DirectMessageSessionActivity.this.comments == null || DirectMessageSessionActivity.this.comments.isEmpty()) {
                            Toast.makeText(getApplicationContext(), "Please enter comment.", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            SubmitCommentTask.CommentMessage commMsg =
                                    new SubmitCommentTask.CommentMessage(dMsg.getGroupId(), dMsg.getMessageId(),
                                            DirectMessageSessionActivity.this.comments, dMsg.getAttachmentTypeLabel(), null, null);

                            new UpdateMessageTask(context).execute(commMsg);
                        }
                    }
                });

                messageList.addView(questionsView);

            } else if (dMsg.getAttachmentTypeLabel().equals("photo")) {
                // A photo list is shown as a grid and takes priority; a single photo is loaded at
                // screen width and opens ImagePreviewActivity when tapped.
                if (dMsg.getPhotoList() != null && !dMsg.getPhotoList().isEmpty()) {
                    View imageView = Utils.getImageGrid(this, dMsg.getPhotoList(), groupMember);
                    messageContentLayout.addView(imageView);
                    // The same padding is used for both branches: photoPadding on the sides and 10
                    // px on top.
                    messageContentLayout.setPadding(photoPadding, 10, photoPadding, 0);

                } else if (dMsg.getPhoto() != null && !dMsg.getPhoto().isEmpty()) {
                    ImageView imageView = new ImageView(this);

                    messageContentLayout.addView(imageView);
                    messageContentLayout.setPadding(photoPadding, 10, photoPadding, 0);

                    ImageUtils.displayImage(imageView, dMsg.getPhoto(),
                            (int) ApplicationController.screenWidth, 0, R.drawable.default_image_landscape);

                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(DirectMessageSessionActivity.this, ImagePreviewActivity.class);
                            intent.putExtra("image", dMsg.getPhoto());
                            startActivity(intent);
                        }
                    });
                }

            } else if (dMsg.getAttachmentTypeLabel().equals("location")) {
                try {
                    String lat = dMsg.getLatitude();
                    String lng = dMsg.getLongitude();
                    StringBuilder text = new StringBuilder();

                    text.append((text.length() > 0 ? "\n\n" : "") + (TextUtils.isEmpty(dMsg.getLocation()) ? "" : "Location: " + dMsg.getLocation()) + (TextUtils.isEmpty(dMsg.getAddress()) ? "" : "\nAddress: " + dMsg.getAddress()));

                    // The static map and the geo link are built only when both coordinates are
                    // present; otherwise nothing is added for a location. Example: lat "12.5", lng
                    // "77.1" and location "Park" give the geo link geo:12.5,77.1?z=16&q=12.5,77.1
                    // (Park).
                    if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                        int zoom = 16;
                        // Static map URL: centered on the point at zoom 16, 1024x250, using the
                        // message's own map type, with a blue marker, and the key read from
                        // R.string.places_key.
                        String url = "https://maps.googleapis.com/maps/api/staticmap?center=" + lat + "," + lng + "" +
                                "&zoom=" + zoom + "&size=1024x250&maptype=" + dMsg.getMapType() + "" +
                                "&markers=color:blue%7Clabel:S%7C" + lat + "," + lng + "&key=" + messageList.getContext().getString(R.string.places_key);

                        String geoUrl = String.format(Locale.ENGLISH, "geo:%s,%s?z=%d&q=%s,%s (%s)", lat, lng, zoom, lat, lng, dMsg.getLocation());

                        // The geo link goes along with the map image to ImageUtils.getImageGrid.
                        View mapView = ImageUtils.getImageGrid(messageList.getContext(), url, true, geoUrl);
                        messageList.addView(mapView);
                        messageList.setVisibility(View.VISIBLE);

                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mapView.getLayoutParams();
                        layoutParams.rightMargin = Utils.dipConverter(messageList.getContext(), 50);
                        mapView.setLayoutParams(layoutParams);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (dMsg.getAttachmentTypeLabel().equals("attachment")) {
                if (!TextUtils.isEmpty(dMsg.getAttachment())) {
                    @SuppressLint("InflateParams") View view = LayoutInflater.from(this).inflate(R.layout.layout_file_attachment, null);

                    LinearLayout mainLayout = view.findViewById(R.id.layout_file_attachment_base);
                    LinearLayout linearLayout = view.findViewById(R.id.layout_file_attachment);
                    TextView fileAttachment = view.findViewById(R.id.tv_file_attachment);
                    ImageView fileAttachmentCancel = view.findViewById(R.id.iv_delete_file);

                    mainLayout.setVisibility(View.VISIBLE);
                    linearLayout.setVisibility(View.VISIBLE);
                    fileAttachmentCancel.setVisibility(View.GONE);

                    linearLayout.setBackground(CustomDrawable.getGradientRoundRect(CustomDrawable.RowType.SINGLEROW, ContextCompat.getColor(this, R.color.group_text_color), 30,
                            new int[]{ContextCompat.getColor(this, android.R.color.transparent), ContextCompat.getColor(this, android.R.color.transparent),
                                    ContextCompat.getColor(this, android.R.color.transparent)}, 3));

                    // The file name is the part after the last "_____" separator. Example:
                    // "k1_____Q3%20Report.pdf" gives "Q3%20Report.pdf", which decodes to "Q3
                    // Report.pdf".
                    String[] file = dMsg.getAttachment().split("_____");
                    // split returns an empty array when the text is only separators, such as
                    // "_____"; the else branch then shows the raw attachment text.
                    if (file != null && file.length > 0) {
                        String fileName = file[file.length - 1];
                        if (!TextUtils.isEmpty(fileName)) {
                            try {
                                // If decoding fails, the name stays in its encoded form.
                                fileName = URLDecoder.decode(fileName, "UTF-8");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            String extension = FileUtils.getFileExtension(fileName);

                            StringBuilder sb = new StringBuilder();
                            // Names longer than 30 characters become the first 18, "..." and the
                            // last 7, which is 28 in all, so the end of the name and its extension
                            // stay visible.
                            if (fileName.length() > 30) {
                                sb.append(fileName.substring(0, 18));
                                sb.append("...");
                                sb.append(fileName.substring(fileName.length() - 7));
                            } else {
                                sb.append(fileName);
                            }

                            fileAttachment.setText(sb.toString());
                            fileAttachment.setCompoundDrawablesWithIntrinsicBounds(ImageUtils.getFileAttachmentDrawable(this, extension), null, null, null);
                        }
                    } else {
                        fileAttachment.setText(dMsg.getAttachment());
                        fileAttachment.setCompoundDrawablesWithIntrinsicBounds(ImageUtils.getFileAttachmentDrawable(this, FileUtils.getFileExtension("")), null, null, null);
                    }

                    // Tapping opens the attachment string as a URI with ACTION_VIEW. If no app
                    // resolves the intent, the tap does nothing.
                    fileAttachment.setOnClickListener(v -> {
                        if (!TextUtils.isEmpty(dMsg.getAttachment())) {
                            Uri pdfPath = Uri.parse(dMsg.getAttachment());
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setData(pdfPath);
                            if (intent.resolveActivity(v.getContext().getPackageManager()) != null) {
                                v.getContext().startActivity(intent);
                            }
                        }
                    });

                    // The density is multiplied before the cast to int, so at 2.625 the left
                    // margin is 105 px.
                    int leftMargin = (int) (40 * ApplicationController.density);
                    // With the same example density of 2.625, the bottom margin is 26 px (26.25
                    // truncated).
                    int bottomMargin = (int) (10 * ApplicationController.density);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(leftMargin, 0, 0, bottomMargin);
                    view.setLayoutParams(layoutParams);
                    messageList.addView(view);
                }
            }
        }
    }

    /**
     * Hides progress, then redraws when the status is 200 and the object is a DirectMessages;
     * other object types are ignored. Because hideProgress resets progressType, the second hide
     * inside setView targets the progress bar. Exceptions from setView end in the same snackbar as
     * a failed request.
     */
    @Override
    public void onGsonReceived(Object obj, int responseCode) {

        hideProgress();
        try {
            if (responseCode == HttpStatus.SC_OK && obj != null) {

                if (obj instanceof DirectMessages) {

                    mDirectMessages = (DirectMessages) obj;
                    setView();
                }

            } else {
                showSnackBar("Something went wrong, try later.");
            }
        } catch (Exception e) {
            showSnackBar("Something went wrong, try later.");
        }
    }

    /**
     * The text path makes a blocking network call and returns the server's response, so it must
     * run off the main thread, as ReplyMessageTask does. The photo path starts PhotoUploader and
     * returns null at once; the upload's own callback does the follow-up.
     */
    private String replyRequest(boolean isFileUpload) {
        Map<String, String> request = new HashMap();
        request.put("gid", groupId);
        request.put("uid", Constants.GroupUID);
        request.put("tz", TimeZone.getDefault().getID());
        request.put("pmi", pmId);
        request.put("iso", "0");
        request.put("ms", reply);

        String url = Constants.buildFeedUrl(this,
                R.string.group_messages_reply_feed);

        // Photo replies send empty message text, so a draft typed in the field is not included
        // with the photo.
        if (isFileUpload) {
            request.put("mat", "photo");
            request.put("Photo", "image");
            request.put("ms", "");

            new PhotoUploader(this, result -> {
                Timber.d(result);
                try {
                    // When the activity is finishing, this return also skips the refetch at the
                    // end of the callback.
                    if (isFinishing())
                        return;
                    mCurrentPhotoPath = null;
                    tvReply.setEnabled(true);
                    etReply.setText("");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                retrieveFeed();
            }, 4, url, request, mCurrentPhotoPath, null, message.getMessageId()).execute();
        } else {
            // Text replies are sent with mat "a", and the response string goes back to
            // ReplyMessageTask.onPostExecute.
            request.put("mat", "a");
            return NetworkUtils.getNetworkResponse(url,
                    NetworkUtils.getEntity(request));
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Request 200 is the image picker: "images" becomes the upload path (an empty value keeps
        // the previous path) and "images_path" is used for the preview.
        if (requestCode == 200 && data != null) {
            String file = data.getStringExtra("images");
            String filePath = data.getStringExtra("images_path");

            try {
                if (!TextUtils.isEmpty(file)) {
                    mCurrentPhotoPath = file;
                }

                showConfirmation(Uri.parse(filePath));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Failed to load image", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 2) {
            // Request 2 is the camera, which wrote into the file whose path initCamera stored
            // before launching.
            if (mCurrentPhotoPath != null) {
                File imgFile = new File(mCurrentPhotoPath);
                try {
                    Uri uri = FileUtils.getFileUri(context, imgFile);
                    showConfirmation(uri);
                } catch (Exception ex) {
                    Toast.makeText(context, "Something went wrong, please try again.", Toast.LENGTH_SHORT).show();
                    Timber.e("Error: " + ex.getMessage());
                }
            }
        }
    }

    /**
     * <p>This method used to upload the image</p>
     */
    private void showConfirmation(Uri uri) {
        // Shows the chosen image in a dialog. Upload disables the send label and starts
        // replyRequest(true), and the upload callback enables it again. Cancel only closes the
        // dialog, and a failure building the dialog is only printed.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            @SuppressLint("InflateParams") View view =
                    LayoutInflater.from(this).inflate(R.layout.layout_image_dialog, null);

            ImageView imView = view.findViewById(R.id.iv_image);
            ImageUtils.displayImage(imView, uri, 0, 0);

            builder.setView(view);
            builder.setPositiveButton("Upload", (dialog, which) -> {
                tvReply.setEnabled(false);
                replyRequest(true);
                dialog.dismiss();
            });
            builder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void hideKeyboard() {
        // Uses the reply field's window token, and does nothing to the keyboard before that field
        // exists.
        if (etReply != null) {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etReply.getWindowToken(), 0);
        }
        nestedScrollView.fling(0);
    }

    /*
    * open soft-keyboard
    * */
    private void openKeyboard() {
        // Reached from the pen icon; asks the input method to show the keyboard for the reply
        // field unless the activity is finishing.
        if (!context.isFinishing()) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(etReply, 0);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Routes each click by view id: camera icon, pen icon, send label or the top-bar
            // delete button.
            int id = view.getId();

            if (view.getId() == R.id.iv_compose_camera) {
                selectImage();
            } else if (view.getId() == R.id.iv_compose_pen) {
                openKeyboard();
            } else if (id == R.id.tv_dm_reply) {
                // When offline, the retry button clicks the send label again, so the connection
                // check runs once more before anything is sent.
                if (!Constants.isInternetAvailable()) {
                    showRetryDialog(getString(R.string.network_down_message), (dialog, which) -> {
                        dialog.dismiss();
                        tvReply.performClick();
                    });
                } else {
                    // The encoded text is stored in the field before the task starts, because
                    // replyRequest reads it on the background thread. Blank input sends nothing.
                    reply = Constants.getEncodedValue(etReply.getText().toString().trim(), true);
                    if (!TextUtils.isEmpty(reply)) {
                        new ReplyMessageTask().execute();
                    }
                    // The field is cleared at once, whether or not a reply was sent, without
                    // waiting for the server's answer.
                    etReply.setText("");
                    hideKeyboard();
                }
            } else if (view.getId() == R.id.common_topbar_rightarrow) {
                // Deletion needs a confirmation; DeleteMessageTask then removes the message held
                // in deleteMessageId.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Are you sure you want to delete the message?");
                builder.setPositiveButton("Delete", (dialog, id1) -> {
                    dialog.dismiss();
                    hideKeyboard();
                    new DeleteMessageTask().execute();
                });
                builder.setNegativeButton("No", (dialog, id12) -> dialog.dismiss());
                AlertDialog alert = builder.create();
                alert.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <p> This method is to show dialog which can be choose image from gallery or camera </p>
     */
    public void selectImage() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The back key, on release and when not cancelled, closes the chooser.
            builder.setOnKeyListener((dialog, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                    dialog.cancel();
                    return true;
                }
                return false;
            });
            View v = getLayoutInflater().inflate(R.layout.dialog_pic_image, null);
            builder.setView(v);
            TextView tvCamera = (TextView) v.findViewById(R.id.tv_camera);
            TextView tvLibrary = (TextView) v.findViewById(R.id.tv_library);
            TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);

            final AlertDialog dialog = builder.create();
            // ColorDrawable(0) gives the dialog window a transparent background.
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(0));
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            tvCamera.setOnClickListener(v1 -> {
                dialog.dismiss();
                initCamera();
            });
            tvLibrary.setOnClickListener(v12 -> {
                dialog.dismiss();
                // On Android M and later, the gallery needs READ_EXTERNAL_STORAGE. Without it, a
                // request with code 1005 is made, and onRequestPermissionsResult opens the picker
                // once it is granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1005);
                } else {
                    // Opens the picker for a single image with upload turned off; the result comes
                    // back as request 200.
                    Intent intent = new Intent(this, MultipleImagePickerActivity.class);
                    intent.putExtra(Constants.KEY_UPLOAD, false);
                    intent.putExtra("key_group_members", groupMember);
                    intent.putExtra(Constants.KEY_MULTI_SELECT, false);
                    startActivityForResult(intent, 200);
                }
            });
            tvCancel.setOnClickListener(v13 -> dialog.dismiss());
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant for request 1005 opens the picker; a denial does nothing.
        if (requestCode == 1005 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(this, MultipleImagePickerActivity.class);
            intent.putExtra(Constants.KEY_UPLOAD, false);
            intent.putExtra(Constants.KEY_MULTI_SELECT, false);
            intent.putExtra("key_group_members", groupMember);
            startActivityForResult(intent, 200);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate, so the path of a photo in progress survives
        // recreation.
        outState.putString("current_photo_path", mCurrentPhotoPath);
    }

    private void initCamera() {
        Intent takePictureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // Does nothing when no camera app can handle the intent.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                // The path is stored before launching, because the camera result carries no file
                // location and onActivityResult reads it from this field.
                photoFile = Constants.createImageFile(this);
                if (photoFile != null)
                    mCurrentPhotoPath = photoFile.getAbsolutePath();
            } catch (IOException ex) {
                // If the file cannot be created, the error is logged and the camera is not
                // launched.
                Timber.e(ex);
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileUtils.getFileUri(getApplicationContext(), photoFile));
                startActivityForResult(takePictureIntent, 2);
            }
        }
    }

    // To scroll to bottom
    private void sendScroll() {
        // The Handler is created on the calling thread, which is the main thread here, so the
        // posted scroll runs there. The 100 ms pause gives the rows just added time to be laid out
        // before scrolling to the bottom.
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    }
                });
            }
        }).start();
    }

    /**
     * Blocking delete request, run from DeleteMessageTask.doInBackground. The gid comes from
     * groupMember rather than the groupId field, and the security token is added.
     */
    private String deleteMessageRequest() {
        Map<String, String> request = new HashMap();
        request.put("gid", groupMember.getGroupId());
        request.put("uid", Constants.GroupUID);
        request.put("t", "1");
        request.put("id", deleteMessageId);
        request.put("token", FeedSecurity.getToken());

        String url = Constants.buildFeedUrl(this,
                R.string.group_messages_events_delete);
        return NetworkUtils.getNetworkResponse(url,
                NetworkUtils.getEntity(request));
    }

    /**
     * Posts the delete and, on rc 0, removes the message from the local database and closes the
     * screen.
     */
    class DeleteMessageTask extends AsyncTask<Messages, Void, String> {
        private Messages deleteMessage;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected String doInBackground(Messages... params) {
            // The local copy carries only the id, which is what db.deleteMessage receives.
            deleteMessage = new Messages();
            deleteMessage.setMessageId(deleteMessageId);
            return deleteMessageRequest();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideProgress();
            // Gson returns null for a null response, which leads to the "Unable to delete
            // message." toast; a non-zero rc shows the server's rm text.
            Group deleteMsgObj = new Gson().fromJson(result, Group.class);
            if (deleteMsgObj != null) {

                if (deleteMsgObj.getRc() == 0) {
                    db.deleteMessage(deleteMessage);
                    Toast.makeText(context, "Message Deleted!", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(context, deleteMsgObj.getRm(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "Unable to delete message.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs the parent comment submission, adds the progress indicator around it, and refetches the
     * thread once the parent's onPostExecute has run.
     */
    class UpdateMessageTask extends SubmitCommentTask {

        public UpdateMessageTask(Context context) {
            super(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideProgress();
            retrieveFeed();
        }
    }

    /**
     * Sends the text reply on a background thread and handles the server's answer on the main
     * thread.
     */
    class ReplyMessageTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected String doInBackground(Void... params) {
            return replyRequest(false);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // A finishing activity returns here before progress is hidden or the send label is
            // enabled again.
            if (isFinishing())
                return;
            tvReply.setEnabled(true);
            hideProgress();
            Group replyMsgObj = new Gson().fromJson(result, Group.class);
            if (replyMsgObj != null) {

                if (replyMsgObj.getRc() == 0) {
                    // On success, unread counts are zeroed for the parent message and for the
                    // group, and the list is refetched only when the ids are still valid.
                    GroupDB.setUnreadCount(message.getParentMessageId(), 0, true);
                    GroupDB.setUnreadCount(message.getGroupId(), 0, false);
                    if (isValid()) {
                        etReply.setText("");
                        Constants.isMessageUpdate = true;
                        retrieveFeed();
                    }
                } else {
                    Toast.makeText(context, replyMsgObj.getRm(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "Unable to reply.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Refetches when a "comments_received" broadcast names this member's group, compared without
     * regard to case. It is registered in onResume and unregistered in onPause.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String gId = intent.getStringExtra("gid");
            if (groupMember.getGroupIdentifier().equalsIgnoreCase(gId)) {
                retrieveFeed();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("comments_received");
        // Registration happens on every resume and is undone in onPause, so broadcasts reach the
        // screen only while it is in the foreground.
        registerReceiver(receiver, intentFilter);

        // Publishes the group that is open to ApplicationController while the screen is in front;
        // onPause and onDestroy clear it.
        ApplicationController.commentsGroupId = groupMember.getGroupIdentifier();

        // Refetching on every resume also reloads the thread after returning from the picker, the
        // camera or the members list, and it provides the first load after onCreate.
        if (isValid())
            retrieveFeed();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (receiver != null) {
                // unregisterReceiver throws if the receiver is not registered; the catch keeps
                // onPause from failing.
                unregisterReceiver(receiver);
            }
            ApplicationController.commentsGroupId = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ApplicationController.commentsGroupId = null;
    }

    /**
     * Setting marker and camera postion.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Turns off the zoom and my-location controls, picks the map type from mapType, and places
        // a pin with a zoom 16 camera on lat and lng. Tapping the map opens a geo intent at zoom
        // 10 and shows a toast when no app can handle it.
        this.googleMap = googleMap;

        // check if map is created successfully or not
        if (this.googleMap == null) {
            Toast.makeText(this,
                    "Sorry! unable to create maps", Toast.LENGTH_SHORT)
                    .show();
        } else {
            this.googleMap.getUiSettings().setZoomControlsEnabled(false);
            this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);

            // Sets the map type to be "hybrid" or "normal"
            if (mapType.equalsIgnoreCase("hybrid")) {
                this.googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            } else {
                this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }
            if (lat != null && (lat.length() >= 2 || lng != null) && lng.length() >= 2) {
                // Creates and customizes a marker at map view
                LatLng coordinate = new LatLng(Double.parseDouble(lat),
                        Double.parseDouble(lng));
                MarkerOptions markerOptions = new MarkerOptions().position(coordinate);
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_pin));
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(coordinate).zoom(16).build();
                this.googleMap.animateCamera(CameraUpdateFactory
                        .newCameraPosition(cameraPosition));
                // Adds the customized marker at Google map
                this.googleMap.addMarker(markerOptions);
                this.googleMap.setOnMapClickListener(latLng -> {
                    try {
                        int zoom = 10;
                        // %f prints six decimals, so a latitude of 12.5 appears as 12.500000 in
                        // the link.
                        String geoUrl = String.format(Locale.ENGLISH, "geo:%f,%f?z=%d&q=%f,%f (%s)",
                                coordinate.latitude, coordinate.longitude, zoom, coordinate.latitude,
                                coordinate.longitude, location);

                        Intent mapIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(geoUrl));
                        startActivity(mapIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(this,
                                "No application found to handle Map", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    private void showProgress() {
        // When progressType is 0, the inherited progressBar is used; otherwise the swipe-refresh
        // spinner is used.
        if (progressType == 0)
            progressBar.setVisibility(View.VISIBLE);
        else
            mSwipeRefreshLayout.setRefreshing(true);
    }

    private void hideProgress() {
        if (progressType == 0)
            progressBar.setVisibility(View.GONE);
        else {
            // Resetting to 0 means the next load that is not a pull-to-refresh, such as a reply,
            // shows the progress bar again.
            progressType = 0;
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

}
