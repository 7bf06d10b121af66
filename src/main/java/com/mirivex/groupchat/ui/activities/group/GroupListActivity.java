/*
 * Shows the groups of the user whose id is stored under "key_uid" in two lists, one for database
 * rows with the "Leader" role and one for "Member" rows. It lets the user join a group by code,
 * hide or reopen leader groups by swiping, and answer pending role changes and invitations.
 * onCreate may send an inactive user to an activation or affiliation screen and stop there;
 * otherwise it registers the join observer and calls initViews. onResume picks the timestamp for
 * retrieveFeed, which waits 3000 ms, sums local unread counts and downloads the group feed;
 * onGsonReceived then writes the reply to GroupDB and calls setView to reload both lists from the
 * database. The adapters add to the activity's totalMessages, readMessages and totalUnread while
 * binding, and setView publishes those totals to the badge and sets them back to zero.
 */
package com.mirivex.groupchat.ui.activities.group;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.data.CreateMessageResponse;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.mvp.presenter.FcmPresenter;
import com.mirivex.groupchat.mvp.view.IFcmView;
import com.mirivex.groupchat.mvvm.viewmodel.GroupsViewModel;
import com.mirivex.groupchat.security.FeedSecurity;
import com.mirivex.groupchat.services.BackgroundUpdateIntentService;
import com.mirivex.groupchat.ui.activities.TabActivity;
import com.mirivex.groupchat.ui.activities.base.BaseActivity;
import com.mirivex.groupchat.ui.activities.message.NewMessageActivity;
import com.mirivex.groupchat.ui.activities.user.ActivationCodeActivity;
import com.mirivex.groupchat.ui.activities.user.AffiliationActivity;
import com.mirivex.groupchat.ui.activities.user.RegisterUserActivity;
import com.mirivex.groupchat.ui.custom.GroupListSwipeHelper;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.mirivex.groupchat.utilities.NetworkUtils;
import com.mirivex.groupchat.utilities.Utils;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.inject.Inject;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import timber.log.Timber;

/**
 * Acts as its own feed listener, click listener for the header icons and buttons, and FCM view;
 * onGsonReceived, onClick and the IFcmView callbacks below fill those roles. The two adapters are
 * inner classes so that their binds can add to this activity's counters and start screens for a
 * result from it.
 */
public class GroupListActivity extends BaseActivity implements OnGsonRetreivedListener, View.OnClickListener, IFcmView {

    /**
     * Preference key under which onResume stores the date of its last day-change check; a stored
     * date earlier than today makes onResume request the feed with timestamp "0".
     */
    public static final String CURRENT_DATE = "current_date";
    /**
     * Injected presenter that onCreate initialises with this view and then uses once to upload the
     * FCM token parameters.
     */
    @Inject
    FcmPresenter fcmPresenter;
    /**
     * Built in initViews and attached only to the leader list, so only leader rows get the Hide
     * and Reopen swipe buttons.
     */
    GroupListSwipeHelper groupListSwipeHelper;
    /**
     * Injected view model; joinGroup sends the join request through it, and onCreate observes its
     * group LiveData for the reply.
     */
    @Inject
    GroupsViewModel groupsViewModel;
    /**
     * Two separate lists: one filled from database rows with the "Leader" role, the other from
     * rows with the "Member" role.
     */
    private RecyclerView leaderRecycler, memberRecycler;
    /**
     * Replaced with a new instance on every loadLeaders call that finds rows; the swipe handlers
     * read rows from whichever instance is current when they run.
     */
    private GroupLeaderListAdapter groupLeaderListAdapter;
    private GroupMemberListAdapter groupMemberListAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private NestedScrollView mNestedScrollView;
    private ProgressBar progressBar;
    private EditText etGroupSearch;
    private ImageView ivCompose, ivAdd, ivProfile;
    /**
     * Holds the last feed reply; it starts as an empty Group so that onClick and retrieveFeed can
     * pass it before any reply arrives.
     */
    private Group group = new Group();
    /**
     * hideProgress sets this back to 0 after ending one swipe refresh, so later loads use the
     * progress bar again.
     */
    private int progressType = 0;//0=initialize/progressbar, 1=swipe
    /**
     * Copied from the "key_first_visit" preference in setView and handed to each new adapter,
     * which then resets local unread counts instead of showing count labels.
     */
    private boolean isFirstVisit = false;
    private LinearLayout layoutCreateJoin;
    private TextView tvGroupSearch, tvKeybSearch;
    /**
     * Runs the delayed body of retrieveFeed 3000 ms after each call.
     */
    Handler delayHandler = new Handler();
    /**
     * Delays attaching layoutListener until 1000 ms after initViews.
     */
    private Handler keyboardHandler = new Handler();
    private GroupMember groupMember;
    private LinearLayout swnView;
    private View rootLayout;
    /**
     * GroupDB instance used for the local group reads and writes in this class.
     */
    private GroupDB db;
    /**
     * Set to "grouphide" before a hide request so that HideGroupTask's onPostExecute can choose
     * its toast text.
     */
    private String action;
    /**
     * Last successful join reply from the view model; the OK button of the success alert reads its
     * group id to reset that group's unread count.
     */
    private Group joinedGroup;
    /**
     * Running totals that the adapters add to while binding rows; setView publishes them to the
     * badge and then sets them back to 0. For a member row with 5 unread on the server and a local
     * count of 2, one bind adds 5 to totalMessages, 2 to readMessages and 3 to totalUnread.
     */
    int totalMessages = 0, readMessages = 0, totalUnread = 0;

    //Shows the keyboard search button while the soft keyboard is open
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = () -> {
        int minKeyboardHeight = Utils.dipConverter(context, 200f);
        // Treats the soft keyboard as open when the root view is taller than this layout plus 60
        // density-scaled pixels by more than the dipConverter value for 200. If density is 3 and
        // that value is 600, a 2000 px root and a 1200 px layout give 2000 - (1200 + 180) = 620,
        // which is more than 600, so the button shows.
        if (rootLayout.getRootView().getHeight() - (rootLayout.getHeight() + ApplicationController.density * 60f) > minKeyboardHeight) {
            tvKeybSearch.setVisibility(View.VISIBLE);
        } else {
            tvKeybSearch.setVisibility(View.GONE);
        }
    };

    /**
     * The order of steps matters. The content view must be set before any findViewById, and
     * Constants.GroupUID must be loaded before the token upload and the feed calls that read it.
     * The activation gate returns before the observer and initViews are set up, because
     * startNextActivity finishes this activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // <editor-fold defaultstate="collapsed" desc="Notification Check Enabled / disabled">
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            // Shown on every creation while notifications are disabled for the app; the Setting
            // button opens the system notification screen through openNotificationSettings.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Turn on Notifications in Settings to receive updates from your groups on yours device.");
            builder.setPositiveButton("Setting", (dialog, which) -> openNotificationSettings());
            builder.setNegativeButton("No", (dialog, which) -> dialog.dismiss());
            final AlertDialog alert = builder.create();
            alert.show();
        }
        // </editor-fold>

        if (getResources().getBoolean(R.bool.is_teamreach)) {
            // The is_teamreach resource flag picks the layout host and branding. One branch uses
            // setContentView with the logo and its background; the other uses setContentPane with
            // the plain background, a title and adjusted header margins. Both branches inflate the
            // same layout, so the later view lookups work either way.
            setContentView(R.layout.groupchat_list_layout);
            RelativeLayout groupBack = findViewById(R.id.group_list_layout);
            ImageView ivLogo = findViewById(R.id.iv_logo);
            groupBack.setBackground(ContextCompat.getDrawable(this, R.drawable.teamreach_groups_background));
            ivLogo.setVisibility(View.VISIBLE);
        } else {
            setContentPane(R.layout.groupchat_list_layout);
            RelativeLayout groupBack = findViewById(R.id.group_list_layout);
            ImageView ivLogo = findViewById(R.id.iv_logo);
            groupBack.setBackground(ContextCompat.getDrawable(this, R.drawable.groups_background));
            ivLogo.setVisibility(View.GONE);
            LinearLayout layoutHeaderBox = findViewById(R.id.layout_header_box);
            // The header box may be absent from the layout, and its params are cast to
            // LinearLayout.LayoutParams; the left, top and right margins become 13 dp and the
            // bottom margin 0.
            if (layoutHeaderBox != null) {
                LinearLayout.LayoutParams llParams = (LinearLayout.LayoutParams) layoutHeaderBox.getLayoutParams();
                if (llParams != null) {
                    int topMargin = Utils.dipConverter(this, 13f);
                    llParams.setMargins(topMargin, topMargin, topMargin, 0);
                    layoutHeaderBox.setLayoutParams(llParams);
                }
            }

            setActivityTitle("Groups");
        }

        // Stored in a static field that every request and database call in this class reads; it is
        // null when no uid is stored.
        Constants.GroupUID = DataManager.getInstance().getString("key_uid", null);
        db = GroupDB.getInstance();
        // <editor-fold defaultstate="collapsed" desc="FCM Token registration">
        //Send the FCM token to the server
        if (!getResources().getBoolean(R.bool.live_user_test)) {
            // The upload is skipped when the live_user_test resource flag is set or when the
            // inherited getFcmTokenParams returns null. The presenter must get init(this) before
            // sendTokenToServer.
            Map<String, String> map = getFcmTokenParams();
            if (map != null) {
                String url = Constants.buildFeedUrlForRetrofit(this, R.string.baseGroupsPushRegistrationUrl, false);
                fcmPresenter.init(this);
                fcmPresenter.sendTokenToServer(url, map);
            }
        }
        // </editor-fold>
        if (!getResources().getBoolean(R.bool.is_teamreach)) {
            // This gate applies only to users outside the is_teamreach build. A user with a stored
            // uid and an inactive flag leaves for another screen when the role is faculty_staff or
            // coach, or when isGroupFlagOn is off. isGroupFlagOn on, or "key_is_auto_approval"
            // equal to 1, picks the activation code screen; otherwise the affiliation screen
            // opens. For example, flag off with auto approval 0 leads to AffiliationActivity.
            String uid = DataManager.getInstance().getString("key_uid", null);
            String userRole = DataManager.getInstance().getString("key_user_role", "");
            String email = DataManager.getInstance().getString("key_email", "");
            boolean isActive = DataManager.getInstance().getBoolean("key_active", false);
            if (!isActive && uid != null) {
                if (userRole.equalsIgnoreCase(getString(R.string.faculty_staff))
                        || userRole.equalsIgnoreCase(getString(R.string.coach)) || !ApplicationController.isGroupFlagOn) {
                    //Open the activation or affiliation screen
                    DataManager.getInstance().setBoolean("key_active", false);
                    if (ApplicationController.isGroupFlagOn) {
                        startNextActivity(true);
                    } else {
                        if (DataManager.getInstance().getInt("key_is_auto_approval", 0) == 1) {
                            startNextActivity(true);
                        } else {
                            startNextActivity(false);
                        }
                    }
                    // Returns before the observer and initViews, so no list is built;
                    // startNextActivity has already finished this activity.
                    return;
                }
            }
        }

        // Receives each join reply from joinGroup and hides the progress bar first. With getRc() 0
        // it keeps the reply in joinedGroup, shows a success alert that names the group when a
        // name is present, and refreshes the feed. Values 1 or 2 show the server's message; any
        // other value, or a null reply, shows a prompt to try the code again. Pressing OK on the
        // success alert refreshes once more through showAlert.
        groupsViewModel.getGroupObserver().observe(this, item -> {
            progressBar.setVisibility(View.GONE);
            try {
                if (item != null) {
                    Timber.d(item.toString());
                    int rc = item.getRc();
                    if (rc == 0) {
                        joinedGroup = item;
                        if (item.getGroupdetails() != null && !TextUtils.isEmpty(item.getGroupdetails().getName())) {
                            showAlert(1, "Congratulations", "You have successfully joined\n" + item.getGroupdetails().getName(), "OK");
                        } else {
                            showAlert(1, "Congratulations", "You have successfully joined the group.", "OK");
                        }
                        retrieveFeed(false);
                    } else if (rc == 1 || rc == 2) {
                        showAlert(0, null, item.getRm(), "OK");
                    } else {
                        showAlert(0, null, "Please try entering the Group Code again or contact a group member for the code.", "OK");
                    }
                } else {
                    showAlert(0, null, "Please try entering the Group Code again or contact a group member for the code.", "OK");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        initViews();
    }

    /**
     * From API 26 the app's own notification settings screen opens; older versions get the app
     * details screen, addressed by a package: URI.
     */
    private void openNotificationSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            startActivity(intent);
        } else {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        }
    }

    /**
     * Adds "is_update" set to true and finishes this activity, so Back does not return to the
     * group list.
     */
    private void startNextActivity(boolean isActivationCode) {
        Intent intent;
        if (isActivationCode) {
            intent = new Intent(this, ActivationCodeActivity.class);
        } else {
            intent = new Intent(this, AffiliationActivity.class);
        }
        intent.putExtra("is_update", true);
        startActivity(intent);
        finish();
    }

    /**
     * Must run after the content view is set. It binds every view and installs the listeners and
     * the swipe helper, but loads no data; onResume starts the loading.
     */
    private void initViews() {
        db = GroupDB.getInstance();
        groupMember = getIntent().getParcelableExtra("key_group_members");
        mNestedScrollView = findViewById(R.id.scroll_view);
        rootLayout = findViewById(R.id.group_list_layout);
        layoutCreateJoin = findViewById(R.id.layout_create_join);
        leaderRecycler = findViewById(R.id.group_leader_list_recycler);
        memberRecycler = findViewById(R.id.group_member_list_recycler);
        leaderRecycler.setLayoutManager(new LinearLayoutManager(this));
        memberRecycler.setLayoutManager(new LinearLayoutManager(this));

        // Nested scrolling is off for both lists, so they lay out at full height and
        // mNestedScrollView does all the scrolling.
        ViewCompat.setNestedScrollingEnabled(leaderRecycler, false);
        ViewCompat.setNestedScrollingEnabled(memberRecycler, false);
        etGroupSearch = findViewById(R.id.et_group_search);
        tvGroupSearch = findViewById(R.id.tv_group_search);
        ivCompose = findViewById(R.id.iv_group_compose);
        ivAdd = findViewById(R.id.iv_group_add);
        ivProfile = findViewById(R.id.iv_group_profile);
        progressBar = findViewById(R.id.group_list_progress);
        findViewById(R.id.btn_search_group).setOnClickListener(this);
        findViewById(R.id.btn_create_group).setOnClickListener(this);

        mSwipeRefreshLayout = findViewById(R.id.layout_swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.orange),
                ContextCompat.getColor(this, R.color.green), ContextCompat.getColor(this, R.color.blue));

        // A pull sets progressType to 1 so that showProgress and hideProgress drive the spinner
        // instead of the bar; without internet no feed request is made.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            progressType = 1;
            if (Constants.isInternetAvailable()) {
                retrieveFeed(false);
            }
        });
        ivCompose.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
        ivProfile.setOnClickListener(this);
        tvKeybSearch = findViewById(R.id.tv_bottombar_search);
        tvGroupSearch.setOnClickListener(this);

        // The keyboard's search action sends the typed code as a join request; returning false for
        // other actions leaves them to default handling.
        etGroupSearch.setOnEditorActionListener((textView, i, keyEvent) -> {
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                joinGroup();
                return true;
            }
            return false;
        });

        // The cursor stays hidden until the user taps the field or types.
        etGroupSearch.setCursorVisible(false);
        tvKeybSearch.setOnClickListener(this);
        etGroupSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Non-empty text shows the clear control, the cursor and an enabled blue keyboard
                // search button; empty text reverses all four.
                if (editable.length() > 0) {
                    tvGroupSearch.setVisibility(View.VISIBLE);
                    etGroupSearch.setCursorVisible(true);
                    tvKeybSearch.setTextColor(ContextCompat.getColor(context, R.color.blue));
                    tvKeybSearch.setEnabled(true);
                } else {
                    tvKeybSearch.setTextColor(ContextCompat.getColor(context, R.color.group_textview_gray));
                    tvKeybSearch.setEnabled(false);
                    tvGroupSearch.setVisibility(View.GONE);
                    etGroupSearch.setCursorVisible(false);
                }
                // Strips every space from the code. setText fires afterTextChanged again, but that
                // pass finds no space and stops, so only one extra call happens; the cursor then
                // moves to the end. Typing "ab c" leaves "abc".
                if (etGroupSearch.getText().toString().contains(" ")) {
                    String etText = etGroupSearch.getText().toString().replaceAll(" ", "");
                    etGroupSearch.setText(etText);
                    etGroupSearch.setSelection(etGroupSearch.getText().length());
                }
            }
        });

        etGroupSearch.setOnClickListener(v -> etGroupSearch.setCursorVisible(true));

        // Scrolling hides the cursor again.
        mNestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> etGroupSearch.setCursorVisible(false));
        //When a uid exists but no email is stored, request an update in the background
        String uid = DataManager.getInstance().getString("key_uid", "");
        String mail = DataManager.getInstance().getString("key_email", "");

        if (!TextUtils.isEmpty(uid) && TextUtils.isEmpty(mail)) {
            Intent service = new Intent(this, BackgroundUpdateIntentService.class);
            service.putExtra("key_update_type", 9);
            startService(service);
        }

        // The listener is added after a 1000 ms delay, and only if rootLayout was found.
        keyboardHandler.postDelayed(() -> {
            if (rootLayout != null)
                rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }, 1000);

        // Each leader row gets two underlay buttons, Hide and Reopen; the helper passes the swiped
        // row's adapter position to their onClick.
        groupListSwipeHelper = new GroupListSwipeHelper(context) {
            @Override
            public void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons) {
                underlayButtons.add(new UnderlayButton("Hide", 0, Color.parseColor("#1671BE"),
                        new UnderlayButtonClickListener() {
                            @Override
                            public void onClick(int pos) {
                                //Hide
                                if (Constants.isInternetAvailable()) {
                                    // Records the action in the field so that onPostExecute can
                                    // check it, then passes the action and the position as strings
                                    // to the task.
                                    action = "grouphide";
                                    new HideGroupTask().execute(action, String.valueOf(pos));
                                } else {
                                    Toast.makeText(GroupListActivity.this.context, "Internet connection not available.", Toast.LENGTH_SHORT).show();
                                }
                            }

                            // Runs the hide request off the main thread: params[0] is the action
                            // and params[1] the row position as a string.
                            class HideGroupTask extends AsyncTask<String, String, String> {

                                @Override
                                protected String doInBackground(String... strings) {
                                    return hideGroupRequest(strings[0], strings[1]);
                                }

                                /**
                                 * Builds the form body from the stored uid, the group id of the
                                 * row at pos in the current leader adapter, the action and a
                                 * token, and returns the raw response of the group settings feed.
                                 */
                                private String hideGroupRequest(String action, String pos) {
                                    Map<String, String> dataMap = new HashMap<>();
                                    dataMap.put("uid", Constants.GroupUID);
                                    dataMap.put("gid", groupLeaderListAdapter.groupMemberList.get(Integer.parseInt(pos)).getGroupId());
                                    dataMap.put("action", action);
                                    dataMap.put("token", FeedSecurity.getToken());
                                    return NetworkUtils.getNetworkResponse(Constants.buildFeedUrl(GroupListActivity.this.context, R.string.group_settings_feed), NetworkUtils.getEntity(dataMap));
                                }

                                /**
                                 * Parses the response as a Group; a null or empty response parses
                                 * to null and takes the failure branch. On getRc() 0 it shows a
                                 * toast for a hide, starts a new GroupListActivity with
                                 * FLAG_ACTIVITY_CLEAR_TOP and finishes this one, so the list is
                                 * rebuilt through onCreate and onResume. Any other value shows the
                                 * server's message.
                                 */
                                @Override
                                protected void onPostExecute(String s) {
                                    super.onPostExecute(s);
                                    Group group = new Gson().fromJson(s, Group.class);
                                    if (group != null) {
                                        if (group.getRc() == 0) {
                                            if (action.equalsIgnoreCase("grouphide")) {
                                                Toast.makeText(GroupListActivity.this.context, "You have hide the group.", Toast.LENGTH_SHORT).show();
                                            }

                                            Intent intent = new Intent(GroupListActivity.this.context, GroupListActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            GroupListActivity.this.context.startActivity(intent);
                                            GroupListActivity.this.context.finish();
                                        } else {
                                            Toast.makeText(GroupListActivity.this.context, group.getRm(), Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        if (action.equalsIgnoreCase("grouphide")) {
                                            Toast.makeText(GroupListActivity.this.context, "Unable to the hide the group.", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        }));

                // Asks for confirmation first; only Yes starts the reopen request.
                underlayButtons.add(new UnderlayButton("Reopen", 0, Color.parseColor("#35B04A"),
                        new UnderlayButtonClickListener() {
                            @Override
                            public void onClick(int pos) {
                                //Reopen
                                if (Constants.isInternetAvailable()) {
                                    try {
                                        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(GroupListActivity.this.context);
                                        alert.setMessage("Are you sure you want to reopen the group?");
                                        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                //Update group status
                                                new ReOpenGroupTask().execute(); // for reopen group archive status
                                            }

                                            class ReOpenGroupTask extends AsyncTask<String, String, String> {


                                                @Override
                                                protected void onPreExecute() {
                                                    super.onPreExecute();
                                                }

                                                @Override
                                                protected String doInBackground(String... strings) {
                                                    return ReOpenGroupRequest();
                                                }

                                                /**
                                                 * Posts the uid, the row's group id and a token to
                                                 * the reopen archived feed and returns the raw
                                                 * response.
                                                 */
                                                private String ReOpenGroupRequest() {
                                                    Map<String, String> dataMap = new HashMap<>();
                                                    dataMap.put("uid", Constants.GroupUID);
                                                    // Both reopen tasks read the row at pos when they
                                                    // run, not when the button was tapped. The message
                                                    // task runs only after this reopen succeeds.
                                                    dataMap.put("gid", groupLeaderListAdapter.getData().get(pos).getGroupId());
                                                    dataMap.put("token", FeedSecurity.getToken());
                                                    return NetworkUtils.getNetworkResponse(Constants.buildFeedUrl(GroupListActivity.this.context, R.string.group_reopen_archived_feed), NetworkUtils.getEntity(dataMap));
                                                }

                                                /**
                                                 * On getRc() 0 it starts ReopenMessageTask before
                                                 * restarting the list and finishing; as an
                                                 * AsyncTask, that task keeps running after the
                                                 * activity is gone. Failures show the server's
                                                 * message or a generic toast, and the catch keeps a
                                                 * parse error from reaching the main thread.
                                                 */
                                                @Override
                                                protected void onPostExecute(String s) {
                                                    try {
                                                        super.onPostExecute(s);
                                                        Group group = new Gson().fromJson(s, Group.class);
                                                        if (group != null) {
                                                            if (group.getRc() == 0) {
                                                                new ReopenMessageTask().execute(); // send message to all group members
                                                                Intent intent = new Intent(GroupListActivity.this.context, GroupListActivity.class);
                                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                GroupListActivity.this.context.startActivity(intent);
                                                                GroupListActivity.this.context.finish();
                                                                Toast.makeText(GroupListActivity.this.context, "Group reopen successfully.", Toast.LENGTH_SHORT).show();
                                                            } else {
                                                                Toast.makeText(GroupListActivity.this.context, group.getRm(), Toast.LENGTH_SHORT).show();
                                                            }
                                                        } else {
                                                            Toast.makeText(GroupListActivity.this.context, "Unable to the reopen the group.", Toast.LENGTH_SHORT).show();
                                                        }
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                }
                                            }

                                            // Sends the fixed text "This group has been reopened."
                                            // to the reopened group through the message create
                                            // feed.
                                            class ReopenMessageTask extends AsyncTask<Void, Void, String> {

                                                @Override
                                                protected void onPreExecute() {
                                                    super.onPreExecute();
                                                }

                                                @Override
                                                protected String doInBackground(Void... voids) {
                                                    return ReopenMessage();
                                                }

                                                private String ReopenMessage() {
                                                    try {
                                                        String message = "This group has been reopened.";
                                                        // The text goes through Constants.getEncodedValue
                                                        // before it is put in the ms parameter.
                                                        message = Constants.getEncodedValue(message);
                                                        Map<String, String> params = new HashMap<>();
                                                        params.put("i", GroupListActivity.this.context.getResources().getString(R.string.instanceName));
                                                        params.put("uid", Constants.GroupUID);
                                                        params.put("gid", groupLeaderListAdapter.getData().get(pos).getGroupId());
                                                        params.put("tz", TimeZone.getDefault().getID());
                                                        params.put("iso", "0");
                                                        params.put("idm", "0");
                                                        params.put("mat", "a");
                                                        params.put("ms", message);
                                                        params.put("st", "");
                                                        params.put("imp", "0");
                                                        params.put("mute", "1");
                                                        params.put("token", FeedSecurity.getToken());
                                                        return NetworkUtils.getNetworkResponse(Constants.buildFeedUrl(GroupListActivity.this.context, R.string.group_messages_create_feed), NetworkUtils.getEntity(params));

                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                    // Any exception returns an empty string, which Gson
                                                    // parses to null, so onPostExecute shows the send
                                                    // failure toast.
                                                    return "";
                                                }

                                                /**
                                                 * On getRc() 0 it adds one to the
                                                 * "key_messages_sent" counter and sets the static
                                                 * IS_GROUP_LIST_LOAD and isMessageUpdate flags
                                                 * before finishing; other outcomes only show a
                                                 * toast.
                                                 */
                                                @Override
                                                protected void onPostExecute(String s) {
                                                    super.onPostExecute(s);
                                                    try {
                                                        CreateMessageResponse messageResponse = new Gson().fromJson(s, CreateMessageResponse.class);
                                                        if (messageResponse != null) {
                                                            if (messageResponse.getRc() == 0) {
                                                                int count = DataManager.getInstance().getInt("key_messages_sent", 0);
                                                                DataManager.getInstance().setInt("key_messages_sent", (count + 1));
                                                                Constants.IS_GROUP_LIST_LOAD = true;
                                                                Constants.isMessageUpdate = true;
                                                                GroupListActivity.this.context.finish();
                                                            } else {
                                                                Toast.makeText(GroupListActivity.this.context, messageResponse.getRm(), Toast.LENGTH_SHORT).show();
                                                            }
                                                        } else {
                                                            Toast.makeText(GroupListActivity.this.context, "Unable to send new message. Please try after some time.", Toast.LENGTH_SHORT).show();
                                                        }
                                                        // The activity finishes only when the send succeeded.
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                }
                                            }
                                        });
                                        alert.setNegativeButton("No", (dialog, which) -> {
                                            dialog.dismiss();
                                        });
                                        alert.create().show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // Without internet, neither the dialog nor any request is
                                    // started.
                                    Toast.makeText(getApplicationContext(), "Internet connection not available.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }));
            }
        };
        // Because the helper is attached only to leaderRecycler, member rows cannot be swiped;
        // this is also why the handlers above index into groupLeaderListAdapter.
        groupListSwipeHelper.attachToRecyclerView(leaderRecycler);
    }

    /**
     * Registers the list-update receiver, decides how to fetch, shows stored rows at once, clears
     * the search box and removes shown notifications. A stored date earlier than today requests
     * the feed with timestamp "0" and saves today. A stored date of today requests with the stored
     * timestamp. With no stored date, it saves today and requests with the stored timestamp. A
     * stored date that fails to parse requests nothing.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            //broadcast to update the list
            IntentFilter filter = new IntentFilter();
            filter.addAction("group_list");
            // Paired with unregisterReceiver in onPause, so "group_list" broadcasts refresh the
            // list only while this screen is resumed.
            registerReceiver(receiver, filter);


            String lastFetchDate = geDateFromPreference();

            if (lastFetchDate != null && lastFetchDate.length() > 0) {
                //convert string to date again
                Date roleDate = Constants.stringToDateFormat(lastFetchDate);

                if (roleDate != null) {
                    if (roleDate.before(Constants.stringToDateFormat(Constants.getDeviceCurrentDate()))) {
                        //refresh
                        retrieveFeed(true);
                        saveCurrentDateInPreference();
                    } else {
                        retrieveFeed(false);
                    }
                }
            } else {
                //refresh
                saveCurrentDateInPreference();
                retrieveFeed(false);
            }

            // Draws the rows already in the database at once, because the feed request itself
            // starts only 3000 ms later.
            setView();
            hideLoading();

            etGroupSearch.setText("");
            tvGroupSearch.setVisibility(View.GONE);

            // cancelAll removes all notifications this app has shown.
            NotificationManager mNm = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
            mNm.cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Saving today time
    private void saveCurrentDateInPreference() {
        // Writes Constants.getCurrentDate() under CURRENT_DATE with apply, which saves
        // asynchronously.
        mPrefs.edit().putString(CURRENT_DATE, Constants.getCurrentDate()).apply();
    }

    //Getting last fetch date and time
    private String geDateFromPreference() {
        // Returns null when mPrefs is missing and "" when no date was saved; onResume treats both
        // as no stored date.
        return (mPrefs != null) ? mPrefs.getString(CURRENT_DATE, "") : null;
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered,
     * for example when registration in onResume failed; the catch absorbs it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any "group_list" broadcast received while resumed asks for the feed with the stored
     * timestamp.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            retrieveFeed(false);
        }
    };

    /**
     * Dispatches header and button clicks by view id. Compose opens NewMessageActivity with the
     * groups from getAllGroups. When that list is empty, it explains that message creation is off:
     * in the singular when the last reply has exactly one member group, in the plural for more,
     * and not at all when the reply has no members.
     */
    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putInt("key_type", 1);
        bundle.putParcelable("key_group", group);
        if (v.getId() == R.id.tv_bottombar_search) {
            joinGroup();
        } else if (v.getId() == R.id.iv_group_compose) {
            //New message
            Intent intent = new Intent(context, NewMessageActivity.class);
            intent.putExtra("title", "New Message");
            ArrayList<GroupMember> groups = getAllGroups();
            if (groups != null && !groups.isEmpty()) {
                intent.putExtra("key_new_msg_from", true);
                intent.putParcelableArrayListExtra("key_group", groups);
                startActivityForResult(intent, 0);
            } else {
                if (group != null && group.getMembers() != null && !group.getMembers().isEmpty()) {
                    if (group.getMembers().size() == 1) {
                        Toast.makeText(context, "Message creation is turned off for this group.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "Message creation is turned off for these groups.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else if (v.getId() == R.id.iv_group_add) {
            //Show the group selection popup
            Bundle bundleGroup = new Bundle();
            // The add icon passes the last reply to the inherited showGroupSelectionPopup.
            bundleGroup.putParcelable("key_group", group);
            showGroupSelectionPopup(bundleGroup);

        } else if (v.getId() == R.id.iv_group_profile) {
            // The result arrives in onActivityResult under Constants.USER_REGISTRATION, which may
            // show the rate dialog.
            Intent intent = new Intent(context, RegisterUserActivity.class);
            startActivityForResult(intent, Constants.USER_REGISTRATION);
        } else if (v.getId() == R.id.tv_group_search) {
            etGroupSearch.setText("");
            tvGroupSearch.setVisibility(View.GONE);
        } else if (v.getId() == R.id.common_topbar_leftarrow) {
            finish();
        } else if (v.getId() == R.id.btn_create_group) {
            Intent i = new Intent(context, CreateGroupActivity.class);
            i.putExtra("is_from_list",true);
            startActivityForResult(i, 0);
        } else if (v.getId() == R.id.btn_search_group) {
            // Opens the search screen and toggles the soft keyboard with SHOW_FORCED, using the
            // search field's window token.
            startActivity(new Intent(this, SearchGroupActivity.class));
            try {
                InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMgr != null) {
                    inputMgr.toggleSoftInputFromWindow(etGroupSearch.getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resets the stored "server_timestamp" preference to "0" each time this activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataManager.getInstance().setString("server_timestamp", "0");
    }

    /**
     * Called by DownloadOrRetreiveTask with the parsed reply and HTTP status, and directly by
     * retrieveFeed with the current group when no uid is set. Any status other than 200 only hides
     * progress. With 200, a reply whose getRc() is 0 updates the stored list timestamp, the post
     * size limit, the email, the rate status and the database rows. setView then redraws from the
     * database whether or not the reply was usable. The cast assumes a Group; any other object
     * lands in the catch.
     */
    @Override
    public void onGsonReceived(Object mGson, int status) {
        try {
            hideProgress();
            if (status == HttpURLConnection.HTTP_OK) {
                if (mGson != null) {

                    group = (Group) mGson;
                    if (group.getRc() == 0) {
                        // Saving the server timestamp lets the next retrieveFeed(false) send it as
                        // ts.
                        GroupDB.getInstance().addGroupListTimestamp(Constants.GroupUID, group.getServer_timestamp());
                        DataManager.getInstance().setInt("key_post_max_size", group.getPost_max_size());
                        //set group email
                        if(!TextUtils.isEmpty(group.getUemail())){
                            // A non-empty email replaces the stored one and clears
                            // ApplicationController.securityToken.
                            DataManager.getInstance().setString("key_email", group.getUemail());
                            ApplicationController.securityToken = null;
                        }

                        if (!TextUtils.isEmpty(group.getUemail())) {
                            DataManager.getInstance().setString("key_email", group.getUemail());
                            ApplicationController.securityToken = null;
                        }
                        updateAppRateStatus(group.getRatingStatus());

                        // Rows are written only when the reply has leaders or members; the
                        // getSWNGroup rows are written only inside that call.
                        if (group.getLeaders() != null || group.getMembers() != null) {
                            addGroupsToDb(group);
                        }
                    }
                }
                setView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindData() {
    }

    /**
     * Runs when any screen started for a result returns. A positive rateDialogStatus, which
     * updateAppRateStatus sets to 1, becomes 2 and the rate dialog is shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (ApplicationController.rateDialogStatus > 0) {
            ApplicationController.rateDialogStatus = 2;
            showRateAppDialog();
        }
    }

    /**
     * Gives the FCM presenter this activity as its context.
     */
    @Override
    public Context getContext() {
        return this;
    }


    /**
     * The IFcmView loading and error callbacks have empty bodies, so token upload progress and
     * errors change nothing on screen; the hideLoading call in onResume does nothing either.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError(final String error) {

    }

    /**
     * Only a status of "1", compared case-insensitively, arms the rate dialog by setting
     * rateDialogStatus to 1 and starting rateAppCountDownTimer; null, empty or other values leave
     * both unchanged.
     */
    private void updateAppRateStatus(String status) {
        if (!TextUtils.isEmpty(status) && status.equalsIgnoreCase("1")) {
            ApplicationController.rateDialogStatus = 1;
            ApplicationController.rateAppCountDownTimer.start();
        }
    }

    /**
     * Skips the dialog when the activity is finishing, and sets the title only when it is
     * non-empty. Every OK clears the search field. With finishType 1, OK also resets the joined
     * group's unread count in GroupDB, stores the group's own unread count there, and asks for the
     * feed again.
     */
    private void showAlert(int finishType, String title, String message, String btnNmae) {
        try {
            if (!isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                if (!TextUtils.isEmpty(title)) {
                    builder.setTitle(title);
                }
                builder.setMessage(message);
                builder.setPositiveButton(btnNmae, (dialog, which) -> {
                    dialog.dismiss();
                    etGroupSearch.setText("");
                    if (finishType == 1) {
                        etGroupSearch.setText("");
                        //join success and reload the data
                        if (joinedGroup != null && joinedGroup.getGroupdetails() != null && !TextUtils.isEmpty(joinedGroup.getGroupdetails().getGroupId())) {
                            GroupDB.resetUnreadCount(joinedGroup.getGroupdetails().getGroupId());
                            GroupDB.setUnreadCount(joinedGroup.getGroupdetails().getGroupId(), joinedGroup.getGroupdetails().getUnreadCount(), false);
                        }
                        retrieveFeed(false);
                    }
                });
                builder.create().show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //database call to add groups
    private void addGroupsToDb(Group groupResponse) {

        // Does nothing when GroupUID is empty or null. Leader and member rows go through addGroup
        // and getSWNGroup rows through addSwnGroup, all keyed by the stored uid; how duplicates
        // are handled is left to GroupDB.
        if (!TextUtils.isEmpty(Constants.GroupUID)) {

            if (groupResponse.getLeaders() != null && !groupResponse.getLeaders().isEmpty()) {
                //add the data
                for (GroupMember leaderData : groupResponse.getLeaders()) {
                    db.addGroup(Constants.GroupUID, leaderData);
                }
            }

            if (groupResponse.getMembers() != null && !groupResponse.getMembers().isEmpty()) {
                //add the data
                for (GroupMember memberData : groupResponse.getMembers()) {
                    db.addGroup(Constants.GroupUID, memberData);
                }
            }

            if (groupResponse.getSWNGroup() != null && !groupResponse.getSWNGroup().isEmpty()) {
                //add the data
                for (GroupMember swnData : groupResponse.getSWNGroup()) {
                    db.addSwnGroup(Constants.GroupUID, swnData);
                }
            }
        }
    }

    /**
     * progressType 0 uses the centre progress bar and 1 the swipe spinner; hideProgress must see
     * the same value to end the right indicator.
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
            // Resetting here means a swipe affects only the load it started.
            progressType = 0;
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Hides the keyboard, then sends the current field text as the group code, along with the
     * stored uid, a fixed a=1, the instance name and a token. The reply arrives through the
     * observer set in onCreate, which hides the progress bar shown here.
     */
    private void joinGroup() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etGroupSearch.getWindowToken(), 0);
        if (Constants.isInternetAvailable()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("uid", Constants.GroupUID);
            map.put("gi", etGroupSearch.getText().toString());
            map.put("a", "1");
            map.put("i", getString(R.string.instanceName));
            map.put("token", FeedSecurity.getToken());
            groupsViewModel.requestJoinGroup(map);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection, try later.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Queries "Leader" rows on the io scheduler and binds on the main thread. A non-empty result
     * gets a fresh adapter after the recycled view pool is cleared, so no old holders are reused.
     * An empty result leaves the current adapter and visibility untouched. The casts are needed
     * because Observable.create here emits Object.
     */
    private void loadLeaders() {
        showProgress();
        Observable.create(emitter -> {
            List<GroupMember> leaderList = db.getGroups(Constants.GroupUID, "Leader");
            emitter.onNext(leaderList);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(item -> {
            if(item!=null && !((List<GroupMember>) item).isEmpty()) {
                leaderRecycler.setNestedScrollingEnabled(false);
                leaderRecycler.getRecycledViewPool().clear();
                groupLeaderListAdapter = new GroupLeaderListAdapter(this, isFirstVisit, (List<GroupMember>) item);
                leaderRecycler.setVisibility(View.VISIBLE);
                groupLeaderListAdapter.notifyDataSetChanged();
                leaderRecycler.setAdapter(groupLeaderListAdapter);
            }
        }, Throwable::printStackTrace);
    }

    /**
     * Same flow as loadLeaders, for rows with the "Member" role, except that an empty result
     * hides the member list.
     */
    private void loadMembers() {
        Observable.create(emitter -> {
            List<GroupMember> groupMembers = db.getGroups(Constants.GroupUID, "Member");
            emitter.onNext(groupMembers);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(item -> {
            if (item != null && !((List<GroupMember>) item).isEmpty()) {
                memberRecycler.setNestedScrollingEnabled(false);
                memberRecycler.getRecycledViewPool().clear();
                groupMemberListAdapter = new GroupMemberListAdapter(this, isFirstVisit, (List<GroupMember>) item);
                memberRecycler.setVisibility(View.VISIBLE);
                groupMemberListAdapter.notifyDataSetChanged();
                memberRecycler.setAdapter(groupMemberListAdapter);
            } else {
                memberRecycler.setVisibility(View.GONE);
            }
        }, Throwable::printStackTrace);
    }

    /**
     * Called from onResume and onGsonReceived. It clears IS_GROUP_LIST_LOAD, reads and then clears
     * the first-visit flag so that only one load sees it, and starts both list loads. Those loads
     * bind later on the main thread, so the counters published here come from rows bound before
     * this call; they are then set back to zero.
     */
    private void setView() {
        try {
            Constants.IS_GROUP_LIST_LOAD = false;
            isFirstVisit = DataManager.getInstance().getBoolean("key_first_visit", false);
            loadLeaders();
            loadMembers();
            //for badge count of app icon
            int unreadCount = totalMessages - readMessages;
            DataManager.getInstance().setInt("badge_unread_messages", unreadCount);
            ApplicationController.setBadge(totalUnread);
            totalMessages = readMessages = totalUnread = 0;
            DataManager.getInstance().setBoolean("key_first_visit", false);
            // The create/join panel shows only when the database has no group for the uid.
            // Progress is hidden here only when groups exist; otherwise it stays until the feed
            // reply hides it.
            boolean hasGroups = db.hasGroup(Constants.GroupUID);
            layoutCreateJoin.setVisibility(hasGroups ? View.GONE: View.VISIBLE);
            if (hasGroups) {
                hideProgress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Waits 3000 ms, then sums the GroupDB unread counts of every Leader and Member row on the io
     * scheduler. On the main thread it builds the user feed URL and starts the download with this
     * activity as listener. Two groups with local counts 3 and 2 send trc 5. isBlank sends ts "0"
     * instead of the stored list timestamp. Each call schedules its own request, so two quick
     * calls lead to two downloads.
     */
    private void retrieveFeed(final boolean isBlank) {
        delayHandler.postDelayed(() -> Observable.create(emitter -> {
            int unreadCount = 0;
            List<GroupMember> leaders = db.getGroups(Constants.GroupUID, "Leader");
            if(leaders !=null && !leaders.isEmpty()){
                for (GroupMember member : leaders){
                    unreadCount = unreadCount + GroupDB.getUnreadCount(member.getGroupId(), 0, false);
                }
            }
            List<GroupMember> members = db.getGroups(Constants.GroupUID, "Member");
            if(members !=null && !members.isEmpty()){
                for (GroupMember member : members){
                    unreadCount = unreadCount + GroupDB.getUnreadCount(member.getGroupId(), 0, false);
                }
            }
            emitter.onNext(unreadCount);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(item -> {
            int trc = (int) item;
            if (Constants.GroupUID != null) {
                String timestamp;
                ArrayList<NameValuePair> pairs = new ArrayList<>();
                pairs.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
                pairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
                pairs.add(new BasicNameValuePair("trc", String.valueOf(trc)));
                if (isBlank) {
                    timestamp = "0";
                } else {
                    timestamp = GroupDB.getInstance().getGroupListTimestamp(Constants.GroupUID);
                }
                pairs.add(new BasicNameValuePair("ts", timestamp));
                String url = Constants.buildFeedUrl(context, R.string.group_list_user_feed, pairs);
                // The current group and Group.class go to the task; the parsed reply comes back in
                // onGsonReceived.
                new DownloadOrRetreiveTask(context, "group_user_ist", null, "group_user_list", url, group, Group.class, true, this).execute();
            } else {
                //No user id: show the data already held
                onGsonReceived(group, HttpURLConnection.HTTP_OK);
            }
        }, Throwable::printStackTrace), 3000);
    }

    /**
     * Binds "Leader" rows. As an inner class, it adds to the activity's counters on each bind and
     * exposes its list to the swipe handlers through getData.
     */
    public class GroupLeaderListAdapter extends RecyclerView.Adapter<GroupLeaderListAdapter.GroupLeaderListViewHolder> {
        Context context;
        private List<GroupMember> groupMemberList;
        /**
         * Fixed at construction from setView's flag; a later setView creates a new adapter instead
         * of changing this one.
         */
        private boolean isFirstVisit = false;
        private String lvgid;

        public GroupLeaderListAdapter(Context context, boolean isFirstVisit, List<GroupMember> groupMemberList) {
            this.context = context;
            this.isFirstVisit = isFirstVisit;
            this.groupMemberList = groupMemberList;
        }

        @NonNull
        @Override
        public GroupLeaderListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_group_row, parent, false);
            return new GroupLeaderListViewHolder(listItem);
        }

        @Override
        public void onBindViewHolder(@NonNull GroupLeaderListViewHolder holder, int position) {
            try {

                // Names are rendered as HTML in legacy mode.
                holder.tvTile.setText(Html.fromHtml(groupMemberList.get(position).getName(), Html.FROM_HTML_MODE_LEGACY));

                // Only an approval value of "1" shows the role label; any other value shows the
                // pending approval notice.
                if (groupMemberList.get(position).getIsGroupApproved().equalsIgnoreCase("1"))
                    holder.tvSubTilte.setText(groupMemberList.get(position).getRoleLabel());
                else
                    holder.tvSubTilte.setText("Pending Approval by your Public Affairs Office.");

                // On a first visit, the local unread count is reset and then set to the server
                // count, and the count label is hidden. Otherwise the label shows the server count
                // minus the local count when that difference is positive: 7 from the server and 4
                // stored gives "(3)" and adds 3 to totalUnread.
                if (isFirstVisit) {
                    GroupDB.resetUnreadCount(groupMemberList.get(position).getGroupId());
                    holder.tvMsgCount.setVisibility(View.INVISIBLE);
                    GroupDB.setUnreadCount(groupMemberList.get(position).getGroupId(), groupMemberList.get(position).getUnreadCount(), false);
                    readMessages = readMessages + groupMemberList.get(position).getUnreadCount();
                } else {
                    int count = GroupDB.getUnreadCount(groupMemberList.get(position).getGroupId(), 0, false);
                    readMessages = readMessages + groupMemberList.get(position).getUnreadCount();
                    int unreadCount = groupMemberList.get(position).getUnreadCount() - count;
                    if (unreadCount > 0) {
                        holder.tvMsgCount.setText("(" + unreadCount + ")");
                        totalUnread = totalUnread + unreadCount;
                    }
                }

                // The totals grow on every bind of a row, not once per row; setView sets them back
                // to 0 after publishing.
                totalMessages += groupMemberList.get(position).getUnreadCount();
                ImageUtils.loadGroupCircleImage(holder.ivAvatar, groupMemberList.get(position).getIcon(), Constants.minProfile);
                // The last row hides its separator and the others show it, which also resets
                // recycled holders.
                if (position == groupMemberList.size() - 1) {
                    holder.listSeprator.findViewById(R.id.groupchat_list_seprator).setVisibility(View.INVISIBLE);
                } else {
                    holder.listSeprator.findViewById(R.id.groupchat_list_seprator).setVisibility(View.VISIBLE);
                }

                // Unapproved groups ("0") only show a toast; any other row opens TabActivity. The
                // "cg-" plus group id preference marks a group as opened. The first open of a
                // group with at most one member adds key_fragment 4, and setting the flag
                // afterwards keeps later opens from adding it.
                holder.groupItem.setOnClickListener(v -> {
                    if (groupMemberList.get(position).getIsGroupApproved().equalsIgnoreCase("0")) {
                        Toast.makeText(context, "This group is Pending Approval by your Public Affairs Office.", Toast.LENGTH_SHORT).show();
                    } else {
                        lvgid = groupMemberList.get(position).getGroupId();
                        Intent intent = new Intent(context, TabActivity.class);
                        intent.putExtra("key_group_members", groupMemberList.get(position));
                        if (!DataManager.getInstance().getBoolean("cg-" + groupMemberList.get(position).getGroupId(), false)
                                && groupMemberList.get(position).getMembersCount() <= 1) {
                            intent.putExtra("key_fragment", 4);
                        }
                        DataManager.getInstance().setBoolean("cg-" + groupMemberList.get(position).getGroupId(), true);
                        ((Activity)context).startActivityForResult(intent, 0);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return Math.max(groupMemberList.size(), 0);
        }

        /**
         * Returns the adapter's own list, so the swipe handlers see the rows this adapter shows.
         */
        public List<GroupMember> getData() {
            return groupMemberList;
        }

        /**
         * Looks up the row's views from common_group_row once per holder, so binds avoid repeated
         * lookups.
         */
        public class GroupLeaderListViewHolder extends RecyclerView.ViewHolder {
            View container;
            LinearLayout groupItem;
            ImageView ivAvatar;
            TextView tvTile, tvClose, tvSubTilte, tvMsgCount, tvAccept, tvDecline;
            View listSeprator;

            public GroupLeaderListViewHolder(@NonNull View itemView) {
                super(itemView);
                container = itemView;
                groupItem = container.findViewById(R.id.group_item);
                ivAvatar = container.findViewById(R.id.iv_avatar);
                tvTile = container.findViewById(R.id.groupchat_row_title);
                tvClose = container.findViewById(R.id.groupchat_row_close);
                tvSubTilte = container.findViewById(R.id.groupchat_row_sub_title);
                tvMsgCount = container.findViewById(R.id.tv_message_count);
                tvAccept = container.findViewById(R.id.tv_accept);
                tvDecline = container.findViewById(R.id.tv_decline);
                listSeprator = container.findViewById(R.id.groupchat_list_seprator);
                tvAccept = container.findViewById(R.id.tv_accept);
                tvDecline = container.findViewById(R.id.tv_decline);
            }
        }

    }

    /**
     * Binds "Member" rows with the same row layout, adding accept and decline buttons for a
     * pending leader role change or a pending join invitation.
     */
    public class GroupMemberListAdapter extends RecyclerView.Adapter<GroupMemberListAdapter.GroupMemberListViewHolder> {
        Context context;
        List<GroupMember> groupMemberList;
        private boolean isFirstVisit = false;
        private String lvgid;

        public GroupMemberListAdapter(Context context, boolean isFirstVisit, List<GroupMember> groupMemberList) {
            this.context = context;
            this.isFirstVisit = isFirstVisit;
            this.groupMemberList = groupMemberList;
        }

        @NonNull
        @Override
        public GroupMemberListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_group_row, parent, false);
            return new GroupMemberListViewHolder(listItem);
        }

        @Override
        public void onBindViewHolder(@NonNull GroupMemberListViewHolder holder, @SuppressLint("RecyclerView") int position) {
            try {
                holder.setIsRecyclable(true);
                holder.tvTile.setText(Html.fromHtml(groupMemberList.get(position).getName(), Html.FROM_HTML_MODE_LEGACY));

                // A first visit is handled as in the leader adapter. Otherwise readMessages grows
                // by the local count, and a count label appears only when the local count is
                // positive and below the server count. Server 5 with local 0 shows nothing; server
                // 5 with local 2 shows "(3)".
                if (isFirstVisit) {
                    GroupDB.resetUnreadCount(groupMemberList.get(position).getGroupId());
                    holder.tvMsgCount.setVisibility(View.INVISIBLE);
                    GroupDB.setUnreadCount(groupMemberList.get(position).getGroupId(), groupMemberList.get(position).getUnreadCount(), false);
                    readMessages = readMessages + groupMemberList.get(position).getUnreadCount();
                } else {
                    int count = GroupDB.getUnreadCount(groupMemberList.get(position).getGroupId(), 0, false);
                    readMessages = readMessages + count;
                    if (count > 0) {
                        int unreadCount = groupMemberList.get(position).getUnreadCount() - count;
                        if (unreadCount > 0) {
                            holder.tvMsgCount.setText("(" + unreadCount + ")");
                            totalUnread = totalUnread + unreadCount;
                        }
                    }
                }

                totalMessages += groupMemberList.get(position).getUnreadCount();
                // Because of the inner catch, a failure in the role or invitation branch still
                // lets the avatar, separator and click handler below be set.
                try {
                    // The group id is captured once, so the accept and decline listeners send the
                    // id of this bound row.
                    String gid = groupMemberList.get(position).getGroupId();
                    // A pending role change shows the buttons and the pending text.
                    if (groupMemberList.get(position).getIsUpdateRole().equalsIgnoreCase("1")) {
                        holder.layoutBtns.setVisibility(View.VISIBLE);
                        holder.tvSubTilte.setText((groupMemberList.get(position).getRolePendingText()));

                        //Setting bold text
                        String sbt = holder.tvSubTilte.getText().toString();
                        // Bolds the text before the fixed phrase " has changed your status to
                        // Leader.". If the phrase is absent, split returns the whole text and all
                        // of it turns bold; if the text starts with the phrase, the first part is
                        // empty and nothing is bold.
                        String[] setBold = sbt.split(" has changed your status to Leader.");
                        if (setBold[0] != null && !setBold[0].isEmpty()) {
                            Spannable s = Spannable.Factory.getInstance().newSpannable(sbt);
                            s.setSpan(new StyleSpan(Typeface.BOLD), 0, setBold[0].length(), 0);
                            holder.tvSubTilte.setText(s);
                        }

                        holder.tvAccept.setOnClickListener(v -> {
                            // Each task gets its own answer together with the group id.
                            new AcceptRejectTask().execute(gid, "ua");
                        });
                        holder.tvDecline.setOnClickListener(v -> {
                            new AcceptRejectTask().execute(gid, "m");
                        });

                    } else if (groupMemberList.get(position).getEasyMemberStatus() == 1 ||
                            ((groupMemberList.get(position).getInactive().equals("1") && groupMemberList.get(position).getGroupMemberStatus().equals("1")) && groupMemberList.get(position).getJoinType().equals("2"))) {
                        // This branch is a pending invitation: either getEasyMemberStatus is 1, or
                        // inactive "1", member status "1" and join type "2" hold together. Accept
                        // sends act 1 and decline act 2 through MemberApprovalTask. The click
                        // handler below uses the same test to keep the user out of the group.
                        holder.layoutBtns.setVisibility(View.VISIBLE);
                        holder.tvSubTilte.setText((groupMemberList.get(position).getMemberPendingText()));
                        holder.tvAccept.setOnClickListener(v -> {
                            new MemberApprovalTask(groupMemberList.get(position).getGroupId(), 1).execute();
                        });
                        holder.tvDecline.setOnClickListener(v -> {
                            new MemberApprovalTask(groupMemberList.get(position).getGroupId(), 2).execute();
                        });

                    } else {
                        // Hiding the buttons here resets holders recycled from rows that showed
                        // them.
                        holder.tvSubTilte.setText(groupMemberList.get(position).getRoleLabel());
                        holder.layoutBtns.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ImageUtils.loadGroupCircleImage(holder.ivAvatar, groupMemberList.get(position).getIcon(), Constants.minProfile);
                if (position == groupMemberList.size() - 1) {
                    holder.listSeprator.setVisibility(View.INVISIBLE);
                } else {
                    holder.listSeprator.setVisibility(View.VISIBLE);
                }

                // Pending invitations and unapproved groups only show a toast. Other rows open
                // TabActivity with the row, without the first-open check that the leader list
                // makes.
                holder.itemView.setOnClickListener(v -> {
                    if (groupMemberList.get(position).getEasyMemberStatus() == 1 ||
                            ((groupMemberList.get(position).getInactive().equals("1") && groupMemberList.get(position).getGroupMemberStatus().equals("1")) && groupMemberList.get(position).getJoinType().equals("2"))) {
                        Toast.makeText(context, "Please accept Group Join invitation to get inside.", Toast.LENGTH_SHORT).show();
                    } else {
                        if (groupMemberList.get(position).getIsGroupApproved().equalsIgnoreCase("0")) {
                            Toast.makeText(context, "This group not yet active.\nPlease try again later or contact the group leader.", Toast.LENGTH_SHORT).show();
                        } else {
                            lvgid = groupMemberList.get(position).getGroupId();
                            Intent intent = new Intent(context, TabActivity.class);
                            intent.putExtra("key_group_members", groupMemberList.get(position));
                            ((Activity) context).startActivityForResult(intent, 0);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return (groupMemberList.size() >= 0) ? groupMemberList.size() : 0;
        }

        /**
         * Same view lookups as the leader holder, plus layoutBtns, which holds the accept and
         * decline controls.
         */
        public class GroupMemberListViewHolder extends RecyclerView.ViewHolder {
            LinearLayout groupItem;
            LinearLayout layoutBtns;
            ImageView ivAvatar;
            TextView tvTile, tvClose, tvSubTilte, tvMsgCount, tvAccept, tvDecline;
            View listSeprator;

            public GroupMemberListViewHolder(@NonNull View itemView) {
                super(itemView);
                groupItem = itemView.findViewById(R.id.group_item);
                layoutBtns = itemView.findViewById(R.id.layout_btns);
                ivAvatar = itemView.findViewById(R.id.iv_avatar);
                tvTile = itemView.findViewById(R.id.groupchat_row_title);
                tvClose = itemView.findViewById(R.id.groupchat_row_close);
                tvSubTilte = itemView.findViewById(R.id.groupchat_row_sub_title);
                tvMsgCount = itemView.findViewById(R.id.tv_message_count);
                tvAccept = itemView.findViewById(R.id.tv_accept);
                tvDecline = itemView.findViewById(R.id.tv_decline);
                listSeprator = itemView.findViewById(R.id.groupchat_list_seprator);
            }
        }

        /**
         * Sends a role response: params[0] is the group id and params[1] the answer string. The
         * activity's progress bar shows while it runs.
         */
        class AcceptRejectTask extends AsyncTask<String, Void, String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            protected String doInBackground(String... params) {
                Map<String, String> dataMap = new HashMap<>();
                dataMap.put("gid", params[0]);
                dataMap.put("uid", Constants.GroupUID);
                dataMap.put("rt", params[1]);
                return NetworkUtils.getNetworkResponse(Constants.buildFeedUrl(context, R.string.group_member_role_update_feed), NetworkUtils.getEntity(dataMap));
            }

            /**
             * On getRc() 0 it asks for the feed again so the row shows its new state. A server
             * rejection shows its message, and a null reply or a parse error shows a retry toast.
             */
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                progressBar.setVisibility(View.GONE);
                try {
                    Group group = new Gson().fromJson(s, Group.class);
                    if (group != null) {
                        if (group.getRc() == 0) {
                            retrieveFeed(false);
                        } else {
                            Toast.makeText(context, group.getRm(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "Please try again later.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(context, "Please try again later.", Toast.LENGTH_SHORT).show();
                }
            }
        }

        /**
         * Sends an invitation answer for one group: request becomes act, 1 from Accept and 2 from
         * Decline, and the stored uid fills both uid and auid.
         */
        class MemberApprovalTask extends AsyncTask<String, Void, String> {

            private String groupId;
            private int request;

            MemberApprovalTask(String groupId, int request) {
                this.groupId = groupId;
                this.request = request;
            }

            @Override
            protected void onPreExecute() {
                progressBar.setVisibility(View.VISIBLE);
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... strings) {
                Map<String, String> dataMap = new HashMap<>();
                dataMap.put("uid", Constants.GroupUID);
                dataMap.put("gid", groupId);
                dataMap.put("auid", Constants.GroupUID);
                dataMap.put("act", String.valueOf(request));
                return NetworkUtils.getNetworkResponse(Constants.buildFeedUrl(context, R.string.group_easyjoin_member_status_change_feed), NetworkUtils.getEntity(dataMap));
            }

            /**
             * On success with request 2, the group's row is deleted from GroupDB before the
             * refresh, so the declined group is not read back from the database. Any failure shows
             * the same generic toast.
             */
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                progressBar.setVisibility(View.GONE);
                try {
                    Group group = new Gson().fromJson(s, Group.class);
                    if (group != null && group.getRc() == 0) {
                        if (request == 2) {
                            //Delete group local
                            GroupDB.getInstance().deleteGroup(Constants.GroupUID, groupId);
                        }
                        retrieveFeed(false);
                    } else {
                        Toast.makeText(context, "Oops! something went wrong.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(context, "Oops! something went wrong.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }
    }

}
