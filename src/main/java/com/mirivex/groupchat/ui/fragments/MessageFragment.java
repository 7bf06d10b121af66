package com.mirivex.groupchat.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ResultReceiver;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.seldetro.FillMode;
import com.seldetro.VideoFormatMimeType;
import com.seldetro.composer.Mp4Composer;
import com.seldetro.filter.GlFilter;
import com.seldetro.filter.GlFilterGroup;
import com.seldetro.filter.GlRGBFilter;
import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.fileupload.PhotoUploader;
import com.mirivex.groupchat.listeners.KeyboardVisibilityEvent;
import com.mirivex.groupchat.listeners.OnPhotoUploadListener;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.data.CreateMessageResponse;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.Messages;
import com.mirivex.groupchat.mvp.data.MessagesList;
import com.mirivex.groupchat.mvp.data.Questions;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.mvvm.viewmodel.MessageViewModel;
import com.mirivex.groupchat.security.FeedSecurity;
import com.mirivex.groupchat.services.BackgroundUpdateIntentService;
import com.mirivex.groupchat.ui.activities.TabActivity;
import com.mirivex.groupchat.ui.activities.event.LocationActivity;
import com.mirivex.groupchat.ui.activities.member.PendingMembersActivity;
import com.mirivex.groupchat.ui.activities.message.AddQuestionActivity;
import com.mirivex.groupchat.ui.activities.message.AddScheduleActivity;
import com.mirivex.groupchat.ui.activities.photo.MultipleImagePickerActivity;
import com.mirivex.groupchat.ui.activities.photo.PendingPhotosActivity;
import com.mirivex.groupchat.ui.activities.video.VideoUploaderActivity;
import com.mirivex.groupchat.ui.adapters.IRefreshView;
import com.mirivex.groupchat.ui.adapters.MessageAdapter;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.FileUtils;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.mirivex.groupchat.utilities.NetworkUtils;
import com.mirivex.groupchat.utilities.Utils;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;

import dagger.android.support.AndroidSupportInjection;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import javax.inject.Inject;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

/**
 * A Fragment that lists all Messages.
 */
public class MessageFragment extends Fragment implements OnGsonRetreivedListener, IRefreshView, View.OnClickListener, OnPhotoUploadListener, OnMapReadyCallback {


    /**
     * One shared instance for all fragments. It stores the "key_messages_sent" counter that grows
     * after each successful send, and the "key_post_max_size" limit used to reject large files.
     */
    private static final DataManager dataManager = DataManager.getInstance();
    private MessageAdapter adapter;
    /**
     * Guards loadDataAsync so only one database page read runs at a time. Its onError and
     * onComplete handlers clear it again.
     */
    boolean isLoading;
    @Inject
    MessageViewModel messageViewModel;
    LinearLayoutManager linearLayoutManager;
    /**
     * Stays null until a type 3 service result carries "msgCount". The review buttons in
     * showPhotosApproveView only push badge counts once it is set.
     */
    TabActivity.BadgeCount badgeCount = null;
    private Activity activity;
    private LinearLayout  layoutMessagesHeader;
    private TextView tvGroupsCompliance;

    private View bottomBar;
    /**
     * The first failed feed response sets this and silently re-requests the first page. Any later
     * failure shows a retry dialog instead.
     */
    private boolean secondAttempt;
    private final String TAG = this.getClass().getSimpleName();
    private GroupMember groupMember;
    private ProgressBar progressBar;
    private GroupDB db;
    String messageId;
    /**
     * Set to "ua" by the accept button or "ud" by the decline button just before AcceptRejectTask
     * runs. It is sent as the "rt" parameter, and "ua" also promotes the local member to Leader on
     * success.
     */
    private String roleUpdate;
    /**
     * 0 means loading is shown with progressBar, 1 means with the swipe refresh spinner.
     * Pull-to-refresh sets 1, and hideProgress puts it back to 0 after stopping the spinner.
     */
    private int progressType = 0;
    /**
     * Handed to MessageAdapter in onCreateView. loadDataAsync appends to it and loadAllDataAsync
     * clears and refills it in place, so both work on the same list the adapter holds before
     * calling notifyDataSetChanged.
     */
    private List<Messages> totalMessages = new ArrayList<>();
    /**
     * Codes used across the send paths: 0 none, 6 document file, 8 photo, 9 location, 10 question.
     * popUp also checks 5, which clears schedule fields. onActivityResult sets the code, the text
     * watcher and send dispatch read it, and doCleanUp and popUp reset it to 0.
     */
    private int attachmentType = 0;
    /**
     * True while an attachment preview is shown. The camera, location, attachment and poll buttons
     * then open the delete popup instead of a picker, which keeps at most one attachment at a
     * time.
     */
    private boolean isAttached = false;

    private TextView tvMessageCount;

    /**
     * Path of the file handed to the camera app. It is saved in onSaveInstanceState and restored
     * in onCreate so the result can still be found if the fragment is recreated while the camera
     * runs. onPhotoUpload deletes the file afterwards.
     */
    private String mCurrentPhotoPath = null;
    private String date;
    private String time;
    /**
     * Joined as "date time" when both parts of a schedule are picked, and sent as "st" with every
     * new message. An empty string means no schedule.
     */
    private String dateTime = "";
    /**
     * "1" while a schedule is set, otherwise "0". It is sent as "iso" and keeps the compose bar
     * expanded in showHideBottomBar.
     */
    private String isScheduleOn = "0";

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private String latestCommentMsgId;
    private RecyclerView recyclerView;
    private LinearLayout layoutPopupView;
    private LinearLayout layoutAcceptReject;
    private LinearLayout layoutPhotoApproval;
    private LinearLayout layoutPhotoAttachment;
    private TextView tvScheduleAttachment;

    private LinearLayout layoutLocation;
    private LinearLayout layoutAddress;
    private ImageView ivImportant;
    private TextView tvLocation;
    private TextView tvAddress;

    /**
     * The location fields are volatile because NewMessageTask reads them on its background thread
     * after the main thread wrote them in onActivityResult or onPreExecute.
     */
    private volatile double lat;
    private volatile double lng;
    private volatile String location = "";
    private volatile String address = "";
    /**
     * Only "hybrid" changes the map in onMapReady. Any other value, including the "roadmap"
     * default, gives the normal map.
     */
    private volatile String mapType = "roadmap";

    private LinearLayout layoutLocationAttachment;
    private LinearLayout layoutMCQAttachment;
    private Questions questions;
    private ImageView ivCaptureImg;
    private ImageView ivMore;
    private ImageView ivCamera;
    private ImageView ivPolls;
    private ImageView ivEvent;
    private ImageView ivAttachment;
    private ImageView ivLocation;
    private EditText etMessage;
    private TextView tvSend;
    private TextView tvChatsMessageHeader;
    private View composeBox,imagePen;
    /**
     * Set when NewMessageTask starts. While it is true, showHideBottomBar leaves the attachment
     * previews alone. doCleanUp or a failed send clears it.
     */
    private boolean sendingMessage = false;
    private ArrayList<String> images;
    private ArrayList<String> imagesPath;
    /**
     * Read only by NewMessageTask for attachment type 8. doCleanUp sets it back to null.
     */
    private String imgProfile64String;
    private int imageCount = 0;
    private boolean isPhoto = false;
    private boolean isCamera = false;
    private boolean isImportant = false;
    private View layoutFileAttachmentBase;
    private File file;
    private TextView tvFileAttachment;
    private ImageView ivDeleteFile;
    private String fileName;
    private String mCurrentFilePath = "";
    private String mimeType;
    /**
     * Request code for VideoUploaderActivity from both video options in showFileOptions. Its
     * result is compressed and sent at once in onActivityResult.
     */
    private final int REQUEST_VIDEO = 10002;
    /**
     * Number of this group's messages in the database for the member's role. The scroll listener
     * compares it with totalMessages.size() to choose between a database page and a network page.
     */
    int totalDBMessageCount = 0;
    private TextView tvAccept;
    private TextView tvDecline;
    private TextView tvUnApprovedCount;
    private TextView tvReview;
    private int unApprovedImageCount;
    private int unApprovedMemberCount;
    private TextView tvAcceptRejectHeader;
    /**
     * Handles the "message_received" broadcast. It only acts when the "gid" extra matches this
     * group's identifier, ignoring case. It then raises the unread count by one, writes it to
     * GroupDB, marks messages as updated and asks the background service for both the group
     * details (2) and the messages (3).
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String gid = intent.getStringExtra("gid");
            if (groupMember.getGroupIdentifier().equalsIgnoreCase(gid)) {

                int count = groupMember.getUnreadCount() + 1;
                groupMember.setUnreadCount(count);
                GroupDB.setUnreadCount(groupMember.getGroupId(),
                        groupMember.getUnreadCount(), false);
                Constants.isMessageUpdate = true;
                startBackgroundUpdateService(2);
                startBackgroundUpdateService(3);
            }
        }
    };


    @Override
    public void onAttach(@NotNull Context context) {
        // Dagger fills the @Inject fields, such as messageViewModel, before super.onAttach runs,
        // so they are set before the rest of the lifecycle.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }
    /**
     * show is the keyboard state from the visibility listener, or an explicit request from the
     * callers. Any exception from views that were never set up, such as when the compose bar was
     * not initialised, is caught and printed.
     */
    private void showHideBottomBar(boolean show) {
        try {
            // The bar stays expanded while the keyboard is open, a schedule is set, an attachment
            // is present or text is typed. For example, with the keyboard closed but "hello"
            // typed, bottombarVisible is still true and the shortcut icons stay hidden.
            boolean bottombarVisible = show || isScheduleOn.equals("1") || isAttached || (etMessage.getText().toString().length() > 0);
            ivCaptureImg.setVisibility(bottombarVisible ? View.GONE : View.VISIBLE);
            ivMore.setVisibility(bottombarVisible ? View.GONE : View.VISIBLE);
            imagePen.setVisibility(bottombarVisible ? View.GONE : View.VISIBLE);
            etMessage.setCursorVisible(show);
            ((View) ivCamera.getParent()).setVisibility(bottombarVisible ? View.VISIBLE : View.GONE);
            if(!sendingMessage) {
                // Attachment previews are hidden while the keyboard is open and shown again when
                // it closes. While a send is in progress they are left as they are.
                toggleAttachment(show ? false:true);
            }
            // The overlays shown with the keyboard let a tap outside the compose area close it,
            // see toggleOverlayPopup.
            toggleOverlayPopup(show);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera output path saved in onSaveInstanceState, so a camera result can
        // still find its file after recreation.
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString("current_photo_path");
        }
        Bundle bundle = this.getArguments();
        // The arguments must contain "key_group_members". Every later method reads groupMember
        // without checking for null.
        groupMember = bundle.getParcelable("key_group_members");
        messageId = bundle.getString("key_message_id");
        db = GroupDB.getInstance();
        // The stored unread count is written to the database only when there is something unread
        // and this creation does not follow a photo upload.
        if (groupMember != null && !TextUtils.isEmpty(groupMember.getGroupId()) && groupMember.getUnreadCount() > 0
                && !Constants.isPhotoUpload) {
            GroupDB.setUnreadCount(groupMember.getGroupId(),
                    groupMember.getUnreadCount(), false);
        }
        // The photo upload flag is consumed here, so it affects only the one creation that follows
        // it.
        Constants.isPhotoUpload = false;
    }
    /**
     * Filter chain applied to every frame when a picked video is recompressed in onActivityResult.
     */
    private final GlFilter glFilter = new GlFilterGroup(new GlFilter(), new GlRGBFilter());
    /**
     * The Handler binds to the looper of the thread that builds the fragment, so onReceiveResult
     * runs there and may touch views.
     */
    private final BackgroundUpdateResultReceiver mResultReceiver = new BackgroundUpdateResultReceiver(new Handler());
    /**
     * Every view is looked up in the activity rather than the fragment layout, so this must run
     * after onActivityCreated has assigned activity. It is called only for members allowed to
     * compose, and it wires every compose button to onClick.
     */
    private void initBottomBar() {
        composeBox = activity.findViewById(R.id.rect_compose_box);
        imagePen=activity.findViewById(R.id.iv_compose_pen);
        imagePen.setOnClickListener(this);
        etMessage = activity.findViewById(R.id.et_message);
        tvSend = activity.findViewById(R.id.tv_send_message);
        tvMessageCount = activity.findViewById(R.id.tv_message_count);

        ivCaptureImg = activity.findViewById(R.id.iv_compose_camera);

        ivMore = activity.findViewById(R.id.imageView_dots);

        ivCaptureImg.setOnClickListener(this);
        ivMore.setOnClickListener(this);


        layoutFileAttachmentBase = activity.findViewById(R.id.layout_file_attachment_base);
        layoutLocationAttachment = (LinearLayout) activity.findViewById(R.id.layout_location_attachment);
        layoutMCQAttachment = (LinearLayout) activity.findViewById(R.id.layout_message_row_mcq);
        layoutMCQAttachment.setVisibility(View.GONE);
        layoutPhotoAttachment = (LinearLayout) activity.findViewById(R.id.layout_photo_attachment);
        tvScheduleAttachment = (TextView) activity.findViewById(R.id.tv_schedule);
        layoutLocation = (LinearLayout) activity.findViewById(R.id.layout_location);
        layoutAddress = (LinearLayout) activity.findViewById(R.id.layout_address);
        tvLocation = (TextView) activity.findViewById(R.id.tv_location);
        tvAddress = (TextView) activity.findViewById(R.id.tv_address);

        tvFileAttachment = (TextView) activity.findViewById(R.id.tv_file_attachment);
        ivDeleteFile = (ImageView) activity.findViewById(R.id.iv_delete_file);
        ivCamera = (ImageView) activity.findViewById(R.id.iv_camera);
        ivAttachment = (ImageView) activity.findViewById(R.id.iv_attachment);

        ivLocation = (ImageView) activity.findViewById(R.id.iv_location);
        ivPolls = (ImageView) activity.findViewById(R.id.iv_polls);
        ivEvent = (ImageView) activity.findViewById(R.id.iv_event);
        ivImportant = (ImageView) activity.findViewById(R.id.iv_important);

        etMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // photo (8), question (10) and location (9) attachments can be sent without text
                    if (s.toString().trim().length() > 0 || (attachmentType == 8 || attachmentType == 10 || attachmentType == 9)) {
                        tvSend.setTextColor(ContextCompat.getColor(requireContext(),R.color.active_btn_color));
                        tvSend.setEnabled(true);
                    } else {
                        tvSend.setTextColor(ContextCompat.getColor(requireContext(),R.color.gray));
                        tvSend.setEnabled(false);
                    }

                    // The counter appears from 700 characters on and shows what is left of 800.
                    // For example, 750 characters display 50, and 699 hide the counter.
                    if (s.length() >= 700) {
                        int count = 800 - s.length();
                        tvMessageCount.setText(String.valueOf(count));
                        tvMessageCount.setVisibility(View.VISIBLE);
                    } else {
                        tvMessageCount.setVisibility(View.GONE);
                    }

                    // From 800 characters on, the alert is shown again after every further change.
                    if (s.length() >= 800) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage("Message length cannot exceed 800 characters.");
                        builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        tvSend.setOnClickListener(this);
        tvScheduleAttachment.setOnClickListener(this);
        ivCamera.setOnClickListener(this);
        ivAttachment.setOnClickListener(this);
        ivLocation.setOnClickListener(this);
        ivLocation.setVisibility(View.GONE);
        ivPolls.setOnClickListener(this);
        ivEvent.setOnClickListener(this);
        ivImportant.setOnClickListener(this);

        // Only leaders get the schedule button; the role label is compared ignoring case.
        if (groupMember.getRoleLabel().equalsIgnoreCase("Leader")) {
            ivEvent.setVisibility(View.VISIBLE);
            ivEvent.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_groupchat_messages_events));
        } else {
            ivEvent.setVisibility(View.GONE);
        }
        isCamera = false;
        isPhoto = false;
    }

    /**
     * Returns the compose bar to its empty state after a send, on start-up, on file errors and on
     * delete. View fields are null-checked because onActivityCreated calls it even when
     * initBottomBar never ran. In that case the unchecked layoutFileAttachmentBase call throws,
     * the remaining view work is skipped, but the state fields above it are already reset.
     * hideKeyboard and showHideBottomBar run outside the try, so the bar always collapses.
     */
    private void doCleanUp() {
        try {
            if (etMessage != null)
                etMessage.setText("");
            if (tvSend != null) {
                tvSend.setEnabled(false);
                tvSend.setTextColor(ContextCompat.getColor(requireContext(),R.color.group_textview_gray));
            }

            location = "";
            address = "";
            lat = 0;
            lng = 0;
            questions = null;

            attachmentType = 0;
            isAttached = false;
            // Dropping the camera path here is why onPhotoUpload keeps its own copy before calling
            // this method.
            imgProfile64String = null;
            mCurrentPhotoPath = null;
            date = "";
            time = "";
            dateTime = "";
            isScheduleOn = "0";
            sendingMessage = false;
            if (layoutPhotoAttachment != null)
                layoutPhotoAttachment.setVisibility(View.GONE);

            if (tvScheduleAttachment != null)
                tvScheduleAttachment.setVisibility(View.GONE);

            if (layoutMCQAttachment != null)
                layoutMCQAttachment.setVisibility(View.GONE);

            if (layoutLocationAttachment != null)
                layoutLocationAttachment.setVisibility(View.GONE);

            layoutFileAttachmentBase.setVisibility(View.GONE);

            if (ivCamera != null)
                ivCamera.setVisibility(View.VISIBLE);

            if (ivPolls != null)
                ivPolls.setVisibility(View.VISIBLE);

            if (ivEvent != null) {
                if (groupMember.getRoleLabel().equalsIgnoreCase("Leader")) {
                    ivEvent.setVisibility(View.VISIBLE);
                    ivEvent.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_groupchat_messages_events));
                } else {
                    ivEvent.setVisibility(View.GONE);
                }
            }

            if (ivAttachment != null)
                ivAttachment.setVisibility(View.VISIBLE);
            isImportant = false;
            isPhoto = false;
            isCamera = false;
            // Clears the importance styling as well as the flag, so the next message starts as not
            // important.
            composeBox.setBackground(ContextCompat.getDrawable(activity, R.drawable.compose_background_circle));
            ivImportant.setImageResource(R.drawable.ic_important_inactive);
            layoutAddress.getBackground().clearColorFilter();

        } catch (Exception e) {
            e.printStackTrace();
        }
        hideKeyboard();
        showHideBottomBar(false);
    }


    /**
     * Builds the list, the role-change banner and the scroll paging. latestCommentMsgId is usually
     * still null here; the load callbacks pass the current value to the adapter later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_messages, container, false);
        layoutMessagesHeader = (LinearLayout) rootView.findViewById(R.id.layout_messages_header);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_data);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        bottomBar = rootView.findViewById(R.id.message_bottom_bar);
        layoutPopupView = (LinearLayout) rootView.findViewById(R.id.layout_popup_view);
        layoutAcceptReject = (LinearLayout) rootView.findViewById(R.id.layout_accept_reject);
        layoutPhotoApproval = (LinearLayout) rootView.findViewById(R.id.layout_photo_approval);
        tvAcceptRejectHeader = (TextView) rootView.findViewById(R.id.tv_accept_reject_header);
        tvAccept = (TextView) rootView.findViewById(R.id.tv_accept);
        tvDecline = (TextView) rootView.findViewById(R.id.tv_decline);
        tvUnApprovedCount = (TextView) rootView.findViewById(R.id.tv_unapproved_count);
        tvReview = (TextView) rootView.findViewById(R.id.tv_review);
        tvChatsMessageHeader = (TextView) rootView.findViewById(R.id.tv_chats_message_header);
        showAcceptRejectView();
        linearLayoutManager = new LinearLayoutManager(requireContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        //set data and list adapter
        adapter = new MessageAdapter(groupMember, totalMessages,MessageFragment.this,latestCommentMsgId);
        recyclerView.setAdapter(adapter);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.layout_swipe_refresh);

        tvGroupsCompliance=(TextView) rootView.findViewById(R.id.tv_groups_compliance);
        // Pull-to-refresh switches the indicator to the swipe spinner and asks the background
        // service for messages. The result then comes back through BackgroundUpdateResultReceiver.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            progressType = 1;
            startBackgroundUpdateService(3);
        });
        // Loads more when the last fully visible row comes within five rows of the end of the
        // loaded list. It reads from the database while at least six more stored messages exist,
        // and from the network otherwise, unless the last page has been reached.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            final int visibleThreshold = 5;
            int lastVisiblePos = -1;

            @Override
            public void onScrolled(@NotNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!isLoadingMore) {
                    // NO_POSITION is returned when no row is fully visible; the previous position
                    // is then kept.
                    if (linearLayoutManager.findLastCompletelyVisibleItemPosition() != RecyclerView.NO_POSITION) {
                        lastVisiblePos = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                    }
                    // For example, with 20 loaded messages this fires once the last fully visible
                    // index is 16 or more.
                    if (lastVisiblePos > totalMessages.size() - visibleThreshold) {
                        showProgress();
                        // For example, 40 stored against 20 loaded reads the next page from the
                        // database. 24 stored against 20 loaded goes to the network instead.
                        if (totalDBMessageCount > totalMessages.size() + 5) {
                            loadDataAsync();
                            Timber.d("loading from database...");
                        } else {
                            if (lastPageLoaded) {
                                isLoadingMore = false;
                                hideProgress();
                            } else {
                                // Set before the request so that further scroll events wait.
                                // hideProgress clears it when the response has been handled.
                                isLoadingMore = true;
                                Timber.d("loading from network ...");
                                loadMessageFromNetwork(false);
                            }
                        }
                    }
                }
            }
        });
        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity reference is assigned here. The compose bar setup, doCleanUp and every
        // later activity call depend on it.
        activity = getActivity();
        KeyboardVisibilityEvent.setEventListener(getActivity(), isOpen -> showHideBottomBar(isOpen));

        // The compose bar is shown for leaders or when the member's direct replies value is "4";
        // everyone else only reads.
        if (groupMember.getRoleLabel().equalsIgnoreCase("leader") || groupMember.getIsDirectRepliesOn().equals("4")) {
            bottomBar.setVisibility(View.VISIBLE);
            initBottomBar();
        } else {
            bottomBar.setVisibility(View.GONE);
        }
        // Counted before the first load so that the scroll listener can already choose between
        // database and network.
        totalDBMessageCount = db.getAllMessagesCount(groupMember.getGroupId(), groupMember.getRoleLabel());
        ApplicationController.sendTrackerAppScreen(getActivity(), String.format(Constants.GA_GROUP_HOME_SCREEN_MESSAGES, groupMember.getGroupId(), groupMember.getName()));
        // Cleans up before loading, so any compose state left from an earlier visit is dropped.
        doCleanUp();
        loadAllDataAsync();
    }


    volatile boolean isLoadingMore;
    boolean lastPageLoaded;
    boolean loadingAllMessages;
    int reloadAttempt = 0;

    /**
     * Appends the next database page after the messages already shown. The cursor is the sorting
     * timestamp of the last loaded message, or the current time in seconds (milliseconds divided
     * by 1000) when the list is empty. The query runs on the io scheduler and the list is changed
     * on the main thread. An empty page leaves the list unchanged.
     */
    private void loadDataAsync() {
        if (!isLoading) {
            isLoading = true;
            Observable.create(emitter -> {
                Timber.d("loadFullDataSet start total Message will display after load");
                long time = 0;
                if (totalMessages != null && !totalMessages.isEmpty()) {
                    time = totalMessages.get(totalMessages.size() - 1).getMsgSortingTimeStamp();
                } else {
                    time = Calendar.getInstance().getTimeInMillis() / 1000;
                }
                emitter.onNext(db.getMessagesByPageSize(groupMember.getGroupId(), groupMember.getRoleLabel(), time));
                emitter.onComplete();
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(list -> {
                        Timber.d("loaded total Messages : %s", totalMessages.size());
                        if (!((List<Messages>) list).isEmpty()) {
                            totalMessages.addAll((List<Messages>) list);
                            Constants.isMessageUpdate = false;
                            layoutMessagesHeader.setVisibility(View.GONE);
                            adapter.setCommentMessageId(latestCommentMsgId);
                            adapter.notifyDataSetChanged();
                        }
                    }, error -> {
                        isLoading = false;
                        hideProgress();
                    }, () -> {
                        isLoading = false;
                        hideProgress();
                    });
        }
    }

    /**
     * Re-reads the messages from the database and replaces the list contents in place. When some
     * are already loaded, getAllMessagess reads all of them from the last loaded timestamp, so the
     * visible range keeps its length after a refresh. When none are loaded, it reads the first
     * page. loadingAllMessages keeps a second reload from starting until this one ends.
     */
    private void loadAllDataAsync() {

        if (!loadingAllMessages) {
            loadingAllMessages = true;
            Observable.create(emitter -> {
                Timber.d("loadFullDataSet start total Message will display after load");
                long time = 0;
                List<Messages> message;
                if (totalMessages != null && !totalMessages.isEmpty()) {
                    time = totalMessages.get(totalMessages.size() - 1).getMsgSortingTimeStamp();
                    message = db.getAllMessagess(groupMember.getGroupId(), groupMember.getRoleLabel(),time);
                } else {
                    time = Calendar.getInstance().getTimeInMillis() / 1000;
                    message = db.getMessagesByPageSize(groupMember.getGroupId(), groupMember.getRoleLabel(), time);
                }
                emitter.onNext(message);
                emitter.onComplete();
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(list -> {
                        // If the activity is gone or finishing, the result is dropped. onComplete
                        // still runs and clears loadingAllMessages.
                        if (activity==null || activity.isFinishing()){
                            return;
                        }
                        Timber.d("loaded total Messages : %s", totalMessages.size());
                        if (!((List<Messages>) list).isEmpty()) {
                            totalMessages.clear();
                            totalMessages.addAll((List<Messages>) list);
                            Constants.isMessageUpdate = false;
                            layoutMessagesHeader.setVisibility(View.GONE);
                            adapter.setCommentMessageId(latestCommentMsgId);
                            adapter.notifyDataSetChanged();
                        }else {
                            // An empty result also empties the adapter and shows the "no messages"
                            // header.
                            totalMessages.clear();
                            adapter.clearAll();
                            adapter.notifyDataSetChanged();
                            layoutMessagesHeader.setVisibility(View.VISIBLE);
                        }
                    }, error -> {
                        loadingAllMessages = false;
                        hideProgress();
                    }, () -> {
                        loadingAllMessages = false;
                        hideProgress();
                    });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregisterReceiver in onPause, so broadcasts are only handled while the
        // fragment is resumed.
        activity.registerReceiver(receiver, new IntentFilter("message_received"));
        // Publishes this group's identifier while the list is open. onPause and onStop set it back
        // to null.
        ApplicationController.messageListGroupId = groupMember.getGroupIdentifier();
        // Looked up again because for members without the compose bar initBottomBar never set it.
        // The null and window token checks cover that case.
        etMessage = activity.findViewById(R.id.et_message);
        if (etMessage != null && etMessage.getWindowToken()!=null)
            etMessage.postDelayed(() -> {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etMessage.getWindowToken(), 0);
            }, 100);
        // Each resume asks the background service for messages (3) and then group details (2).
        startBackgroundUpdateService(3);
        startBackgroundUpdateService(2);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the update flag and stops the swipe spinner so that no refresh stays visible
        // after leaving.
        Constants.isMessageUpdate = false;
        activity.unregisterReceiver(receiver);
        ApplicationController.messageListGroupId = null;
        if (etMessage != null && etMessage.getWindowToken()!=null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etMessage.getWindowToken(), 0);
        }
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.destroyDrawingCache();
            mSwipeRefreshLayout.clearAnimation();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationController.messageListGroupId = null;
    }

    private void hideKeyboard() {
        if (etMessage != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etMessage.getWindowToken(), 0);
        }
    }

    private void openKeyboard(){
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED with toggleSoftInput toggles the keyboard; it is used when the dots or pen
        // icon are tapped on the collapsed bar.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.iv_compose_camera) {
            selectImage();
        }else if(view.getId()==R.id.imageView_dots || view.getId()==R.id.iv_compose_pen){
            openKeyboard();
        }else if (id == R.id.tv_send_message) {
            // Offline, the retry dialog's Retry button clicks Send again, so the whole send
            // dispatch is repeated. Online, a file (6) goes to createAttachmentMessage, a photo
            // goes to createNewMessage as an upload, and everything else is sent by
            // NewMessageTask.
            toggleOverlayPopup(false);
            if (!Constants.isInternetAvailable()) {
                showRetryDialog(getString(R.string.network_down_message), (dialog, which) -> {
                       dialog.dismiss();
                       tvSend.performClick();
                });
            }else if (isAdded()) {
                if (attachmentType == 6) {
                    createAttachmentMessage();
                } else if (isPhoto) {
                    createNewMessage();
                } else {
                    new NewMessageTask().execute();
                }
            }
        } else if (id == R.id.iv_camera) {
            // While anything is attached, each attachment button opens the delete popup instead of
            // a picker.
            if (isAttached)
                popUp();
            else
                selectImage();
        } else if (id == R.id.tv_message_reply) {
            ivCaptureImg.setVisibility(View.GONE);
            ivMore.setVisibility(View.GONE);
            ((View) ivCamera.getParent()).setVisibility(View.VISIBLE);
        } else if (id == R.id.iv_location) {
            if (isAttached)
                popUp();
            else {
                Intent intent = new Intent(activity, LocationActivity.class);
                intent.putExtra("is_event", false);
                startActivityForResult(intent, 9);
            }

        } else if (id == R.id.iv_attachment) {
            if (isAttached)
                popUp();
            else
               showFileOptions();
        } else if (id == R.id.iv_polls) {
            if (isAttached)
                popUp();
            else {
                Intent intent = new Intent(activity, AddQuestionActivity.class);
                intent.putExtra("key_group_members", groupMember);
                startActivityForResult(intent, 3);
            }

        } else if (id == R.id.iv_event) {
            // The schedule picker gets the current date and time, if any, to start from. A
            // schedule does not set isAttached, so it can be combined with any attachment.
            Intent intent = new Intent(activity, AddScheduleActivity.class);
            if (date != null && !date.isEmpty()) {
                intent.putExtra("selected_date", date);
            }
            if (time != null && !time.isEmpty()) {
                intent.putExtra("selected_time", time);
            }
            startActivityForResult(intent, 5);
        } else if (id == R.id.iv_important) {
            if (!isImportant) {
                ivImportant.setImageResource(R.drawable.ic_important_active);
                composeBox.setBackground(ContextCompat.getDrawable(activity, R.drawable.compose_background_important_circle));
                isImportant = true;

            } else {
                composeBox.setBackground(ContextCompat.getDrawable(activity, R.drawable.compose_background_circle));
                ivImportant.setImageResource(R.drawable.ic_important_inactive);
                isImportant = false;

            }
        }
    }

    /**
     * Replaces totalMessages with the database's first page and fills the adapter. An empty result
     * shows a header text that depends on whether the member may compose.
     */
    private void setView() {
        showProgress();
        Timber.d("setView total message loading started");
        Observable.create(emitter -> {
            emitter.onNext(db.getMessageFirstPage(groupMember.getGroupId(), groupMember.getRoleLabel()));
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object -> {
                    if (activity==null || activity.isFinishing()) return;
                    totalMessages =  (List<Messages>) object;
                    Timber.d("setView total message count:%s", totalMessages.size());
                    if (totalMessages != null && !totalMessages.isEmpty()) {
                        layoutMessagesHeader.setVisibility(View.GONE);
                        adapter.clearAll();
                        adapter.setCommentMessageId(latestCommentMsgId);
                        adapter.addAll(totalMessages);

                    } else {
                        layoutMessagesHeader.setVisibility(View.VISIBLE);
                        if (groupMember.getRoleLabel().equalsIgnoreCase("leader") || groupMember.getIsDirectRepliesOn().equals("4")) {
                            tvChatsMessageHeader.setText("Create a message \nfor the group.");
                        } else {
                            tvChatsMessageHeader.setText("No new Messages \nCheck back later.");
                        }
                    }
                }, error -> {
                    error.printStackTrace();
                    hideProgress();
                }, () -> hideProgress());
    }

    /**
     * Requests a page of 20 messages from the group chats feed. "trc" carries the count of read
     * and unread messages stored for the group. The page number is 0 for the first page, otherwise
     * that count divided by 20. For example, 45 stored gives page 2. The response arrives in
     * onGsonReceived through this fragment as listener.
     */
    private void loadMessageFromNetwork(boolean firstPage) {
        if (isAdded()) {
            int msgCount = db.getReadUnreadMessagesCount(groupMember.getGroupId());
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
            nameValuePairs.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
            nameValuePairs.add(new BasicNameValuePair("tz", TimeZone.getDefault().getID()));
            nameValuePairs.add(new BasicNameValuePair("nords","20"));
            nameValuePairs.add(new BasicNameValuePair("trc",String.valueOf(msgCount)));
            if (firstPage) {
                nameValuePairs.add(new BasicNameValuePair("pn","0"));
            } else  {
                nameValuePairs.add(new BasicNameValuePair("pn", String.valueOf(msgCount/20)));
            }
            String url = Constants.buildFeedUrl(activity, R.string.group_chats_feed, nameValuePairs);
            new DownloadOrRetreiveTask(getActivity(), "group_chats", null,
                    "group_chats", url, new MessagesList(),
                    MessagesList.class, true, this).execute();
        }
    }

    /**
     * Handles a feed page: it finds the end of paging, updates the latest comment id, approval
     * counts and badges, and stores new messages. With new messages it returns early, and
     * loadAllDataAsync hides the progress when its reload completes. Any non-200 status goes to
     * the retry logic.
     */
    @Override
    public void onGsonReceived(Object obj, int statusCode) {
        if (statusCode == HttpURLConnection.HTTP_OK) {
            MessagesList response = (MessagesList) obj;
            if (response != null) {
                if (response.getMessages() == null) {
                    lastPageLoaded = true;
                } else if (response.getMessages().size() < 20) {
                    if (reloadAttempt > 2){
                        lastPageLoaded = true;
                    }
                    reloadAttempt+=1;
                }
                // Row 0 is redrawn because the adapter shows the latest comment marker there.
                if (!TextUtils.isEmpty(response.getLatestCommentMsgId())) {
                    latestCommentMsgId = response.getLatestCommentMsgId();
                    adapter.notifyItemChanged(0);
                }
                if (response.getRc() == 0) {
                    if ((response.getUnApprovePhotoCount()!=null && !response.getUnApprovePhotoCount().isEmpty())
                            || (response.getUnApproveMemberCount() != null && !response.getUnApproveMemberCount().isEmpty())) {
                        // Both counts are read whenever either one is non-empty, and a missing one counts as 0.
                        unApprovedImageCount = TextUtils.isEmpty(response.getUnApprovePhotoCount()) ? 0 : Integer.parseInt(response.getUnApprovePhotoCount());
                        unApprovedMemberCount = TextUtils.isEmpty(response.getUnApproveMemberCount()) ? 0 : Integer.parseInt(response.getUnApproveMemberCount());
                        showPhotosApproveView();
                    }
                }
                // Counts from the feed go straight to the message tab badge; this local object is
                // not kept in the badgeCount field.
                TabActivity.BadgeCount badgeCount = new TabActivity.BadgeCount();
                badgeCount.eventCount = response.getEventsCount();
                badgeCount.messageCount = response.getMessagesCount();
                badgeCount.photosCount = response.getPhotosCount();
                badgeCount.membersCount = response.getMembersCount();
                TabActivity.updateBadgeCounts(activity, badgeCount, R.id.tv_message_badge_count);
                if (response.getMessages() != null && !response.getMessages().isEmpty()) {
                    Observable.create(emitter -> {
                        // Stored on the io scheduler. The subscriber then recounts and reloads on
                        // the main thread, so the list always comes from the database.
                        db.addMessages(response.getMessages());
                        emitter.onNext(true);
                        emitter.onComplete();
                    })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object -> {
                                totalDBMessageCount = db.getAllMessagesCount(groupMember.getGroupId(), groupMember.getRoleLabel());
                                loadAllDataAsync();
                            });
                    return;
                }
            }
        } else {
            if (!secondAttempt) {
                secondAttempt = true;
                loadMessageFromNetwork(true);
            } else if (!activity.isFinishing() && isAdded())
                showRetryDialog(getString(R.string.network_down_message), (dialog, which) -> {
                       dialog.dismiss();
                       loadMessageFromNetwork(true);
                });
        }
        hideProgress();
    }

    /**
     * Offers recording a video, picking a video or picking any document. Both video options open
     * VideoUploaderActivity with REQUEST_VIDEO and differ only in the REQUEST extra: 602 for the
     * camera, 601 for the library. Documents use request code 6.
     */
    private void showFileOptions() {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            // Back closes the dialog only on key up of a non-cancelled event; other keys keep
            // their default handling.
            builder.setOnKeyListener((dialog, keyCode, event) -> {
                // this is in the case you backed the alert
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                    dialog.cancel();
                    return true;
                }
                return false;
            });
            View alertView = getLayoutInflater().inflate(R.layout.dialog_video_attachment, null);
            builder.setView(alertView);

            TextView tvVideoCamera = (TextView) alertView.findViewById(R.id.tv_video_camera);
            TextView tvVideoLibrary = (TextView) alertView.findViewById(R.id.tv_video_library);
            TextView tvLibrary = (TextView) alertView.findViewById(R.id.tv_file_library);
            TextView tvCancel = (TextView) alertView.findViewById(R.id.tv_cancel);

            final AlertDialog dialog = builder.create();
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            tvVideoCamera.setOnClickListener(view -> {
                dialog.dismiss();

                Intent intent = new Intent(activity, VideoUploaderActivity.class);
                intent.putExtra("key_group_members", groupMember);
                intent.putExtra("REQUEST", 602);

                startActivityForResult(intent, REQUEST_VIDEO);
            });
            tvVideoLibrary.setOnClickListener(view -> {
                dialog.dismiss();

                Intent intent = new Intent(activity, VideoUploaderActivity.class);
                intent.putExtra("key_group_members", groupMember);
                intent.putExtra("REQUEST", 601);

                startActivityForResult(intent, REQUEST_VIDEO);
            });

            tvLibrary.setOnClickListener(view -> {
                dialog.dismiss();
                Intent intent;
                // From API 19 on, the document picker accepts video, plain text, images and
                // application types. Older versions use GET_CONTENT limited to application types.
                if (Build.VERSION.SDK_INT >= 19) {
                    intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.setType("*/*");
                    String[] mimetypes = {"video/*", "text/plain", "image/*", "application/*"};
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
                } else {
                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("application/*");
                }
                // CATEGORY_OPENABLE asks for content that can be opened as a stream, which
                // writeFile needs to copy it.
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, 6);
            });

            tvCancel.setOnClickListener(view -> dialog.dismiss());

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers the camera or the image library. The camera goes through initCamera with request code
     * 2. The library opens MultipleImagePickerActivity with request 200 once storage read
     * permission is granted. Otherwise it requests the permission with code 1005, and
     * onRequestPermissionsResult opens the picker when it is granted.
     */
    public void selectImage() {
        try{
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            builder.setOnKeyListener((dialog, keyCode, event) -> {
                // this is in the case you backed the alert
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                    dialog.cancel();
                    return true;
                }
                return false;
            });
            View alertView = getLayoutInflater().inflate(R.layout.dialog_pic_image, null);
            builder.setView(alertView);

            TextView tvCamera = (TextView) alertView.findViewById(R.id.tv_camera);
            TextView tvLibrary = (TextView) alertView.findViewById(R.id.tv_library);
            TextView tvCancel = (TextView) alertView.findViewById(R.id.tv_cancel);
            final AlertDialog dialog = builder.create();
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            tvCamera.setOnClickListener(view -> {
                dialog.dismiss();
                initCamera();
            });

            tvLibrary.setOnClickListener(view -> {
                dialog.dismiss();
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(getActivity(), MultipleImagePickerActivity.class);
                    intent.putExtra(Constants.KEY_UPLOAD, false);
                    intent.putExtra("key_group_members", groupMember);
                    startActivityForResult(intent, 200);

                } else {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            1005);
                }
            });

            tvCancel.setOnClickListener(view -> dialog.dismiss());

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("current_photo_path", mCurrentPhotoPath);
    }

    /**
     * Starts the camera only if some app can handle the capture intent and an output file could be
     * created. The path is stored before launching so onActivityResult knows where the photo was
     * written. The file is passed as a content URI from FileUtils.getFileUri.
     */
    private void initCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = Constants.createImageFile(getActivity());
                if (photoFile != null) {
                    mCurrentPhotoPath = photoFile.getAbsolutePath();
                }
            } catch (IOException ex) {
                Timber.e(ex);
            }
            if (photoFile != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getFileUri(getActivity(), photoFile));
                startActivityForResult(intent, 2);
            }
        }
    }

    /**
     * Cancelled or failed results are ignored. Every OK result except a schedule enables Send and
     * expands the bar before the matching branch fills in its attachment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if(requestCode != 5) {
            tvSend.setEnabled(true);
            tvSend.setTextColor(ContextCompat.getColor(requireContext(),R.color.active_btn_color));
            showHideBottomBar(true);
        }
        // The photo preview is emptied on every OK result except a schedule, before any branch refills it.
        if (requestCode != 5)
            layoutPhotoAttachment.removeAllViews();
        // Library photos: both lists come from the picker. imagesPath feeds the preview grid and
        // images is what createNewMessage uploads. Nothing is attached if the picker returned no
        // images.
        if (requestCode == 200 && data != null) {
            isPhoto = true;
            isCamera = false;
            images = data.getStringArrayListExtra("images");
            imagesPath = data.getStringArrayListExtra("images_path");
            if (images != null && !images.isEmpty()) {
                imageCount = images.size();
                layoutPhotoAttachment.setVisibility(View.VISIBLE);
                layoutPhotoAttachment.addView(getImageGrid());
                ivCamera.setVisibility(View.VISIBLE);
                layoutPhotoAttachment.invalidate();
                ivLocation.setVisibility(View.GONE);
                ivPolls.setVisibility(View.GONE);
                ivAttachment.setVisibility(View.GONE);
                isAttached = true;
                attachmentType = 8;
                layoutPhotoAttachment.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (isAttached)
                            popUp();
                    }
                });
            }
        } else if (requestCode == 2) {
            isPhoto = true;
            isCamera = true;
            ImageView imageView;
            // A local copy of the field is used; the field itself is later captured by
            // onPhotoUpload and then cleared.
            String mCurrentPhotoPath = this.mCurrentPhotoPath;
            if (mCurrentPhotoPath != null) {
                File file = new File(mCurrentPhotoPath);
                try {
                    Uri uri = FileUtils.getFileUri(getActivity(), file);

                    imageCount = 1;
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    imageView = new ImageView(activity);
                    imageView.setLayoutParams(params);
                    imageView.setPadding(0, 0, 0, Utils.dipConverter(activity, 5));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    layoutPhotoAttachment.addView(imageView);
                    Glide.with(activity)
                            .load(uri)
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.imageprogress)
                                    .override((int) ApplicationController.screenWidth, Utils.dipConverter(activity, 190))
                                    .fitCenter())
                            .into(imageView);

                    layoutPhotoAttachment.setVisibility(View.VISIBLE);
                    ivCamera.setVisibility(View.VISIBLE);
                    ivLocation.setVisibility(View.GONE);
                    ivPolls.setVisibility(View.GONE);
                    ivAttachment.setVisibility(View.GONE);
                    isAttached = true;
                    attachmentType = 8;

                    imageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            if (isAttached)
                                popUp();
                        }
                    });
                } catch (Exception e) {
                    // Any error while building the preview is shown to the user in an alert.
                    showAlert(e.getMessage());
                }
            }
        } else if (requestCode == 3) {
            // Question from AddQuestionActivity; only the poll button stays visible so that
            // tapping it offers to delete this question.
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
            location = data.getStringExtra("loc");
            address = data.getStringExtra("address");
            lat = data.getDoubleExtra("latitude", 0);
            lng = data.getDoubleExtra("longitude", 0);
            mapType = data.getStringExtra("map_type");
            if (mapType == null || mapType.isEmpty()) {
                mapType = "roadmap";
            }
            // Both coordinates must be non-zero. For example, a result with latitude 0 and any
            // longitude shows the toast and attaches nothing.
            if (lat != 0 && lng != 0) {
                attachLocation();
                isAttached = true;
                ivCamera.setVisibility(View.GONE);
                ivLocation.setVisibility(View.VISIBLE);
                ivPolls.setVisibility(View.GONE);
                ivAttachment.setVisibility(View.GONE);
                attachmentType = 9;
            } else {
                Toast.makeText(activity, "Please select proper location.", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 5) {
            date = data.getStringExtra("date");
            time = data.getStringExtra("time");
            // Both date and time are needed. The label reads "* Scheduled: " followed by
            // formatDate(date) and the time. A missing part clears the schedule state and the
            // label.
            if (date != null && !date.isEmpty() && time != null && !time.isEmpty()) {
                dateTime = date + " " + time;
                ivEvent.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_groupchat_messages_events_sel));
                tvScheduleAttachment.setVisibility(View.VISIBLE);
                tvScheduleAttachment.setText("* Scheduled: " + formatDate(date) + " " + time);
                tvScheduleAttachment.setTextSize(14);
                isScheduleOn = "1";
            } else {
                date = null;
                ivEvent.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_groupchat_messages_events));
                tvScheduleAttachment.setVisibility(View.GONE);
                tvScheduleAttachment.setText("");
                isScheduleOn = "0";
            }
        } else if(requestCode == REQUEST_VIDEO) {
            // The picked video is recompressed to 360 by 640 AVC, keeping its aspect ratio, into a
            // time-stamped file in the external cache. A non-cancelable dialog shows progress, and
            // the result is sent at once through createAttachmentMessage without waiting for Send.
            Uri videoUri = data.getData();
            if(videoUri != null) {
                try {
                    String outputFile = activity.getExternalCacheDir().toString() + File.separator + "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4";
                    ProgressDialog progressDialog = new ProgressDialog(getContext());
                    progressDialog.setMessage("Compressing file ...");
                    progressDialog.setIndeterminate(false);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setProgressNumberFormat(null);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    new Mp4Composer(String.valueOf(videoUri), outputFile)
                            .size(360, 640)
                            .fillMode(FillMode.PRESERVE_ASPECT_FIT)
                            .videoFormatMimeType(VideoFormatMimeType.AVC)
                            .filter(glFilter)
                            .listener(new Mp4Composer.Listener() {
                                @Override
                                public void onProgress(double progress) {
                                    Timber.d("onProgress = %s", progress);
                                    // Composer callbacks do not run on the UI thread, so the
                                    // dialog is updated through runOnUiThread. For example,
                                    // progress 0.42 shows as 42.
                                    requireActivity().runOnUiThread(() -> progressDialog.setProgress((int) (progress * 100)));
                                }

                                @Override
                                public void onCompleted() {
                                    Timber.d("onCompleted()");
                                    requireActivity().runOnUiThread(() -> {
                                        progressDialog.setProgress(100);
                                        // The compressed file and its MIME type are placed in the
                                        // fields that createAttachmentMessage reads.
                                        mCurrentFilePath = outputFile;
                                        mimeType = "video/mp4";
                                        createAttachmentMessage();
                                    });
                                    progressDialog.dismiss();
                                }

                                @Override
                                public void onCanceled() {
                                    progressDialog.dismiss();
                                }

                                @Override
                                public void onFailed(Exception exception) {
                                    Timber.e("onFailed() %s", exception.getMessage());
                                    progressDialog.dismiss();
                                }
                            })
                            .start();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                Toast.makeText(activity, "Cannot upload selected video", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 6) {
            // Document file: writeFile copies it into app storage and returns its size, which is
            // compared with the "key_post_max_size" limit (default 8, shown to the user as MB). An
            // empty copy path means the copy failed. For example, a size of 9.5 against the limit
            // 8 cleans up, deletes the copy and shows the size alert.
            attachmentType = 6;
            isAttached = true;
            fileName = FileUtils.getFileName(getActivity(), data.getData());
            double fileSize = writeFile(data.getData());
            double maxFileSizeLimit = DataManager.getInstance().getInt("key_post_max_size", 8);
            if (TextUtils.isEmpty(mCurrentFilePath)) {
                doCleanUp();
                Toast.makeText(activity, "Cannot upload selected file", Toast.LENGTH_SHORT).show();
            } else if (fileSize < maxFileSizeLimit) {
                ivCamera.setVisibility(View.GONE);
                ivLocation.setVisibility(View.GONE);
                ivPolls.setVisibility(View.GONE);
                ivAttachment.setVisibility(View.VISIBLE);
                attachFile();
            } else {
                doCleanUp();
                // doCleanUp does not clear mCurrentFilePath, so the copied file can still be found
                // and deleted here.
                if (!TextUtils.isEmpty(mCurrentFilePath)) {
                    File file = new File(mCurrentFilePath);
                    if (file.exists()) {
                        file.delete();
                    }
                    mCurrentFilePath = null;
                }
                showAlert("Files larger than " + DataManager.getInstance().getInt("key_post_max_size", 8) + "MB are not supported");
            }
        }
    }
    private void showAlert(String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
            builder.setMessage(message);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert11 = builder.create();
            alert11.show();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds the preview for library photos. The layout is chosen by count: one photo uses the
     * two-image layout with its second slot hidden, two to four use their own layouts, and five or
     * more use the five-image layout. Path i goes into the view whose id name is "image_" followed
     * by i + 1, looked up by name. Returns null when there are no paths.
     */
    private View getImageGrid() {
        if (imagesPath != null && imagesPath.size() != 0) {
            View view = LayoutInflater.from(activity).inflate(R.layout.stagged_grid_image_layout, null);
            View layout = null;
            switch (imagesPath.size()) {
                case 1:
                    layout = view.findViewById(R.id.layout_two_images);
                    layout.findViewById(R.id.image_2).setVisibility(View.GONE);
                    break;
                case 2:
                    layout = view.findViewById(R.id.layout_two_images);
                    break;
                case 3:
                    layout = view.findViewById(R.id.layout_three_images);
                    break;
                case 4:
                    layout = view.findViewById(R.id.layout_four_images);
                    break;
                default:
                    layout = view.findViewById(R.id.layout_five_images);
                    break;
            }
            layout.setVisibility(View.VISIBLE);

            ImageView imageView = null;
            for (int i = 0; i < this.imagesPath.size(); i++) {
                Uri imageUri = Uri.parse(this.imagesPath.get(i));
                imageView = (ImageView) layout.findViewById(activity.getResources().getIdentifier("image_" + (i + 1), "id", activity.getPackageName()));
                Glide.with(activity)
                        .load(imageUri)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.default_image_landscape)
                                .fitCenter())
                        .into(imageView);
            }
            return view;
        }
        return null;
    }

    /**
     * Shows the location preview: the place name line only when a name exists, the trimmed address
     * always, and a map loaded asynchronously, which onMapReady then fills in. It enables Send
     * because a location can go without text.
     */
    private void attachLocation() {
        layoutLocationAttachment.setVisibility(View.VISIBLE);

        tvSend.setEnabled(true);
        tvSend.setTextColor(ContextCompat.getColor(requireContext(),R.color.active_btn_color));
        if (location != null && !location.isEmpty()) {
            layoutLocation.setVisibility(View.VISIBLE);
            tvLocation.setText(location.trim());
        } else {
            layoutLocation.setVisibility(View.GONE);
        }
        tvAddress.setText(address.trim());
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.location_map);
        mapFragment.getMapAsync(this);
        layoutLocationAttachment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (isAttached)
                    popUp();
            }
        });
    }

    /**
     * Shows the file preview and enables Send, since a file can be sent without text. The delete
     * icon calls doCleanUp directly rather than opening the delete popup.
     */
    private void attachFile() {
        layoutFileAttachmentBase.setVisibility(View.VISIBLE);
        tvFileAttachment.setVisibility(View.VISIBLE);
        ivDeleteFile.setVisibility(View.VISIBLE);

        tvSend.setEnabled(true);
        tvSend.setTextColor(ContextCompat.getColor(requireContext(),R.color.active_btn_color));

        if (!TextUtils.isEmpty(fileName)) {
            String ext = FileUtils.getFileExtension(fileName);
            StringBuilder sb = new StringBuilder();
            // Long names keep their start and end. For example, a 30-character name becomes its
            // first 12 characters, "..." and its last 7, which is 22 in all, so the extension
            // stays readable.
            if (fileName.length() > 26) {
                sb.append(fileName, 0, 12);
                sb.append("...");
                sb.append(fileName.substring(fileName.length() - 7));
            } else {
                sb.append(fileName);
            }

            tvFileAttachment.setText(sb.toString());
            // The leading icon is chosen from the file extension.
            tvFileAttachment.setCompoundDrawablesWithIntrinsicBounds(ImageUtils.getFileAttachmentDrawable(getActivity(), ext), null, null, null);
        }
        tvFileAttachment.setOnClickListener(view -> {
            if (isAttached)
                popUp();
        });
        ivDeleteFile.setOnClickListener(view -> {
            if (isAttached)
                doCleanUp();
        });
    }

    /**
     * Reuses a message row layout as a preview of the question. The count, arrow, comment and send
     * parts meant for posted polls are hidden. Options with empty text hide their whole row, and a
     * "comments" type question hides all option texts. questions must be non-null.
     */
    private void updateQuestionAttachment() {
        TextView tvQuestion = (TextView) layoutMCQAttachment.findViewById(R.id.tv_question);
        RelativeLayout optionLayoutOne = (RelativeLayout) layoutMCQAttachment.findViewById(R.id.layout_option_one);
        RelativeLayout optionLayoutTwo = (RelativeLayout) layoutMCQAttachment.findViewById(R.id.layout_option_two);
        RelativeLayout optionLayoutThree = (RelativeLayout) layoutMCQAttachment.findViewById(R.id.layout_option_three);
        RelativeLayout optionLayoutFour = (RelativeLayout) layoutMCQAttachment.findViewById(R.id.layout_option_four);

        TextView tvOptionOne = (TextView) layoutMCQAttachment.findViewById(R.id.tv_option_one);
        TextView tvOptionTwo = (TextView) layoutMCQAttachment.findViewById(R.id.tv_option_two);
        TextView tvOptionThree = (TextView) layoutMCQAttachment.findViewById(R.id.tv_option_three);
        TextView tvOptionFour = (TextView) layoutMCQAttachment.findViewById(R.id.tv_option_four);

        TextView tvOptionOneCount = (TextView) layoutMCQAttachment.findViewById(R.id.tv_option_one_count);
        TextView tvOptionTwoCount = (TextView) layoutMCQAttachment.findViewById(R.id.tv_option_two_count);
        TextView tvOptionThreeCount = (TextView) layoutMCQAttachment.findViewById(R.id.tv_option_three_count);
        TextView tvOptionFourCount = (TextView) layoutMCQAttachment.findViewById(R.id.tv_option_four_count);

        ImageView ivOptionOneArrow = (ImageView) layoutMCQAttachment.findViewById(R.id.iv_option_one_arrow);
        ImageView ivOptionTwoArrow = (ImageView) layoutMCQAttachment.findViewById(R.id.iv_option_two_arrow);
        ImageView ivOptionThreeArrow = (ImageView) layoutMCQAttachment.findViewById(R.id.iv_option_three_arrow);
        ImageView ivOptionFourArrow = (ImageView) layoutMCQAttachment.findViewById(R.id.iv_option_four_arrow);

        TextView tvAddComment = (TextView) layoutMCQAttachment.findViewById(R.id.tv_add_comment);

        tvOptionOneCount.setVisibility(View.GONE);
        tvOptionTwoCount.setVisibility(View.GONE);
        tvOptionThreeCount.setVisibility(View.GONE);
        tvOptionFourCount.setVisibility(View.GONE);
        ivOptionOneArrow.setVisibility(View.GONE);
        ivOptionTwoArrow.setVisibility(View.GONE);
        ivOptionThreeArrow.setVisibility(View.GONE);
        ivOptionFourArrow.setVisibility(View.GONE);

        View layoutComment = layoutMCQAttachment.findViewById(R.id.layout_comment);
        View tvSend = layoutMCQAttachment.findViewById(R.id.tv_send);

        tvAddComment.setVisibility(View.GONE);

        layoutComment.setVisibility(View.GONE);
        tvSend.setVisibility(View.GONE);

        if (questions.getQuestion() != null && !questions.getQuestion().isEmpty()) {
            tvQuestion.setText(questions.getQuestion());
        }
        if (questions.getOption1() != null && !questions.getOption1().isEmpty()) {
            tvOptionOne.setVisibility(View.VISIBLE);
            tvOptionOne.setText(questions.getOption1());
        } else {
            optionLayoutOne.setVisibility(View.GONE);
        }

        if (questions.getOption2() != null && !questions.getOption2().isEmpty()) {
            tvOptionTwo.setVisibility(View.VISIBLE);
            tvOptionTwo.setText(questions.getOption2());
        } else {
            optionLayoutTwo.setVisibility(View.GONE);
        }
        if (questions.getOption3() != null && !questions.getOption3().isEmpty()) {
            tvOptionThree.setVisibility(View.VISIBLE);
            tvOptionThree.setText(questions.getOption3());
        } else {
            optionLayoutThree.setVisibility(View.GONE);
        }
        if (questions.getOption4() != null && !questions.getOption4().isEmpty()) {
            tvOptionFour.setVisibility(View.VISIBLE);
            tvOptionFour.setText(questions.getOption4());
        } else {
            optionLayoutFour.setVisibility(View.GONE);
        }

        if (questions.getType().equalsIgnoreCase("comments")) {
            tvOptionOne.setVisibility(View.GONE);
            tvOptionTwo.setVisibility(View.GONE);
            tvOptionThree.setVisibility(View.GONE);
            tvOptionFour.setVisibility(View.GONE);
        }

        layoutMCQAttachment.setVisibility(View.VISIBLE);
        layoutMCQAttachment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (isAttached)
                    popUp();
            }
        });
    }

    /**
     * Asks whether to delete the current attachment. Delete clears only the state of the current
     * attachmentType, shows all four attachment buttons again and disables Send when no text is
     * left. It then collapses the bar like doCleanUp, but the message text and schedule are kept.
     */
    private void popUp() {//pop up for attached content
        try {
            final CharSequence[] items = {"Delete", "Cancel"};
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Attachment");
            builder.setItems(items, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int item) {
                    if (items[item].equals("Delete")) {
                        if (etMessage.getText().toString().isEmpty()) {
                            tvSend.setEnabled(false);
                            tvSend.setTextColor(ContextCompat.getColor(requireContext(),R.color.group_textview_gray));
                        }
                        isAttached = false;
                        ivCamera.setVisibility(View.VISIBLE);
                        ivLocation.setVisibility(View.VISIBLE);
                        ivPolls.setVisibility(View.VISIBLE);
                        ivAttachment.setVisibility(View.VISIBLE);

                        if (attachmentType == 8) {
                            isPhoto = false;
                            isCamera = false;
                            layoutPhotoAttachment.removeAllViews();
                            layoutPhotoAttachment.setVisibility(View.GONE);
                            images = null;
                        } else if (attachmentType == 9) {
                            location = "";
                            address = "";
                            layoutLocationAttachment.setVisibility(View.GONE);
                        } else if (attachmentType == 10) {
                            if (layoutMCQAttachment != null) {
                                layoutMCQAttachment.setVisibility(View.GONE);
                            }
                        } else if (attachmentType == 5) {
                            dateTime = "";
                            tvScheduleAttachment.setText("");
                            tvScheduleAttachment.setVisibility(View.GONE);
                        } else if (attachmentType == 6) {
                            mCurrentFilePath = null;
                            ivDeleteFile.setVisibility(View.GONE);
                            tvFileAttachment.setText("");
                            tvFileAttachment.setCompoundDrawables(null, null, null, null);
                            tvFileAttachment.setBackground(null);
                            tvFileAttachment.setVisibility(View.GONE);
                            layoutFileAttachmentBase.setVisibility(View.GONE);
                        }
                        attachmentType = 0;
                        dialog.dismiss();
                        hideKeyboard();
                        showHideBottomBar(false);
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
     * Turns a "yyyy-MM-dd" string into a label with an English ordinal day. If parsing fails, the
     * current date is shown instead. Day 1, 21 or 31 gets "st", day 2 or 22 gets "nd", day 3 or 23
     * gets "rd", and 11, 12 and 13 fall through to "th" with every other day.
     */
    private String formatDate(String dateString) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date = new Date();// current date/time
        try {
            date = dateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String day = new SimpleDateFormat("d").format(date);// day of month
        if (day.endsWith("1") && !day.endsWith("11"))
            dateFormat = new SimpleDateFormat("EE, MMM, d'st' yyyy", Locale.getDefault());
        else if (day.endsWith("2") && !day.endsWith("12"))
            dateFormat = new SimpleDateFormat("EE, MMM, d'nd' yyyy", Locale.getDefault());
        else if (day.endsWith("3") && !day.endsWith("13"))
            dateFormat = new SimpleDateFormat("EE, MMM, d'rd' yyyy", Locale.getDefault());
        else
            dateFormat = new SimpleDateFormat("EE, MMM, d'th' yyyy", Locale.getDefault());
        return dateFormat.format(date);
    }


    /**
     * At most one preview can be visible, the one matching attachmentType, and only when show is
     * true.
     */
    private void toggleAttachment(boolean show) {
        layoutPhotoAttachment.setVisibility(attachmentType == 8 && show ? View.VISIBLE : View.GONE);
        layoutMCQAttachment.setVisibility(attachmentType == 10 && show ? View.VISIBLE : View.GONE);
        layoutLocationAttachment.setVisibility(attachmentType == 9 && show ? View.VISIBLE : View.GONE);
        layoutFileAttachmentBase.setVisibility(attachmentType == 6 && show ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the progress bar, or the swipe refresh indicator when a pull-to-refresh is running.
     */
    private void showProgress() {
        if (progressType == 0) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        } else {
            mSwipeRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * After a swipe refresh it switches back to the progress bar mode. Clearing isLoadingMore
     * every time re-opens scroll paging, whatever load finished.
     */
    private void hideProgress() {
        if (progressType == 0) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        } else {
            progressType = 0;
            mSwipeRefreshLayout.setRefreshing(false);
        }
        isLoadingMore = false;
    }

    /**
     * Posts group, user and the chosen "rt" value to the role update feed and returns the raw
     * response. It blocks, so it is only called from AcceptRejectTask's background step.
     */
    private String submitRequest(String gid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("gid", gid);
        params.put("uid", Constants.GroupUID);
        params.put("rt", roleUpdate);
        return NetworkUtils.getNetworkResponse(
                Constants.buildFeedUrl(getActivity().getApplicationContext(), R.string.group_member_role_update_feed),
                NetworkUtils.getEntity(params));
    }

    /**
     * Sends the accept or decline choice in the background while progressBar shows. On rc 0 the
     * banner is hidden. An accept also makes the local member a Leader, clears the pending role
     * flag and rebuilds the fragment. A non-zero rc shows the server text, and a missing or
     * unparsable response shows a generic message.
     */
    class AcceptRejectTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(final String... args) {
            return MessageFragment.this.submitRequest(args[0]);
        }

        @Override

        protected void onPostExecute(final String response) {
            super.onPostExecute(response);
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);

            try {
                Group responseObj = new Gson().fromJson(response, Group.class);
                if (responseObj != null) {
                    if (responseObj.getRc() == 0) {
                        if (roleUpdate.equalsIgnoreCase("ua")) {
                            groupMember.setRoleLabel("Leader");
                            groupMember.setIsUpdateRole("0");
                            reloadTabActivity();
                        }
                        layoutAcceptReject.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(MessageFragment.this.getActivity(), responseObj.getRm(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MessageFragment.this.getActivity(), "Please try again later.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(MessageFragment.this.getActivity(), "Something went wrong, Please try again later.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Replaces this fragment in fragment_container with a new instance built from the updated
     * member, so the leader-only parts are set up from scratch. commitAllowingStateLoss lets this
     * run even after the state was saved. executePendingTransactions applies it immediately.
     */
    private void reloadTabActivity() {
        if (getActivity() != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("key_group_members", groupMember);
            FragmentTransaction ft = getActivity().getSupportFragmentManager()
                    .beginTransaction();
            ft.disallowAddToBackStack();
            Fragment fragment = new MessageFragment();
            fragment.setArguments(bundle);
            ft.replace(R.id.fragment_container, fragment);
            ft.commitAllowingStateLoss();
            getActivity().getSupportFragmentManager().executePendingTransactions();
        }
    }

    /**
     * Sends a photo message as an upload through PhotoUploader, whose result returns to
     * onPhotoUpload. The "phcount" placeholder is replaced with "1" for a camera photo or with the
     * number of picked images. A camera photo uploads the file at mCurrentPhotoPath, library
     * photos upload the images list, and any other case is sent without a file.
     */
    private void createNewMessage() {
        // The text is trimmed before encoding. createAttachmentMessage encodes it untrimmed.
        String message = Constants.getEncodedValue(etMessage.getText().toString().trim());

        Map<String, String> params = new HashMap<String, String>();
        params.put("i", getResources().getString(R.string.instanceName));
        params.put("uid", Constants.GroupUID);
        params.put("gid", groupMember.getGroupId());
        params.put("iso", isScheduleOn);
        params.put("tz", TimeZone.getDefault().getID());
        params.put("ms", message);
        params.put("idm", "0");
        params.put("loca", location);
        params.put("addr", address);
        params.put("imp",isImportant? "1":"0");
        params.put("token", FeedSecurity.getToken());


        if(attachmentType==8){
            params.put("mat", "photo");
            params.put("Photo", "image");
            params.put("phcount", "image");
        }
        params.put("st", dateTime);
        params.put("msid", "0");
        params.put("islph", "0");
        String url = Constants.buildFeedUrl(activity, R.string.group_messages_create_feed);
        if (isPhoto) {

            if (isCamera) {
                params.put("phcount", "1");
                new PhotoUploader(getActivity(), this, 4, url, params, mCurrentPhotoPath, null, "0").execute();
            } else {
                params.put("phcount", String.valueOf(images.size()));
                new PhotoUploader(getActivity(), this, 3, url, params, images, true, "0").execute();
            }
        } else {
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
            new PhotoUploader(getActivity(), this, 6, url, params, "0").execute();
        }
    }

    /**
     * Sends the file at mCurrentFilePath with mimeType through PhotoUploader, reporting back to
     * onPhotoUpload. It serves both picked documents and compressed videos, so the caller must set
     * both fields first.
     */
    private void createAttachmentMessage() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("i", getResources().getString(R.string.instanceName));
        params.put("uid", Constants.GroupUID);
        params.put("gid", groupMember.getGroupId());
        params.put("iso", isScheduleOn);
        params.put("tz", TimeZone.getDefault().getID());
        params.put("ms", Constants.getEncodedValue(etMessage.getText().toString()));
        params.put("idm", "0");
        params.put("loca", location);
        params.put("addr", address);
        params.put("imp",isImportant? "1":"0");
        params.put("mat", "file");
        params.put("att", "image");
        params.put("phcount", "image");
        params.put("st", dateTime);
        params.put("msid", "0");
        params.put("islph", "0");
        params.put("token", FeedSecurity.getToken());

        String url = Constants.buildFeedUrl(activity, R.string.group_messages_create_feed);
        Log.e("marlo", "url: " + url);
        new PhotoUploader(getActivity(), MessageFragment.this, 5, url, params, mCurrentFilePath, mimeType, "0").execute();
    }

    /**
     * Handles the upload response for photos, files and videos. rc 0 counts the send, clears the
     * text, flags the group list for reload, raises the unread count, resets the bar and asks for
     * new messages. rc 1 shows the server text in a dialog; other codes show it as a toast. Either
     * way the temporary camera photo or copied file is deleted afterwards.
     */
    @Override
    public void onPhotoUpload(String message) {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        // Captured before doCleanUp clears mCurrentPhotoPath, so this local value is all that is
        // left to delete the camera file with.
        String cameraPhotoPath = isCamera ? mCurrentPhotoPath : null;
        isPhoto = false;
        isCamera = false;
        try {
            CreateMessageResponse responseObj = new Gson().fromJson(message, CreateMessageResponse.class);
            if (responseObj != null) {
                if (responseObj.getRc() == 0) {
                    int i = dataManager.getInt("key_messages_sent", 0);
                    dataManager.setInt("key_messages_sent", ++i);
                    etMessage.setText("");
                    Constants.IS_GROUP_LIST_LOAD = true;
                    int count = groupMember.getUnreadCount() + 1;
                    groupMember.setUnreadCount(count);
                    GroupDB.setUnreadCount(groupMember.getGroupId(), groupMember.getUnreadCount(), false);
                    doCleanUp();
                    Constants.isMessageUpdate = true;
                    startBackgroundUpdateService(3);
                } else if (responseObj.getRc() == 1) {
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(responseObj.getRm());
                        builder.setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(activity, responseObj.getRm(), Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(activity, "Unable to send new message. Please try after some time.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cameraPhotoPath != null) {
            File file = new File(cameraPhotoPath);
            if (file.exists()) {
                file.delete();
            }
            mCurrentPhotoPath = null;
        } else if (!TextUtils.isEmpty(mCurrentFilePath)) {
            File file = new File(mCurrentFilePath);
            if (file.exists()) {
                file.delete();
            }
            mCurrentFilePath = null;
        }
    }

    /**
     * Background Task enables to create the new message.
     */
    class NewMessageTask extends AsyncTask<Void, Void, String> {
        /**
         * The trimmed text taken from the box on the main thread. The background step sends it,
         * and a failure puts it back.
         */
        String msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);

            sendingMessage = true;
            //Save messages and attachments if fails;
            msg = etMessage.getText().toString().trim();
            // The box is cleared at once. onPostExecute puts msg back when no response could
            // be parsed or the server refuses it with a code other than 0 and 1.
            etMessage.setText("");
            // For a location attachment, location and address are read again from the preview
            // labels, whose text attachLocation trimmed.
            if (attachmentType == 9) {
                location = tvLocation.getText().toString();
                address = tvAddress.getText().toString();
            }

        }

        @Override
        protected String doInBackground(Void... voids) {
            return submitRequest();
        }

        /**
         * Builds and posts the create message request. Text, location, address and question fields
         * are encoded with getEncodedValue(value, true). "lat" and "lon" start empty and are
         * filled only for a location. An exception returns "", which Gson parses to null, so
         * onPostExecute restores the text.
         */
        private String submitRequest() {
            try {
                String messageText = msg;
                messageText = Constants.getEncodedValue(messageText, true);
                Map<String, String> params = new HashMap<>();
                params.put("i", getResources().getString(R.string.instanceName));
                params.put("gid", groupMember.getGroupId());
                params.put("uid", Constants.GroupUID);
                params.put("iso", isScheduleOn);
                params.put("tz", TimeZone.getDefault().getID());
                params.put("ms", messageText);
                params.put("idm", "0");
                params.put("loca" , Constants.getEncodedValue(MessageFragment.this.location, true));
                params.put("addr", Constants.getEncodedValue(MessageFragment.this.address, true));
                params.put("lat", "");
                params.put("lon", "");
                params.put("imp", isImportant ? "1" : "0");
                params.put("token", FeedSecurity.getToken());
                // The attachment decides "mat" and its extra fields: location adds coordinates,
                // "osl" and "mapt". A photo adds its fields only when imgProfile64String holds
                // data and otherwise sends no "mat". A question sends "q" for the comments type or
                // "mcq" with four options, plus "ico" from isCommentsOn. Anything else sends "a".
                switch (attachmentType) {
                    case 9:
                        params.put("mat", "location");
                        params.put("lat", String.valueOf(lat));
                        params.put("lon", String.valueOf(lng));
                        params.put("osl", "Onsite");
                        params.put("mapt", mapType);
                        break;
                    case 8:
                        if (MessageFragment.this.imgProfile64String != null && !MessageFragment.this.imgProfile64String.isEmpty()) {
                            params.put("mat", "photo");
                            params.put("Photo", MessageFragment.this.imgProfile64String);
                            params.put("phcount", String.valueOf(MessageFragment.this.imageCount));
                        }

                        break;
                    case 10:
                        if (questions.getType().equalsIgnoreCase("Comments")) {
                            params.put("mat", "q");
                            params.put("q", Constants.getEncodedValue(questions.getQuestion(), true));
                        } else {
                            params.put("mat", "mcq");
                            params.put("q", Constants.getEncodedValue(questions.getQuestion(), true));
                            params.put("op1", Constants.getEncodedValue(questions.getOption1(), true));
                            params.put("op2", Constants.getEncodedValue(questions.getOption2(), true));
                            params.put("op3", Constants.getEncodedValue(questions.getOption3(), true));
                            params.put("op4", Constants.getEncodedValue(questions.getOption4(), true));
                        }
                        if(questions.isCommentsOn()){
                            params.put("ico", "1");
                        }else{
                            params.put("ico", "0");
                        }

                        break;
                    default:
                        params.put("mat", "a");
                        break;
                }

                params.put("st", dateTime);


                return NetworkUtils.getNetworkResponse(
                        Constants.buildFeedUrl(activity, R.string.group_messages_create_feed),
                        NetworkUtils.getEntity(params));
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }

        }

        /**
         * Takes the json response after creating new message and parses the
         * result.
         *
         * @param result JSON response.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
            try {
                CreateMessageResponse responseObj = new Gson().fromJson(result, CreateMessageResponse.class);
                if(responseObj == null ) {
                    etMessage.setText(msg);
                    Toast.makeText(activity, "Unable to send new message. Please try after some time.", Toast.LENGTH_SHORT).show();
                    return;
                }
                int rc = responseObj.getRc();
                if (rc == 0) {
                    int i = dataManager.getInt("key_messages_sent", 0);
                    dataManager.setInt("key_messages_sent", ++i);

                    Constants.IS_GROUP_LIST_LOAD = true;
                    int count = groupMember.getUnreadCount() + 1;
                    groupMember.setUnreadCount(count);
                    GroupDB.setUnreadCount(groupMember.getGroupId(), groupMember.getUnreadCount(), false);
                    doCleanUp();
                    Constants.isMessageUpdate = true;
                    startBackgroundUpdateService(3);
                } else if (rc == 1) {
                    Toast.makeText(activity, responseObj.getRm(), Toast.LENGTH_SHORT).show();
                    activity.finish();
                } else {
                    etMessage.setText(msg);
                    sendingMessage = false;
                    Toast.makeText(activity, responseObj.getRm(), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the role-change banner when isUpdateRole is "1". The header text is split on " has
     * changed your status to Leader." and the part before it is bolded. If that phrase is missing,
     * split returns the whole text, so all of it is bold. The buttons set roleUpdate and start
     * AcceptRejectTask.
     */
    private void showAcceptRejectView() {
        try {
            if (groupMember != null && !TextUtils.isEmpty(groupMember.getIsUpdateRole())) {

                if (groupMember.getIsUpdateRole().equalsIgnoreCase("1")) {
                    layoutPopupView.setVisibility(View.VISIBLE);
                    layoutAcceptReject.setVisibility(View.VISIBLE);

                    tvAcceptRejectHeader.setText(groupMember.getRolePendingText());
                    String str = tvAcceptRejectHeader.getText().toString();
                    String[] words = str.split(" has changed your status to Leader.");
                    if (words[0] != null && !words[0].isEmpty()) {
                        Spannable WordtoSpan = Spannable.Factory.getInstance().newSpannable(str);
                        WordtoSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, words[0].length(), 0);
                        tvAcceptRejectHeader.setText(WordtoSpan);
                    }

                    tvAccept.setOnClickListener(view -> {
                        roleUpdate = "ua";
                        new AcceptRejectTask().execute(groupMember.getGroupId());
                    });

                    tvDecline.setOnClickListener(view -> {
                        roleUpdate = "ud";
                        new AcceptRejectTask().execute(groupMember.getGroupId());

                    });
                } else {
                    layoutAcceptReject.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Leaders only. Pending members take precedence: photos are shown only when no member waits.
     * Each case sets the count, a plural text and a review button that first pushes the last known
     * badge counts and then opens the matching approval screen. With both counts at 0 the approval
     * row is hidden.
     */
    private void showPhotosApproveView() {
        if (isAdded()) {
            if (groupMember != null && !TextUtils.isEmpty(groupMember.getRoleLabel()) && groupMember.getRoleLabel().equalsIgnoreCase("Leader")) {
                if (unApprovedMemberCount > 0) {

                    tvUnApprovedCount.setText(String.valueOf(unApprovedMemberCount));
                    layoutPopupView.setVisibility(View.VISIBLE);
                    //format plural quantity string.
                    String approveText = getResources().getQuantityString(R.plurals.member_pending_approval, unApprovedMemberCount, unApprovedMemberCount);
                    TextView tvText = (TextView) layoutPhotoApproval.findViewById(R.id.tv_approval_text);
                    tvText.setText(approveText);
                    layoutPhotoApproval.setVisibility(View.VISIBLE);

                    tvReview.setOnClickListener(view -> {
                        if (badgeCount != null) {
                            TabActivity.updateBadgeCounts(activity, badgeCount, R.id.tv_members_badge_count);
                        }
                        Intent intent = new Intent(activity, PendingMembersActivity.class);
                        intent.putExtra("key_group_members", groupMember);
                        startActivity(intent);
                    });

                } else if (unApprovedImageCount > 0) {
                    tvUnApprovedCount.setText(String.valueOf(unApprovedImageCount));
                    layoutPopupView.setVisibility(View.VISIBLE);
                    layoutPhotoApproval.setVisibility(View.VISIBLE);

                    String approveText = getResources().getQuantityString(R.plurals.photo_pending_approval, unApprovedImageCount, unApprovedImageCount);
                    TextView tvText = (TextView) layoutPhotoApproval.findViewById(R.id.tv_approval_text);
                    tvText.setText(approveText);

                    tvReview.setOnClickListener(view -> {
                        if (badgeCount != null) {
                            TabActivity.updateBadgeCounts(activity, badgeCount, R.id.tv_photos_badge_count);
                        }
                        Intent intent = new Intent(activity, PendingPhotosActivity.class);
                        intent.putExtra("key_group_members", groupMember);
                        startActivity(intent);
                    });
                } else {
                    layoutPhotoApproval.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Draws the attached location without zoom or my-location buttons, as a hybrid or normal map.
     * The marker is added only for non-zero coordinates; the camera jumps to it and then zooms to
     * level 14.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (googleMap == null) {
            Toast.makeText(getActivity(), "Sorry! unable to create maps",
                    Toast.LENGTH_SHORT).show();
        } else {
            googleMap.getUiSettings().setZoomControlsEnabled(false);
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            if (mapType.equalsIgnoreCase("hybrid")) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            } else {
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }

            if(lat != 0 && lng != 0) {
                LatLng latLng = new LatLng(lat, lng);
                MarkerOptions marker = new MarkerOptions().position(latLng);
                marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_pin));
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(14));
                googleMap.addMarker(marker);
            }
        }
    }

    @Override
    public void initRefresh() {
        // Called by the adapter through IRefreshView; it always uses the progress bar, not the
        // swipe spinner.
        progressType = 0;
        showProgress();
    }
    /**
     * Fetches a single message by "msid", for example after a poll changes, and stores what comes
     * back before reloading the list from the database. A failed fetch falls into the same
     * first-page retry flow as onGsonReceived. Nothing is requested when the application context
     * is null.
     */
    @Override
    public void onRefresh(String msgId, boolean isPolls) {
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
        showProgress();
        nameValuePairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
        nameValuePairs.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
        nameValuePairs.add(new BasicNameValuePair("msid", msgId));
        nameValuePairs.add(new BasicNameValuePair("tz", TimeZone.getDefault().getID()));
        if (ApplicationController.getContext() != null) {
            String url = Constants.buildFeedUrl(ApplicationController.getContext(), R.string.group_message_byid, nameValuePairs);
            String metadataTag = "group_polls_update";
            new DownloadOrRetreiveTask(getActivity(),
                    metadataTag, null, metadataTag, url,
                    new MessagesList(), MessagesList.class, true, new OnGsonRetreivedListener() {
                @Override
                public void onGsonReceived(Object obj, int statusCode) {
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        MessagesList response = (MessagesList) obj;
                        if (response != null) {
                            if (!TextUtils.isEmpty(response.getLatestCommentMsgId())) {
                                latestCommentMsgId = response.getLatestCommentMsgId();
                                adapter.notifyItemChanged(0);
                            }
                            if (response.getRc() == 0) {
                                if ((response.getUnApprovePhotoCount()!=null && !response.getUnApprovePhotoCount().isEmpty()) || (response.getUnApproveMemberCount() != null && !response.getUnApproveMemberCount().isEmpty())) {
                                    unApprovedImageCount = Integer.parseInt(response.getUnApprovePhotoCount());
                                    unApprovedMemberCount = Integer.parseInt(response.getUnApproveMemberCount());
                                    showPhotosApproveView();
                                }
                            }
                            if (response.getMessages() != null && !response.getMessages().isEmpty()){
                                Observable.create(emitter -> {
                                    db.addMessages(response.getMessages());
                                    emitter.onNext(true);
                                    emitter.onComplete();
                                })
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(object -> {
                                            totalDBMessageCount = db.getAllMessagesCount(groupMember.getGroupId(), groupMember.getRoleLabel());
                                            loadAllDataAsync();
                                        }, error -> { error.printStackTrace();});
                                return;
                            }

                        }
                    } else{
                        if (!secondAttempt){
                            secondAttempt = true;
                            loadMessageFromNetwork(true);
                        } else if (!activity.isFinishing() && isAdded()) {
                            showRetryDialog(getString(R.string.network_down_message), (dialog, which) -> {
                                dialog.dismiss();
                                loadMessageFromNetwork(true);
                            });
                        }
                    }
                    hideProgress();
                }
            }).execute();
        }
    }

    /**
     * Online, it starts BackgroundUpdateIntentService with the update type, the result receiver
     * and the group, if the activity is set. Offline, a type 2 request is dropped quietly, while
     * any other type shows a retry dialog that asks for type 3.
     */
    private void startBackgroundUpdateService(int updateType) {
        try{
            if(Constants.isInternetAvailable()) {
                if (activity!=null){
                    Intent intent = new Intent(activity, BackgroundUpdateIntentService.class);
                    intent.putExtra("key_update_type", updateType);
                    intent.putExtra("com.talredex.Mirivex.RECEIVER", mResultReceiver);
                    intent.putExtra("key_group_members", groupMember);
                    activity.startService(intent);
                }
            }else{
                if (updateType == 2) {
                    return;
                }
                showRetryDialog("There is network connection down, Please try later.", (dialog, which) -> {
                    startBackgroundUpdateService(3);
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void networkError(String message) {
        try {
            if (getActivity() != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(message);
                builder.setPositiveButton("Ok", (dialog, which) -> dialog.dismiss());
                builder.create().show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the picked content into the app's downloads folder and returns its size.
     */
    private double writeFile(Uri uri) {
        if (uri != null) {
            mimeType = getActivity().getContentResolver().getType(uri);
        }
        double fileSize = 0;
        byte[] buffer = new byte[1024];
        try {
            if (TextUtils.isEmpty(fileName)) {
                fileName = "file_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            }
            File directory = getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (directory != null) {
                if (!directory.exists()) {
                    directory.mkdir();
                }
            } else {
                directory = getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            }
            // Only the last path part of the name is kept, and the canonical check rejects any
            // name whose file would not sit directly in the downloads folder. For example, ".."
            // survives getName but resolves outside the folder, so IOException is thrown and
            // caught below.
            file = new File(directory, new File(fileName).getName());
            if (directory != null
                    && !directory.getCanonicalFile().equals(file.getCanonicalFile().getParentFile())) {
                throw new IOException("Invalid file name: " + fileName);
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            try (InputStream inputStream = getActivity().getContentResolver().openInputStream(uri);
                 OutputStream outputStream = new FileOutputStream(file)) {
                while (true) {
                    int read = inputStream.read(buffer);
                    // read returns -1 at end of stream, which ends the loop.
                    if (read <= 0) {
                        break;
                    }
                    // Only the bytes actually read are written. For example, a final read of 300
                    // bytes writes 300, not the whole 1024-byte buffer.
                    outputStream.write(Arrays.copyOfRange(buffer, 0, Math.max(0, read)));
                }
            }
            // FileUtils.getFileSize converts the byte length into the unit compared with
            // "key_post_max_size".
            fileSize = FileUtils.getFileSize(file.length());
            mCurrentFilePath = file.getAbsolutePath();
            return fileSize;
        } catch (Exception e) {
            // A failure returns 0 and clears mCurrentFilePath, so the caller can tell that no
            // copy was made.
            mCurrentFilePath = null;
            Timber.d("Something went wrong.");
        }
        return fileSize;
    }

    /**
     * Shows a message on the activity's content view in white text. An indefinite bar gets an
     * action that dismisses it, labelled "Dismiss" when actionText is empty. Without a content
     * view a long toast is used instead.
     */
    protected void showSnackBar(String message, boolean indefinite, String actionText) {
        View rootView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        if (rootView != null) {
            Snackbar snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_LONG);
            if (indefinite) {
                snackbar.setDuration(Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(TextUtils.isEmpty(actionText) ? "Dismiss" : actionText, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        snackbar.dismiss();
                    }
                });
            }
            snackbar.setActionTextColor(android.graphics.Color.WHITE);
            ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(android.graphics.Color.WHITE);
            snackbar.show();
        } else {
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only the code 1005 request from selectImage is handled. The permission is checked again
     * before the picker opens with request 200, just as a direct library pick would.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing() && requestCode == 1005 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(getActivity(), MultipleImagePickerActivity.class);
            intent.putExtra(Constants.KEY_UPLOAD, false);
            intent.putExtra("key_group_members", groupMember);
            startActivityForResult(intent, 200);
        }
    }

    /**
     * Shows or hides the overlays that cover the message list and the header while the keyboard is
     * up. Tapping either hides the keyboard. Two build resources decide whether the divider and
     * compliance text are toggled as well. Nothing happens while the activity is missing or
     * finishing.
     */
    private void toggleOverlayPopup(boolean show) {
        try {
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            View messageOverlay = getActivity().findViewById(R.id.message_overlay_view);
            if (messageOverlay != null) {
                messageOverlay.setVisibility(show ? View.VISIBLE : View.GONE);
                messageOverlay.setOnClickListener(view -> hideKeyboard());
            }
            View headerOverlay = getActivity().findViewById(R.id.header_overlay_view);
            if (headerOverlay != null) {
                headerOverlay.setVisibility(show ? View.VISIBLE : View.GONE);
                headerOverlay.setOnClickListener(view -> hideKeyboard());
            }
            if (!getResources().getBoolean(R.bool.is_teamreach) && getResources().getInteger(R.integer.afe) == 1) {
                activity.findViewById(R.id.overlay_divider).setVisibility(show ? View.VISIBLE : View.GONE);
                tvGroupsCompliance.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cannot be dismissed by tapping outside. Retry runs the given listener and Cancel only closes
     * the dialog.
     */
    protected void showRetryDialog(String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("Retry", listener);
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
        builder.show();
    }


    /**
     * Receives results from BackgroundUpdateIntentService; only resultCode 0 is handled. For
     * messages it applies approval counts and the latest comment id, recounts, reloads from the
     * database and, when "msgCount" is present, stores and shows the badge counts. For group
     * details it marks the group as updated, takes the member object sent back and rechecks the
     * role banner.
     */
    class BackgroundUpdateResultReceiver extends ResultReceiver {
        BackgroundUpdateResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (resultCode == 0) {
                // update type 3: messages, update type 2: group details
                if (3 == resultData.getInt("key_update_type", -1)) {
                    unApprovedImageCount = resultData.getInt("unapproved_count", 0);
                    unApprovedMemberCount = resultData.getInt("unapproved_member_count", 0);

                    showPhotosApproveView();
                    latestCommentMsgId = resultData.getString("latest_comments_message_id", "");

                    totalDBMessageCount = db.getAllMessagesCount(groupMember.getGroupId(), groupMember.getRoleLabel());
                    loadAllDataAsync();

                    if (resultData.containsKey("msgCount")) {
                        badgeCount = new TabActivity.BadgeCount();
                        badgeCount.eventCount = resultData.getInt("eCount");
                        badgeCount.messageCount = resultData.getInt("msgCount");
                        badgeCount.photosCount = resultData.getInt("pCount");
                        badgeCount.membersCount = resultData.getInt("mbrCount");

                        TabActivity.updateBadgeCounts(activity, badgeCount, R.id.tv_message_badge_count);
                    }
                } else if (2 == resultData.getInt("key_update_type", -1)) {
                    ApplicationController.isGroupUpdated = true;
                    groupMember = resultData.getParcelable("key_group_members");
                    showAcceptRejectView();
                }
            }
        }
    }
}
