/*
 * Composes a new group message or edits an existing one. It can carry one attachment at a time:
 * picked or camera photos, a map location, a poll or question, or a file or compressed video. A
 * schedule and an important flag are optional. onCreate reads the intent to choose edit or new
 * mode, and in new mode it opens group selection at once. Pickers report back through
 * onActivityResult by request code, which sets the shared attachment fields (attachmentType,
 * isAttached, isPhoto, isCamera, file and photo paths) and works out again whether Send is
 * enabled, mostly from the group label text and the message text. On Send, onClick routes by mode
 * and attachmentType either to a multipart upload through PhotoUploader, answered in
 * onPhotoUpload, or to a form post in NewMessageTask or EdtMessageTask, and success sets refresh
 * flags in Constants and finishes the screen.
 */
package com.mirivex.groupchat.ui.activities.message;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.compressor.VideoCompress;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.seldetro.FillMode;
import com.seldetro.VideoFormatMimeType;
import com.seldetro.composer.Mp4Composer;
import com.seldetro.filter.GlFilter;
import com.seldetro.filter.GlFilterGroup;
import com.mirivex.groupchat.fileupload.PhotoUploader;
import com.mirivex.groupchat.listeners.OnPhotoUploadListener;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.data.CreateMessageResponse;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.Messages;
import com.mirivex.groupchat.mvp.data.Photos;
import com.mirivex.groupchat.mvp.data.Questions;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.security.FeedSecurity;
import com.mirivex.groupchat.ui.activities.event.LocationActivity;
import com.mirivex.groupchat.ui.activities.member.MemberSelectionActivity;
import com.mirivex.groupchat.ui.activities.photo.MultipleImagePickerActivity;
import com.mirivex.groupchat.ui.activities.video.VideoUploaderActivity;
import com.mirivex.groupchat.ui.custom.CustomDrawable;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.FileUtils;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.mirivex.groupchat.utilities.KeyboardVisibilityEvent;
import com.mirivex.groupchat.utilities.NetworkUtils;
import com.mirivex.groupchat.utilities.Utils;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import timber.log.Timber;

/**
 * The activity is its own click listener, upload listener and map callback. Button taps,
 * PhotoUploader results and the location map all land in this one object, so they share the fields
 * below instead of passing values to each other. NewMessageTask and EdtMessageTask also read these
 * fields, including the EditText text, inside doInBackground.
 */
public class NewMessageActivity extends BaseFrameActivity implements View.OnClickListener, OnPhotoUploadListener,
        OnMapReadyCallback {
    /**
     * Used only by the remaining-characters counter in afterTextChanged. The counter appears once
     * 99 or fewer characters remain, so with 800 it shows from 701 typed characters on; for
     * example, 750 characters display "50".
     */
    private int maxLength = 800;
    private int displaySize;
    private int keyboardMinHeight;
    private ImageView ivCamera, ivLocation, ivPolls, ivEvent, ivAttachment;
    private ImageView ivImportant;
    private TextView tvSend;
    private TextView tvSchedule;
    private TextView tvChars;
    private LinearLayout attachmentLayout;
    private LinearLayout layoutPhotoAttachment, layoutQuestionAttachment,
            layoutLocationAttachment;
    private TextView tvLocation;
    private LinearLayout layoutLocation;
    private TextView tvAddress;
    private LinearLayout layoutAddress;
    private EditText etMessage;
    private TextView tvMembers;
    private GroupMember selectedGroup;
    /**
     * Coordinates of the attached location, where 0 also means "no location". Both must be
     * non-zero before a location is attached or a marker is drawn. They are sent only when
     * attachmentType is 9; otherwise the requests send "0".
     */
    private volatile double lat;
    private volatile double lng;
    private GoogleMap googleMap;
    private Questions questions;
    private Messages messages;
    private String groupId;
    private View viewPolls;
    /**
     * Location and address labels, "" when there are none. They go into every create and update
     * request whatever the attachment type, and doCleanUp resets them to "".
     */
    private volatile String location = "";
    private volatile String address = "";
    private String message;
    private String imgProfile64String;
    private String mCurrentPhotoPath = null;
    private String date, time; //date in format yyyy-MM-dd, time in 12 hour like 05:06 pm
    /**
     * "1" once a schedule is picked or restored, else "0". Every request sends it as iso, with
     * dateTime sent as st.
     */
    private String isScheduleOn = "0";
    private String dateTime = ""; //dateTime = date + " " + time
    private boolean isAttached = false;
    private int attachmentType = 0; //0-> no attachment, 6 -> file, 8 -> image, 9-> Location, 10 -> MCQ 5->Scheduled event
    /**
     * Upload paths returned by the gallery picker under "images". The gallery upload sends this
     * list and its size becomes phcount; saveToStorage also appends here.
     */
    private ArrayList<String> images = new ArrayList<>();
    /**
     * Preview URIs from the picker under "images_path", used only to build the thumbnail grid. Its
     * size, not the size of images, picks the grid layout.
     */
    private ArrayList<String> imagesPath;
    /**
     * Files written by saveToStorage; doCleanUp and onDestroy delete each path listed here.
     */
    private ArrayList<String> tempImages = new ArrayList<>();
    /**
     * Photos of the message being edited, shown by getUpdateImageGrid. In edit mode the whole list
     * is replaced by messages.getPhotoList().
     */
    private List<Photos> photoList = new ArrayList<>();
    private int imageCount = 0;
    /**
     * isPhoto marks a photo attachment and sends Send down the multipart photo path. isCamera then
     * chooses the single camera file (mCurrentPhotoPath) over the gallery list (images).
     */
    private boolean isPhoto = false, isCamera = false;
    private int imageAttachmentHeight = 0;
    private String mapType = "roadmap";
    /**
     * mGroups is the group list passed in by the caller and selectedGroups is the picker's choice.
     * After a successful send, unread counts are bumped for selectedGroups, or for mGroups when
     * nothing was picked.
     */
    private ArrayList<GroupMember> mGroups;
    private ArrayList<GroupMember> selectedGroups;
    private boolean isImportant = false;
    private ImageView ivDeleteFile;
    private LinearLayout layoutFileAttachmentBase;
    private LinearLayout layoutFileAttachment;
    private TextView tvFileAttachment;
    private File file;
    /**
     * mCurrentFilePath is the local file uploaded for a file attachment: either a copy made by
     * writeFile or a compressed video. In edit mode an empty value means no new file was chosen,
     * so Send posts only the text fields. fileName is both the display name and the name of the
     * copy.
     */
    private String mCurrentFilePath = "", fileName;
    private TextView tvGroupsCompliance;
    private boolean isMessageEdit = false;
    private TextView tvMemberReply;
    private RelativeLayout layoutAdminBottomBar;
    private LinearLayout layoutMemberBottomBar;
    private EditText etMemberReply;
    private LinearLayout layoutGroupName;
    /**
     * Content type from the content resolver. writeFile sets it, and it is passed to both the
     * camera upload and the file upload.
     */
    private String mimeType;

    private static final int REQUEST_VIDEO = 1002;
    private Mp4Composer mp4Composer;
    /**
     * "0" while an edited message keeps its original photos, "1" once new photos are picked in
     * edit mode. onClick uses it to choose between the text-only EdtMessageTask and the multipart
     * updateNewMessage, and both of those send it as uph.
     */
    private String uph = "0";

    /**
     * A filter group wrapping one plain GlFilter, handed to every Mp4Composer run.
     */
    private final GlFilter glFilter = new GlFilterGroup(new GlFilter());


    /**
     * The camera path is restored before anything else because the capture result (request 2) may
     * reach a recreated activity. onSaveInstanceState stores the path under the same key.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        if (icicle != null) {
            mCurrentPhotoPath = icicle.getString("current_photo_path");
        }
        setContentPane(R.layout.groupchat_new_message);

        displaySize = Utils.dipConverter(context, 300);
        keyboardMinHeight = Utils.dipConverter(context, 150);
        Intent intent = getIntent();
        isMessageEdit = intent.getBooleanExtra("message_edit", false);

        // Edit mode takes the message from the "message" extra. It counts as important when its
        // flag is present and not "0", so "1" gives true and "" or "0" give false. isImportant
        // must be set before initView, which styles the editor from it.
        if (isMessageEdit) {
            titleTextView.setText("Edit Message");
            messages = intent.getParcelableExtra("message");
            isImportant = !TextUtils.isEmpty(messages.getIsMarkedImportant()) &&
                    !messages.getIsMarkedImportant().equals("0");
        } else {
            titleTextView.setText("New Message");
            mGroups = intent.getParcelableArrayListExtra("key_group");
        }
        // Height in pixels, converted from 190 dp, used as the Glide override height for the
        // camera-photo preview.
        imageAttachmentHeight = Utils.dipConverter(this, 190);
        initView();

        // A new message starts by opening the group picker under request 13. selectedGroups has
        // not been set yet here, so the edit_mode branch is not taken on this first launch; the
        // same launch in onClick passes the earlier choice back.
        if (!isMessageEdit) {
            Intent groupsIntent = new Intent(this, MemberSelectionActivity.class);
            groupsIntent.putExtra("is_group", true);
            groupsIntent.putParcelableArrayListExtra("groups", mGroups);
            if (selectedGroups != null && !selectedGroups.isEmpty()) {
                groupsIntent.putExtra("edit_mode", true);
                groupsIntent.putParcelableArrayListExtra("selected_groups", selectedGroups);
            }
            startActivityForResult(groupsIntent, 13);
        }

        // While the keyboard is open the attachment strip is hidden. When the keyboard closes, the
        // strip comes back only if something is attached.
        KeyboardVisibilityEvent.setEventListener(this, isOpen -> {
            if (isOpen) {
                if (isAttached) attachmentLayout.setVisibility(View.GONE);
            } else {
                if (isAttached) attachmentLayout.setVisibility(View.VISIBLE);
                else attachmentLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Hides the keyboard every time the screen comes back, for example after a picker returns. It
     * also shows the attachment strip again if something is attached.
     */
    @Override
    protected void onResume() {
        super.onResume();
        InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etMessage.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        if (isAttached) attachmentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Binds all views, applies the important styling and wires the listeners. It then either fills
     * the form from the message being edited or sets up the group label for a new message. It
     * reads isMessageEdit, messages and isImportant, so onCreate must set them first.
     */
    public void initView() {
        layoutGroupName = findViewById(R.id.layout_group_name);
        tvMembers = findViewById(R.id.tv_members);
        etMessage = findViewById(R.id.et_message);
        layoutFileAttachmentBase = findViewById(R.id.layout_file_attachment_base);
        layoutFileAttachment = findViewById(R.id.layout_file_attachment);
        layoutQuestionAttachment = findViewById(R.id.layout_question_attachment);
        layoutLocationAttachment = findViewById(R.id.layout_location_attachment);
        layoutPhotoAttachment = findViewById(R.id.layout_photo_attachment);
        ivCamera = findViewById(R.id.iv_camera);
        ivLocation = findViewById(R.id.iv_location);
        ivPolls = findViewById(R.id.iv_polls);
        ivAttachment = findViewById(R.id.iv_attachment);
        ivEvent = findViewById(R.id.iv_events);
        tvSchedule = findViewById(R.id.tv_schedule);
        layoutLocation = findViewById(R.id.layout_location);
        layoutAddress = findViewById(R.id.layout_address);
        ivDeleteFile = findViewById(R.id.iv_delete_file);
        tvFileAttachment = findViewById(R.id.tv_file_attachment);
        tvLocation = findViewById(R.id.tv_location);
        tvAddress = findViewById(R.id.tv_address);
        tvChars = findViewById(R.id.tv_chars);
        tvSend = findViewById(R.id.tv_send);
        attachmentLayout = findViewById(R.id.layout_attachment);
        layoutAdminBottomBar = findViewById(R.id.layout_bottom);
        layoutMemberBottomBar = findViewById(R.id.layout_member_bottom_bar);
        etMemberReply = findViewById(R.id.et_member_reply);
        tvMemberReply = findViewById(R.id.tv_member_reply);
        ivImportant = findViewById(R.id.iv_important);
        tvGroupsCompliance = findViewById(R.id.tv_groups_compliance);

        // When the integer resource afe is 1, the compliance notice is shown; any other value
        // leaves the notice's layout visibility as it is.
        if (getResources().getInteger(R.integer.afe) == 1) {
            tvGroupsCompliance.setVisibility(View.VISIBLE);
        }

        if (isImportant) {
            ivImportant.setImageResource(R.drawable.ic_important_active);
            etMessage.setBackgroundColor(ContextCompat.getColor(context, R.color.important_yellow));
        } else {
            ivImportant.setImageResource(R.drawable.ic_important_inactive);
            etMessage.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }

        tvSend.setOnClickListener(this);
        ivCamera.setOnClickListener(this);
        ivLocation.setOnClickListener(this);
        ivPolls.setOnClickListener(this);
        ivAttachment.setOnClickListener(this);
        ivEvent.setOnClickListener(this);
        ivImportant.setOnClickListener(this);
        etMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            // Send rule, run after each edit. In edit mode any text enables Send. In new mode Send
            // follows the text only once the group label no longer reads "Select groups"; while it
            // still does, this watcher leaves Send as it was. A final check disables Send for
            // whitespace-only text in both modes: "   " is first enabled by its length of 3 and
            // then disabled.
            @Override
            public void afterTextChanged(Editable editable) {

                if (isMessageEdit) {
                    if (editable.length() > 0) {
                        tvSend.setTextColor(ContextCompat.getColor(context, R.color.blue));
                        tvSend.setEnabled(true);
                    } else {
                        tvSend.setTextColor(ContextCompat.getColor(context, R.color.group_textview_gray));
                        tvSend.setEnabled(false);
                    }
                } else {
                    String selectedText = tvMembers.getText().toString();
                    if (!selectedText.equalsIgnoreCase("Select groups")) {
                        if (editable.length() > 0 && (selectedText != null && !selectedText.isEmpty())) {
                            tvSend.setTextColor(ContextCompat.getColor(context, R.color.blue));
                            tvSend.setEnabled(true);
                        } else {
                            tvSend.setTextColor(ContextCompat.getColor(context, R.color.group_textview_gray));
                            tvSend.setEnabled(false);
                        }
                    }
                }

                // Remaining count against maxLength. With 720 characters, 80 remain and the
                // counter shows "80"; with 650 characters, 150 remain and the counter is hidden.
                // INVISIBLE keeps the counter's space in the layout.
                int remaining = maxLength - editable.length();
                if (remaining <= 99) {
                    tvChars.setVisibility(View.VISIBLE);
                    tvChars.setText("" + remaining);
                } else {
                    tvChars.setVisibility(View.INVISIBLE);
                }
                if (TextUtils.isEmpty(editable.toString().trim())) {
                    tvSend.setTextColor(ContextCompat.getColor(context, R.color.group_textview_gray));
                    tvSend.setEnabled(false);
                }
            }
        });
        // Member reply bar. Empty text shows the photo icon with no label; any text swaps it for a
        // plain "Send" label. This runs in onTextChanged, so the label switches as soon as the
        // first character is typed or the last one removed.
        etMemberReply.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    tvMemberReply.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_groupchat_messages_photo, 0, 0, 0);
                    tvMemberReply.setText("");
                } else {
                    tvMemberReply.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMemberReply.setText("Send");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tvMemberReply.setOnClickListener(this);

        // Edit-mode prefill. The text watcher above is already registered, so setText fires it;
        // the explicit Send state that follows then settles the result for the prefilled text. The
        // group row is hidden because the update requests take the group from messages.
        if (isMessageEdit) {
            layoutGroupName.setVisibility(View.GONE);
            etMessage.setText(messages.getMessage());
            tvSend.setText("Update");
            if (!TextUtils.isEmpty(etMessage.getText())) {
                tvSend.setEnabled(true);
                tvSend.setTextColor(ContextCompat.getColor(context, R.color.blue));
            } else {
                tvSend.setEnabled(false);
                tvSend.setTextColor(ContextCompat.getColor(context, R.color.group_textview_gray));
            }

            // The stored attachment label, compared ignoring case, decides which attachment state
            // is rebuilt. Any other label leaves the message with no attachment.
            if (messages.getAttachmentTypeLabel() != null) {
                // Existing photos are shown from their stored URLs. uph stays "0", so unless new
                // photos are picked, Send posts only the text fields through EdtMessageTask.
                if (messages.getAttachmentTypeLabel().equalsIgnoreCase("photo")) {
                    layoutPhotoAttachment.removeAllViews();
                    this.isPhoto = true;
                    this.isCamera = false;
                    this.photoList = messages.getPhotoList();
                    if (photoList != null && !photoList.isEmpty()) {
                        imageCount = photoList.size();
                        layoutPhotoAttachment.setVisibility(View.VISIBLE);
                        View view = getUpdateImageGrid();

                        layoutPhotoAttachment.addView(view);
                        layoutPhotoAttachment.invalidate();
                        ivCamera.setVisibility(View.VISIBLE);
                        ivLocation.setVisibility(View.GONE);
                        ivPolls.setVisibility(View.GONE);
                        ivAttachment.setVisibility(View.GONE);
                        isAttached = true;
                        attachmentType = 8;
                        if (tvMembers.getText().toString().equalsIgnoreCase("Select Groups")) {
                            tvSend.setEnabled(false);
                            tvSend.setTextColor(ContextCompat.getColor(context, R.color.gray));
                        } else {
                            tvSend.setEnabled(true);
                            tvSend.setTextColor(ContextCompat.getColor(context, R.color.blue));
                        }
                    }
                } else if (messages.getAttachmentTypeLabel().equalsIgnoreCase("mcq")) {

                    // A poll that has both option 1 and option 2 is rebuilt as "Multiple Choice";
                    // anything else becomes "Comments". For example, options "Yes" and "No" give
                    // Multiple Choice, while an empty option 2 gives Comments.
                    String type = !TextUtils.isEmpty(messages.getOption1()) && !TextUtils.isEmpty(messages.getOption2()) ?
                            "Multiple Choice" : "Comments";

                    questions = new Questions(type, messages.getQuestion(), messages.getOption1(),
                            messages.getOption2(), messages.getOption3(), messages.getOption4(), false);
                    if (questions != null) {
                        updateQuestionAttachment();
                        ivCamera.setVisibility(View.GONE);
                        ivLocation.setVisibility(View.GONE);
                        ivPolls.setVisibility(View.VISIBLE);
                        ivAttachment.setVisibility(View.GONE);
                        attachmentType = 10;
                        isAttached = true;
                    }
                } else if (messages.getAttachmentTypeLabel().equalsIgnoreCase("location")) {
                    // Coordinates are stored as strings and parsed only when present. A missing
                    // one stays 0, which keeps the location from being attached below.
                    location = messages.getLocation();
                    address = messages.getAddress();
                    if (!TextUtils.isEmpty(messages.getLatitude())) {
                        lat = Double.parseDouble(messages.getLatitude());
                    }
                    if (!TextUtils.isEmpty(messages.getLongitude())) {
                        lng = Double.parseDouble(messages.getLongitude());
                    }

                    // A missing map type falls back to "roadmap", which onMapReady draws as a
                    // normal map.
                    mapType = messages.getMapType();
                    if (mapType == null || mapType.isEmpty()) {
                        mapType = "roadmap";
                    }
                    if (lat != 0 && lng != 0) {
                        attachLocation();
                        attachmentType = 9;
                        isAttached = true;
                        ivCamera.setVisibility(View.GONE);
                        ivPolls.setVisibility(View.GONE);
                        ivAttachment.setVisibility(View.GONE);
                    }
                } else if (messages.getAttachmentTypeLabel().equalsIgnoreCase("attachment")) {
                    attachmentType = 6;
                    isAttached = true;
                    ivCamera.setVisibility(View.GONE);
                    ivLocation.setVisibility(View.GONE);
                    ivPolls.setVisibility(View.GONE);
                    ivAttachment.setVisibility(View.VISIBLE);
                    // The display name is the part after the last "_____" separator, URL-decoded
                    // as UTF-8; "x_____my%20notes.pdf" becomes "my notes.pdf". If decoding throws,
                    // the raw segment is used. Names over 30 characters are cut to their first 18
                    // characters, "..." and their last 7, so a 40-character name shows as 28.
                    String[] attachmentParts = messages.getAttachment().split("_____");
                    if (attachmentParts != null && attachmentParts.length > 0) {
                        fileName = attachmentParts[attachmentParts.length - 1];
                        if (!TextUtils.isEmpty(fileName)) {
                            try {
                                fileName = URLDecoder.decode(fileName, "UTF-8");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String fileExtension = FileUtils.getFileExtension(fileName);
                            StringBuilder fileNameSb = new StringBuilder();
                            if (fileName.length() > 30) {
                                StringBuilder fileNameNew = new StringBuilder(fileName.substring(0, 18))
                                        .append("...")
                                        .append(fileName.substring(fileName.length() - 7));
                                fileNameSb.append(fileNameNew);
                            } else {
                                fileNameSb.append(fileName);
                            }
                            tvFileAttachment.setText(fileNameSb.toString());
                            tvFileAttachment.setCompoundDrawablesWithIntrinsicBounds(ImageUtils
                                    .getFileAttachmentDrawable(attachmentLayout.getContext(), fileExtension), null, null, null);
                        }
                    } else {
                        tvFileAttachment.setText(messages.getAttachment());
                        tvFileAttachment.setCompoundDrawablesWithIntrinsicBounds(ImageUtils
                                .getFileAttachmentDrawable(attachmentLayout.getContext(),
                                        FileUtils.getFileExtension("")), null, null, null);
                    }
                    // attachFile repeats the name display from fileName and installs the delete
                    // handlers. mCurrentFilePath stays "", so Send keeps the stored file and posts
                    // only the text fields.
                    attachFile();
                }
            }

            // A stored schedule is restored only when its flag is "1" and a time is present.
            // scheduleTime is read as "yyyy-MM-dd HH:mm:ss" and split into date and a 12-hour time
            // (a time part of 14:05:00 becomes "02:05 PM" in an English locale), so
            // AddScheduleActivity can be prefilled from them.
            if (!TextUtils.isEmpty(messages.getIsScheduleOn()) && messages.getIsScheduleOn().equalsIgnoreCase("1") &&
                    !TextUtils.isEmpty(messages.getScheduleTime())) {
                dateTime = messages.getScheduleTime();
                this.date = formatUpdateDate(dateTime);
                this.time = formatUpdateTime(dateTime);
                ivEvent.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_groupchat_messages_events_sel));
                tvSchedule.setVisibility(View.VISIBLE);
                // formatDate parses only the leading "yyyy-MM-dd" of the full value, because
                // DateFormat.parse(String) need not consume the whole text.
                tvSchedule.setText("* Scheduled: " + formatDate(dateTime) + " " + time);
                tvSchedule.setTextSize(14);
                isScheduleOn = "1";
                ivEvent.setVisibility(View.VISIBLE);
                tvSchedule.setVisibility(View.GONE);
                tvSend.setEnabled(true);
                tvSend.setTextColor(ContextCompat.getColor(context, R.color.blue));
            }
        } else {
            // For a new message, Send is evaluated before the label is set, and then the label
            // reads "Select groups". When the caller passed exactly one group, that group is
            // preselected: its id becomes groupId and its name the label. onCreate still opens the
            // picker afterwards.
            layoutGroupName.setVisibility(View.VISIBLE);
            layoutGroupName.setOnClickListener(this);
            String currentText = tvMembers.getText().toString();
            if (etMessage.getText().length() > 0 && (currentText != null && !currentText.isEmpty())) {
                tvSend.setEnabled(true);
                tvSend.setTextColor(ContextCompat.getColor(context, R.color.blue));
            } else {
                tvSend.setEnabled(false);
                tvSend.setTextColor(ContextCompat.getColor(context, R.color.group_textview_gray));
            }

            tvMembers.setText("Select groups");

            if (mGroups != null) {
                if (mGroups.size() == 1) {
                    groupId = mGroups.get(0).getGroupId();
                    String title = mGroups.get(0).getName();
                    tvMembers.setText(title);
                }
            }

        }
        // Keeps the keyboard hidden for the member reply field when the screen opens.
        InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etMemberReply.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * One click handler serves all tapped views and tells them apart by id.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The keyboard is hidden first; then the request is chosen by mode and attachment. Editing
        // a file goes multipart only when a new local file exists, and editing photos only when
        // uph is "1"; every other edit goes through EdtMessageTask. New messages upload a file or
        // photos through PhotoUploader and send everything else through NewMessageTask.
        if (id == R.id.tv_send) {
            InputMethodManager inputManager = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(etMessage.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
            if (isMessageEdit) {
                if (attachmentType == 6) {
                    if (!TextUtils.isEmpty(mCurrentFilePath)) {
                        updateAttachmentMessage();
                    } else {
                        new EdtMessageTask().execute();
                    }
                } else if (isPhoto) {
                    if (uph.equalsIgnoreCase("0")) {
                        new EdtMessageTask().execute();
                    } else {
                        updateNewMessage(); // Update Message
                    }
                } else {
                    new EdtMessageTask().execute();
                }
            } else {
                if (attachmentType == 6) {
                    /** Below method used for upload file and create message after successful file upload*/
                    createAttachmentMessage();
                } else if (isPhoto) {
                    /** Below method used for upload image and create message after successful image upload*/
                    createNewMessage();
                } else {
                    new NewMessageTask().execute();
                }
            }

        } else if (id == R.id.iv_camera) {
            // While something is attached, each attach button opens the delete prompt instead of a
            // picker, which keeps one attachment at a time.
            if (isAttached) {
                popUp();
            } else {
                // The camera icon's parent container is made visible before the image source
                // dialog opens.
                View view1 = (View) ivCamera.getParent();
                view1.setVisibility(View.VISIBLE);
                selectImage();
            }
        } else if (id == R.id.iv_location) {
            if (isAttached) {
                popUp();
            } else {
                Intent intent = new Intent(this, LocationActivity.class);
                intent.putExtra("is_event", false);
                startActivityForResult(intent, 9);
            }
        } else if (id == R.id.iv_polls) {
            if (isAttached) {
                popUp();
            } else {
                // The poll editor returns a Questions object under request 3.
                Intent intent = new Intent(this, AddQuestionActivity.class);
                intent.putExtra("key_group_members", selectedGroup);
                startActivityForResult(intent, 3);
            }
        } else if (id == R.id.iv_attachment) {
            if (isAttached) {
                popUp();
            } else showFileOptions();
        } else if (id == R.id.iv_events) {
            // Scheduling is not gated by isAttached. Any earlier date and time are passed so the
            // picker can start from them, and the result returns under request 5.
            Intent intent = new Intent(this, AddScheduleActivity.class);
            if (date != null && !date.isEmpty()) {
                intent.putExtra("selected_date", date);
            }
            if (time != null && !time.isEmpty()) {
                intent.putExtra("selected_time", time);
            }
            startActivityForResult(intent, 5);
        } else if (view.getId() == R.id.layout_group_name) {
            // Reopens group selection under request 13. When groups were already chosen, edit_mode
            // and the earlier list are passed along.
            Intent intent = new Intent(this, MemberSelectionActivity.class);
            intent.putExtra("is_group", true);
            intent.putParcelableArrayListExtra("groups", mGroups);
            if (selectedGroups != null && !selectedGroups.isEmpty()) {
                intent.putExtra("edit_mode", true);
                intent.putParcelableArrayListExtra("selected_groups", selectedGroups);
            }
            startActivityForResult(intent, 13);

        } else if (id == R.id.iv_important) {
            // Toggles the important flag. The yellow editor background follows it, and imp is sent
            // as "1" or "0".
            if (!isImportant) {
                ivImportant.setImageResource(R.drawable.ic_important_active);
                etMessage.setBackgroundColor(ContextCompat.getColor(context, R.color.important_yellow));
                isImportant = true;
            } else {
                ivImportant.setImageResource(R.drawable.ic_important_inactive);
                etMessage.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                isImportant = false;
            }

        }
    }

    /**
     * Offers three choices: record a video, pick a video, or pick a document. Both video choices
     * open VideoUploaderActivity, with REQUEST 602 for the camera and 601 for the library, and
     * return under REQUEST_VIDEO for compression. Documents go through the system document picker,
     * limited to video, text, image and application types, and return under request 6 to be
     * copied.
     */
    private void showFileOptions() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Back is acted on only at key release and only when the press was not canceled, so
            // one press closes the dialog once and the event is consumed.
            builder.setOnKeyListener((dialog, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                    dialog.cancel();
                    return true;
                }
                return false;
            });

            View dialogView = getLayoutInflater().inflate(R.layout.dialog_video_attachment, null);
            builder.setView(dialogView);

            TextView tvVideoCamera = dialogView.findViewById(R.id.tv_video_camera);
            TextView tvVideoLibrary = dialogView.findViewById(R.id.tv_video_library);
            TextView tvFileLibrary = dialogView.findViewById(R.id.tv_file_library);
            TextView tvCancel = dialogView.findViewById(R.id.tv_cancel);

            final AlertDialog alertDialog = builder.create();
            Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            tvVideoCamera.setOnClickListener(view -> {
                alertDialog.dismiss();
                Intent intent = new Intent(this, VideoUploaderActivity.class);
                intent.putExtra("REQUEST", 602);
                startActivityForResult(intent, REQUEST_VIDEO);
            });

            tvVideoLibrary.setOnClickListener(view -> {
                alertDialog.dismiss();
                Intent intent = new Intent(this, VideoUploaderActivity.class);
                intent.putExtra("REQUEST", 601);
                startActivityForResult(intent, REQUEST_VIDEO);
            });

            tvFileLibrary.setOnClickListener(view -> {
                alertDialog.dismiss();
                // CATEGORY_OPENABLE limits results to content that ContentResolver.openInputStream
                // can read, which writeFile relies on when copying the pick.
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"video/*", "text/plain", "image/*", "application/*"});
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, 6);
            });

            tvCancel.setOnClickListener(view -> alertDialog.dismiss());

            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the keyboard for the message field. A failure while reaching the input service is
     * printed and ignored.
     */
    @Override
    protected void hideKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(etMessage.getWindowToken(),
                    InputMethodManager.HIDE_IMPLICIT_ONLY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only RESULT_OK is handled, so a canceled picker leaves the current attachment and schedule
     * untouched. Each branch is keyed by the request code used at launch: 200 gallery photos,
     * REQUEST_VIDEO video, 2 camera photo, 3 poll, 9 location, 6 document, 5 schedule, 13 groups.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Every successful result except group selection (13), schedule (5), file (6) and
            // location (9) enables send at once. Those work out the send state themselves below.
            if (requestCode != 13 && requestCode != 5 && requestCode != 6 && requestCode != 9) {
                tvSend.setEnabled(true);
                tvSend.setTextColor(ContextCompat.getColor(context, R.color.blue));
            }
            // Gallery result: earlier photo views are removed and the new grid is built from
            // images_path. In edit mode uph becomes "1", so Send uploads the new set. Send is
            // disabled again while no group is chosen, overriding the enable above.
            if (requestCode == 200 && data != null) {
                layoutPhotoAttachment.removeAllViews();
                this.isPhoto = true;
                this.isCamera = false;
                images = data.getStringArrayListExtra("images");
                imagesPath = data.getStringArrayListExtra("images_path");
                if (images != null && !images.isEmpty()) {
                    if (isMessageEdit) {
                        uph = "1";
                    }
                    imageCount = images.size();
                    layoutPhotoAttachment.setVisibility(View.VISIBLE);

                    View view = getImageGrid();
                    layoutPhotoAttachment.addView(view);
                    layoutPhotoAttachment.invalidate();
                    ivCamera.setVisibility(View.VISIBLE);
                    ivLocation.setVisibility(View.GONE);
                    ivPolls.setVisibility(View.GONE);
                    ivAttachment.setVisibility(View.GONE);
                    isAttached = true;
                    attachmentType = 8;
                    if (tvMembers.getText().toString().equalsIgnoreCase("Select Groups")) {
                        tvSend.setEnabled(false);
                        tvSend.setTextColor(ContextCompat.getColor(context, R.color.gray));
                    } else {
                        tvSend.setEnabled(true);
                        tvSend.setTextColor(ContextCompat.getColor(context, R.color.blue));
                    }
                }
            } else if (requestCode == REQUEST_VIDEO) {

                // Output goes to the external cache directory as "VID_" plus a yyyyMMdd_HHmmss
                // stamp plus ".mp4", so each pick gets a new name at one-second resolution.
                final Uri videoUri = data.getData();
                try {

                    if (videoUri != null) {

                        final String destinationPath = getExternalCacheDir().toString() + File.separator +
                                "VID_"
                                + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date())
                                + ".mp4";

                        // A non-cancelable horizontal progress dialog covers the compression. A
                        // null number format hides the "current/max" text, leaving the bar and
                        // percentage.
                        final ProgressDialog dialog = new ProgressDialog(this);
                        dialog.setMessage("Compressing file ...");
                        dialog.setIndeterminate(false);
                        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        dialog.setProgressNumberFormat(null);
                        dialog.setCancelable(false);
                        dialog.show();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            mp4Composer = null;
                            // From Lollipop on, Mp4Composer compresses into a 360x640 frame with
                            // aspect-fit and AVC video. UI work in its callbacks is posted through
                            // runOnUiThread.
                            mp4Composer = new Mp4Composer(String.valueOf(videoUri), destinationPath)
                                    .size(360, 640)
                                    .fillMode(FillMode.PRESERVE_ASPECT_FIT)
                                    .videoFormatMimeType(VideoFormatMimeType.AVC)
                                    .filter(glFilter)
                                    .listener(new Mp4Composer.Listener() {
                                        @Override
                                        public void onProgress(double progress) {
                                            Timber.d("onProgress = %s", progress);
                                            // Progress is scaled as a fraction, so 0.37 shows as
                                            // 37 out of the dialog's default maximum of 100.
                                            runOnUiThread(() -> dialog.setProgress((int) (progress * 100)));
                                        }

                                        @Override
                                        public void onCompleted() {
                                            Timber.d("onCompleted()");
                                            runOnUiThread(() -> {
                                                dialog.setProgress(100);
                                                mCurrentFilePath = destinationPath;
                                                // The compressed file replaces any earlier file path
                                                // and is attached as a file, sent when the user presses send.
                                                fileName = new File(destinationPath).getName();
                                                attachmentType = 6;
                                                isAttached = true;
                                                ivCamera.setVisibility(View.GONE);
                                                ivLocation.setVisibility(View.GONE);
                                                ivPolls.setVisibility(View.GONE);
                                                ivAttachment.setVisibility(View.VISIBLE);
                                                attachFile();
                                            });
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onCanceled() {
                                            dialog.dismiss();
                                        }

                                        // A failed or canceled compression only closes the dialog;
                                        // no attachment state changes and nothing is sent.
                                        @Override
                                        public void onFailed(Exception exception) {
                                            Timber.e("onFailed() %s", exception.getMessage());
                                            dialog.dismiss();
                                        }
                                    })
                                    .start();
                        } else {
                            // Older API levels fall back to compressFile, which, unlike the
                            // Mp4Composer path, starts the upload itself once compression
                            // succeeds.
                            compressFile(videoUri.toString());
                        }
                    } else {
                        Toast.makeText(this, "Cannot upload selected video", Toast.LENGTH_SHORT).show();
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }


            } else if (requestCode == 2) {
                // Camera result: the camera app wrote the photo to mCurrentPhotoPath, so nothing
                // is read from data. The preview is one image fitted within the screen width and
                // imageAttachmentHeight. isCamera set to true makes Send upload this single file,
                // and in edit mode uph becomes "1".
                layoutPhotoAttachment.removeAllViews();
                this.isPhoto = true;
                this.isCamera = true;
                if (mCurrentPhotoPath != null) {
                    File file = new File(mCurrentPhotoPath);
                    try {

                        Uri thumbUri = FileUtils.getFileUri(context, file);
                        imageCount = 1;
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                        ImageView image = new ImageView(this);
                        image.setLayoutParams(layoutParams);
                        image.setPadding(0, 0, 0, Utils.dipConverter(this, 5));
                        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        layoutPhotoAttachment.addView(image);
                        Glide.with(this).load(thumbUri)
                                .apply(new RequestOptions().placeholder(R.drawable.imageprogress)
                                        .override((int) ApplicationController.screenWidth, imageAttachmentHeight)
                                        .fitCenter())
                                .into(image);
                        if (isMessageEdit) {
                            uph = "1";
                        }
                        layoutPhotoAttachment.setVisibility(View.VISIBLE);

                        ivCamera.setVisibility(View.VISIBLE);
                        ivLocation.setVisibility(View.GONE);
                        ivPolls.setVisibility(View.GONE);
                        ivAttachment.setVisibility(View.GONE);
                        isAttached = true;
                        attachmentType = 8;
                        if (tvMembers.getText().toString().equalsIgnoreCase("Select Groups")) {
                            tvSend.setEnabled(false);
                            tvSend.setTextColor(ContextCompat.getColor(context, R.color.gray));
                        } else {
                            tvSend.setEnabled(true);
                            tvSend.setTextColor(ContextCompat.getColor(context, R.color.blue));
                        }
                    } catch (Exception e) {
                        Timber.e(e);
                    }
                }
            } else if (requestCode == 3) {
                // Poll result: the Questions object arrives serialized. The poll icon stays
                // visible, so tapping it again offers deletion.
                questions = (Questions) data.getSerializableExtra("question");

                if (questions != null) {
                    updateQuestionAttachment();

                    ivCamera.setVisibility(View.GONE);
                    ivLocation.setVisibility(View.GONE);
                    ivPolls.setVisibility(View.VISIBLE);
                    ivAttachment.setVisibility(View.GONE);
                    attachmentType = 10;
                    isAttached = true;
                }
            } else if (requestCode == 9) {
                // Location result: missing coordinates default to 0 and are rejected with a toast,
                // leaving nothing attached. The location icon stays visible, so tapping it again
                // offers deletion.
                location = data.getStringExtra("loc");
                address = data.getStringExtra("address");
                lat = data.getDoubleExtra("latitude", 0);
                lng = data.getDoubleExtra("longitude", 0);
                mapType = data.getStringExtra("map_type");
                if (mapType == null || mapType.isEmpty()) {
                    mapType = "roadmap";
                }
                if (lat != 0 && lng != 0) {
                    attachLocation();
                    attachmentType = 9;
                    isAttached = true;
                    ivCamera.setVisibility(View.GONE);
                    ivPolls.setVisibility(View.GONE);
                    ivAttachment.setVisibility(View.GONE);
                } else {
                    Toast.makeText(context, "Please select proper location.", Toast.LENGTH_SHORT).show();
                }

            } else if (requestCode == 6) {
                // fileName is read before writeFile so the copy keeps the picked document's name.
                attachmentType = 6;
                isAttached = true;
                fileName = FileUtils.getFileName(this, data.getData());
                // The whole file is copied before its size is known. The size must be strictly
                // below the configured "key_post_max_size", default 8, which the alert reports in
                // MB. A file exactly at the limit is rejected, and so is a failed copy.
                double writtenSize = writeFile(data.getData());
                if (writtenSize >= 0 && writtenSize < DataManager.getInstance()
                        .getInt("key_post_max_size", 8)) {
                    ivCamera.setVisibility(View.GONE);
                    ivLocation.setVisibility(View.GONE);
                    ivPolls.setVisibility(View.GONE);
                    ivAttachment.setVisibility(View.VISIBLE);
                    attachFile();
                } else {
                    // On rejection, the copy is deleted if one was made, and the attachment state
                    // goes back to none before the alert is shown.
                    toggleAttachment(true);
                    isAttached = false;
                    attachmentType = 0;
                    tvFileAttachment.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(mCurrentFilePath)) {
                        File conFile = new File(mCurrentFilePath);
                        if (conFile.exists()) {
                            conFile.delete();
                        }
                        mCurrentPhotoPath = null;
                    }
                    showAlert("Files larger than " + DataManager.getInstance()
                            .getInt("key_post_max_size", 8) + "MB are not supported");
                }
            } else if (requestCode == 5) {
                // Schedule result: date and time must both be present. dateTime joins them with a
                // space ("<date> 05:06 pm") and is sent as st. Send is enabled only with groups
                // chosen and non-blank text. If either part is missing, the schedule flag, icon
                // and label are cleared.
                date = data.getStringExtra("date");
                time = data.getStringExtra("time");
                if (date != null && !date.isEmpty() && time != null && !time.isEmpty()) {
                    dateTime = date + " " + time;
                    ivEvent.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_groupchat_messages_events_sel));
                    tvSchedule.setVisibility(View.VISIBLE);
                    tvSchedule.setText("* Scheduled: " + formatDate(date) + " " + time);
                    tvSchedule.setTextSize(14);
                    isScheduleOn = "1";
                    if (!tvMembers.getText().toString().equalsIgnoreCase("Select Groups")
                            && !TextUtils.isEmpty(etMessage.getText().toString().trim())) {
                        tvSend.setEnabled(true);
                        tvSend.setTextColor(ContextCompat.getColor(context, R.color.blue));
                    } else {
                        tvSend.setEnabled(false);
                        tvSend.setTextColor(ContextCompat.getColor(context, R.color.gray));
                    }
                } else {
                    date = null;
                    ivEvent.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_groupchat_messages_events));
                    tvSchedule.setVisibility(View.GONE);
                    tvSchedule.setText("");
                    isScheduleOn = "0";
                }
            } else if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
                // Group result: groupId becomes the selected ids joined by commas in order, so ids
                // 4, 7 and 9 give "4,7,9". An empty or missing list leaves groupId and the label
                // unchanged.
                selectedGroups = data.getParcelableArrayListExtra("selected_group");
                boolean showImportant = false;
                if (selectedGroups != null && !selectedGroups.isEmpty()) {
                    for (int i = 0; i < selectedGroups.size(); i++) {
                        if (i == 0) {
                            groupId = selectedGroups.get(i).getGroupId();
                        } else {
                            groupId = groupId + "," + selectedGroups.get(i).getGroupId();
                        }
                        if (selectedGroups.get(i).getRoleLabel().equalsIgnoreCase("Member")) {
                            showImportant = true;
                        }

                    }
                    // Label rules: one group shows its name; two show "Name and 1 other"; three or
                    // more show "Name and N others", where N is one less than the count.
                    if (selectedGroups.size() == 1) {
                        GroupMember gm = selectedGroups.get(0);
                        if (gm != null) {
                            String title = gm.getName();
                            tvMembers.setText(title);
                        }
                    } else if (selectedGroups.size() > 1 && selectedGroups.size() <= 2) {
                        GroupMember gm = selectedGroups.get(0);
                        if (gm != null) {
                            String title = gm.getName();
                            tvMembers.setText(title + " and " + (selectedGroups.size() - 1) + " other");
                        }
                    } else if (selectedGroups.size() > 2) {
                        GroupMember gm = selectedGroups.get(0);
                        if (gm != null) {
                            String title = gm.getName();
                            tvMembers.setText(title + " and " + (selectedGroups.size() - 1) + " others");
                        }
                    }
                }
                // If any selected group's role label is "Member" (ignoring case), the schedule
                // icon is hidden; otherwise it is shown.
                if (showImportant) {
                    ivEvent.setVisibility(View.GONE);
                } else {
                    ivEvent.setVisibility(View.VISIBLE);
                }

                // Send is enabled when there is an attachment and at least one group id, or when
                // any text at all is present, even whitespace.
                if (isAttached && groupId != null && !groupId.isEmpty()) {
                    tvSend.setEnabled(true);
                    tvSend.setTextColor(ContextCompat.getColor(context, R.color.blue));
                } else {
                    if (etMessage.getText().toString() != null && !etMessage.getText().toString().isEmpty()) {
                        tvSend.setEnabled(true);
                        tvSend.setTextColor(ContextCompat.getColor(context, R.color.blue));
                    } else {
                        tvSend.setEnabled(false);
                        tvSend.setTextColor(ContextCompat.getColor(context, R.color.gray));
                    }
                }
            }
        }
    }

    /**
     * Fallback for older API levels. It treats the URI string as a file path and returns after
     * logging when no file exists there. VideoCompress.compressVideoAuto receives the input size
     * from FileUtils.getFileSize. Success stores the output path and calls createAttachmentMessage
     * at once, so the video is sent without another Send tap; failure only closes the dialog.
     */
    private void compressFile(String uri) {

        final String videoPath = uri;

        String destinationPath = getExternalCacheDir().toString() + File.separator +
                "VID_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date())
                + ".mp4";

        File file = new File(videoPath);
        if (!file.exists()) {
            Timber.e( "File not found!");
            return;
        }

        double inputSize = FileUtils.getFileSize(file.length());
        final String destPath = destinationPath;


        VideoCompress.compressVideoAuto(inputSize, videoPath, destPath, new VideoCompress.CompressListener() {
            // The dialog is created in onStart and reused by the other callbacks, each of which
            // catches its own exceptions.
            ProgressDialog dialog;

            @Override
            public void onStart() {
                dialog = new ProgressDialog(NewMessageActivity.this);
                dialog.setMessage("Compressing file ...");
                dialog.setIndeterminate(false);
                dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                dialog.setProgressNumberFormat(null);
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            public void onSuccess() {

                Timber.tag(getClass().getSimpleName()).v("Compress Success!" + '\n'
                        + "End at: " + new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date()));


                try {
                    dialog.dismiss();
                    mCurrentFilePath = destPath;
                    createAttachmentMessage();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFail() {

                Timber.tag(getClass().getSimpleName()).v("Compress Failed!");
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onProgress(float percent) {
                try {
                    dialog.setProgress((int) percent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds and posts the form for creating a message with no upload.
     * NewMessageTask.doInBackground calls it, so it runs off the main thread and returns the
     * response string for onPostExecute. lat and lon default to "0", and only a location
     * overwrites them.
     */
    private String submitRequest() {
        Map<String, String> postMap = new HashMap<>();
        postMap.put("gid", groupId);
        postMap.put("uid", Constants.GroupUID);
        postMap.put("iso", isScheduleOn);
        postMap.put("tz", TimeZone.getDefault().getID());
        postMap.put("ms", Constants.getEncodedValue(etMessage.getText().toString().trim(), true));
        postMap.put("idm", "0");
        postMap.put("loca", Constants.getEncodedValue(location, true));
        postMap.put("addr", Constants.getEncodedValue(address, true));
        postMap.put("lat", "0");
        postMap.put("lon", "0");
        postMap.put("imp", isImportant ? "1" : "0");
        postMap.put("token", FeedSecurity.getToken());

        // mat depends on the attachment. Type 9 sends the location data with osl "Onsite" and the
        // map type. Type 10 sends "q" with only the question for a Comments poll, or "mcq" with
        // the question and all four options otherwise, plus ico "1" or "0" from isCommentsOn. Any
        // other type, including none, sends "a".
        switch (attachmentType) {
            case 9:
                postMap.put("mat", "location");
                postMap.put("lat", String.valueOf(lat));
                postMap.put("lon", String.valueOf(lng));
                postMap.put("osl", "Onsite");
                postMap.put("mapt", mapType);
                break;

            case 10:
                if (questions.getType().equalsIgnoreCase("Comments")) {
                    postMap.put("mat", "q");
                    postMap.put("q", Constants.getEncodedValue(questions.getQuestion(), true));
                } else {
                    postMap.put("mat", "mcq");
                    postMap.put("q", Constants.getEncodedValue(questions.getQuestion(), true));
                    postMap.put("op1", Constants.getEncodedValue(questions.getOption1(), true));
                    postMap.put("op2", Constants.getEncodedValue(questions.getOption2(), true));
                    postMap.put("op3", Constants.getEncodedValue(questions.getOption3(), true));
                    postMap.put("op4", Constants.getEncodedValue(questions.getOption4(), true));
                }
                if (questions.isCommentsOn()) {
                    postMap.put("ico", "1");
                } else {
                    postMap.put("ico", "0");
                }

                break;

            default:
                postMap.put("mat", "a");
                break;
        }
        // st carries dateTime, which is "" when nothing is scheduled.
        postMap.put("st", dateTime);

        String urlUpdate = Constants.buildFeedUrl(this, R.string.group_messages_create_feed);
        return NetworkUtils.getNetworkResponse(urlUpdate, NetworkUtils.getEntity(postMap));
    }

    /**
     * Renders the poll as a read-only preview. The message-row poll layout is inflated without a
     * parent; vote counts, arrows and comment controls are hidden; only non-empty options keep
     * their rows. The view is kept in viewPolls so popUp can hide it, then added to
     * layoutQuestionAttachment. In edit mode Send is always enabled here; in new mode it waits for
     * groups.
     */
    private void updateQuestionAttachment() {
        if(isMessageEdit){
            tvSend.setEnabled(true);
            tvSend.setTextColor(ContextCompat.getColor(context, R.color.blue));
        }else{
            if (tvMembers.getText().toString().equalsIgnoreCase("Select Groups")) {
                tvSend.setEnabled(false);
                tvSend.setTextColor(ContextCompat.getColor(context, R.color.gray));
            } else {
                tvSend.setEnabled(true);
                tvSend.setTextColor(ContextCompat.getColor(context, R.color.blue));
            }
        }


        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        /* Inflate the custom layout/view*/
        viewPolls = inflater.inflate(R.layout.layout_message_row_mcq, null);

        TextView tvQuestion = viewPolls.findViewById(R.id.tv_question);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so this is a 10-pixel left inset.
        linearLayoutParams.setMargins(10, 0, 0, 0);
        tvQuestion.setLayoutParams(linearLayoutParams);

        RelativeLayout layoutOptionOne = viewPolls.findViewById(R.id.layout_option_one);
        RelativeLayout layoutOptionTwo = viewPolls.findViewById(R.id.layout_option_two);
        RelativeLayout layoutOptionThree = viewPolls.findViewById(R.id.layout_option_three);
        RelativeLayout layoutOptionFour = viewPolls.findViewById(R.id.layout_option_four);

        TextView tvOptionOne = viewPolls.findViewById(R.id.tv_option_one);
        TextView tvOptionTwo = viewPolls.findViewById(R.id.tv_option_two);
        TextView tvOptionThree = viewPolls.findViewById(R.id.tv_option_three);
        TextView tvOptionFour = viewPolls.findViewById(R.id.tv_option_four);
        TextView tvOptionOneCount = viewPolls.findViewById(R.id.tv_option_one_count);
        TextView tvOptionTwoCount = viewPolls.findViewById(R.id.tv_option_two_count);
        TextView tvOptionThreeCount = viewPolls.findViewById(R.id.tv_option_three_count);
        TextView tvOptionFourCount = viewPolls.findViewById(R.id.tv_option_four_count);
        ImageView ivOptionOneArrow = viewPolls.findViewById(R.id.iv_option_one_arrow);
        ImageView ivOptionTwoArrow = viewPolls.findViewById(R.id.iv_option_two_arrow);
        ImageView ivOptionThreeArrow = viewPolls.findViewById(R.id.iv_option_three_arrow);
        ImageView ivOptionFourArrow = viewPolls.findViewById(R.id.iv_option_four_arrow);
        TextView tvAddComment = viewPolls.findViewById(R.id.tv_add_comment);
        tvAddComment.setVisibility(View.GONE);
        tvOptionOneCount.setVisibility(View.GONE);
        tvOptionTwoCount.setVisibility(View.GONE);
        tvOptionThreeCount.setVisibility(View.GONE);
        tvOptionFourCount.setVisibility(View.GONE);
        ivOptionOneArrow.setVisibility(View.GONE);
        ivOptionTwoArrow.setVisibility(View.GONE);
        ivOptionThreeArrow.setVisibility(View.GONE);
        ivOptionFourArrow.setVisibility(View.GONE);

        LinearLayout layoutComment = viewPolls.findViewById(R.id.layout_comment);
        TextView tvSendComment = viewPolls.findViewById(R.id.tv_send);
        layoutComment.setVisibility(View.GONE);
        tvSendComment.setVisibility(View.GONE);

        if (questions.getQuestion() != null && !questions.getQuestion().isEmpty()) {
            tvQuestion.setText(questions.getQuestion());
        }
        if (questions.getOption1() != null && !questions.getOption1().isEmpty()) {
            tvOptionOne.setVisibility(View.VISIBLE);
            tvOptionOne.setText(questions.getOption1());
        } else {
            layoutOptionOne.setVisibility(View.GONE);
        }
        if (questions.getOption2() != null && !questions.getOption2().isEmpty()) {
            tvOptionTwo.setVisibility(View.VISIBLE);
            tvOptionTwo.setText(questions.getOption2());
        } else {
            layoutOptionTwo.setVisibility(View.GONE);
        }
        if (questions.getOption3() != null && !questions.getOption3().isEmpty()) {
            tvOptionThree.setVisibility(View.VISIBLE);
            tvOptionThree.setText(questions.getOption3());
        } else {
            layoutOptionThree.setVisibility(View.GONE);
        }
        if (questions.getOption4() != null && !questions.getOption4().isEmpty()) {
            tvOptionFour.setVisibility(View.VISIBLE);
            tvOptionFour.setText(questions.getOption4());
        } else {
            layoutOptionFour.setVisibility(View.GONE);
        }
        // A Comments poll shows the question only: any option rows still visible lose their text
        // views.
        if (questions.getType().equalsIgnoreCase("comments")) {
            tvOptionOne.setVisibility(View.GONE);
            tvOptionTwo.setVisibility(View.GONE);
            tvOptionThree.setVisibility(View.GONE);
            tvOptionFour.setVisibility(View.GONE);
        }
        layoutQuestionAttachment.addView(viewPolls);
    }

    /**
     * Switches the attachment area from photos to location and shows the trimmed location and
     * address rows only when they are non-empty. It then asks the map fragment for its map;
     * onMapReady draws the marker from lat and lng, so those must be set before this call.
     */
    private void attachLocation() {
        layoutPhotoAttachment.setVisibility(View.GONE);
        layoutLocationAttachment.setVisibility(View.VISIBLE);
        if (tvMembers.getText().toString().equalsIgnoreCase("Select Groups")) {
            tvSend.setEnabled(false);
            tvSend.setTextColor(ContextCompat.getColor(context, R.color.gray));
        } else {
            tvSend.setEnabled(true);
            tvSend.setTextColor(ContextCompat.getColor(context, R.color.blue));
        }
        if (location != null && !location.isEmpty()) {
            layoutLocation.setVisibility(View.VISIBLE);
            tvLocation.setText(location.trim());
        } else {
            layoutLocation.setVisibility(View.GONE);
        }
        if (address != null && !address.isEmpty()) {
            layoutAddress.setVisibility(View.VISIBLE);
            tvAddress.setText(address.trim());
        } else {
            layoutAddress.setVisibility(View.GONE);
        }
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.location_map);
        mapFragment.getMapAsync(this);

    }

    /**
     * Shows the file row with a rounded background and, when fileName is set, the shortened name
     * with an icon chosen by extension. Tapping the name offers deletion through popUp. The delete
     * icon clears the file state directly and restores the camera and poll icons. Send waits for
     * groups as elsewhere.
     */
    private void attachFile() {

        layoutFileAttachmentBase.setVisibility(View.VISIBLE);
        layoutFileAttachment.setVisibility(View.VISIBLE);
        tvFileAttachment.setVisibility(View.VISIBLE);
        ivDeleteFile.setVisibility(View.VISIBLE);
        layoutFileAttachment.setBackgroundDrawable(CustomDrawable
                .getGradientRoundRect(CustomDrawable.RowType.SINGLEROW,
                        ContextCompat.getColor(this, R.color.file_attachment), 30,
                        new int[]{ContextCompat.getColor(this, android.R.color.transparent),
                                ContextCompat.getColor(this, android.R.color.transparent),
                                ContextCompat.getColor(this, android.R.color.transparent)}, 3));
        if (tvMembers.getText().toString().equalsIgnoreCase("Select Groups")) {
            tvSend.setEnabled(false);
            tvSend.setTextColor(ContextCompat.getColor(context, R.color.gray));
        } else {
            tvSend.setEnabled(true);
            tvSend.setTextColor(ContextCompat.getColor(context, R.color.blue));
        }

        if (!TextUtils.isEmpty(fileName)) {
            String fileExtension = FileUtils.getFileExtension(fileName);
            StringBuilder fileNameSb = new StringBuilder();
            // Long names keep 18 leading and 7 trailing characters around "...", so a 35-character
            // name shows as 28 characters with its extension in the tail.
            if (fileName.length() > 30) {
                StringBuilder fileNameNew = new StringBuilder(fileName.substring(0, 18))
                        .append("...")
                        .append(fileName.substring(fileName.length() - 7));
                fileNameSb.append(fileNameNew);
            } else {
                fileNameSb.append(fileName);
            }
            tvFileAttachment.setText(fileNameSb.toString());
            tvFileAttachment.setCompoundDrawablesWithIntrinsicBounds(ImageUtils
                    .getFileAttachmentDrawable(this, fileExtension), null, null, null);
        }

        tvFileAttachment.setOnClickListener(view -> {
            if (isAttached) {
                popUp();
            }
        });
        // Delete drops the file path and resets attachmentType and isAttached, so the next Send
        // takes the text-only route.
        ivDeleteFile.setOnClickListener(view -> {
            if (isAttached) {
                mCurrentFilePath = null;
                layoutFileAttachment.setBackgroundDrawable(null);
                ivDeleteFile.setVisibility(View.GONE);
                tvFileAttachment.setText("");
                tvFileAttachment.setCompoundDrawables(null, null, null, null);
                tvFileAttachment.setBackgroundDrawable(null);
                attachmentType = 0;
                isAttached = false;
                ivCamera.setVisibility(View.VISIBLE);
                ivPolls.setVisibility(View.VISIBLE);
                layoutFileAttachment.setVisibility(View.GONE);
                layoutFileAttachmentBase.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Asks whether to use the camera or the library. The library needs READ_EXTERNAL_STORAGE: when
     * granted, the picker opens under request 200; otherwise the permission is requested under
     * 1005, and onRequestPermissionsResult opens the picker on grant.
     */
    public void selectImage() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setOnKeyListener((dialog, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                    dialog.cancel();
                    return true;
                }
                return false;
            });

            View dialogView = getLayoutInflater().inflate(R.layout.dialog_pic_image, null);
            builder.setView(dialogView);

            TextView tvCamera = dialogView.findViewById(R.id.tv_camera);
            TextView tvLibrary = dialogView.findViewById(R.id.tv_library);
            TextView tvCancel = dialogView.findViewById(R.id.tv_cancel);


            final AlertDialog alertDialog = builder.create();
            Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();


            tvCamera.setOnClickListener(view -> {
                alertDialog.dismiss();
                initCamera();
            });


            tvLibrary.setOnClickListener(view -> {
                alertDialog.dismiss();
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(this, MultipleImagePickerActivity.class);
                    intent.putExtra(Constants.KEY_UPLOAD, false);
                    intent.putExtra("key_group_members", selectedGroup);
                    startActivityForResult(intent, 200);
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            1005);
                }

            });

            tvCancel.setOnClickListener(view -> alertDialog.dismiss());

            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the camera file path, so the result of request 2 can still find the photo if the
     * activity is recreated while the camera app is in front.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("current_photo_path", mCurrentPhotoPath);
    }

    /**
     * Launches capture only when some app handles ACTION_IMAGE_CAPTURE. The target file is created
     * and its path stored first, because the result carries no image and the request 2 handler
     * reads mCurrentPhotoPath. If the file cannot be created, nothing is launched and the error is
     * only logged.
     */
    private void initCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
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
                // The camera app writes into the file through the URI from FileUtils.getFileUri,
                // passed as EXTRA_OUTPUT.
                Uri uri = FileUtils.getFileUri(getApplicationContext(), photoFile);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(cameraIntent, 2);
            }

        }
    }

    /**
     * Delete/Cancel prompt for the current attachment. Delete disables Send only when the text is
     * empty, shows all four attach icons again, hides the view for the current attachmentType and
     * sets it to 0. For photos it also clears isPhoto and isCamera, so Send no longer takes the
     * upload path.
     */
    private void popUp() {
        try {
            final CharSequence[] items = {"Delete", "Cancel"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Attachment");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    if (items[item].equals("Delete")) {

                        if (etMessage.getText().toString().isEmpty()) {
                            tvSend.setEnabled(false);
                            tvSend.setTextColor(ContextCompat.getColor(context, R.color.group_textview_gray));
                        }
                        isAttached = false;
                        ivCamera.setVisibility(View.VISIBLE);
                        ivLocation.setVisibility(View.VISIBLE);
                        ivPolls.setVisibility(View.VISIBLE);
                        ivAttachment.setVisibility(View.VISIBLE);
                        if (attachmentType == 8) {
                            layoutPhotoAttachment.setVisibility(View.GONE);
                            isPhoto = false;
                            isCamera = false;
                        } else if (attachmentType == 9) {
                            layoutLocationAttachment.setVisibility(View.GONE);
                        } else if (attachmentType == 10) {
                            if (viewPolls != null) viewPolls.setVisibility(View.GONE);
                        } else if (attachmentType == 5) {
                            dateTime = "";
                            tvSchedule.setText("");
                            tvSchedule.setVisibility(View.GONE);
                        } else if (attachmentType == 6) {
                            mCurrentFilePath = null;
                            layoutFileAttachment.setBackgroundDrawable(null);
                            ivDeleteFile.setVisibility(View.GONE);
                            tvFileAttachment.setText("");
                            tvFileAttachment.setCompoundDrawables(null, null, null, null);
                            tvFileAttachment.setBackgroundDrawable(null);
                            tvFileAttachment.setVisibility(View.GONE);
                            layoutFileAttachmentBase.setVisibility(View.GONE);
                            layoutFileAttachment.setVisibility(View.GONE);
                        }
                        attachmentType = 0;
                        dialog.dismiss();
                    } else if (items[item].equals("Cancel")) {
                        dialog.dismiss();
                    }
                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns a "yyyy-MM-dd" value into a label with weekday, month, ordinal day and year; an
     * unparsable value falls back to the current moment. The suffix comes from the day without a
     * leading zero: 1, 21 and 31 take "st"; 2 and 22 take "nd"; 3 and 23 take "rd"; 11, 12, 13 and
     * all other days take "th".
     */
    private String formatDate(String date) {
        String inputPattern = "yyyy-MM-dd";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        Date dt = new Date();
        try {
            dt = inputFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        SimpleDateFormat outputFormat = null;
        SimpleDateFormat sdf = new SimpleDateFormat("d");
        String formattedDate = sdf.format(dt);
        if (formattedDate.endsWith("1") && !formattedDate.endsWith("11"))
            outputFormat = new SimpleDateFormat("EE, MMM, d'st' yyyy");
        else if (formattedDate.endsWith("2") && !formattedDate.endsWith("12"))
            outputFormat = new SimpleDateFormat("EE, MMM, d'nd' yyyy");
        else if (formattedDate.endsWith("3") && !formattedDate.endsWith("13"))
            outputFormat = new SimpleDateFormat("EE, MMM, d'rd' yyyy");
        else
            outputFormat = new SimpleDateFormat("EE, MMM, d'th' yyyy");
        return outputFormat.format(dt);
    }

    /**
     * Reduces a "yyyy-MM-dd HH:mm:ss" value to its "yyyy-MM-dd" part, the form onClick passes back
     * to AddScheduleActivity. Unparsable input gives today's date.
     */
    private String formatUpdateDate(String date) {
        String inputPattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        Date dt = new Date();
        try {
            dt = inputFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(dt);
    }

    /**
     * Returns the 12-hour "hh:mm aa" time of the same input; 14:05:00 becomes 02:05 with the
     * default locale's PM marker. Unparsable input gives the current time.
     */
    private String formatUpdateTime(String time) {
        String inputPattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        Date dt = new Date();
        try {
            dt = inputFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
        return sdf.format(dt);
    }

    /**
     * Builds the thumbnail grid for gallery picks from imagesPath, returning null when there are
     * none. The count picks the layout: one image uses the two-image layout with image_2 hidden;
     * two, three and four use their own layouts; five or more use the five-image layout. Path i
     * goes into the view whose id name is "image_" + (i + 1), found with getIdentifier, so index 0
     * fills image_1.
     */
    private View getImageGrid() {
        if (imagesPath == null || imagesPath.size() == 0) return null;

        getLayoutInflater();
        View view = LayoutInflater.from(this).inflate(R.layout.stagged_grid_image_layout, null);
        View allImagesLayout;
        switch (imagesPath.size()) {
            case 1:
                allImagesLayout = view.findViewById(R.id.layout_two_images);
                allImagesLayout.findViewById(R.id.image_2).setVisibility(View.GONE);
                break;
            case 2:
                allImagesLayout = view.findViewById(R.id.layout_two_images);
                break;
            case 3:
                allImagesLayout = view.findViewById(R.id.layout_three_images);
                break;
            case 4:
                allImagesLayout = view.findViewById(R.id.layout_four_images);
                break;
            default:
                allImagesLayout = view.findViewById(R.id.layout_five_images);
                break;
        }

        allImagesLayout.setVisibility(View.VISIBLE);

        for (int i = 0; i < imagesPath.size(); i++) {
            Uri thumbUri = Uri.parse(imagesPath.get(i));
            ImageView image = allImagesLayout.findViewById(getResources().getIdentifier(
                    "image_" + (i + 1), "id", getPackageName()));
            Glide.with(this).load(thumbUri)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.default_image_landscape)
                            .fitCenter())
                    .into(image);
        }
        return view;
    }

    /**
     * Builds the same grid for the edited message's stored photos, loading each Photos entry's
     * image URL instead of a picked path.
     */
    private View getUpdateImageGrid() {
        if (photoList == null || photoList.size() == 0) return null;

        View view = LayoutInflater.from(this).inflate(R.layout.stagged_grid_image_layout, null);
        View allImagesLayout;
        switch (photoList.size()) {
            case 1:
                allImagesLayout = view.findViewById(R.id.layout_two_images);
                allImagesLayout.findViewById(R.id.image_2).setVisibility(View.GONE);
                break;
            case 2:
                allImagesLayout = view.findViewById(R.id.layout_two_images);
                break;
            case 3:
                allImagesLayout = view.findViewById(R.id.layout_three_images);
                break;
            case 4:
                allImagesLayout = view.findViewById(R.id.layout_four_images);
                break;
            default:
                allImagesLayout = view.findViewById(R.id.layout_five_images);
                break;
        }

        allImagesLayout.setVisibility(View.VISIBLE);

        for (int i = 0; i < photoList.size(); i++) {
            photoList.get(i).getPhotoId();

            Uri thumbUri = Uri.parse(photoList.get(i).getImage());
            ImageView image = allImagesLayout.findViewById(getResources().getIdentifier(
                    "image_" + (i + 1), "id", getPackageName()));
            Glide.with(this).load(thumbUri)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.default_image_landscape)
                            .fitCenter())
                    .into(image);
        }
        return view;
    }


    /**
     * Writes a bitmap as PNG to the external storage root under imageName + ".png". It records the
     * path in images for upload and in tempImages for later deletion. The quality of 100 has no
     * effect for PNG, which is lossless.
     */
    private void saveToStorage(Bitmap bitmap, String imageName) {

        String imageFileName = imageName + ".png";

        File storageDir = Environment.getExternalStorageDirectory();

        File file = new File(storageDir, imageFileName);
        try {
            FileOutputStream fout = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
            images.add(file.getAbsolutePath());
            tempImages.add(file.getAbsolutePath());
            fout.flush();
            fout.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Multipart create for photo messages. The "image" placeholders for Photo and phcount are set
     * for photo attachments, and phcount is then overwritten with the real count: "1" for the
     * camera file, or images.size() for gallery picks, so three picks send "3". The last
     * PhotoUploader argument is "0" here, where updateNewMessage passes the edited message id. The
     * activity is handed over as listener, and onPhotoUpload handles the reply.
     */
    private void createNewMessage() {
        Map<String, String> paramsMap = new HashMap<>();

        paramsMap.put("i", getResources().getString(R.string.instanceName));
        paramsMap.put("uid", Constants.GroupUID);
        paramsMap.put("gid", groupId);
        paramsMap.put("iso", isScheduleOn);
        paramsMap.put("tz", TimeZone.getDefault().getID());
        paramsMap.put("ms", Constants.getEncodedValue(etMessage.getText().toString().trim()));
        paramsMap.put("idm", "0");
        // Unlike submitRequest, this sends location and address without getEncodedValue.
        paramsMap.put("loca", location);
        paramsMap.put("addr", address);
        paramsMap.put("imp", isImportant ? "1" : "0");
        paramsMap.put("token", FeedSecurity.getToken());

        if (attachmentType == 8) {
            paramsMap.put("mat", "photo");
            paramsMap.put("Photo", "image");
            paramsMap.put("phcount", "image");
        }
        paramsMap.put("st", dateTime);
        paramsMap.put("msid", "0");
        paramsMap.put("islph", "0");

        String urlUpdate = Constants.buildFeedUrl(this, R.string.group_messages_create_feed);
        if (isPhoto) {
            if (isCamera) {
                paramsMap.put("phcount", "1");
                new PhotoUploader(this, this, 4, urlUpdate, paramsMap, mCurrentPhotoPath, mimeType, "0").execute();
            } else {
                paramsMap.put("phcount", String.valueOf(images.size()));
                new PhotoUploader(this, this, 3, urlUpdate, paramsMap, images, true, "0").execute();
            }
        } else {
            progressBar.setVisibility(View.VISIBLE);
            new PhotoUploader(this, this, 6, urlUpdate, paramsMap, "0").execute();
        }
    }

    /**
     * Multipart create for a file: uploads mCurrentFilePath with mimeType under mat "file". Send
     * calls it for a new file message, and compressFile calls it directly after a successful
     * older-API compression. groupId and the other fields are read at the moment of the call.
     */
    private void createAttachmentMessage() {
        Map<String, String> paramsMap = new HashMap<>();

        paramsMap.put("i", getResources().getString(R.string.instanceName));
        paramsMap.put("uid", Constants.GroupUID);
        paramsMap.put("gid", groupId);
        paramsMap.put("iso", isScheduleOn);
        paramsMap.put("tz", TimeZone.getDefault().getID());
        paramsMap.put("ms", Constants.getEncodedValue(etMessage.getText().toString()));
        paramsMap.put("idm", "0");
        paramsMap.put("loca", location);
        paramsMap.put("addr", address);
        paramsMap.put("imp", isImportant ? "1" : "0");

        paramsMap.put("mat", "file");
        paramsMap.put("att", "image");
        paramsMap.put("phcount", "image");

        paramsMap.put("st", dateTime);
        paramsMap.put("msid", "0");
        paramsMap.put("islph", "0");

        paramsMap.put("token", FeedSecurity.getToken());

        String urlUpdate = Constants.buildFeedUrl(this, R.string.group_messages_create_feed);
        new PhotoUploader(this, this, 5, urlUpdate, paramsMap, mCurrentFilePath, mimeType, "0").execute();
    }

    /**
     * Multipart update for an edited message whose photos were replaced (uph "1"). It posts to the
     * update feed with the message's own id and group, then uploads the camera file or the gallery
     * list as createNewMessage does, passing the message id to PhotoUploader.
     */
    private void updateNewMessage() {
        Map<String, String> paramsMap = new HashMap<>();

        paramsMap.put("i", getResources().getString(R.string.instanceName));
        paramsMap.put("uid", Constants.GroupUID);
        paramsMap.put("msid", messages.getMessageId());
        paramsMap.put("gid", messages.getGroupId());
        paramsMap.put("iso", isScheduleOn);
        paramsMap.put("tz", TimeZone.getDefault().getID());
        paramsMap.put("ms", Constants.getEncodedValue(etMessage.getText().toString().trim()));
        paramsMap.put("idm", "0");
        paramsMap.put("loca", location);
        paramsMap.put("addr", address);
        paramsMap.put("imp", isImportant ? "1" : "0");
        paramsMap.put("token", FeedSecurity.getToken());
        paramsMap.put("uph", uph);
        if (attachmentType == 8) {
            paramsMap.put("mat", "photo");
            paramsMap.put("Photo", "image");
            paramsMap.put("phcount", "image");
        }
        paramsMap.put("st", dateTime);
        paramsMap.put("msid", "0");

        String urlUpdate = Constants.buildFeedUrl(this, R.string.group_messages_update_feed);
        if (isPhoto) {
            if (isCamera) {
                paramsMap.put("phcount", "1");
                new PhotoUploader(this, this, 4, urlUpdate, paramsMap, mCurrentPhotoPath, mimeType, messages.getMessageId()).execute();
            } else {
                paramsMap.put("phcount", String.valueOf(images.size()));
                new PhotoUploader(this, this, 3, urlUpdate, paramsMap, images, true, messages.getMessageId()).execute();
            }
        } else {
            progressBar.setVisibility(View.VISIBLE);
            new PhotoUploader(this, this, 6, urlUpdate, paramsMap, messages.getMessageId()).execute();
        }
    }

    /**
     * Multipart update for an edited file message with a newly chosen local file. It mirrors
     * createAttachmentMessage but targets the update feed and uses the message's own id and group.
     */
    private void updateAttachmentMessage() {
        Map<String, String> paramsMap = new HashMap<>();

        paramsMap.put("i", getResources().getString(R.string.instanceName));
        paramsMap.put("uid", Constants.GroupUID);
        paramsMap.put("msid", messages.getMessageId());
        paramsMap.put("gid", messages.getGroupId());
        paramsMap.put("iso", isScheduleOn);
        paramsMap.put("tz", TimeZone.getDefault().getID());
        paramsMap.put("ms", Constants.getEncodedValue(etMessage.getText().toString()));
        paramsMap.put("idm", "0");
        paramsMap.put("loca", location);
        paramsMap.put("addr", address);
        paramsMap.put("imp", isImportant ? "1" : "0");
        paramsMap.put("mat", "file");
        paramsMap.put("att", "image");
        paramsMap.put("phcount", "image");

        paramsMap.put("st", dateTime);
        paramsMap.put("msid", "0");
        paramsMap.put("islph", "0");
        paramsMap.put("token", FeedSecurity.getToken());

        String urlUpdate = Constants.buildFeedUrl(this, R.string.group_messages_update_feed);
        new PhotoUploader(this, this, 5, urlUpdate, paramsMap, mCurrentFilePath, mimeType, messages.getMessageId()).execute();
    }

    /**
     * Handles the response of every PhotoUploader started here. isPhoto and isCamera are cleared
     * first, with isCamera kept in wasCamera to decide which local file to delete. A null response
     * makes Gson return null, which leads to the generic toast; rc 0 means success, and any other
     * code shows the server's rm text.
     */
    @Override
    public void onPhotoUpload(String response) {
        progressBar.setVisibility(View.GONE);
        isPhoto = false;
        boolean wasCamera = this.isCamera;
        this.isCamera = false;

        try {
            CreateMessageResponse createMessageResponse = new Gson().fromJson(response, CreateMessageResponse.class);

            if (createMessageResponse != null) {
                if (createMessageResponse.getRc() == 0) {
                    Constants.isMessageUpdate = true;
                    Constants.IS_GROUP_LIST_LOAD = true;
                    Constants.isMessageUpdate = true;
                    Constants.IS_GROUP_LIST_LOAD = true;
                    toggleAttachment(true);
                    // On success the uploaded local file is deleted: the camera photo after a
                    // camera upload, otherwise the copied or compressed file when there is one.
                    if (wasCamera) {
                        File conFile = new File(mCurrentPhotoPath);
                        if (conFile.exists()) {
                            conFile.delete();
                        }
                        mCurrentPhotoPath = null;
                    } else if (!TextUtils.isEmpty(mCurrentFilePath)) {
                        File conFile = new File(mCurrentFilePath);
                        if (conFile.exists()) {
                            conFile.delete();
                        }
                        mCurrentPhotoPath = null;
                    }

                    // A new message bumps the sent counter in DataManager and each target group's
                    // unread count in GroupDB, so a stored count of 2 is written as 3. An edit
                    // returns RESULT_OK instead. finish only schedules the close, so doCleanUp
                    // still runs afterwards.
                    if (!isMessageEdit) {
                        int count = DataManager.getInstance().getInt("key_messages_sent", 0);
                        DataManager.getInstance().setInt("key_messages_sent", ++count);

                        for (GroupMember gm: selectedGroups != null ? selectedGroups : mGroups) {
                            int unreadCount = gm.getUnreadCount();
                            GroupDB.setUnreadCount(gm.getGroupId(), ++unreadCount,false);
                        }

                        Toast.makeText(this, "Message sent successfully.", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(this, "Message updated successfully.", Toast.LENGTH_SHORT).show();
                        setResult(Activity.RESULT_OK, new Intent());
                        finish();
                    }
                    doCleanUp();
                } else {
                    Toast.makeText(this, createMessageResponse.getRm(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "Unable to send new message. Please try after some time.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to send new message. Please try after some time.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With true, shows only the attachment layout that matches attachmentType and hides the other
     * three; a type of 9 leaves just the location layout. With false, hides all four.
     */
    private void toggleAttachment(boolean hide) {
        layoutPhotoAttachment.setVisibility(attachmentType == 8 && hide ? View.VISIBLE : View.GONE);
        layoutQuestionAttachment.setVisibility(attachmentType == 10 && hide ? View.VISIBLE : View.GONE);
        layoutLocationAttachment.setVisibility(attachmentType == 9 && hide ? View.VISIBLE : View.GONE);
        layoutFileAttachmentBase.setVisibility(attachmentType == 6 && hide ? View.VISIBLE : View.GONE);
    }

    /**
     * Resets the composer to an empty new message: text, location, poll, schedule, important flag,
     * attachment state, group selection and icons. The label goes back to "Select Groups", which
     * the case-insensitive checks elsewhere treat the same as "Select groups". Each file in
     * tempImages is deleted and the result logged.
     */
    private void doCleanUp() {
        if (etMessage != null) etMessage.setText("");
        location = "";
        address = "";
        this.lat = 0;
        this.lng = 0;
        questions = null;
        attachmentType = 0;
        isAttached = false;
        imgProfile64String = null;
        mCurrentPhotoPath = null;
        date = "";
        time = "";
        dateTime = "";
        isScheduleOn = "0";
        tvMembers.setText("Select Groups");
        selectedGroups = null;
        if (layoutPhotoAttachment != null) layoutPhotoAttachment.setVisibility(View.GONE);
        if (layoutQuestionAttachment != null) layoutQuestionAttachment.setVisibility(View.GONE);
        if (layoutLocationAttachment != null) layoutLocationAttachment.setVisibility(View.GONE);
        if (ivCamera != null) ivCamera.setVisibility(View.VISIBLE);
        if (ivPolls != null) ivPolls.setVisibility(View.VISIBLE);
        if (ivEvent != null) {
            ivEvent.setVisibility(View.VISIBLE);
            ivEvent.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_groupchat_messages_events));
        }
        if (isImportant) {
            ivImportant.setImageResource(R.drawable.ic_important_inactive);
            etMessage.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            isImportant = false;
        }

        isPhoto = false;
        this.isCamera = false;
        if (tvFileAttachment != null) tvFileAttachment.setVisibility(View.GONE);
        if (tempImages != null && !tempImages.isEmpty()) {
            for (String filePath: tempImages) {
                File file = new File(filePath);
                boolean success = file.delete();
                Log.e("NewMessageDebug", "Temp File deletion status: " + success);
            }
        }
    }

    /**
     * Deletes the temp files again when the activity is destroyed; a file doCleanUp already
     * removed just logs false.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tempImages != null && !tempImages.isEmpty()) {
            for (String filePath: tempImages) {
                File file = new File(filePath);
                boolean success = file.delete();
                Log.e("NewMessageDebug", "On Destroy Temp File deletion status: " + success);
            }
        }
    }

    /**
     * Runs after getMapAsync in attachLocation. Zoom controls and the my-location button are
     * turned off. "hybrid" maps to the satellite type, and every other value, including "roadmap",
     * to normal. When both coordinates are non-zero, the camera animates to them at zoom 14 and a
     * pin marker is added.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        if (this.googleMap == null) {
            Toast.makeText(this, "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
        } else {
            this.googleMap.getUiSettings().setZoomControlsEnabled(false);
            this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            if (mapType.equalsIgnoreCase("hybrid")) {
                this.googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            } else this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

            if (lat != 0 && lng != 0) {
                LatLng latLng = new LatLng(lat, lng);
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(latLng);
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_pin));
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(latLng).zoom(14).build();
                this.googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                this.googleMap.addMarker(markerOptions);
            }
        }
    }

    /**
     * Copies the picked content into the app's external Downloads files directory under fileName.
     * It records the copy in mCurrentFilePath and returns its size as given by
     * FileUtils.getFileSize. Returns -1 if copying throws.
     */
    private double writeFile(Uri uri) {
        double fileSize = 0;
        InputStream in = null;
        OutputStream out = null;
        byte[] buffer = new byte[1024];

        // The MIME type is read from the content resolver before copying and kept in mimeType for
        // the upload. A null uri leaves the previous value.
        if (uri != null) {
            ContentResolver cR = getContentResolver();
            mimeType = cR.getType(uri);
            Log.e("NewMessageDebug", "mimeType: " + mimeType);
        }

        try {
            // When the picker gave no name, the copy is named "file_" plus a yyyyMMdd_HHmmss
            // stamp, with no extension.
            if (TextUtils.isEmpty(fileName)) {
                fileName = "file_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            }
            // The copy goes into the app-specific external Downloads directory, which is created
            // if it is missing.
            File targetLocation = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (targetLocation != null) {
                if (!targetLocation.exists()) targetLocation.mkdir();
            } else {
                targetLocation = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            }
            // An existing file with the same name is reused. FileOutputStream truncates it, so an
            // earlier copy is replaced, not appended to.
            file = new File(targetLocation, fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            in = getContentResolver().openInputStream(uri);
            out = new FileOutputStream(file);
            int read;
            // Copies in 1024-byte chunks until read returns no bytes. copyOfRange writes only the
            // bytes read, so a final 300-byte chunk writes 300 bytes, not 1024.
            while ((read = in.read(buffer)) > 0) {
                out.write(Arrays.copyOfRange(buffer, 0,
                        Math.max(0, read)));
            }
            // Size and path are recorded only after the full copy, so a failure partway through
            // returns -1 and leaves mCurrentFilePath unchanged.
            fileSize = FileUtils.getFileSize(file.length());
            mCurrentFilePath = file.getAbsolutePath();
            in.close();
            out.close();
        } catch (Exception e) {
            fileSize = -1;
            Log.e("Something went wrong.", e.getMessage());
            e.printStackTrace();
        } finally {
            // The streams are closed again here in case the copy threw before the closes in the
            // try; closing an already closed stream has no effect.
            try {
                if (in != null) in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return fileSize;
    }

    /**
     * A plain message dialog with an OK button, used for the file size rejection.
     */
    private void showAlert(String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles only request 1005 from selectImage. On grant, after the permission is checked again,
     * the gallery picker opens under request 200; a denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1005: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(this, MultipleImagePickerActivity.class);
                        intent.putExtra(Constants.KEY_UPLOAD, false);
                        intent.putExtra("key_group_members", selectedGroup);
                        startActivityForResult(intent, 200);
                    }
                }
                break;
            }
        }
    }

    /**
     * Posts an edit with no upload to the update feed, using the edited message's id and group.
     * The attachment part follows attachmentType: 6 sends mat "file", so the stored file is kept;
     * 8 sends "photo" with uph; 9 sends the location fields; 10 sends the poll fields as
     * submitRequest does; anything else sends "a".
     */
    class EdtMessageTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, String> postMap = new HashMap<>();

            postMap.put("msid", messages.getMessageId());
            postMap.put("gid", messages.getGroupId());
            postMap.put("uid", Constants.GroupUID);
            postMap.put("iso", isScheduleOn);
            postMap.put("tz", TimeZone.getDefault().getID());
            postMap.put("ms", Constants.getEncodedValue(etMessage.getText().toString().trim(), true));
            postMap.put("idm", "0");

            postMap.put("loca", Constants.getEncodedValue(location, true));
            postMap.put("addr", Constants.getEncodedValue(address, true));
            postMap.put("lat", "0");
            postMap.put("lon", "0");
            postMap.put("imp", isImportant ? "1" : "0");
            postMap.put("token", FeedSecurity.getToken());

            switch (attachmentType) {
                case 6:
                    postMap.put("mat", "file");
                    break;
                case 8:
                    postMap.put("mat", "photo");
                    postMap.put("uph", uph);
                    break;
                case 9:
                    postMap.put("mat", "location");
                    postMap.put("lat", String.valueOf(lat));
                    postMap.put("lon", String.valueOf(lng));
                    postMap.put("osl", "Onsite");
                    postMap.put("mapt", mapType);
                    break;

                case 10:
                    if (questions.getType().equalsIgnoreCase("Comments")) {
                        postMap.put("mat", "q");
                        postMap.put("q", Constants.getEncodedValue(questions.getQuestion(), true));
                    } else {
                        postMap.put("mat", "mcq");
                        postMap.put("q", Constants.getEncodedValue(questions.getQuestion(), true));
                        postMap.put("op1", Constants.getEncodedValue(questions.getOption1(), true));
                        postMap.put("op2", Constants.getEncodedValue(questions.getOption2(), true));
                        postMap.put("op3", Constants.getEncodedValue(questions.getOption3(), true));
                        postMap.put("op4", Constants.getEncodedValue(questions.getOption4(), true));
                    }

                    if (questions.isCommentsOn()) {
                        postMap.put("ico", "1");
                    } else {
                        postMap.put("ico", "0");
                    }
                    break;
                default:
                    postMap.put("mat", "a");
            }
            postMap.put("st", dateTime);

            String urlUpdateMsg = Constants.buildFeedUrl(NewMessageActivity.this, R.string.group_messages_update_feed);
            return NetworkUtils.getNetworkResponse(urlUpdateMsg, NetworkUtils.getEntity(postMap));
        }

        /**
         * rc 0 sets the refresh flags and returns RESULT_OK; otherwise the server's rm or a
         * generic message is shown as a toast. Every path ends in finish, so the screen closes
         * after an error too.
         */
        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            progressBar.setVisibility(View.GONE);
            try {
                CreateMessageResponse createMessageResponse = new Gson().fromJson(response, CreateMessageResponse.class);
                if (createMessageResponse != null) {
                    if (createMessageResponse.getRc() == 0) {
                        Constants.IS_GROUP_LIST_LOAD = true;
                        Constants.isMessageUpdate = true;
                        Intent intent = new Intent();
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else
                        Toast.makeText(getApplicationContext(), createMessageResponse.getRm(), Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(getApplicationContext(), "Unable to send new message. Please try after some time.", Toast.LENGTH_SHORT).show();
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
    }

    /**
     * Runs submitRequest off the main thread for new messages with no upload, showing the progress
     * bar while it runs.
     */
    class NewMessageTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... voids) {


            return submitRequest();
        }

        /**
         * On rc 0 it bumps the sent counter, sets the refresh flags and increments each target
         * group's unread count, as onPhotoUpload does. Other outcomes show a toast, and every path
         * ends in finish.
         */
        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            progressBar.setVisibility(View.GONE);
            try {
                CreateMessageResponse createMessageResponse = new Gson().fromJson(response, CreateMessageResponse.class);
                if (createMessageResponse != null) {
                    if (createMessageResponse.getRc() == 0) {
                        int count = DataManager.getInstance().getInt("key_messages_sent", 0);
                        DataManager.getInstance().setInt("key_messages_sent", ++count);

                        Constants.IS_GROUP_LIST_LOAD = true;
                        Constants.isMessageUpdate = true;

                        for (GroupMember gm: selectedGroups != null ? selectedGroups : mGroups) {
                            int unreadCount = gm.getUnreadCount();
                            GroupDB.setUnreadCount(gm.getGroupId(), ++unreadCount,false);
                        }

                        finish();
                    } else
                        Toast.makeText(getApplicationContext(), createMessageResponse.getRm(), Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(getApplicationContext(), "Unable to send new message. Please try after some time.", Toast.LENGTH_SHORT).show();
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
    }
}
