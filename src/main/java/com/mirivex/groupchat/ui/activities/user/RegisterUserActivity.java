/*
 * Shows a user-profile screen that either creates a new account from sign-up data passed in the
 * intent, or edits the stored profile when Constants.GroupUID is already set at onCreate. onCreate
 * reads the extras, initView binds and configures the views for the current mode, and then either
 * loadData fills an existing profile or a role popup and updateUI shape the sign-up form.
 * Submitting goes through checkValidation, then register or the top-bar branch of onClick, then
 * AddUserTask, whose submitRequest posts the form and whose onPostExecute stores the result,
 * routes to the next screen and registers the push token. Profile fetch, group join and logout all
 * report to onGsonReceived, which picks the handler by the serverRequest field, so that field must
 * be set before each of those tasks starts. userRole, multiRoles, prevUserRole, imgProfile64String
 * and profileImageUpdated are shared between the pickers, the form and the upload.
 */
package com.mirivex.groupchat.ui.activities.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.Members;
import com.mirivex.groupchat.mvp.data.UserData;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.mvp.presenter.FcmPresenter;
import com.mirivex.groupchat.mvp.view.IFcmView;
import com.mirivex.groupchat.security.FeedSecurity;
import com.mirivex.groupchat.services.BackgroundUpdateIntentService;
import com.mirivex.groupchat.ui.activities.base.BaseActivity;
import com.mirivex.groupchat.ui.activities.group.ArchiveSettingsActivity;
import com.mirivex.groupchat.ui.activities.group.CreateGroupActivity;
import com.mirivex.groupchat.ui.activities.group.GroupListActivity;
import com.mirivex.groupchat.ui.activities.group.GroupWelcome;
import com.mirivex.groupchat.ui.activities.member.SelectRolesActivity;
import com.mirivex.groupchat.ui.activities.setting.GroupIconsPickerActivity;
import com.mirivex.groupchat.ui.activities.setting.GroupNotificationActivity;
import com.mirivex.groupchat.ui.activities.setting.LoginSettingsActivity;
import com.mirivex.groupchat.ui.custom.CircleTransform;
import com.mirivex.groupchat.ui.custom.UsPhoneNumberFormatter;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.DeviceUuidFactory;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.mirivex.groupchat.utilities.NetworkUtils;
import com.mirivex.groupchat.utilities.Utils;
import com.mirivex.groupchat.utilities.Validation;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.inject.Inject;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import timber.log.Timber;

/**
 * Acts as its own click listener, feed-result listener, text watcher for the sign-up fields, and
 * view for FcmPresenter's token registration.
 */
public class RegisterUserActivity extends BaseActivity implements View.OnClickListener, OnGsonRetreivedListener, TextWatcher, IFcmView {

    /**
     * Values for serverRequest; onGsonReceived uses them to tell which feed call a shared callback
     * belongs to.
     */
    private static final int REQUEST_GET_PROFILE = 0;
    private static final int REQUEST_JOIN_FRAGMENT = 1;
    private static final int REQUEST_LOGOUT = 2;
    /**
     * Request codes for the login-settings screen and for verifying a user who registers as a
     * non-smart-phone user; both are handled in onActivityResult.
     */
    final int RC_LOGIN_SETTINGS = 105;
    final int REQUEST_NON_SMART_USER_VERIFY = 106;
    @Inject
    FcmPresenter fcmPresenter;
    private GroupDB db;
    private LinearLayout layoutEmail, layoutPhone, layoutGuest, layoutChild, layoutStaff, layoutPassword;
    private LinearLayout layoutProfileImage, layoutLoginSettings, layoutSupport, layoutLegalInfo;
    private EditText etFirstName, etLastName, etEmail, etPhone, etAddParams, etPassword, etConfirmPassword, etStaffEmail;
    private ImageView ivProfile;
    private TextView tvEdit, tvRole, tvSubmit, tvAddParams;
    private View viewEmail;
    /**
     * A RESULT_OK with this request code is handled like the login-settings result: the screen
     * reports OK and closes.
     */
    private int REQUEST_ACTIVATE_USER = 467;
    private LinearLayout layoutRole;
    /**
     * Group passed in the "group" extra. joinFragment uses its identifier and startNextActivity
     * forwards it.
     */
    private Members joinGroup;
    /**
     * In create mode this comes from the "user_data" extra; in edit mode it is read from GroupDB
     * or the profile feed. Its login type decides whether password fields are shown, validated and
     * sent.
     */
    private UserData userData;
    /**
     * Image payload sent as "Photo". It is set from the picker's "url" extra or from the base64 of
     * the bitmap that showIcon displayed, and it is only sent when not empty.
     */
    private String imgProfile64String;
    /**
     * userRole is the main role label. roleParams holds the parent's child names or the guest's
     * relation answer, sent as "pc" or "guestas".
     */
    private String userRole, roleParams;
    private String firstName, lastName, email, phone;
    /**
     * tapCount counts taps on the version label. handler runs the delayed reset of that count on
     * the main thread.
     */
    int tapCount = 0;
    Handler handler = new Handler();
    /**
     * Read from the "isJoinGroup" extra; after a successful sign-up the flow goes to a group join
     * instead of group creation.
     */
    private boolean isJoinGroup;
    private BackgroundUpdateResultReceiver mResultReceiver;
    /**
     * Set from etPassword only after the confirmation matches; submitRequest sends it as "pw" for
     * login type "0".
     */
    private String password;
    /**
     * Social-login email sent as "se" when the role is faculty/staff; it keeps "" when the user
     * data carries no social email.
     */
    private String staffSocailEmail = "";
    /**
     * Fixed in onCreate from whether a group uid already exists; almost every branch in the screen
     * reads it.
     */
    private boolean editMode = false;

    private String mCurrentPhotoPath = null;
    /**
     * Image URI passed in by the sign-up flow. When present it takes priority over the stored
     * photo and counts as a new image to upload.
     */
    private Uri profileUri;

    /**
     * Starts as REQUEST_GET_PROFILE, so the profile fetch in retrieveFeed needs no explicit
     * assignment. joinFragment and logoutServer set it before their tasks start.
     */
    private int serverRequest = REQUEST_GET_PROFILE;
    /**
     * Role held before the latest role change, or "" when the picker returned the same role.
     * onPostExecute uses it to spot a switch from a student-like role to staff or coach.
     */
    private String prevUserRole = "";
    /**
     * Comma-separated secondary roles, for example "Parent,Guest". It is sent as "mr", with ""
     * when empty.
     */
    private StringBuilder multiRoles = new StringBuilder();
    /**
     * checkList maps a priority key to its role checkbox. Being TreeMaps, both maps iterate in
     * ascending key order, so the lowest key is seen first.
     */
    private Map<Integer, CheckBox> checkList = new TreeMap<>();
    private Map<Integer, String> selectedType = new TreeMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Builds the result receiver, the database handle and the mode first, because initView and
        // loadData depend on all three.
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_add_user);

        // The Handler is created on the main thread, so the background service's results are
        // delivered to setView on the UI thread.
        mResultReceiver = new BackgroundUpdateResultReceiver(new Handler());
        db = GroupDB.getInstance();
        editMode = Constants.GroupUID != null;
        try {

            setActivityTitle("Profile/Settings");

            // Intent extras are only read for sign-up; in edit mode these fields stay null or
            // false and the data comes from storage instead.
            if (!editMode) {
                Intent intent = getIntent();
                isJoinGroup = intent.getBooleanExtra("isJoinGroup", false);
                joinGroup = intent.getParcelableExtra("group");
                userData = intent.getParcelableExtra("user_data");
                profileUri = intent.getParcelableExtra("profile_uri");
            }

            if (userData != null && userData.getSocialLoginEmail() != null)
                staffSocailEmail = userData.getSocialLoginEmail();
            // Must run after the extras are read, since initView prefills fields and the picture
            // from userData and profileUri.
            initView();

            // Edit mode shows the top-bar action and loads the profile from cache or network.
            if (editMode) {
                serverRequest = REQUEST_GET_PROFILE;

                forwardTextView.setVisibility(View.VISIBLE);
                forwardTextView.setOnClickListener(this);

                loadData();

            } else {
                // This build flavor has no role choice: the role is fixed to faculty/staff, saved
                // in DataManager and read back before the form is laid out.
                if (getResources().getBoolean(R.bool.is_teamreach)) {
                    DataManager.getInstance().setString("key_user_role", getString(R.string.faculty_staff));
                    userRole = DataManager.getInstance().getString("key_user_role", getString(R.string.faculty_staff));
                    updateUI();
                } else {
                    backwardTextView.setVisibility(View.GONE);
                    tvSubmit.setText("Continue");
                    // When the app-wide group flag is on, the role popup is skipped and
                    // faculty/staff is used, the same as the flavor above.
                    if (ApplicationController.isGroupFlagOn) {
                        DataManager.getInstance().setString("key_user_role", getString(R.string.faculty_staff));
                        userRole = DataManager.getInstance().getString("key_user_role", getString(R.string.faculty_staff));
                        updateUI();
                    } else {
                        // Posted to ivProfile so the full-screen popup opens only after the view
                        // is attached; showAtLocation needs a window token to anchor to.
                        ivProfile.post(() -> showUserTypePopup());
                    }

                }
            }

        } catch (Exception exception) {
            // Any failure while setting up the views is only logged, so the screen stays open in
            // whatever state it reached.
            Log.e(getClass().getSimpleName(), exception.getMessage());
        }

        ApplicationController.sendTrackerAppScreen(this, Constants.GA_USER_PROFILE_SCREEN);
    }

    private void loadData() {
        // Checks the cached profile first. With a hit, the view is filled at once and a background
        // refresh with update type 0 is started. With a miss, the feed is fetched when online, or
        // a toast is shown when offline.
        userData = db.getUserProfile(Constants.GroupUID);
        if (userData != null) {
            setView();
            startBackgroundUpdateService(0);
        } else {
            if (Constants.isInternetAvailable()) {
                retrieveFeed();
            } else {
                Toast.makeText(RegisterUserActivity.this, "No internet Connection.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void initView() {

        // Looks up every view used by the rest of the screen and wires click handling. Then it
        // splits on editMode to set up either the sign-up form or the profile-settings page.
        layoutProfileImage = (LinearLayout) findViewById(R.id.layout_profile_image);
        layoutEmail = (LinearLayout) findViewById(R.id.layout_email);
        layoutPhone = (LinearLayout) findViewById(R.id.layout_phone);
        layoutChild = (LinearLayout) findViewById(R.id.layout_child);
        layoutGuest = (LinearLayout) findViewById(R.id.layout_guest);
        layoutStaff = (LinearLayout) findViewById(R.id.layout_staff);
        layoutPassword = (LinearLayout) findViewById(R.id.layout_password);
        layoutLoginSettings = (LinearLayout) findViewById(R.id.layout_login_settings);
        layoutLegalInfo = (LinearLayout) findViewById(R.id.layout_legal_info);
        layoutSupport = (LinearLayout) findViewById(R.id.layout_support);

        viewEmail = findViewById(R.id.view_email);
        ivProfile = (ImageView) findViewById(R.id.iv_user_profile);

        etFirstName = (EditText) findViewById(R.id.et_first_name);
        etLastName = (EditText) findViewById(R.id.et_last_name);
        etEmail = (EditText) findViewById(R.id.et_email);
        etStaffEmail = (EditText) findViewById(R.id.et_staff_email);
        etPhone = (EditText) findViewById(R.id.et_phone_number);
        etPassword = (EditText) findViewById(R.id.et_password);
        etConfirmPassword = (EditText) findViewById(R.id.et_confirm_password);

        layoutRole = (LinearLayout) findViewById(R.id.layout_role);
        tvRole = (TextView) findViewById(R.id.tv_role);
        tvEdit = (TextView) findViewById(R.id.tv_edit);
        etAddParams = (EditText) findViewById(R.id.et_add_params);
        tvAddParams = (TextView) findViewById(R.id.tv_add_params);

        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        findViewById(R.id.tv_clear_cache).setOnClickListener(this);
        findViewById(R.id.layout_archive_group).setOnClickListener(this);

        tvSubmit.setOnClickListener(this);
        ivProfile.setOnClickListener(this);
        layoutProfileImage.setOnClickListener(this);

        // Formats US phone numbers as they are typed; it holds the field through a weak reference.
        UsPhoneNumberFormatter usPhoneNumberFormatter = new UsPhoneNumberFormatter(new WeakReference<EditText>((etPhone)));
        etPhone.addTextChangedListener(usPhoneNumberFormatter);

        tvSubmit.setOnClickListener(this);

        // Sign-up mode: the text watchers recolor the submit button in onTextChanged as the
        // required fields fill in.
        if (!editMode) {
            backwardTextView.setVisibility(View.GONE);
            leftarrow.setVisibility(View.VISIBLE);
            tvEdit.setVisibility(View.GONE);
            etFirstName.addTextChangedListener(this);
            etLastName.addTextChangedListener(this);
            etStaffEmail.addTextChangedListener(this);

            tvSubmit.setOnClickListener(this);

            // Only non-empty values from the sign-up data are copied in. The email goes into both
            // the general and the staff email fields, because which one is used depends on the
            // role chosen later.
            if (userData != null) {
                if (!TextUtils.isEmpty(userData.getFirstName())) {
                    etFirstName.setText(userData.getFirstName());
                }
                if (!TextUtils.isEmpty(userData.getLastName())) {
                    etLastName.setText(userData.getLastName());
                }
                if (!TextUtils.isEmpty(userData.getEmail())) {
                    etEmail.setText(userData.getEmail());
                    etStaffEmail.setText(userData.getEmail());
                }

            }
            tvSubmit.setText("Continue");

            tvSubmit.setVisibility(View.VISIBLE);

            // Login type "0" is the one that sends a password, so only that type watches the
            // password fields. It also previews any photo the sign-up data carries.
            if (userData != null && userData.getLoginType().equalsIgnoreCase("0")) {
                etPassword.addTextChangedListener(this);
                etConfirmPassword.addTextChangedListener(this);
                if (!TextUtils.isEmpty(userData.getPhoto())) {
                    String photoPath = userData.getPhoto();
                    showIcon(Uri.parse(photoPath));
                }
            }


            layoutRole.setVisibility(View.GONE);
        } else {
            // Edit mode replaces the bottom submit button with a top-bar "Save" action and exposes
            // the settings rows; the role row is hidden in the teamreach flavor.
            backwardTextView.setVisibility(View.VISIBLE);
            leftarrow.setVisibility(View.GONE);
            tvSubmit.setVisibility(View.GONE);
            tvEdit.setVisibility(View.VISIBLE);
            forwardTextView.setVisibility(View.VISIBLE);
            forwardTextView.setText("Save");
            forwardTextView.setOnClickListener(this);

            layoutLoginSettings.setVisibility(View.VISIBLE);
            tvEdit.setOnClickListener(this);
            if (!getResources().getBoolean(R.bool.is_teamreach)) {
                layoutRole.setVisibility(View.VISIBLE);
                layoutRole.setOnClickListener(this);
            } else {
                layoutRole.setVisibility(View.GONE);
            }

            findViewById(R.id.tv_notifications).setOnClickListener(this);

            findViewById(R.id.tv_login_settings).setOnClickListener(this);
            findViewById(R.id.tv_logout).setOnClickListener(this);
            layoutSupport.setOnClickListener(this);
            layoutLegalInfo.setOnClickListener(this);
            TextView tvVersion = findViewById(R.id.tv_version);
            tvVersion.setText("Version 1.0");
            // Five taps within three seconds show the feed version in use
            tvVersion.setOnClickListener(view -> {
                // The first tap schedules a reset to 0 after 3000 ms. Taps 2 to 4 only increment
                // the count, and the fifth shows the dialog, whose OK button also resets the
                // count.
                tapCount++;
                if (tapCount == 1) {
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            tapCount = 0;
                        }
                    }, 3000);
                } else if (tapCount >= 5) {
                    handler.removeCallbacks(null);
                    try {
                        AlertDialog.Builder alert = new AlertDialog.Builder(this);
                        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                tapCount = 0;
                            }
                        });
                        String versionName = getResources().getString(R.string.groupsfeedVersion);
                        alert.setMessage("Current folder using: "+versionName+"\nversion code: 1");
                        alert.setCancelable(false);
                        alert.create().show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });

        }

        // Picture precedence: a passed-in URI first (also marking it for upload with
        // profileImageUpdated = 1), then the stored photo, then an initials avatar built from the
        // saved first and last names.
        if (profileUri != null) {
            profileImageUpdated = 1;
            showIcon(profileUri);
        } else if (userData != null && !TextUtils.isEmpty(userData.getPhoto())) {
            if (userData != null) {
                ImageUtils.loadCircleProfileImage(ivProfile, userData.getPhoto(),
                        userData.getFirstName(), userData.getLastName(), Constants.GroupUID, Constants.bigProfile);
            }
        } else if (DataManager.getInstance().getString("key_first_name", null) != null) {
            ImageUtils.loadCircleProfileImage(ivProfile, "",
                    DataManager.getInstance().getString("key_first_name", null),
                    DataManager.getInstance().getString("key_last_name", null), Constants.GroupUID, Constants.bigProfile);
        }
    }

    private void retrieveFeed() {
        // Asks the profile feed for the current uid. The result comes back to onGsonReceived under
        // REQUEST_GET_PROFILE, which saves it and calls setView.
        progressBar.setVisibility(View.VISIBLE);
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("uid", Constants.GroupUID));
        String url = Constants.buildFeedUrl(RegisterUserActivity.this, R.string.user_profile_feed, parameters);

        DownloadOrRetreiveTask task = new DownloadOrRetreiveTask(RegisterUserActivity.this,
                "get_profile", null, "get_profile", url, userData, UserData.class, true, RegisterUserActivity.this);
        task.execute();
    }

    private void setView() {
        // Reads the profile again from GroupDB, keyed by the saved "key_uid" ("-1" when unset). It
        // fills the fields and caches firstName, lastName, email, phone and userRole, which save
        // and the avatar fallback in showIcon later use.
        String uid = DataManager.getInstance().getString("key_uid", "-1");
        userData = db.getUserProfile(uid);
        if (userData != null) {

            firstName = userData.getFirstName();
            lastName = userData.getLastName();
            email = userData.getEmail();
            phone = userData.getPhone();
            userRole = userData.getRoleLabel();

            etFirstName.setText(firstName);
            etLastName.setText(lastName);
            etEmail.setText(email);
            etPhone.setText(phone);

            if (getResources().getBoolean(R.bool.is_teamreach)) {
                layoutRole.setVisibility(View.GONE);
            } else {
                layoutRole.setVisibility(View.VISIBLE);
                tvRole.setText(userData.getRoleLabel());
            }
            layoutLoginSettings.setOnClickListener(this);

            // Only faculty/staff and coach pick up the social-login email from the stored profile.
            if ((userRole.equalsIgnoreCase(getString(R.string.faculty_staff))|| userRole.equalsIgnoreCase(getString(R.string.coach)))
                    && userData.getSocialLoginEmail() != null)
                staffSocailEmail = userData.getSocialLoginEmail();

            // A passed-in URI is both drawn as the circular profile image and re-shown through
            // showIcon, so its bitmap becomes the upload payload.
            if (profileUri != null) {
                ImageUtils.loadCircleProfileImage(ivProfile, profileUri,
                        DataManager.getInstance().getString("key_first_name", null),
                        DataManager.getInstance().getString("key_last_name", null), Constants.GroupUID, Constants.bigProfile);
                profileImageUpdated = 1;
                showIcon(profileUri);
            } else if (userData != null && userData.getPhoto() != null && !userData.getPhoto().isEmpty()) {
                ImageUtils.loadCircleProfileImage(ivProfile, userData.getPhoto(),
                        DataManager.getInstance().getString("key_first_name", null),
                        DataManager.getInstance().getString("key_last_name", null), Constants.GroupUID, Constants.bigProfile);
            } else {
                ImageUtils.loadCircleProfileImage(ivProfile, "",
                        DataManager.getInstance().getString("key_first_name", null),
                        DataManager.getInstance().getString("key_last_name", null), Constants.GroupUID, Constants.bigProfile);
            }


            // Role-specific extra question: a parent is asked for children's names, a guest for
            // their relation to the group. Both answers live in the profile's children field;
            // other roles clear and hide the section.
            if (!getResources().getBoolean(R.bool.is_teamreach)) {
                if (userRole.equalsIgnoreCase("Faculty/Staff")) {
                    // Faculty/Staff keeps the extra-parameters section as it is
                } else if (userRole.equalsIgnoreCase(getString(R.string.parent))
                        || userRole.equalsIgnoreCase(getString(R.string.guest))) {
                    layoutChild.setVisibility(View.VISIBLE);


                    if (userRole.equalsIgnoreCase(getString(R.string.parent))) {
                        tvAddParams.setText("Enter your child's name:");
                        etAddParams.setText(userData.getChildren());
                    }
                    else if (userRole.equalsIgnoreCase(getString(R.string.guest))) {
                        tvAddParams.setText("How are you related to this Group?");
                        String answer = "Answer";
                        etAddParams.setHint(answer);
                        etAddParams.setText(userData.getChildren());
                    }

                } else {
                    etAddParams.setText("");
                    layoutChild.setVisibility(View.GONE);
                }
            } else {
                layoutStaff.setVisibility(View.GONE);
            }
            // Once a stored profile is shown, the bottom button's label becomes "Logout".
            tvSubmit.setText("Logout");
        }

    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; each branch handles one button or row.
        int i = view.getId();
        if (i == R.id.tv_clear_cache) {
            showClearCachePopup();

        } else if (i == R.id.layout_archive_group) {
            startActivity(new Intent(view.getContext(), ArchiveSettingsActivity.class));

        } else if (i == R.id.tv_submit) {
            // Sign-up submit: the network and field checks come first. For login type "0" the two
            // passwords must match exactly (case-sensitive) before register runs; a mismatch only
            // shows a dialog.
            if (Constants.isInternetAvailable()) {
                if (checkValidation()) {
                    if (userData != null && !TextUtils.isEmpty(userData.getLoginType()) && userData.getLoginType().equalsIgnoreCase("0")) {

                        password = etPassword.getText().toString();
                        String confirmPassword = etConfirmPassword.getText().toString();

                        if (password.equals(confirmPassword)) {
                            register();

                        } else {
                            try {
                                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                                alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                alert.setMessage("Password does not match.");
                                alert.create().show();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        register();
                    }
                }
            } else {
                Toast.makeText(RegisterUserActivity.this, "No Network connection found.", Toast.LENGTH_SHORT).show();
            }
        } else if (i == R.id.tv_logout) {
            // Logout needs the network because logoutServer tells the server before local data is
            // wiped.
            if (Constants.isInternetAvailable()) {
                logout();
            } else {
                Toast.makeText(RegisterUserActivity.this, "No Network connection found.", Toast.LENGTH_SHORT).show();
            }

        } else if (i == R.id.iv_user_profile || i == R.id.tv_edit) {
            // Opens the icon picker with request code 15; onActivityResult takes the returned
            // image or the delete flag from it.
            Intent intent = new Intent(context, GroupIconsPickerActivity.class);
            intent.putExtra("key_icon_picker", 1);
            startActivityForResult(intent, 15);

        } else if (i == R.id.common_topbar_righttext) {

            // Hides the keyboard before any toast or progress indicator appears.
            if (getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            if (Constants.isInternetAvailable()) {
                if (checkValidation()) {
                    // Unlike register, this path does not copy the fields into userData. In edit
                    // mode the role comes from the role row's label, except in the teamreach
                    // flavor. In sign-up mode, staff and coach use the staff email field.
                    firstName = etFirstName.getText().toString();
                    lastName = etLastName.getText().toString();
                    email = etEmail.getText().toString();
                    phone = etPhone.getText().toString();
                    if (editMode) {
                        if (!getResources().getBoolean(R.bool.is_teamreach))
                            userRole = tvRole.getText().toString();
                    } else {

                        if (!TextUtils.isEmpty(userRole) && (userRole.equalsIgnoreCase(getString(R.string.faculty_staff)) || userRole.equalsIgnoreCase(getString(R.string.coach))))
                            email = etStaffEmail.getText().toString();
                    }
                    // With an empty role nothing is sent and no message appears; "Select Role" is
                    // treated as no choice and gets a toast.
                    if (!TextUtils.isEmpty(userRole)) {
                        if (userRole.equalsIgnoreCase("Select Role")) {
                            Toast.makeText(getApplicationContext(), "Please select a Role", Toast.LENGTH_SHORT).show();
                        } else {
                            if (userRole.equalsIgnoreCase(getString(R.string.parent)) || userRole.equalsIgnoreCase(getString(R.string.guest)))
                                roleParams = etAddParams.getText().toString();
                            new AddUserTask().execute();
                        }
                    }
                }
            } else {
                Toast.makeText(RegisterUserActivity.this, "Please connect to Internet.", Toast.LENGTH_SHORT).show();
            }

        } else if (i == R.id.tv_user_role_value) {
            // Request code 12; in edit mode the current role is passed so the picker can preselect
            // it.
            Intent intent = new Intent(this, SelectRolesActivity.class);
            if (editMode) {
                intent.putExtra("selected_role", userRole);
            }
            startActivityForResult(intent, 12);

        } else if (i == R.id.common_topbar_leftarrow) {
            finish();

        } else if (i == R.id.tv_login_settings) {
            // Request RC_LOGIN_SETTINGS; a RESULT_OK from that screen closes this one with OK as
            // well.
            Intent intent = new Intent(this, LoginSettingsActivity.class);
            intent.putExtra("user_data", userData);
            startActivityForResult(intent, RC_LOGIN_SETTINGS);

        } else if (i == R.id.layout_support) {
            Intent intent = new Intent(this, AboutActivity.class);
            intent.putExtra("type", "support");
            startActivity(intent);

        } else if (i == R.id.layout_legal_info) {
            Intent intent = new Intent(this, AboutActivity.class);
            intent.putExtra("type", "info");
            startActivity(intent);

        } else if (i == R.id.tv_notifications) {
            Intent intent = new Intent(this, GroupNotificationActivity.class);
            startActivity(intent);

        } else if (i == R.id.layout_role) {
            // Builds the list for the multi-role picker with the main role first and then every
            // stored secondary label. The result comes back under request code 201.
            ArrayList<String> roles = new ArrayList<>();
            roles.add(userRole);
            if(userData.getMultiRoleLabels() != null && userData.getMultiRoleLabels().length != 0 ) {
                for (int index = 0; index < userData.getMultiRoleLabels().length; index++) {
                    roles.add(userData.getMultiRoleLabels()[index]);
                }
            }
            Intent intent = new Intent(this, SelectUserRolesActivity.class);
            intent.putStringArrayListExtra("roles", roles);
            startActivityForResult(intent, 201);

        }
    }

    private void register() {

        // Collects the form into fields the same way as the top-bar save. It also writes names,
        // email and phone into userData and only sends the request when userData is present.
        firstName = etFirstName.getText().toString();
        lastName = etLastName.getText().toString();
        email = etEmail.getText().toString();
        phone = etPhone.getText().toString();
        if (editMode) {
            if (!getResources().getBoolean(R.bool.is_teamreach))
                userRole = tvRole.getText().toString();
        } else {
            // In sign-up mode, faculty/staff and coach register with the staff email field instead
            // of the general one.
            if (userRole.equalsIgnoreCase(getString(R.string.faculty_staff)) || userRole.equalsIgnoreCase(getString(R.string.coach))) {
                email = etStaffEmail.getText().toString();

            }
        }
        if (userRole.equalsIgnoreCase("Select Role")) {
            Toast.makeText(getApplicationContext(), "Please select a Role", Toast.LENGTH_SHORT).show();
        } else {
            if (userRole.equalsIgnoreCase(getString(R.string.parent)) || userRole.equalsIgnoreCase(getString(R.string.guest)))
                roleParams = etAddParams.getText().toString();

            if (userData != null) {
                userData.setFirstName(firstName);
                userData.setLastName(lastName);
                userData.setEmail(email);
                userData.setPhone(phone);
                new AddUserTask().execute();
            }
        }
    }

    private boolean checkValidation() {
        // Each field check is called before && ret, so every check still runs after an earlier one
        // fails. For example, with an empty first name and a bad email, all checks execute and the
        // result is false.
        boolean ret = true;
        try {
            ret = Validation.hasText(etFirstName);
            ret = Validation.hasText(etLastName) && ret;

            // The email field that must hold a valid address depends on mode, flavor and role: the
            // general field in edit mode, and the staff field for teamreach or for staff and
            // coach.
            if (editMode) {
                if (!(Validation.hasText(etEmail) && Validation.isEmailAddress(etEmail, true))) {
                    ret = false;
                }
            } else {
                if (getResources().getBoolean(R.bool.is_teamreach)) {
                    if (!(Validation.hasText(etStaffEmail) && Validation.isEmailAddress(etStaffEmail, true))) {
                        ret = false;
                    }
                } else if (userRole.equalsIgnoreCase(getString(R.string.faculty_staff))
                        || userRole.equalsIgnoreCase(getString(R.string.coach))) {
                    ret = (Validation.hasText(etStaffEmail) && Validation.isEmailAddress(etStaffEmail, true)) && ret;

                } else {
                    ret = Validation.hasText(etEmail) && Validation.isEmailAddress(etEmail, true) && ret;
                }
            }
            if(!editMode){
                // Password sign-ups also need both password fields filled; this returns false
                // immediately. Whether they match is checked later in onClick.
                if(userData != null && !TextUtils.isEmpty(userData.getLoginType()) && userData.getLoginType().equalsIgnoreCase("0")) {
                    if (!Validation.hasText(etPassword) || !Validation.hasText(etConfirmPassword)) {
                        return false;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return ret;
        }
        return ret;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled; cancelled pickers leave every field unchanged.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == 15) {
                    // Icon picker: the "url" extra becomes the upload payload, and a returned data
                    // URI is also drawn, whose success callback may later replace the payload with
                    // that bitmap's base64. The "deleted" flag sets profileImageUpdated to 2,
                    // otherwise to 1.
                    imgProfile64String = null;

                    imgProfile64String = null;
                    imgProfile64String = data.getStringExtra("url");
                    Uri imageUri = data.getData();
                    if (imageUri != null)
                        showIcon(imageUri);

                    boolean isImageDeleted = data.getBooleanExtra("deleted", false);
                    if (isImageDeleted) {
                        profileImageUpdated = 2;
                    } else {
                        profileImageUpdated = 1;
                        imgProfile64String = null;
                        imgProfile64String = data.getStringExtra("url");

                    }

                } else if (requestCode == 12) {
                    // Role picker: the old role is kept in prevUserRole unless it equals the new
                    // one. For example, going from Parent to Faculty/Staff keeps "Parent"; picking
                    // the same role again stores "".
                    prevUserRole = userRole;
                    userRole = data.getStringExtra("role");
                    if(prevUserRole.equalsIgnoreCase(userRole))
                        prevUserRole = "";

                    // Outside the teamreach flavor only the label changes. The teamreach branch
                    // also shows or hides the child or relation question for parent and guest.
                    if (!getResources().getBoolean(R.bool.is_teamreach)) {
                        tvRole.setText(userRole);

                    } else {
                        tvRole.setText(userRole);
                        if (userRole.equalsIgnoreCase(getString(R.string.parent))
                                || userRole.equalsIgnoreCase(getString(R.string.guest))) {
                            layoutChild.setVisibility(View.VISIBLE);
                            if (userRole.equalsIgnoreCase(getString(R.string.parent))) {
                                tvAddParams.setText("Enter your child's name:");
                                etAddParams.setHint("Child 1, Child 2, ..., Child n");
                            }
                            else if (userRole.equalsIgnoreCase(getString(R.string.guest))) {
                                tvAddParams.setText("How are you related to this Group?");
                                String answer = "Answer";
                                etAddParams.setHint(answer);
                            }
                        } else {
                            etAddParams.setText("");
                            layoutChild.setVisibility(View.GONE);
                        }
                    }

                }
                else if(requestCode == 201) {
                    // Multi-role picker: "user_role" becomes the main role and "multi_roles"
                    // replaces the secondary list. Outside teamreach the parent/guest question is
                    // updated too.
                    if (getResources().getBoolean(R.bool.is_teamreach)) {
                        prevUserRole = userRole;
                        userRole = data.getStringExtra("user_role");
                        if(prevUserRole.equalsIgnoreCase(userRole))
                            prevUserRole = "";

                        multiRoles = null;
                        multiRoles = new StringBuilder(data.getStringExtra("multi_roles"));
                        tvRole.setText(userRole);
                    }

                    else {
                        prevUserRole = userRole;
                        userRole = data.getStringExtra("user_role");
                        if(prevUserRole.equalsIgnoreCase(userRole))
                            prevUserRole = "";

                        multiRoles = null;
                        multiRoles = new StringBuilder(data.getStringExtra("multi_roles"));
                        tvRole.setText(userRole);

                        if (userRole.equalsIgnoreCase(getString(R.string.parent))
                                || userRole.equalsIgnoreCase(getString(R.string.guest))) {
                            layoutChild.setVisibility(View.VISIBLE);
                            if (userRole.equalsIgnoreCase(getString(R.string.parent))) {
                                tvAddParams.setText("Enter your child's name:");
                                etAddParams.setHint("Child 1, Child 2, ..., Child n");
                            }
                            else if (userRole.equalsIgnoreCase(getString(R.string.guest))) {
                                tvAddParams.setText("How are you related to this Group?");
                                String answer = "Answer";
                                etAddParams.setHint(answer);
                            }
                        } else {
                            etAddParams.setText("");
                            layoutChild.setVisibility(View.GONE);
                        }
                    }
                }
                else if (requestCode == RC_LOGIN_SETTINGS || requestCode == REQUEST_ACTIVATE_USER) {
                    // Both the login-settings and activation screens end this screen with OK when
                    // they succeed.
                    setResult(RESULT_OK);
                    finish();
                }else if (requestCode == REQUEST_NON_SMART_USER_VERIFY) {
                    // After a non-smart-phone user is verified, the flow held back in
                    // onPostExecute resumes: move on, then register the push token.
                    moveToNextActivity();
                    initFcmPresenter();
                }
                break;


        }

    }


    /**
     * Image action for the next save: 0 means no change and nothing is uploaded, 1 means send
     * imgProfile64String, and 2 means ask the server to delete the photo. AddUserTask.onPreExecute
     * reads it.
     */
    private int profileImageUpdated;

    private String submitRequest() {

        // Runs on AddUserTask's worker thread. It builds the form as a map of short keys, posts
        // it, and returns the raw response body for onPostExecute to parse. A missing device id is
        // sent as "".
        DeviceUuidFactory deviceUuidFactory = new DeviceUuidFactory(context);
        String androidId = deviceUuidFactory.getDeviceUuid();
        if (androidId == null)
            androidId = "";
        Map<String, String> nameValuePairs = new HashMap<String, String>();

        nameValuePairs.put("i", getResources().getString(R.string.instanceName));
        nameValuePairs.put("d", androidId);
        nameValuePairs.put("cmpid", "1");

        nameValuePairs.put("fn", firstName);
        nameValuePairs.put("ln", lastName);
        nameValuePairs.put("e", email);
        nameValuePairs.put("p", phone);
        nameValuePairs.put("token", FeedSecurity.getToken());

        if (!TextUtils.isEmpty(imgProfile64String)) {
            nameValuePairs.put("Photo", imgProfile64String);
        }
        nameValuePairs.put("r", userRole);

        // "mr" is always present, so a profile whose secondary roles were removed is sent as "".
        if (!TextUtils.isEmpty(multiRoles.toString())) {
            nameValuePairs.put("mr", multiRoles.toString());
        }
        else {
            nameValuePairs.put("mr", "");
        }

        // Parent and guest answers are only sent outside the teamreach flavor, under different
        // keys.
        if(!getResources().getBoolean(R.bool.is_teamreach)) {
            if (userRole.equalsIgnoreCase(getString(R.string.parent))) {
                nameValuePairs.put("pc", roleParams);
            } else if (userRole.equalsIgnoreCase(getString(R.string.guest))) {
                nameValuePairs.put("guestas", roleParams);
            }
        }

        // Only faculty/staff sends the social email; coach does not.
        if (userRole.equalsIgnoreCase(getString(R.string.faculty_staff))) {
            nameValuePairs.put("se", staffSocailEmail);
        }

        String url;
        // Editing sends the uid to the update feed. Creating sends the login type as "lf" plus one
        // credential chosen by that type: "pw" for "0", or "lid" holding the Facebook id for "1",
        // the Google id for "2" or the Apple id for "3".
        if (editMode) {

            nameValuePairs.put("uid", Constants.GroupUID);
            url = Constants.buildFeedUrl(context, R.string.update_group_user_feed);

        } else {

            nameValuePairs.put("lf", userData.getLoginType());
            if (userData.getLoginType().equalsIgnoreCase("0"))
                nameValuePairs.put("pw", password);
            else if (userData.getLoginType().equalsIgnoreCase("2"))
                nameValuePairs.put("lid", userData.getGoogleId());
            else if (userData.getLoginType().equalsIgnoreCase("1"))
                nameValuePairs.put("lid", userData.getFaceBookId());
            else if (userData.getLoginType().equalsIgnoreCase("3"))
                nameValuePairs.put("lid", userData.getAppleId());
            nameValuePairs.put("action", "create");
            url = Constants.buildFeedUrl(context, R.string.create_group_user_feed);
        }
        String response = NetworkUtils.getNetworkResponse(url, NetworkUtils.getEntity(nameValuePairs));

        return response;
    }

    /**
     * Sends the profile off the UI thread and routes the user from the server's answer.
     */
    class AddUserTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            // Settles the image before sending: a deletion fires its own request and drops the
            // payload, and no change clears the payload. For example, profileImageUpdated 0 with a
            // leftover imgProfile64String sends no "Photo" key.
            if (profileImageUpdated == 2) {
                deleteProfileImage();
                imgProfile64String = null;
            } else if (profileImageUpdated != 1) {
                imgProfile64String = null;
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            return submitRequest();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            // A null or empty response makes Gson return null, which gives the generic failure
            // toast. Success needs rc 0 and a non-empty uid.
            Gson gson = new Gson();
            Group group = gson.fromJson(result, Group.class);
            if (group != null) {
                if (group.getRc() == 0 && !TextUtils.isEmpty(group.getUid())) {

                    // Saved names and email feed the avatar and initials elsewhere in the screen.
                    DataManager.getInstance().setString("key_first_name", firstName);
                    DataManager.getInstance().setString("key_last_name", lastName);
                    DataManager.getInstance().setString("key_email", email);


                    // Edited names are pushed into cached messages. Outside teamreach, moving from
                    // a student, parent, alumni or other role to staff or coach marks the account
                    // inactive and restarts affiliation through startNextActivity, which checks
                    // the group flag and the server's auto-approval value.
                    if (editMode) {
                        GroupDB.getInstance().updateUserNameInMsgCache(Constants.GroupUID,
                                firstName, lastName, null);
                        if (!getResources().getBoolean(R.bool.is_teamreach)) {
                            if ((userRole.equalsIgnoreCase(getString(R.string.faculty_staff)) || userRole.equalsIgnoreCase(getString(R.string.coach))) &&
                                    (prevUserRole.equalsIgnoreCase(getString(R.string.student)) || prevUserRole.equalsIgnoreCase(getString(R.string.incoming_student)) ||
                                            prevUserRole.equalsIgnoreCase(getString(R.string.current_student)) || prevUserRole.equalsIgnoreCase(getString(R.string.parent)) || prevUserRole.equalsIgnoreCase(getString(R.string.alumni))
                                            || prevUserRole.equalsIgnoreCase(getString(R.string.other)))) {
                                DataManager.getInstance().setBoolean("key_active", false);
                                DataManager.getInstance().setInt("key_is_auto_approval", group.getIsAutoApproval());
                                if (ApplicationController.isGroupFlagOn) {
                                    startNextActivity(true, true);
                                } else {
                                    if (group.getIsAutoApproval() == 1) {
                                        startNextActivity(true, true);
                                    } else {
                                        startNextActivity(false, true);
                                    }
                                }

                            } else {
                                setResult(RESULT_OK);
                                finish();
                            }

                        } else {
                            setResult(RESULT_OK);
                            finish();
                        }

                    } else {
                        // New account: the role is saved and the server's uid stored on userData,
                        // where joinFragment and moveToNextActivity read it.
                        DataManager.getInstance().setString("key_user_role", userRole);

                        userData.setUserId(group.getUid());

                        if (getResources().getBoolean(R.bool.is_teamreach)) {
                            // A registration type of 1 sends the user to verification and returns
                            // early. Saving the uid and registering the push token then happen in
                            // onActivityResult after REQUEST_NON_SMART_USER_VERIFY succeeds.
                            if (!editMode && group.getUserRegistrationType() == 1) { // activate non smart phone user
                                Intent intent = new Intent(context, ActivateNonSmartPhoneUser.class);
                                intent.putExtra("0", email);
                                intent.putExtra("key_uid", group.getUid());
                                startActivityForResult(intent, REQUEST_NON_SMART_USER_VERIFY);
                                return;
                            } else {
                               moveToNextActivity();
                            }

                        } else {

                            // Staff and coach sign-ups start inactive and go through affiliation
                            // or activation. Other roles are active at once and either join the
                            // requested group or go on to create one.
                            if ((userRole.equalsIgnoreCase(getString(R.string.faculty_staff)) || userRole.equalsIgnoreCase(getString(R.string.coach)))) {
                                DataManager.getInstance().setBoolean("key_active", false);
                                DataManager.getInstance().setInt("key_is_auto_approval", group.getIsAutoApproval());
                                if (ApplicationController.isGroupFlagOn) {
                                    startNextActivity(true, false);

                                } else {
                                    if (group.getIsAutoApproval() == 1) {
                                        startNextActivity(true, false);
                                    } else {
                                        startNextActivity(false, false);
                                    }
                                }

                            } else {
                                DataManager.getInstance().setBoolean("key_active", true);

                                if (isJoinGroup) {
                                    joinFragment();

                                } else {
                                    Intent intent = new Intent(RegisterUserActivity.this, CreateGroupActivity.class);
                                    startActivity(intent);
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }
                        }
                    }

                    // finish() only schedules closing, so these steps still run after the routing
                    // above. The uid is saved, and the push token is registered in the teamreach
                    // flavor or when the account is active; "key_active" defaults to true when it
                    // was never set.
                    DataManager.getInstance().setString("key_uid", group.getUid());
                    if (getResources().getBoolean(R.bool.is_teamreach)) {
                        ApplicationController.isPushCheckDone = false;
                        initFcmPresenter();
                    } else {
                        if (DataManager.getInstance().getBoolean("key_active", true)) {
                            ApplicationController.isPushCheckDone = false;
                            initFcmPresenter();
                        }
                    }

                } else {
                    // The server's message is shown as is when rc is not 0.
                    Toast.makeText(getApplicationContext(), group.getRm(), Toast.LENGTH_SHORT).show();
                }

            }
            else {
                Toast.makeText(getApplicationContext(), "Unable to create user profile.",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Loads the image at the profile size, skipping Picasso's memory cache in both directions so a
     * changed file at the same URI is reloaded, and crops it to a circle.
     */
    private void showIcon(Uri profileUri) {
        if (profileUri != null) {
            try {
                Picasso.with(RegisterUserActivity.this).load(profileUri).resize(Constants.bigProfile, Constants.bigProfile).
                        memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).
                        transform(new CircleTransform()).
                        into(ivProfile, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        // Copies the displayed bitmap and stores its base64 as the upload payload.
                        // A drawable that is not a BitmapDrawable throws, and the exception is
                        // swallowed, leaving the previous payload.
                        Bitmap imageBitmap ;
                        try {
                            imageBitmap = Bitmap.createBitmap(((BitmapDrawable) ivProfile.getDrawable()).getBitmap());
                            if (imageBitmap != null && !imageBitmap.isRecycled()) {
                                imgProfile64String = Constants.getBase64Image(imageBitmap);
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError() {
                        // A failed load or a null URI falls back to an avatar built from firstName
                        // and lastName, which are null until setView or a save sets them.
                        ivProfile.setImageBitmap(Constants.getAvatarBitmap(firstName, lastName,
                                Constants.GroupUID, Constants.bigProfile));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ivProfile.setImageBitmap(Constants.getAvatarBitmap(firstName, lastName,
                    Constants.GroupUID, Constants.bigProfile));
        }
    }

    @Override
    public void onGsonReceived(Object response, int statusCode) {
        progressBar.setVisibility(View.GONE);
        if (statusCode == HttpURLConnection.HTTP_OK) {
            if (serverRequest == REQUEST_GET_PROFILE) {
                userData = (UserData) response;
                if (userData.getRc() == 0) {
                    db.addUserProfile(userData);
                    setView();
                }
            } else if (serverRequest == REQUEST_JOIN_FRAGMENT) {
                // Join: rc 0 closes with OK. rc 1 shows the server message and closes with OK once
                // it is acknowledged. Other codes leave the screen open.
                if (response instanceof Group) {
                    Group group = (Group) response;
                    if (group != null && group.getRc() == 0) {
                        setResult(RESULT_OK);
                        finish();
                    } else if (group != null && group.getRc() == 1) {
                        AlertDialog.Builder alert = null;
                        try {
                            alert = new AlertDialog.Builder(this);
                            alert.setMessage(group.getRm());
                            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            });
                            alert.create().show();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }

                    }
                }
            } else if (serverRequest == REQUEST_LOGOUT) {
                // Logout with rc 0 clears the uid, saved identity and every DataManager value, the
                // security token and the group cache. It then restarts at GroupWelcome in a fresh
                // task, so no older screen stays in the back stack.
                if (response instanceof Group) {
                    Group group = (Group) response;
                    if (group != null && group.getRc() == 0) {
                        Constants.GroupUID = null;
                        DataManager.getInstance().setString("key_uid", null);
                        DataManager.getInstance().setString("key_first_name", null);
                        DataManager.getInstance().setString("key_last_name", null);
                        DataManager.getInstance().setString("key_user_role", null);
                        DataManager.getInstance().setString("key_email", null);
                        DataManager.getInstance().removeAll();

                        ApplicationController.securityToken = null;
                        GroupDB.getInstance().clearGroupCache();
                        Intent intent = new Intent(RegisterUserActivity.this, GroupWelcome.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();

                    }
                }

            }
        }
    }

    /**
     * Shows the sign-up sections for the chosen role: students and alumni get email and phone
     * only, parents add the child question, guest and other add the guest section, and staff and
     * coach swap the general email for the staff email. An unmatched role leaves the visibility as
     * it was.
     */
    private void updateUI() {
        if (userRole.equalsIgnoreCase(getString(R.string.student)) || userRole.equalsIgnoreCase(getString(R.string.incoming_student))
                || userRole.equalsIgnoreCase(getString(R.string.current_student))) {
            layoutEmail.setVisibility(View.VISIBLE);
            viewEmail.setVisibility(View.VISIBLE);
            layoutPhone.setVisibility(View.VISIBLE);
            layoutChild.setVisibility(View.GONE);
            layoutGuest.setVisibility(View.GONE);
            layoutStaff.setVisibility(View.GONE);
        } else if (userRole.equalsIgnoreCase(getString(R.string.parent))) {
            layoutEmail.setVisibility(View.VISIBLE);
            viewEmail.setVisibility(View.VISIBLE);
            layoutPhone.setVisibility(View.VISIBLE);
            layoutChild.setVisibility(View.VISIBLE);
            layoutGuest.setVisibility(View.GONE);
            layoutStaff.setVisibility(View.GONE);
        } else if (userRole.equalsIgnoreCase(getString(R.string.faculty_staff))
                || userRole.equalsIgnoreCase(getString(R.string.coach))) {
            layoutEmail.setVisibility(View.GONE);
            viewEmail.setVisibility(View.GONE);
            layoutPhone.setVisibility(View.VISIBLE);
            layoutChild.setVisibility(View.GONE);
            layoutGuest.setVisibility(View.GONE);
            layoutStaff.setVisibility(View.VISIBLE);
        } else if (userRole.equalsIgnoreCase(getString(R.string.guest)) || userRole.equalsIgnoreCase(getString(R.string.other))) {
            layoutEmail.setVisibility(View.VISIBLE);
            viewEmail.setVisibility(View.VISIBLE);
            layoutPhone.setVisibility(View.VISIBLE);
            layoutChild.setVisibility(View.GONE);
            layoutGuest.setVisibility(View.VISIBLE);
            layoutStaff.setVisibility(View.GONE);
        } else if (userRole.equalsIgnoreCase(getString(R.string.alumni))) {
            layoutEmail.setVisibility(View.VISIBLE);
            viewEmail.setVisibility(View.VISIBLE);
            layoutPhone.setVisibility(View.VISIBLE);
            layoutChild.setVisibility(View.GONE);
            layoutGuest.setVisibility(View.GONE);
            layoutStaff.setVisibility(View.GONE);
        }
        // The password section appears only for login type "0"; with no userData it is hidden.
        if (userData != null && userData.getLoginType().equalsIgnoreCase("0")) {
            layoutPassword.setVisibility(View.VISIBLE);
        } else {
            layoutPassword.setVisibility(View.GONE);
        }
    }

    private void logout() {

        try {
            // Asks for confirmation first; only OK contacts the server.
            new AlertDialog.Builder(context).setMessage("Are you sure you want to logout?")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            logoutServer();

                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    private void logoutServer() {
        // Set before the task starts so onGsonReceived treats the reply as a logout. The request
        // carries the uid, the device id and the current push token.
        serverRequest = REQUEST_LOGOUT;
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("uid", Constants.GroupUID));

        DeviceUuidFactory deviceUuidFactory = new DeviceUuidFactory(context);
        String androidId = deviceUuidFactory.getDeviceUuid();
        parameters.add(new BasicNameValuePair("device", androidId));
        parameters.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));


        String url = Constants.buildFeedUrl(RegisterUserActivity.this, R.string.group_logout_feed, parameters);

        DownloadOrRetreiveTask task = new DownloadOrRetreiveTask(RegisterUserActivity.this,
                "logout", null, "group_members", url, new Group(),
                Group.class, true, RegisterUserActivity.this);
        task.execute();
        progressBar.setVisibility(View.VISIBLE);
    }

    private void joinFragment() {
        // Set before the task starts so the reply reaches the join branch of onGsonReceived. The
        // uid comes from the server's answer stored by onPostExecute.
        serverRequest = REQUEST_JOIN_FRAGMENT;
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("uid", userData.getUserId()));
        parameters.add(new BasicNameValuePair("gi", joinGroup.getGroupIdentifier()));

        String url = Constants.buildFeedUrl(RegisterUserActivity.this, R.string.group_join_feed, parameters);

        DownloadOrRetreiveTask task = new DownloadOrRetreiveTask(RegisterUserActivity.this,
                "join_group", null, "group_members", url, new Group(),
                Group.class, true, RegisterUserActivity.this);
        task.execute();
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        String fName = etFirstName.getText().toString();
        String lName = etLastName.getText().toString();

        String mail, password, confirmPassword;
        // Reads the same email field that checkValidation and save would use for this flavor and
        // role.
        if (getResources().getBoolean(R.bool.is_teamreach))
            mail = etStaffEmail.getText().toString();
        else {
            if (!TextUtils.isEmpty(userRole) && (userRole.equalsIgnoreCase(getString(R.string.faculty_staff)) || userRole.equalsIgnoreCase(getString(R.string.coach)))) {
                mail = etStaffEmail.getText().toString();
            }
            else {
                mail = etEmail.getText().toString();
            }
        }

        if (userData != null && userData.getLoginType().equalsIgnoreCase("0")) {
            password = etPassword.getText().toString();
            confirmPassword = etConfirmPassword.getText().toString();

            if (fName != null && !fName.isEmpty() && lName != null && !lName.isEmpty() &&
                    mail != null && !mail.isEmpty() && password != null && !password.isEmpty() &&
                    confirmPassword != null && !confirmPassword.isEmpty()) {
                tvSubmit.setBackgroundResource(R.drawable.rectangle_blue);
            } else {
                tvSubmit.setBackgroundResource(R.drawable.rectangle_dark_gray);
            }
        } else {
            if (fName != null && !fName.isEmpty() && lName != null &&
                    !lName.isEmpty() && mail != null && !mail.isEmpty()) {
                tvSubmit.setBackgroundResource(R.drawable.rectangle_blue);
            } else {
                tvSubmit.setBackgroundResource(R.drawable.rectangle_dark_gray);
            }
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * The "app_launch" flag is set both when the screen stops and when it is destroyed, so it is
     * set once the user leaves this screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataManager.getInstance().setBoolean("app_launch", true);
    }


    @Override
    protected void onStop() {
        super.onStop();
        DataManager.getInstance().setBoolean("app_launch", true);
    }

    /**
     * Receives results from BackgroundUpdateIntentService; result code 0 means the stored profile
     * changed, so setView re-reads it.
     */
    class BackgroundUpdateResultReceiver extends ResultReceiver {

        public BackgroundUpdateResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (resultCode == 0) {
                setView();
            }
        }
    }

    private void startBackgroundUpdateService(int updateType) {
        // The receiver travels in the intent so the service can report back; the extra keys must
        // match the ones the service reads.
        Intent intent = new Intent(this, BackgroundUpdateIntentService.class);
        intent.putExtra("key_update_type", updateType);
        intent.putExtra("com.talredex.Mirivex.RECEIVER", mResultReceiver);
        startService(intent);
    }


    private void deleteProfileImage() {

        // Uses its own listener instead of this activity, so the reply does not pass through
        // onGsonReceived and does not change serverRequest. The outcome is only logged.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uid", Constants.GroupUID));

        String url = Constants.buildFeedUrl(RegisterUserActivity.this, R.string.group_member_remove_image, params);

        DownloadOrRetreiveTask task = new DownloadOrRetreiveTask(RegisterUserActivity.this, "delete_profile_image",
                null, "delete_profile_image",
                url, new Group(), Group.class, true, new OnGsonRetreivedListener() {

            @Override
            public void onGsonReceived(Object object, int responseCode) {
                if (responseCode == HttpURLConnection.HTTP_OK) {

                    Log.d("User_Profile", "Profile Image Deleted");
                } else {
                    Log.d("User_Profile", "Delete User Profile Image Failed !");
                }
            }
        });
        task.execute();
    }

    private void moveToNextActivity() {
        // Saves the uid, then either starts the join request and opens the group list without
        // waiting for its reply, or opens group creation; both close this screen with OK.
        DataManager.getInstance().setString("key_uid", userData.getUserId());
        if (isJoinGroup) {
            joinFragment();

            Intent joinGroupIntent = new Intent(RegisterUserActivity.this, GroupListActivity.class);
            startActivity(joinGroupIntent);
            setResult(RESULT_OK);
            finish();
        } else {
            Intent intent = new Intent(RegisterUserActivity.this, CreateGroupActivity.class);
            startActivity(intent);
            setResult(RESULT_OK);
            finish();
        }
    }
    private void initFcmPresenter() {
       // Skipped entirely when the live_user_test flag is on, or when no token parameters are
       // available. Otherwise the presenter is bound to this view before the token is sent.
       if (!getResources().getBoolean(R.bool.live_user_test)) {
           Map<String, String> params = getFcmTokenParams();
           if (params != null) {
               String url = Constants.buildFeedUrlForRetrofit(this, R.string.baseGroupsPushRegistrationUrl, false);
               fcmPresenter.init(this);
               fcmPresenter.sendTokenToServer(url, params);
           }
       }
    }
    @Override
    public void bindData() {
        Timber.d("FCM Registration to our server done.");
    }

    @Override
    public void showLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(String error) {
        Timber.e(error);
    }

    private void startNextActivity(boolean isAffiliationApproved, boolean isProfileUpdate) {
        // Approved users go to activation and others to affiliation, with the result stored in
        // "key_affiliation". The join context and user data are forwarded, and this screen closes
        // with OK right after launching.
        Intent nextIntent;
        if (isAffiliationApproved) {
            DataManager.getInstance().setBoolean("key_affiliation",true);
            nextIntent = new Intent(this, ActivationCodeActivity.class);
        } else {
            DataManager.getInstance().setBoolean("key_affiliation",false);
            nextIntent = new Intent(this, AffiliationActivity.class);
        }
        nextIntent.putExtra("is_update", isProfileUpdate);
        nextIntent.putExtra("isJoinGroup",isJoinGroup);
        nextIntent.putExtra("group",joinGroup);
        nextIntent.putExtra("userData",userData);
        startActivityForResult(nextIntent, 0);
        setResult(RESULT_OK);
        finish();
    }

    private void showUserTypePopup() {
        // Offers five role checkboxes whose labels depend on the app type: type "2" uses school
        // roles, others use student, parent, guest, staff and coach. Each box is keyed by priority
        // in checkList.
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.groupchat_profile_type_popup, null);
        final PopupWindow shareLinkPopup = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        CheckBox checkone = popupView.findViewById(R.id.chk_one);
        CheckBox checktwo = popupView.findViewById(R.id.chk_two);
        CheckBox checkthree = popupView.findViewById(R.id.chk_three);
        CheckBox checkfour = popupView.findViewById(R.id.chk_four);
        CheckBox checkfive = popupView.findViewById(R.id.chk_five);

        if (ApplicationController.groupAppType.equalsIgnoreCase("2")) {
            checkone.setText(R.string.incoming_student);
            checktwo.setText(R.string.current_student);
            checkthree.setText(R.string.faculty_staff);
            checkfour.setText(R.string.alumni);
            checkfive.setText(R.string.other);


            checkList.put(4, checkone);
            checkList.put(5, checktwo);
            checkList.put(1, checkthree);
            checkList.put(2, checkfour);
            checkList.put(3, checkfive);
        } else {
            checkone.setText(R.string.student);
            checktwo.setText(R.string.parent);
            checkthree.setText(R.string.guest);
            checkfour.setText(R.string.faculty_staff);
            checkfive.setText(R.string.coach);


            checkList.put(5, checkone);
            checkList.put(4, checktwo);
            checkList.put(3, checkthree);
            checkList.put(1, checkfour);
            checkList.put(2, checkfive);
        }

        int padding = Utils.dipConverter(context, 10);
        popupView.setPadding(padding, padding, padding, padding);
        // Alpha 175 of 255 dims the screen behind the role popup.
        popupView.getBackground().setAlpha(175);
        shareLinkPopup.showAtLocation(ivProfile, Gravity.CENTER, 0, 0);

        popupView.findViewById(R.id.tv_next).setOnClickListener(this);

        popupView.findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                shareLinkPopup.dismiss();

                // Collects the checked roles in ascending key order. For example, with Parent (key
                // 4) and Faculty/Staff (key 1) checked, Faculty/Staff becomes userRole and
                // multiRoles becomes "Parent". With Coach (2), Guest (3) and Student (5), userRole
                // is Coach and multiRoles "Guest,Student".
                for (Map.Entry<Integer, CheckBox> entry : checkList.entrySet()) {

                    if (entry.getValue().isChecked()) {
                        selectedType.put(entry.getKey(), entry.getValue().getText().toString());
                    }
                }

                // The lowest-keyed role becomes the main role, the rest go into the multi-role list
                if(selectedType.size() > 1) {
                    int index = 0;
                    for (HashMap.Entry<Integer, String> entry : selectedType.entrySet()) {
                        if (index == 0) {
                            userRole = entry.getValue();
                            index++;
                        } else {
                            multiRoles.append(entry.getValue());
                            index++;
                            if(index < selectedType.size()) {
                                multiRoles.append(",");
                            }
                        }
                    }
                } else if(selectedType.size() == 1) {
                    for (HashMap.Entry<Integer, String> entry : selectedType.entrySet()) {
                        userRole = entry.getValue();
                    }
                } else {
                    // With nothing checked, the popup is shown again; the form is only laid out
                    // once a role is chosen.
                    Toast.makeText(getApplicationContext(), "Please select a Role", Toast.LENGTH_SHORT).show();
                    showUserTypePopup();
                    return;
                }


                // Lays out the form for the chosen main role.
                updateUI();

            }
        });
    }

    protected void showClearCachePopup() {

        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Reuses the block-member popup layout: the title is made visible, the third button
        // hidden, and the two remaining buttons relabeled Cancel and Clear.
        View view = inflater.inflate(R.layout.block_member_popup, null);

        final PopupWindow cancelMembershipPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        view.getBackground().setAlpha(190);
        cancelMembershipPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        view.setOnClickListener(v -> cancelMembershipPopup.dismiss());

        TextView tvDialogTitle = view.findViewById(R.id.tv_dialog_title);
        TextView tvDialogText = view.findViewById(R.id.tv_dialog_text);
        tvDialogTitle.setVisibility(View.VISIBLE);
        tvDialogTitle.setText(com.talredex.Mirivex.R.string.clear_cache);
        tvDialogText.setText(R.string.clear_cache_message);

        view.findViewById(R.id.tv_cancel).setVisibility(View.GONE);
        TextView tvBlock = view.findViewById(R.id.tv_block);
        TextView tvRemove = view.findViewById(R.id.tv_remove);
        // This replaces the earlier backdrop listener, since a view keeps only one click listener,
        // so tapping outside the buttons no longer closes the popup.
        view.setOnClickListener(v -> {

        });
        tvBlock.setText("Cancel");
        tvBlock.setOnClickListener(view1 -> cancelMembershipPopup.dismiss());
        tvRemove.setText("Clear");
        tvRemove.setOnClickListener(view1 -> {
            // Clearing wipes the group cache and returns to the group list. CLEAR_TOP removes
            // screens above an existing group list, and this screen finishes.
            cancelMembershipPopup.dismiss();
            GroupDB.getInstance().clearGroupCache();
            Intent intent = new Intent(RegisterUserActivity.this, GroupListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        });

    }
}
