/*
 * Screen for composing a direct message to one or more group members, optionally with one photo,
 * and posting it to the feed server. onCreate reads the group and an optional fixed recipient from
 * the intent, builds the views, then opens member selection. The selection result (request 14)
 * becomes a comma-joined memberId and a summary label. Camera and gallery results (requests 2 and
 * 200) set mCurrentPhotoPath and isAttached, and together with attchmentType these decide at send
 * time whether the text goes through NewMessageTask or the photo through PhotoUploader. On a zero
 * rc, both paths bump per-group counters in GroupDB and DataManager and close the screen.
 */
package com.mirivex.groupchat.ui.activities.message;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.mirivex.groupchat.fileupload.PhotoUploader;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.data.CreateMessageResponse;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.Members;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.security.FeedSecurity;
import com.mirivex.groupchat.ui.activities.event.LocationActivity;
import com.mirivex.groupchat.ui.activities.member.MemberSelectionActivity;
import com.mirivex.groupchat.ui.activities.photo.MultipleImagePickerActivity;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.FileUtils;
import com.mirivex.groupchat.utilities.KeyboardVisibilityEvent;
import com.mirivex.groupchat.utilities.NetworkUtils;
import com.mirivex.groupchat.utilities.Utils;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import timber.log.Timber;

/**
 * This activity used to create the dialog and add set of memberIds
 * for sending the new message.
 */

public class DirectMessageActivity extends BaseFrameActivity implements View.OnClickListener {

    private LinearLayout layoutGroupName, attachmentLayout;
    private EditText etMessage;
    private TextView tvMembers, tvChars, tvSend;
    private ImageView ivCamera, ivLocation, ivPolls, ivAttachment, ivEvent, ivPhotoAttachment;
    /**
     * memberId is sent as the "to" parameter and may hold several user ids joined by commas;
     * groupId is sent as "gid" and stays null unless the intent's group has a non-empty id.
     */
    private String memberId, groupId;

    private GroupMember groupMember; //Used to pass parameter for image picker and group details.

    private String date; //To pass the selected date while navigating new Event screen.
    private String time; //To pass the selected time while navigating new Event screen.
    private Members selectedMember;
    private ArrayList<Members> selectedMembers = new ArrayList<>();
    /**
     * Absolute path of the camera output file, or the path returned by the gallery picker. It is
     * also the file PhotoUploader sends, and it is kept in the saved state so it survives
     * recreation while another app is in front.
     */
    private String mCurrentPhotoPath = null;
    /**
     * When true, the recipient comes from the "key_member_info" extra and member selection is
     * disabled.
     */
    private boolean isDirectMessageToMember = false;
    private boolean adminOnly;
    /**
     * Preview edge length in pixels, converted from 250dp and used to size the Glide preview.
     */
    private int displaySize;
    /**
     * True once a photo preview has been shown. It drives the attachment strip's visibility and
     * makes the attachment icons offer Delete instead of picking again.
     */
    private boolean isAttached = false;
    /**
     * Set to 8 by the camera icon, 9 by location and 10 by polls. Only 8 changes how a message is
     * sent, in onClick and submitRequest.
     */
    private int attchmentType = 0;
    /**
     * Limit used only by the remaining-characters counter in the text watcher.
     */
    private int maxLength = 800;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The photo path is restored before anything else, so a camera result that arrives after
        // recreation can still find its file.
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString("current_photo_path");
        }

        setContentPane(R.layout.groupchat_new_message);
        displaySize = Utils.dipConverter(context, 250f);
        isDirectMessageToMember = getIntent().getBooleanExtra("key_direct_msg_to", false);
        groupMember = getIntent().getParcelableExtra("key_group_members");
        selectedMember = getIntent().getParcelableExtra("key_member_info");

        // groupId is assigned only for a non-empty group id; otherwise it stays null.
        if (groupMember != null && !TextUtils.isEmpty(groupMember.getGroupId()) && !groupMember.getGroupId().isEmpty()) {
            groupId = groupMember.getGroupId();
        }

        titleTextView.setText("New Message");
        initView();

        // Admin-only mode prefills the nudge text and hides the camera, which leaves no visible
        // attachment icon.
        adminOnly = getIntent().getExtras().getBoolean("admin_only", false);
        if (adminOnly) {
            etMessage.setText(getString(R.string.nudge_leader_text));
            ivCamera.setVisibility(View.GONE);
        }

        // The fixed recipient's name is shown instead of a selection summary. initView registers
        // no click listener on the group-name layout in this mode, so the performClick at the end
        // of onCreate opens nothing.
        if (isDirectMessageToMember) {
            memberId = selectedMember.getUserId();
            tvMembers.setEnabled(false);
            String memberName = selectedMember.getFirstName() + " " + selectedMember.getLastName();
            tvMembers.setText(memberName);

        }

        // While the keyboard is up, the attachment strip is always hidden. Once it closes, the
        // strip returns only if a photo is attached.
        KeyboardVisibilityEvent.setEventListener(this, visible -> {
            if (visible && isAttached) {
                attachmentLayout.setVisibility(View.GONE);
            } else if (isAttached) {
                attachmentLayout.setVisibility(View.VISIBLE);
            } else {
                attachmentLayout.setVisibility(View.GONE);
            }
        });

        //Automatically open member selection for new message.
        layoutGroupName.performClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The keyboard is hidden on every resume. The strip is then shown again for an attached
        // photo, because the keyboard listener may have hidden it.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etMessage.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        if (isAttached)
            attachmentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * This method used to initialize the view and add click listener for all views.
     */
    public void initView() {
        layoutGroupName = findViewById(R.id.layout_group_name);
        tvMembers = findViewById(R.id.tv_members);
        etMessage = findViewById(R.id.et_message);
        ivPhotoAttachment = findViewById(R.id.iv_photo_attachment);
        ivCamera = findViewById(R.id.iv_camera);
        ivLocation = findViewById(R.id.iv_location);
        ivPolls = findViewById(R.id.iv_polls);
        ivAttachment = findViewById(R.id.iv_attachment);
        ivEvent = findViewById(R.id.iv_events);
        // The "important" icon is always hidden on this screen.
        ImageView ivImportant = findViewById(R.id.iv_important);
        ivImportant.setVisibility(View.GONE);

        tvChars = findViewById(R.id.tv_chars);
        tvSend = findViewById(R.id.tv_send);
        attachmentLayout = findViewById(R.id.layout_attachment);

        // AFE feature
        TextView tvGroupsCompliance = findViewById(R.id.tv_groups_compliance);
        // The compliance notice shows only when the is_teamreach flag is false and the afe integer
        // equals 1.
        if (!getResources().getBoolean(R.bool.is_teamreach) && getResources().getInteger(R.integer.afe) == 1) {
            tvGroupsCompliance.setVisibility(View.VISIBLE);
        }

        // Location, polls, attachment and events start hidden. This leaves the camera as the only
        // visible attachment icon; their listeners below still get registered.
        ivLocation.setVisibility(View.GONE);
        ivPolls.setVisibility(View.GONE);
        ivAttachment.setVisibility(View.GONE);
        ivEvent.setVisibility(View.GONE);
        // For a free choice of recipients, the group-name row is clickable and opens member
        // selection through onClick.
        if (!isDirectMessageToMember) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(etMessage.getWindowToken(), 0);
            layoutGroupName.setEnabled(true);
            layoutGroupName.setOnClickListener(this);
        } else {
            // With a fixed recipient, the row is disabled and memberId is taken from the intent
            // member, so selectedMember must be non-null in this mode.
            layoutGroupName.setEnabled(false);
            memberId = selectedMember.getUserId();
        }

        tvSend.setOnClickListener(this);
        ivCamera.setOnClickListener(this);
        ivLocation.setOnClickListener(this);
        ivPolls.setOnClickListener(this);
        ivEvent.setOnClickListener(this);

        etMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The send button first turns on only when there is text and the member label is
                // non-empty.
                String membersText = tvMembers.getText().toString();
                if (editable.length() > 0 && !TextUtils.isEmpty(membersText)) {
                    tvSend.setTextColor(ContextCompat.getColor(context, R.color.blue));
                    tvSend.setEnabled(true);
                } else {
                    tvSend.setTextColor(ContextCompat.getColor(context, R.color.group_textview_gray));
                    tvSend.setEnabled(false);
                }

                // Counter example: 750 characters give 50 remaining, which is shown; 700 give 100,
                // so the counter is hidden.
                int remaining = maxLength - editable.length();
                if (remaining <= 99) {
                    tvChars.setVisibility(View.VISIBLE);
                    tvChars.setText(String.valueOf(remaining));
                } else {
                    tvChars.setVisibility(View.INVISIBLE);
                }

                // This block runs after the one above, so the final send state depends only on
                // whether the trimmed text is non-blank. For example, three spaces leave send
                // disabled.
                if (TextUtils.isEmpty(editable.toString().trim())) {
                    tvSend.setTextColor(ContextCompat.getColor(context, R.color.group_textview_gray));
                    tvSend.setEnabled(false);
                } else {
                    tvSend.setTextColor(ContextCompat.getColor(context, R.color.blue));
                    tvSend.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        /**
         * On send message click method.
         */
        if (view.getId() == R.id.tv_send) {
            // A message is sent only once a recipient id exists, whether from the intent or from
            // member selection.
            if (memberId != null && !memberId.isEmpty()) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etMessage.getWindowToken(), 0);
                // The camera icon sets type 8 before any photo is picked. Resetting it here keeps
                // a text-only message from being routed into the photo upload when the picker was
                // cancelled.
                if (!isAttached) {
                    attchmentType = 0;
                }
                // A photo message calls submitRequest directly, which hands the upload to
                // PhotoUploader with its own callback. Text goes through NewMessageTask so the
                // blocking request runs off the main thread.
                if (attchmentType == 8) {
                    submitRequest();
                } else {
                    new NewMessageTask().execute();
                }
            } else {
                Toast.makeText(context, "Select member to initiate direct message.", Toast.LENGTH_SHORT).show();
            }

        } else if (view.getId() == R.id.layout_group_name) {
            // Member selection returns on request code 14. Any current picks are passed along with
            // edit_mode set.
            Intent i = new Intent(DirectMessageActivity.this, MemberSelectionActivity.class);
            i.putExtra("key_group_members", groupMember);
            i.putExtra("admin_only", adminOnly);
            if (selectedMembers != null && !selectedMembers.isEmpty()) {
                i.putExtra("edit_mode", true);
                i.putParcelableArrayListExtra("selected_member", selectedMembers);
            }
            startActivityForResult(i, 14);
        } else if (view.getId() == R.id.iv_camera) {
            // The type is set before branching. With a photo already attached, the popup offers
            // Delete; otherwise the camera/library chooser opens.
            attchmentType = 8;
            if (isAttached) {
                popUp();
            } else {
                selectImage();
            }
        } else if (view.getId() == R.id.iv_location) {
            attchmentType = 9;
            if (isAttached) {
                popUp();
            } else {
                Intent intent = new Intent(this, LocationActivity.class);
                startActivityForResult(intent, 9);
            }
        } else if (view.getId() == R.id.iv_polls) {
            // Unlike camera and location, the type here is set only when nothing is attached.
            if (isAttached) {
                popUp();
            } else {
                attchmentType = 10;
                Intent intent = new Intent(this, AddQuestionActivity.class);
                startActivityForResult(intent, 3);
            }
        } else if (view.getId() == R.id.iv_events) {
            // A previously chosen date and time are passed on only when non-empty.
            Intent i = new Intent(this, AddScheduleActivity.class);
            if (date != null && !date.isEmpty()) {
                i.putExtra("selected_date", date);
            }

            if (time != null && !time.isEmpty()) {
                i.putExtra("selected_time", time);
            }
            startActivityForResult(i, 5);
        }
    }

    /**
     * Handles the picked photo, the camera photo and the selected members.
     *
     * @param requestCode to get the request code
     * @param resultCode  to get the result code
     * @param data        returned Intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String totalMemberNames;
        // Only RESULT_OK results are handled; a cancelled picker or camera leaves the state
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            // Any OK result except member selection enables send, even if the message box is
            // empty.
            if (requestCode != 14) {
                tvSend.setEnabled(true);
                tvSend.setTextColor(ContextCompat.getColor(context, R.color.blue));
            }
            if (requestCode == 200 && data != null) // for multiple photo picker
            {
                // The picker returns two values: "images" is the file path kept for upload, and
                // "images_path" is the URI string used for the preview.
                String path = data.getStringExtra("images");
                String images = data.getStringExtra("images_path");
                try {
                    if (!TextUtils.isEmpty(path)) {
                        mCurrentPhotoPath = path;
                        // Preview is scaled to fit a displaySize square, with a placeholder shown
                        // while loading.
                        Glide.with(this).load(Uri.parse(images)).apply(new RequestOptions().placeholder(R.drawable.imageprogress).override(displaySize, displaySize).fitCenter()).into(ivPhotoAttachment);
                        ivPhotoAttachment.setVisibility(View.VISIBLE);
                        ivCamera.setVisibility(View.VISIBLE);
                        ivLocation.setVisibility(View.GONE);
                        ivPolls.setVisibility(View.GONE);
                        // Marking the attachment here is what makes a later send take the photo
                        // path, because attchmentType is already 8 from the camera click.
                        isAttached = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Failed to load image", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == 2) {   // for Camera photo
                // The camera app wrote the image to the file named in EXTRA_OUTPUT, so the path
                // saved in initCamera, or restored in onCreate, locates it.
                if (mCurrentPhotoPath != null) {
                    File imgFile = new File(mCurrentPhotoPath);
                    try {
                        Uri uri = FileUtils.getFileUri(context, imgFile);
                        Glide.with(this).load(uri).apply(new RequestOptions().placeholder(R.drawable.imageprogress).override(displaySize, displaySize).fitCenter()).into(ivPhotoAttachment);
                        ivPhotoAttachment.setVisibility(View.VISIBLE);
                        ivCamera.setVisibility(View.VISIBLE);
                        ivLocation.setVisibility(View.GONE);
                        ivPolls.setVisibility(View.GONE);
                        isAttached = true;
                    } catch (Exception e) {
                        Toast.makeText(context, "Something went wrong, please try again.", Toast.LENGTH_SHORT).show();
                        Log.e("Error", "Error: " + e.getMessage());
                    }
                }
            } else if (requestCode == 14) {
                // The result intent is expected to carry "selected_member"; data is read without a
                // null check.
                selectedMembers = data.getParcelableArrayListExtra("selected_member");
                if (selectedMembers != null && !selectedMembers.isEmpty()) {
                    // Ids are joined in list order; for example, users 11, 42 and 7 give
                    // "11,42,7".
                    for (int i = 0; i < selectedMembers.size(); i++) {
                        if (i == 0) {
                            memberId = selectedMembers.get(i).getUserId();
                        } else {
                            memberId = memberId + "," + selectedMembers.get(i).getUserId();
                        }
                    }
                    // The label names the first member and counts the rest: one gives "First
                    // Last", two give "First Last and 1 other", and four give "First Last and 3
                    // others".
                    if (selectedMembers.size() == 1) {
                        Members singleUserInfo = selectedMembers.get(0);
                        if (singleUserInfo != null) {
                            totalMemberNames = singleUserInfo.getFirstName() + " " + singleUserInfo.getLastName();
                            tvMembers.setText(totalMemberNames);
                        }

                    } else if (selectedMembers.size() > 1 && selectedMembers.size() <= 2) {
                        Members singleUserInfo = selectedMembers.get(0);
                        if (singleUserInfo != null) {
                            totalMemberNames = singleUserInfo.getFirstName() + " " + singleUserInfo.getLastName();
                            tvMembers.setText(totalMemberNames + " and " + (selectedMembers.size() - 1) + " other");

                        }
                    } else if (selectedMembers.size() > 2) {
                        Members singleUserInfo = selectedMembers.get(0);
                        if (singleUserInfo != null) {
                            totalMemberNames = singleUserInfo.getFirstName() + " " + singleUserInfo.getLastName();
                            tvMembers.setText(totalMemberNames + " and " + (selectedMembers.size() - 1) + " others");
                        }
                    }
                }
            }
        }
    }

    /**
     * This class submit the new message details to the server.
     */
    class NewMessageTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress bar stays visible until onPostExecute hides it.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // attchmentType is not 8 on this path, so submitRequest performs the blocking text
            // post and returns the server's JSON.
            return submitRequest();
        }

        @Override
        protected void onPostExecute(String jsonString) {
            super.onPostExecute(jsonString);
            progressBar.setVisibility(View.GONE);

            try {
                // A null or unparsable response means failure. An rc of 0 is success, and any
                // other rc shows the server's rm message.
                CreateMessageResponse cmResp = new Gson().fromJson(jsonString, CreateMessageResponse.class);
                if (cmResp != null) {
                    if (cmResp.getRc() == 0) {
                        // Increment msgCount for sent message report
                        int msgCount = DataManager.getInstance().getInt("key_messages_sent", 0);
                        // The global sent counter feeds the sent-message report.
                        msgCount++;
                        DataManager.getInstance().setInt("key_messages_sent", msgCount);

                        // Static flags are raised so list screens reload on their next visit.
                        Constants.isMessageUpdate = true;
                        Constants.IS_GROUP_LIST_LOAD = true;
                        // The unread count stored under the returned msid is reset to zero with
                        // the true flag.
                        GroupDB.setUnreadCount(cmResp.getMsid(), 0, true);

                        // Increment unread msg Count
                        int unreadMsgCount = GroupDB.getUnreadCount(groupMember.getGroupId(), 0, false);
                        // The group's unread count, read and written with the false flag, is
                        // incremented by one.
                        unreadMsgCount++;
                        GroupDB.setUnreadCount(groupMember.getGroupId(), unreadMsgCount, false);

                        // finish() only schedules closing, so the counter update and toast below
                        // still run.
                        finish();
                        int msgSentCount = DataManager.getInstance().getInt(groupMember.getGroupId() + "_msgCount", 0);
                        msgSentCount++;
                        DataManager.getInstance().setInt(groupMember.getGroupId() + "_msgCount", msgSentCount);
                        Toast.makeText(getApplicationContext(), "Direct message sent successfully!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), cmResp.getRm(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Unable to send new message. Please try after some time.", Toast.LENGTH_SHORT).show();
                }
                // finish() runs on every outcome, including an error rc and a null response.
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                // A parse or other exception also just closes the screen.
                finish();
            }
        }
    }

    /**
     * This method get the selected group id,
     * get the entered message and submit the request.
     *
     * @return json response
     */
    private String submitRequest() {
        // Parameters shared by text and photo messages.
        Map<String, String> params = new HashMap<>();
        params.put("gid", groupId);
        params.put("uid", Constants.GroupUID);
        params.put("iso", "0");
        // The message is trimmed and then encoded with Constants.getEncodedValue before sending.
        params.put("ms", Constants.getEncodedValue(etMessage.getText().toString().trim(), true));
        // The device's default time-zone id is sent, for example "Europe/London".
        params.put("tz", TimeZone.getDefault().getID());
        params.put("idm", "1");
        // A single id or a comma-joined list of ids, as built in onActivityResult.
        params.put("to", memberId);
        params.put("token", FeedSecurity.getToken());

        String url = Constants.buildFeedUrl(this, R.string.group_send_direct_message_feed);

        // In photo mode, the upload runs through PhotoUploader and this method returns null. The
        // result arrives only in the callback, which is why onClick calls it directly instead of
        // through NewMessageTask.
        if (attchmentType == 8) {
            params.put("mat", "photo");
            params.put("Photo", "image");
            new PhotoUploader(this, jsonString -> {
                Timber.d(jsonString);
                try {
                    // A response that arrives after the screen has started finishing is ignored.
                    if (!isFinishing()) {
                        CreateMessageResponse cmResp = new Gson().fromJson(jsonString, CreateMessageResponse.class);
                        // On success, the same group counters as the text path are bumped and the
                        // screen closes. On failure, a toast appears and the screen stays open so
                        // the user can retry.
                        if (cmResp != null && cmResp.getRc() == 0) {
                            // Increment unread msg Count
                            int unreadMsgCount = GroupDB.getUnreadCount(groupMember.getGroupId(), 0, false);
                            unreadMsgCount++;
                            GroupDB.setUnreadCount(groupMember.getGroupId(), unreadMsgCount, false);
                            int msgSentCount = DataManager.getInstance().getInt(groupMember.getGroupId() + "_msgCount", 0);
                            msgSentCount++;
                            DataManager.getInstance().setInt(groupMember.getGroupId() + "_msgCount", msgSentCount);
                            Toast.makeText(getApplicationContext(), "Direct message sent successfully!", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), "Unable to send new message. Please try after some time.", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, 4, url, params, mCurrentPhotoPath, null, String.valueOf("0")).execute();
        } else {
            // The text path makes a synchronous network call, so it must stay off the main thread,
            // as NewMessageTask ensures.
            params.put("mat", "a");
            return NetworkUtils.getNetworkResponse(url, NetworkUtils.getEntity(params));
        }
        return null;
    }

    /**
     * This method used to show the alert dialog for getting photos from camera and media.
     */
    public void selectImage() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Back closes the chooser only on the key-up of an uncancelled press. Other keys fall
            // through unhandled.
            builder.setOnKeyListener((dialogInterface, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                        dialogInterface.cancel();
                        return true;
                    }
                }
                return false;
            });
            View view = getLayoutInflater().inflate(R.layout.dialog_pic_image, null);
            builder.setView(view);
            TextView tvCamera = view.findViewById(R.id.tv_camera);
            TextView tvLibrary = view.findViewById(R.id.tv_library);
            TextView tvCancel = view.findViewById(R.id.tv_cancel);
            AlertDialog alert = builder.create();
            // A transparent window background lets the inflated layout's own background show.
            Objects.requireNonNull(alert.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alert.setCanceledOnTouchOutside(false);
            alert.show();
            // Camera option: the dialog is dismissed before launching capture through initCamera.
            tvCamera.setOnClickListener(view1 -> {
                alert.dismiss();
                initCamera();
            });
            tvLibrary.setOnClickListener(v -> {
                alert.dismiss();
                // On API 23 and later without storage read permission, the permission is requested
                // with code 1005 and nothing else happens. The picker is opened later from
                // onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && ActivityCompat.checkSelfPermission(DirectMessageActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    String[] permission = {Manifest.permission.READ_EXTERNAL_STORAGE};
                    requestPermissions(permission, 1005);
                } else {
                    // Single-select gallery picker without upload; its result returns on code 200.
                    Intent intent = new Intent(DirectMessageActivity.this, MultipleImagePickerActivity.class);
                    intent.putExtra(Constants.KEY_UPLOAD, false);
                    intent.putExtra("key_group_members", groupMember);
                    intent.putExtra(Constants.KEY_MULTI_SELECT, false);
                    startActivityForResult(intent, 200);
                }
            });
            tvCancel.setOnClickListener(v -> alert.dismiss());
            alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alert.setCanceledOnTouchOutside(false);
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the library's storage request (1005) is handled here. Once granted, the same picker
        // as the library option opens, so the user doesn't need to tap again.
        if (requestCode == 1005) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.checkSelfPermission(DirectMessageActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(DirectMessageActivity.this, MultipleImagePickerActivity.class);
                    intent.putExtra(Constants.KEY_UPLOAD, false);
                    intent.putExtra(Constants.KEY_MULTI_SELECT, false);
                    intent.putExtra("key_group_members", groupMember);
                    startActivityForResult(intent, 200);
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera output path if the activity is destroyed while the camera app is in
        // front.
        outState.putString("current_photo_path", mCurrentPhotoPath);
    }

    /**
     * This method launches the camera to capture a photo.
     */
    private void initCamera() {

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Capture proceeds only when some app can handle the intent; otherwise the tap does
        // nothing.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                // The path is recorded before launching, so the result for code 2 knows which file
                // the camera filled. If creating the file fails, no camera is launched.
                photoFile = Constants.createImageFile(this);
                if (photoFile != null) {
                    mCurrentPhotoPath = photoFile.getAbsolutePath();
                }
            } catch (IOException ex) {
                Timber.e(ex.getMessage());
            }
            if (photoFile != null) {
                // The file URI comes from FileUtils and is passed as EXTRA_OUTPUT, so the
                // full-size image is written to that file instead of being returned in the intent.
                Uri photoURI = FileUtils.getFileUri(getApplicationContext(), photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, 2);
            }
        }
    }

    /**
     * Attachment menu shown when an icon is tapped while a photo is attached; its only options are
     * Delete and Cancel.
     */
    private void popUp() {
        final CharSequence[] items = {"Delete", "Cancel"};
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("Attachment");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The choice is identified by comparing its label text with the items array.
                if (items[which].equals("Delete")) {
                    // Delete resets the icons to their initial visibility and clears the flag so
                    // the next send is text-only. It empties the preview only for a photo, and
                    // resets the type to 0.
                    isAttached = false;
                    ivCamera.setVisibility(View.VISIBLE);
                    ivLocation.setVisibility(View.GONE);
                    ivPolls.setVisibility(View.GONE);
                    ivAttachment.setVisibility(View.GONE);
                    ivEvent.setVisibility(View.GONE);
                    if (attchmentType == 8)
                        ivPhotoAttachment.setImageDrawable(null);
                    attchmentType = 0;
                    dialog.dismiss();
                } else if (items[which].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }
}
