/*
 * Shows and edits the settings of one group. The group's config is loaded from the local GroupDB,
 * or from the group-config feed when nothing is cached, and setView fills the screen from it.
 * Sub-screens for responses, silence, hours, icon, wallpaper, type and direct messages return
 * through onActivityResult, which stores the chosen label or image in fields that submitRequest
 * turns into codes and posts as one form to the settings feed. BackgroundUpdateIntentService,
 * started with update type 7, refreshes the cached config and reports back through
 * BackgroundUpdateResultReceiver, which redraws the screen. Delete, leave, close and reopen each
 * confirm in a dialog and post on an AsyncTask; on success they return to the group list, and
 * close and reopen also post a notice message to the group.
 */
package com.mirivex.groupchat.ui.activities.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.data.CreateMessageResponse;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.GroupConfig;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.MessagesList;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.security.FeedSecurity;
import com.mirivex.groupchat.services.BackgroundUpdateIntentService;
import com.mirivex.groupchat.ui.activities.TabActivity;
import com.mirivex.groupchat.ui.activities.event.EventiCALActivity;
import com.mirivex.groupchat.ui.activities.group.GroupListActivity;
import com.mirivex.groupchat.ui.activities.group_duplicate.CreateDuplicateGroup;
import com.mirivex.groupchat.ui.activities.message.MessageResponsesActivity;
import com.mirivex.groupchat.ui.custom.CircleTransform;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.mirivex.groupchat.utilities.NetworkUtils;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Serves three roles at once. It is the click listener for every row and button, the receiver of
 * DownloadOrRetreiveTask results, and the text watcher shared by the name, code and role fields
 * that decides when Save appears. Views are bound in onCreate, but nothing is filled until
 * loadData or onGsonReceived reaches setView.
 */
public class GroupSettingsActivity extends BaseFrameActivity implements View.OnClickListener, OnGsonRetreivedListener, TextWatcher {

    private GroupMember groupMember;
    private Context mContext;
    public String mCurrentPhotoPath = null;

    /**
     * Starts as an empty config rather than null, so the first onResume sees no group id and calls
     * loadData. Once setView has copied the cached config in, later resumes skip the reload.
     * Results from the hours and advanced screens also update this object in place.
     */
    private GroupConfig mGroupConfig = new GroupConfig();

    private TextView tvResponsesSel, tvSilence, tvEdit, tvAdvanced, tvICAL, tvGroupTypeSel, tvDirectMessagesResponse;
    private View btnDeleteGroup, btnCloseGroup, btnReopenGroup, btnLeaveGroup, btnDuplicateGroup;
    private EditText etName, etGroupCode, etUserRole;
    private ImageView ivImage, ivWallpaper;
    private CheckBox chkPushNotification, chkPhotoApproval, chkAgeCheck, chkEmailNotification;

    /**
     * These three hold display labels, not server codes. submitRequest turns messageResponse and
     * silence into codes (for example "Allow All to Comment" becomes "3" and "1 Week" becomes
     * "3"), and getDirectMessageResponseType turns directMessageResponse into 0, 1 or 2.
     */
    private String messageResponse = "Allow All to Message";
    private String directMessageResponse = "Leader";
    private String silence = "Off";
    private View layoutAvailableHours, viewIcalTop, viewIcal;
    private View layoutAdministrators;
    private LinearLayout layoutResponses, layoutSilence, layoutWallpaper, layoutDirectMessages, layoutGroupsCompliance;
    /**
     * imgBase64String and imgWallpaper hold a picked icon or wallpaper that is waiting to be
     * uploaded, and submitRequest adds each one only when it is non-empty. action is the operation
     * that the next confirmation dialog will run.
     */
    private String action, imgBase64String, imgWallpaper;

    private BackgroundUpdateResultReceiver mResultReceiver;
    private GroupDB db;
    /**
     * dateUntil is the formatted end of the current silence, shown after "until". silenceUntil is
     * that end in epoch seconds once setView or getSilenceUntil has set it, is -1 before then, and
     * is sent as "sit".
     */
    private String dateUntil = "";
    private long silenceUntil = -1;
    private String notifications, photoApproval, ageCheck, directReplies, privateGroup;
    /**
     * enableSave tracks whether the edited name, code or role differ from the stored config.
     * saveRequested is true only while the Save click runs, so the update task built at that
     * moment remembers that it must close the screen on success.
     */
    private boolean enableSave = false;
    private boolean saveRequested = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_group_settings);
        // The Handler is created on the main thread here, so the results that the background
        // service sends to this receiver arrive on that thread, and setView can touch views
        // directly.
        mResultReceiver = new BackgroundUpdateResultReceiver(new Handler());
        db = GroupDB.getInstance();
        mContext = this;

        titleTextView.setText("Group Settings");
        leftarrow.setVisibility(View.VISIBLE);


        // The back and forward texts stay hidden until onTextChanged finds an edit that enables
        // Save. Until then the left arrow is the only way back.
        backwardTextView.setVisibility(View.GONE);
        forwardTextView.setVisibility(View.GONE);
        leftarrow.setOnClickListener(this);

        titleTextView.setGravity(Gravity.CENTER);

        // The group this screen edits. It is passed to every sub-screen and supplies the group id
        // for every request, so nothing can load without this extra.
        groupMember = getIntent().getParcelableExtra("key_group_members");

        layoutAvailableHours = findViewById(R.id.layout_available_hours);
        layoutAdministrators = findViewById(R.id.tv_administrators);
        layoutResponses = findViewById(R.id.layout_responses);
        layoutSilence = findViewById(R.id.layout_silence);
        layoutWallpaper = findViewById(R.id.layout_wallpaper);
        layoutDirectMessages = findViewById(R.id.layout_direct_messages);
        findViewById(R.id.tv_faqs).setOnClickListener(this);

        ivImage = findViewById(R.id.iv_image);
        ivWallpaper = findViewById(R.id.iv_wallpaper);
        etName = findViewById(R.id.tv_name);
        etGroupCode = findViewById(R.id.et_group_code);
        etUserRole = findViewById(R.id.et_user_role);
        tvEdit = findViewById(R.id.tv_edit);
        tvResponsesSel = findViewById(R.id.tv_responses_sel);
        tvSilence = findViewById(R.id.tv_silence);
        tvAdvanced = findViewById(R.id.tv_advanced);
        tvICAL = findViewById(R.id.tv_ical);
        viewIcalTop = findViewById(R.id.view_ical_top);
        viewIcal = findViewById(R.id.view_ical);
        tvGroupTypeSel = findViewById(R.id.tv_group_type_sel);
        tvDirectMessagesResponse = findViewById(R.id.tv_direct_messages_response);

        layoutGroupsCompliance = findViewById(R.id.layout_groups_compliance);

        findViewById(R.id.layout_group_type).setOnClickListener(this);


        // The boolean resource R.bool.is_iCal decides whether the iCal row and its top divider are
        // shown. Only when they are shown does a click on the row lead to EventiCALActivity.
        if (getResources().getBoolean(R.bool.is_iCal)) {
            tvICAL.setVisibility(View.VISIBLE);
            viewIcalTop.setVisibility(View.VISIBLE);
            tvICAL.setOnClickListener(this);
        } else {
            tvICAL.setVisibility(View.GONE);
            viewIcalTop.setVisibility(View.GONE);
        }
        // add Nick name
        if (getResources().getInteger(R.integer.afe) == 1) {
            etUserRole.setHint("Nickname");
            layoutGroupsCompliance.setVisibility(View.VISIBLE);
            layoutGroupsCompliance.setOnClickListener(this);
        } else {
            etUserRole.setHint("Coach, Ben's Mom, ...");
            layoutGroupsCompliance.setVisibility(View.GONE);
        }

        btnDeleteGroup = findViewById(R.id.btn_delete_group);
        btnCloseGroup = findViewById(R.id.btn_close_group);
        btnReopenGroup = findViewById(R.id.btn_reopen_group);
        btnLeaveGroup = findViewById(R.id.btn_leave_group);
        btnDuplicateGroup = findViewById(R.id.btn_duplicate_group);
        chkPushNotification = findViewById(R.id.chk_push_notification);
        chkPhotoApproval = findViewById(R.id.chk_photo_auto_approve);
        chkAgeCheck = findViewById(R.id.chk_age_check);
        chkEmailNotification = findViewById(R.id.chk_email_notification);


        // Only a member whose role label is "Leader", in any case, gets an enabled name field and
        // keeps the close button. For everyone else, or when the member extra is missing, the
        // close button is hidden.
        if (groupMember != null && !TextUtils.isEmpty(groupMember.getRoleLabel()) &&
                groupMember.getRoleLabel().equalsIgnoreCase("Leader")) {
            etName.setEnabled(true);
        } else {
            btnCloseGroup.setVisibility(View.GONE);
        }


        tvEdit.setOnClickListener(this);
        layoutSilence.setOnClickListener(this);
        btnDeleteGroup.setOnClickListener(this);
        btnCloseGroup.setOnClickListener(this);
        btnReopenGroup.setOnClickListener(this);
        btnLeaveGroup.setOnClickListener(this);
        btnDuplicateGroup.setOnClickListener(this);
        layoutAvailableHours.setOnClickListener(this);
        layoutAdministrators.setOnClickListener(this);
        layoutResponses.setOnClickListener(this);
        tvAdvanced.setOnClickListener(this);
        ivImage.setOnClickListener(this);
        layoutWallpaper.setOnClickListener(this);
        layoutDirectMessages.setOnClickListener(this);

        // Screen tracking needs the member's group id and name, so it is skipped when the extra is
        // absent.
        if (groupMember != null)
            ApplicationController.sendTrackerAppScreen(this, String.format(Constants.GA_GROUP_SETTINGS_SCREEN, groupMember.getGroupId(), groupMember.getName()));

        // Group codes may not contain spaces, and this watcher strips them as the user types.
        etGroupCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Replacing the text fires this watcher again, but the second pass finds no space
                // and stops, so the recursion ends after one round. The cursor is then moved to
                // the end so typing continues after the last character. Example: typing "ab c"
                // becomes "abc" with the cursor after "c".
                if (etGroupCode.getText().toString().contains(" ")) {
                    etGroupCode.setText(etGroupCode.getText().toString().replaceAll(" ", ""));
                    etGroupCode.setSelection(etGroupCode.getText().length());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Loads only while mGroupConfig has no group id, which is true of the initial empty
            // config. After that, returning from a sub-screen keeps the current view state. Any
            // exception, such as one caused by a missing member extra, is printed and ignored.
            if (mGroupConfig == null || mGroupConfig.getGroupId() == null || mGroupConfig.getGroupId().isEmpty())
                loadData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Cached settings win. When GroupDB has a row it is shown at once and the service is asked for
     * a fresher copy, which later redraws the screen through the result receiver. Only when there
     * is no cached row does this go to the network, and only when online; otherwise just a toast
     * appears.
     */
    private void loadData() {
        try {
            mGroupConfig = db.getGroupSettings(groupMember.getGroupId());
            if (mGroupConfig != null) {
                progressBar.setVisibility(View.GONE);
                setView();
                //update group settings from server...
                startBackgroundUpdateService(7);
            } else {
                if (Constants.isInternetAvailable()) {
                    retrieveData();
                } else {
                    Toast.makeText(this, "No internet Connection.", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches every click by view id. Rows that open a picker use startActivityForResult with
     * their own request code (15 icon, 17 responses, 18 silence, 22 wallpaper, 23 advanced, 25
     * type, 26 direct messages, 101 hours, 701 duplicate), and onActivityResult uses that code to
     * tell the replies apart. The destructive actions first check connectivity, then confirm.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_duplicate_group) {
            Intent intent = new Intent(this, CreateDuplicateGroup.class);
            intent.putExtra("key_group_members", groupMember);
            startActivityForResult(intent, 701);
        } else if (view.getId() == R.id.btn_delete_group) {
            // The action string set in these branches is passed to the dialog. For leave and
            // close, LeaveGroupTask.onPostExecute also reads this field to choose its toasts and
            // whether to post the closed notice, so the field must be set before the dialog opens.
            if (Constants.isInternetAvailable()) {
                action = "groupdelete";
                DeleteConfirmation(action);
            } else {
                Toast.makeText(this, "Internet connection is not available.", Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() == R.id.btn_leave_group) {
            if (Constants.isInternetAvailable()) {
                action = "delete";
                leaveDeleteConfirmation(false, action);
            } else {
                Toast.makeText(this, "Internet connection is not available.", Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() == R.id.btn_close_group) {
            if (Constants.isInternetAvailable()) {
                action = "groupclose";
                leaveDeleteConfirmation(true, action);
            } else {
                Toast.makeText(this, "Internet connection not available.", Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() == R.id.btn_reopen_group) {
            if (Constants.isInternetAvailable()) {
                ReOpenConfirmation();
            } else {
                Toast.makeText(this, "Internet connection not available.", Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() == R.id.layout_available_hours) {
            Intent intent = new Intent(this, AdminHoursActivity.class);
            intent.putExtra("key_group_config", mGroupConfig);
            intent.putExtra("key_group_members", groupMember);
            startActivityForResult(intent, 101);
        } else if (view.getId() == R.id.tv_administrators) {

                // Role id "5" may not manage members and gets a toast instead. With no config or
                // no role id the click does nothing, and setView also hides this row for role "5".
                if(mGroupConfig != null && !TextUtils.isEmpty(mGroupConfig.getRoleId())){
                    if(mGroupConfig.getRoleId().equals("5")){
                        Toast.makeText(mContext, "You don't have authority to add new members or edit any members.", Toast.LENGTH_SHORT).show();
                    }else {
                        Intent intent = new Intent(this, AdministratorsActivity.class);
                        intent.putExtra("key_group_config", mGroupConfig);
                        intent.putExtra("key_group_members", groupMember);
                        startActivity(intent);
                    }
                }

        } else if (view.getId() == R.id.tv_edit || view.getId() == R.id.iv_image) {
            Intent intent = new Intent(this, GroupIconsPickerActivity.class);
            intent.putExtra("key_group_members", groupMember);
            intent.putExtra("key_icon_picker", 0);
            startActivityForResult(intent, 15);
        } else if (view.getId() == R.id.common_topbar_leftarrow) {
            finish();
        } else if (view.getId() == R.id.layout_responses) {
            // messageResponse starts as "Allow All to Message", and request 17 never leaves it
            // empty, so this fallback runs only if it was cleared. Codes other than 0, 1, 3 and 4
            // default to "Allow All to Message".
            if (TextUtils.isEmpty(messageResponse)) {
                if (mGroupConfig.getIsDirectRepliesOn().equals("0")) {
                    messageResponse = "None";
                } else if (mGroupConfig.getIsDirectRepliesOn().equals("1")) {
                    messageResponse = "Allow Direct Replies";
                } else if (mGroupConfig.getIsDirectRepliesOn().equals("3")) {
                    messageResponse = "Allow All to Comment";
                } else if (mGroupConfig.getIsDirectRepliesOn().equals("4")) {
                    messageResponse = "Allow All to Message";
                } else
                    messageResponse = "Allow All to Message";
            }

            Intent intent = new Intent(this, MessageResponsesActivity.class);
            intent.putExtra("type", 0);
            intent.putExtra("selected_value", messageResponse);
            startActivityForResult(intent, 17);
        } else if (view.getId() == R.id.layout_silence) {

            // Both branches yield the same label: the stored config's silence code mapped as in
            // getSilenceHeader, or "Off" when there is no config or no code. So the picker always
            // opens on mGroupConfig's stored code, and the silence field is overwritten before the
            // picker starts.
            if (TextUtils.isEmpty(silence) && mGroupConfig != null && !TextUtils.isEmpty(mGroupConfig.getSilenceType())) {
                if (mGroupConfig.getSilenceType().equals("0")) {
                    silence = "Off";
                } else if (mGroupConfig.getSilenceType().equals("1")) {
                    silence = "End of Day";
                } else if (mGroupConfig.getSilenceType().equals("2")) {
                    silence = "3 Days";
                } else if (mGroupConfig.getSilenceType().equals("3")) {
                    silence = "1 Week";
                } else if (mGroupConfig.getSilenceType().equals("4")) {
                    silence = "1 Month";
                } else if (mGroupConfig.getSilenceType().equals("5")) {
                    silence = "3 Months";
                } else if (mGroupConfig.getSilenceType().equals("6")) {
                    silence = "Always";
                } else {
                    silence = "Off";
                }

            } else {
                if (mGroupConfig != null) {
                    silence = getSilenceHeader(mGroupConfig.getSilenceType());
                } else {
                    silence = "Off";
                }
            }


            Intent intent = new Intent(this, MessageResponsesActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("selected_value", silence);
            startActivityForResult(intent, 18);

        } else if (view.getId() == R.id.tv_advanced) {
            Intent intent = new Intent(this, AdvancedActivity.class);
            intent.putExtra("key_group_members", groupMember);
            intent.putExtra("key_group_config", mGroupConfig);
            startActivityForResult(intent, 23);
        } else if (view.getId() == R.id.common_topbar_righttext) {
            // Hides the keyboard only when a focused view with a window token exists, because
            // hideSoftInputFromWindow needs that token.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            // UpdateGroupSettingsTask copies saveRequested into its fromSave field when
            // updateGroupSettings constructs it. Setting the flag just before the call and
            // clearing it just after marks only this task as a Save that closes the screen. When
            // offline, no task is built and the flag is simply reset.
            saveRequested = true;
            updateGroupSettings();
            saveRequested = false;
        } else if (view.getId() == R.id.layout_wallpaper) {
            Intent intent = new Intent(this, GroupIconsPickerActivity.class);
            intent.putExtra("key_group_members", groupMember);
            intent.putExtra("key_icon_picker", 2);
            startActivityForResult(intent, 22);
        } else if (view.getId() == R.id.layout_group_type) {
            Intent intent = new Intent(this, GroupTypeActivity.class);
            // privateGroup holds the raw type code ("0", "1" or "2"). GroupTypeActivity receives
            // it and sends its choice back under the same "group_type" key.
            intent.putExtra("group_type", privateGroup);
            startActivityForResult(intent, 25);
        } else if (view.getId() == R.id.tv_ical) {
            Intent intent = new Intent(this, EventiCALActivity.class);
            intent.putExtra("key_group_members", groupMember);
            startActivity(intent);
        } else if (view.getId() == R.id.layout_direct_messages) {
            // getDirectMessageResponse re-reads the level from mGroupConfig and overwrites
            // directMessageResponse, so the picker opens on the stored value.
            Intent intent = new Intent(this, MessageResponsesActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("selected_value", getDirectMessageResponse());
            startActivityForResult(intent, 26);
        } else if (view.getId() == R.id.tv_faqs) {
            Intent intent = new Intent(context, PrivacyPolicyActivity.class);
            intent.putExtra("title", "FAQs");
            intent.putExtra("url", getResources().getString(R.string.Group_Legalsupport_Faq));
            startActivity(intent);
        } else if (view.getId() == R.id.layout_groups_compliance) {
            // The row opens only when the config carries a posting-policy URL; otherwise the click
            // is ignored.
            if(mGroupConfig != null && !TextUtils.isEmpty(mGroupConfig.getPostingPolicy())){
                Intent intent = new Intent(context, PrivacyPolicyActivity.class);
                intent.putExtra("title", "Posting Policy");
                intent.putExtra("url", mGroupConfig.getPostingPolicy());
                startActivity(intent);
            }
        }
    }

    /**
     * Confirms deletion, then runs DeleteGroupTask with the "groupdelete" action against the
     * settings feed. The task is a local class inside the Yes listener, so it sees the action
     * parameter and the activity's fields directly.
     */
    private void DeleteConfirmation(String action) {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("Are you sure you want to delete this group?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    new DeleteGroupTask().execute(action);


                }

                class DeleteGroupTask extends AsyncTask<String, String, String> {

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected String doInBackground(String... params) {
                        // Runs on the background thread. Any failure while building or sending the
                        // request becomes "", which Gson parses to null, so onPostExecute takes
                        // its failure branch.
                        return deleteGroupRequest(params[0]);
                    }

                    private String deleteGroupRequest(String action) {
                        try {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("uid", Constants.GroupUID);
                            map.put("gid", groupMember.getGroupId());
                            map.put("action", action);
                            map.put("token", FeedSecurity.getToken());

                            String requestUrl = Constants.buildFeedUrl(context, R.string.group_settings_feed);
                            return NetworkUtils.getNetworkResponse(requestUrl, NetworkUtils.getEntity(map));
                        } catch (Exception e) {
                            e.printStackTrace();
                            return "";
                        }
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        super.onPostExecute(result);
                        Group group = new Gson().fromJson(result, Group.class);
                        if (group != null) {
                            // An rc of 0 means success. The group is removed from the local
                            // GroupDB before leaving, and the group list is started with
                            // FLAG_ACTIVITY_CLEAR_TOP, which clears the screens above it if it is
                            // already in the task. Any other rc shows the message from getRm and
                            // stays on this screen.
                            if (group.getRc() == 0) {
                                GroupDB.getInstance().deleteGroup(Constants.GroupUID, groupMember.getGroupId());
                                if (action.equalsIgnoreCase("groupdelete")) {
                                    Toast.makeText(context, "You have delete this group.", Toast.LENGTH_SHORT).show();
                                }
                                Intent intent = new Intent(context, GroupListActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                                context.finish();
                            } else {
                                Toast.makeText(context, group.getRm(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // This task only ever runs the "groupdelete" action, so a failed parse
                            // always shows the delete failure toast.
                            if (action.equalsIgnoreCase("groupdelete")) {
                                Toast.makeText(context, "Unable to delete this group.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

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
     * The announcement message is posted only after the reopen request succeeds.
     */
    private void ReOpenConfirmation() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("Are you sure you want to reopen the group?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // ReOpenGroupTask takes no parameters; the group id comes from groupMember.
                    new ReOpenGroupTask().execute();


                }

            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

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
     * Posts the reopen notice after a successful reopen. On rc 0 it increments the persisted
     * "key_messages_sent" counter and sets the global IS_GROUP_LIST_LOAD and isMessageUpdate
     * flags. Every outcome, including a failed parse, ends by finishing the activity.
     */
    class ReopenMessageTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            return ReopenMessage();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                CreateMessageResponse messagesResponse = new Gson().fromJson(result, CreateMessageResponse.class);
                if (messagesResponse != null) {
                    if (messagesResponse.getRc() == 0) {
                        // Example: a stored count of 4 becomes 5, and a missing key reads as 0 and
                        // becomes 1.
                        int count = DataManager.getInstance().getInt("key_messages_sent", 0);
                        count = count + 1;
                        DataManager.getInstance().setInt("key_messages_sent", count);
                        Constants.IS_GROUP_LIST_LOAD = true;
                        Constants.isMessageUpdate = true;
                        context.finish();
                    } else {
                        Toast.makeText(context, messagesResponse.getRm(), Toast.LENGTH_SHORT).show();
                    }
                } else
                    Toast.makeText(context, "Unable to send new message. Please try after some time.", Toast.LENGTH_SHORT).show();
                context.finish();
            } catch (Exception e) {
                e.printStackTrace();
                context.finish();
            }
        }
    }

    /**
     * Builds the message-create form for the fixed notice text, encoded by
     * Constants.getEncodedValue, using the current group and the device's default time-zone id.
     * The other flags are sent exactly as written here. Any exception yields "", which parses to
     * null and leads the task to its fallback toast.
     */
    private String ReopenMessage() {
        try {
            String text = "This group has been reopened.";
            String messageText = Constants.getEncodedValue(text);

            Map<String, String> map = new HashMap<String, String>();
            map.put("i", context.getResources().getString(R.string.instanceName));
            map.put("uid", Constants.GroupUID);
            map.put("gid", groupMember.getGroupId());
            map.put("tz", TimeZone.getDefault().getID());
            map.put("iso", "0");
            map.put("idm", "0");
            map.put("mat", "a");
            map.put("ms", messageText);
            map.put("st", "");
            map.put("imp", "0");
            map.put("mute", "1");
            map.put("token", FeedSecurity.getToken());

            String requestUrl = Constants.buildFeedUrl(context, R.string.group_messages_create_feed);
            return NetworkUtils.getNetworkResponse(requestUrl, NetworkUtils.getEntity(map));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Sends the reopen request. On rc 0 it starts ReopenMessageTask, then returns to the group
     * list and finishes, so the notice is posted while this activity is already finishing. A null
     * parse or a non-zero rc shows a toast and leaves the screen open.
     */
    class ReOpenGroupTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            return ReOpenGroupRequest();
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                super.onPostExecute(result);
                Group group = new Gson().fromJson(result, Group.class);
                if (group != null) {
                    if (group.getRc() == 0) {
                        new ReopenMessageTask().execute();
                        Intent intent = new Intent(context, GroupListActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                        context.finish();
                        Toast.makeText(context, "Group reopen successfully.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, group.getRm(), Toast.LENGTH_SHORT).show();
                    }
                } else
                    Toast.makeText(context, "Unable to the reopen the group.", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends only the user id, the group id and the token to the reopen-archived feed, and hands
     * the raw response string to onPostExecute.
     */
    private String ReOpenGroupRequest() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", Constants.GroupUID);
        map.put("gid", groupMember.getGroupId());
        map.put("token", FeedSecurity.getToken());

        String requestUrl = Constants.buildFeedUrl(context, R.string.group_reopen_archived_feed);
        return NetworkUtils.getNetworkResponse(requestUrl, NetworkUtils.getEntity(map));
    }

    /**
     * Fetches the group config from the config feed, with instance name, user id and group id in
     * the URL. DownloadOrRetreiveTask is given this activity as its listener, so the parsed
     * GroupConfig arrives in onGsonReceived, which hides the progress bar shown here.
     */
    private void retrieveData() {
        progressBar.setVisibility(View.VISIBLE);
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
        nameValuePairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
        nameValuePairs.add(new BasicNameValuePair("gid", groupMember.getGroupId()));

        String url = Constants.buildFeedUrl(mContext, R.string.group_config_feed, nameValuePairs);
        new DownloadOrRetreiveTask(mContext, "group_config", null, "group_config", url, new GroupConfig(),
                GroupConfig.class, true, this).execute();
    }

    /**
     * A successful GroupConfig is saved to GroupDB before setView runs, because setView reads the
     * settings back from the database rather than from this object. A non-zero rc shows the
     * server's message and closes the screen.
     */
    @Override
    public void onGsonReceived(Object result, int statusCode) {
        progressBar.setVisibility(View.GONE);
        if (result instanceof GroupConfig) {
            GroupConfig response = (GroupConfig) result;
            if (result != null) {
                if (response.getRc() == 0) {
                    db.addGroupSettings(response);
                    setView();
                } else {
                    Toast.makeText(mContext, response.getRm(), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        } else if (result instanceof CreateMessageResponse) {
            MessagesList messagesList = (MessagesList) result;
            if (result != null && messagesList != null) {
                // update badge counts on top of ui
                TabActivity.BadgeCount count = new TabActivity.BadgeCount();
                count.eventCount = messagesList.getEventsCount();
                count.messageCount = messagesList.getMessagesCount();
                count.photosCount = messagesList.getPhotosCount();
                count.membersCount = messagesList.getMembersCount();
                TabActivity.updateBadgeCounts(context, count, R.id.tv_message_badge_count);

                //update local messages
                if (messagesList.getMessages() == null || messagesList.getMessages().isEmpty())
                    return;
                Observable.create(emitter -> {
                    db.addMessages(messagesList.getMessages());
                    emitter.onNext(true);
                    emitter.onComplete();
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(o -> {

                        });


            }
        }
    }

    /**
     * Redraws every view from the config freshly read from GroupDB, so it must run after the
     * database holds the settings; with no row, the views are left as they are. The field and
     * checkbox listeners are attached after the text and check states are set, so filling the
     * screen the first time neither offers Save nor sends an update.
     */
    private void setView() {
        GroupConfig groupConfig = db.getGroupSettings(groupMember.getGroupId());
        if (groupConfig != null) {
            mGroupConfig = groupConfig;

            // Role "5" loses the administrators row, which matches the toast in onClick.
            if(mGroupConfig.getRoleId().equals("5")){
                layoutAdministrators.setVisibility(View.GONE);
            }else {
                layoutAdministrators.setVisibility(View.VISIBLE);
            }

            etName.setText(mGroupConfig.getName());
            etGroupCode.setText(mGroupConfig.getGroupIdentifier());
            // Name
            if (!TextUtils.isEmpty(mGroupConfig.getAliasRoleNames())) {
                etUserRole.setText(mGroupConfig.getAliasRoleNames());
            }

            Picasso.with(mContext).load(mGroupConfig.getIcon()).placeholder(R.drawable.ic_cirlce_placeholder).resize(Constants.bigProfile, Constants.bigProfile).centerInside().transform(new CircleTransform()).into(ivImage);

            // The stored wallpaper is drawn only while no picked wallpaper is waiting in
            // imgWallpaper.
            if (TextUtils.isEmpty(imgWallpaper)) {
                if (!TextUtils.isEmpty(mGroupConfig.getWallpaper())) {
                    ImageUtils.loadImageAsBitmap(ivWallpaper, mGroupConfig.getWallpaper());
                }
            }

            // Codes other than 0, 1, 3 and 4 leave messageResponse as it was, so the label falls
            // back to the field's previous value ("Allow All to Message" on first load).
            if (mGroupConfig.getIsDirectRepliesOn().equals("0")) {
                messageResponse = "None";
            } else if (mGroupConfig.getIsDirectRepliesOn().equals("1")) {
                messageResponse = "Allow Direct Replies";
            } else if (mGroupConfig.getIsDirectRepliesOn().equals("3")) {
                messageResponse = "Allow All to Comment";
            } else if (mGroupConfig.getIsDirectRepliesOn().equals("4")) {
                messageResponse = "Allow All to Message";
            }
            tvResponsesSel.setText(messageResponse);

            // Each flag is the string "1" for on; any other value, such as "0", unchecks the box.
            if (mGroupConfig.getIsNotificationsOn().equals("1"))
                chkPushNotification.setChecked(true);
            else
                chkPushNotification.setChecked(false);

            if (mGroupConfig.getIsGroupUserEmailNotificationsOn().equals("1"))
                chkEmailNotification.setChecked(true);
            else
                chkEmailNotification.setChecked(false);

            // set group type
            privateGroup = mGroupConfig.getGroupType();
            tvGroupTypeSel.setText(getGroupType(privateGroup));

            if (mGroupConfig.getIsPhotoAutoApprovalOn().equals("1"))
                chkPhotoApproval.setChecked(true);
            else
                chkPhotoApproval.setChecked(false);

            if (mGroupConfig.getIsMemberAgeLimitOn().equals("1"))
                chkAgeCheck.setChecked(true);
            else
                chkAgeCheck.setChecked(false);

            // An empty code or the literal "Off" hides the silence line. Otherwise the stored end
            // time is read as epoch seconds and multiplied by 1000 for Calendar; for example,
            // 86400 becomes 86,400,000 ms and is formatted as MM/dd/yy hh:mm a. A parse failure is
            // printed and leaves dateUntil and silenceUntil as they were.
            if (TextUtils.isEmpty(mGroupConfig.getSilenceType()) || mGroupConfig.getSilenceType().equalsIgnoreCase("Off")) {
                tvSilence.setVisibility(View.GONE);
            } else {
                try {
                    if (!TextUtils.isEmpty(mGroupConfig.getSilenceUntilTimeStamp())) {
                        Calendar cal = Calendar.getInstance();
                        silenceUntil = Long.parseLong(mGroupConfig.getSilenceUntilTimeStamp());
                        cal.setTimeInMillis(silenceUntil * 1000);
                        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yy hh:mm a");
                        dateUntil = format.format(cal.getTime());
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
                tvSilence.setVisibility(View.VISIBLE);
                silence = getSilenceHeader(mGroupConfig.getSilenceType());
                // Code "0" shows the label "Off" itself. Any other code shows "until" followed by
                // the formatted date, and that date is empty when no timestamp was stored.
                if (!mGroupConfig.getSilenceType().equals("0"))
                    tvSilence.setText("until " + dateUntil);
                else {
                    silence = getSilenceHeader(mGroupConfig.getSilenceType());
                    tvSilence.setText(silence);
                }

            }

            tvDirectMessagesResponse.setText(getDirectMessageResponse());
        }

        // The activity itself watches all three fields, and onTextChanged compares them with
        // mGroupConfig to decide whether Save is offered.
        etName.addTextChangedListener(GroupSettingsActivity.this);
        etGroupCode.addTextChangedListener(GroupSettingsActivity.this);
        etUserRole.addTextChangedListener(GroupSettingsActivity.this);

        // The age-check box only toggles its explanatory message here. Its value is sent as "ag"
        // with the next update that some other change triggers.
        chkAgeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean value) {
                findViewById(R.id.tv_age_check_msg).setVisibility(value ? View.INVISIBLE : View.VISIBLE);
            }
        });

        // Turning notifications off shows a notice and sends the update only when OK is pressed;
        // turning them on sends it at once. CompoundButton reports only real state changes, so a
        // setChecked in a later setView refresh reaches this listener only when the stored value
        // differs from the box.
        chkPushNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {

                try {
                    if (!isChecked) {
                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mContext);
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                updateGroupSettings();
                            }
                        });
                        builder.setMessage("You will no longer be able to receive notifications for this group while Notifications is turned off");
                        builder.create().show();
                    } else {
                        updateGroupSettings();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        // Works like the push-notification box: unchecking asks for acknowledgement before the
        // update, and checking sends at once. The value goes out as "en".
        chkEmailNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {

                try {
                    if (!isChecked) {
                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mContext);
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                updateGroupSettings();
                            }
                        });
                        builder.setMessage("You will no longer be able to receive notification for this group while email notification is turned off.");
                        builder.create().show();
                    } else {

                        updateGroupSettings();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        // Every change of the photo auto-approve box is sent immediately.
        chkPhotoApproval.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean value) {
                updateGroupSettings();
            }
        });
    }

    /**
     * Any non-OK result is ignored. Requests 701 and 101 return early, and request 15 returns
     * early when a local image must first be loaded. All other results, including unknown request
     * codes, reach the updateGroupSettings call at the end.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == 701) {
            showSnackBar("Duplicate Group created.");
            return;
        }

        //Group Icons
        if (requestCode == 15) {

            // A "url" extra means a stock icon was picked, and its value is sent unchanged as the
            // "Photo" field. Without it, the image comes as a content Uri that showIcon loads,
            // encodes and uploads itself, so this branch returns before the shared update.
            imgBase64String = null;
            imgBase64String = data.getStringExtra("url");

            if (TextUtils.isEmpty(imgBase64String)) {
                Uri resultUri = data.getData();
                if (resultUri != null) {
                    showIcon(resultUri);
                }
                return;
            } else {
                ImageUtils.loadCircleProfileImage(ivImage, imgBase64String, "", "", "", Constants.bigProfile);
                updateGroupSettings();
            }

        } else if (requestCode == 17) {
            // An empty or missing selection defaults to "Allow Direct Replies".
            messageResponse = data.getStringExtra("selected_value");
            if (messageResponse == null || messageResponse.isEmpty())
                messageResponse = "Allow Direct Replies";
            tvResponsesSel.setText(messageResponse);

        } else if (requestCode == 101) {
            // The hours are copied into mGroupConfig only. They reach the server as "ah", "st" and
            // "et" with the next update triggered by another change.
            String avilableHoursOn = data.getStringExtra("AvailableHoursOn");
            String startTime = data.getStringExtra("from_date");
            String endTime = data.getStringExtra("to_date");
            if (mGroupConfig != null) {
                mGroupConfig.setIsAvailableHoursOn(avilableHoursOn);
                mGroupConfig.setStartTime(startTime);
                mGroupConfig.setEndTime(endTime);
            }
            return;

        } else if (requestCode == 18) {
            // Example: choosing "3 Days" maps to code "2", and getSilenceUntil sets silenceUntil
            // to now plus three days in seconds and dateUntil to its formatted text, so the line
            // reads "until" and that date. "Always" maps to "6" and leaves dateUntil empty, so the
            // label "Always" is shown instead.
            silence = data.getStringExtra("selected_value");
            if (TextUtils.isEmpty(silence) || silence.equalsIgnoreCase("Off")) {
                tvSilence.setVisibility(View.GONE);
            } else {
                String silenceType = getSilenceType(silence);
                getSilenceUntil(silenceType);
                tvSilence.setVisibility(View.VISIBLE);
                if (dateUntil != null && !dateUntil.isEmpty()) {
                    tvSilence.setText("until " + dateUntil);
                } else
                    tvSilence.setText(silence);
            }
        } else if (requestCode == 23) {
            // The advanced screen may return an edited config, which then replaces mGroupConfig as
            // a whole, including any hours stored in it earlier.
            if (data.getParcelableExtra("key_group_config") != null) {
                mGroupConfig = data.getParcelableExtra("key_group_config");
            }
        } else if (requestCode == 25) {
            privateGroup = data.getStringExtra("group_type");
            tvGroupTypeSel.setText(getGroupType(privateGroup));
        } else if (requestCode == 22) {
            // Wallpapers arrive either as a "url" string or as raw image bytes. The bytes are
            // decoded, copied into a mutable bitmap and base64-encoded by
            // Constants.getBase64Image, so either form ends up in imgWallpaper for the "wp" field.
            if (data.getExtras() != null) {
                imgWallpaper = null;
                imgWallpaper = data.getStringExtra("url");
                if (TextUtils.isEmpty(imgWallpaper)) {

                    byte[] imageBytes = data.getByteArrayExtra("image");
                    Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                    Bitmap mutableBitmap = bitmap.copy(bitmap.getConfig(), true);
                    imgWallpaper = Constants.getBase64Image(mutableBitmap);
                }
            }
        } else if (requestCode == 26) {
            // An empty selection falls back to the stored setting through
            // getDirectMessageResponse.
            directMessageResponse = data.getStringExtra("selected_value");
            if (TextUtils.isEmpty(directMessageResponse))
                directMessageResponse = getDirectMessageResponse();
            tvDirectMessagesResponse.setText(directMessageResponse);
        }

        updateGroupSettings();
    }

    /**
     * Each call starts a new UpdateGroupSettingsTask that sends the whole form, not just the
     * changed field. When offline it only shows a toast, and the change stays on screen until a
     * later update sends it.
     */
    private void updateGroupSettings() {
        if (Constants.isInternetAvailable()) {
            new UpdateGroupSettingsTask().execute();
        } else {
            Toast.makeText(this, "Internet connection not available.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads a picked image into the round icon view, skipping Picasso's memory cache on both read
     * and write so a new image at the same Uri is not replaced by a cached one. On success the
     * shown bitmap is encoded into imgBase64String and uploaded. If that load fails, it retries
     * once with default caching; if that also fails, an avatar generated from the group name is
     * shown and nothing is uploaded.
     */
    private void showIcon(final Uri uri) {

        progressBar.setVisibility(View.VISIBLE);
        Picasso.with(ivImage.getContext()).load(uri).resize(Constants.bigProfile, Constants.bigProfile).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).transform(new CircleTransform()).into(ivImage, new Callback() {
            @Override
            public void onSuccess() {
                try {
                    // An exception while copying or encoding the bitmap is swallowed and also
                    // skips the update, so the new icon then appears on screen only.
                    Bitmap bitmap = Bitmap.createBitmap(((BitmapDrawable) ivImage.getDrawable()).getBitmap());
                    if (bitmap != null && !bitmap.isRecycled()) {
                        imgBase64String = Constants.getBase64Image(bitmap);
                    }
                    updateGroupSettings();
                } catch (Exception e) {
                }
            }

            @Override
            public void onError() {
                Picasso.with(ivImage.getContext()).load(uri).resize(Constants.bigProfile, Constants.bigProfile).transform(new CircleTransform()).into(ivImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        try {
                            Bitmap bitmap = Bitmap.createBitmap(((BitmapDrawable) ivImage.getDrawable()).getBitmap());
                            if (bitmap != null && !bitmap.isRecycled()) {
                                imgBase64String = Constants.getBase64Image(bitmap);
                            }
                            updateGroupSettings();
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError() {
                        ivImage.setImageBitmap(Constants.getAvatarBitmap(mGroupConfig.getName(),
                                mGroupConfig.getName(), mGroupConfig.getGroupId(), Constants.bigProfile));
                    }
                });
            }
        });
    }

    /**
     * Runs on the background thread of UpdateGroupSettingsTask and reads the current view states
     * and fields directly. Checkboxes become "1" or "0", the response label becomes its code, and
     * silence is sent as its code plus silenceUntil in seconds. Returns null when there is no
     * config, which onPostExecute handles like an empty reply.
     */
    private String submitRequest() {
        if (mGroupConfig != null) {
            notifications = (chkPushNotification.isChecked()) ? "1" : "0";
            photoApproval = (chkPhotoApproval.isChecked()) ? "1" : "0";
            ageCheck = (chkAgeCheck.isChecked()) ? "1" : "0";

            // A label outside the four known ones leaves directReplies at its previous value,
            // which is null if it was never set.
            if (messageResponse.equalsIgnoreCase("None"))
                directReplies = "0";
            else if (messageResponse.equalsIgnoreCase("Allow Direct Replies")) {
                directReplies = "1";
            } else if (messageResponse.equalsIgnoreCase("Allow All to Comment")) {
                directReplies = "3";
            } else if (messageResponse.equalsIgnoreCase("Allow All to Message")) {
                directReplies = "4";
            }
            // groupMember takes the new reply code, so the copy later passed to the background
            // service and to sub-screens carries what was sent.
            groupMember.setIsDirectRepliesOn(directReplies);

            String gi = etGroupCode.getText().toString();
            Map<String, String> map = new HashMap<String, String>();
            map.put("uid", Constants.GroupUID);
            map.put("gid", mGroupConfig.getGroupId());
            // The name and the role go through Constants.getEncodedValue with the true flag, while
            // the group code is sent raw; its watcher has already removed the spaces.
            map.put("gn", Constants.getEncodedValue(etName.getText().toString(), true));
            map.put("gi", gi);
            map.put("ah", mGroupConfig.getIsAvailableHoursOn());
            map.put("dr", directReplies);
            map.put("n", notifications);
            map.put("ag", ageCheck);
            map.put("st", mGroupConfig.getStartTime());
            map.put("et", mGroupConfig.getEndTime());
            map.put("gt", privateGroup);
            map.put("paon", photoApproval);
            map.put("en", chkEmailNotification.isChecked() ? "1" : "0");
            // "si" is derived from the current silence label and "sit" from silenceUntil as last
            // set, so a silence picked earlier is sent again with every later update until it is
            // changed.
            map.put("si", getSilenceType(silence));
            map.put("sit", String.valueOf(silenceUntil));
            map.put("lnt", mGroupConfig.getIsLeaderOnlyNOn());
            map.put("mnt", mGroupConfig.getIsMNOn());
            map.put("ent", mGroupConfig.getIsENOn());
            map.put("cnt", mGroupConfig.getIsCNOn());
            map.put("pnt", mGroupConfig.getIsPNOn());
            map.put("lint", mGroupConfig.getIsLNOn());
            map.put("mont", mGroupConfig.getIsMemberOnlyNOn());
            map.put("tz", TimeZone.getDefault().getID());
            map.put("token", FeedSecurity.getToken());
            // getDirectMessageResponseType(true) sends "All" to the server as 2. The result intent
            // later calls it with false, which reports "All" as 1.
            map.put("idmo", String.valueOf(getDirectMessageResponseType(true)));
            map.put("action", "settings");

            if (!TextUtils.isEmpty(imgBase64String))
                map.put("Photo", imgBase64String);

            if (!TextUtils.isEmpty(imgWallpaper))
                map.put("wp", imgWallpaper);

            map.put("arn", Constants.getEncodedValue(etUserRole.getText().toString(), true));

            String requestUrl = Constants.buildFeedUrl(mContext, R.string.group_settings_feed);
            return NetworkUtils.getNetworkResponse(requestUrl, NetworkUtils.getEntity(map));
        } else {
            return null;
        }
    }

    /**
     * Posts a leave ("delete") or close ("groupclose") action to the settings feed. With no config
     * loaded it returns "" without sending anything, and LeaveGroupTask reports that as "Something
     * went wrong".
     */
    private String leaveGroupRequest(String action) {
        if (mGroupConfig == null) {
            return "";
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", Constants.GroupUID);
        map.put("gid", groupMember.getGroupId());
        map.put("action", action);
        map.put("token", FeedSecurity.getToken());

        String requestUrl = Constants.buildFeedUrl(mContext, R.string.group_settings_feed);
        return NetworkUtils.getNetworkResponse(requestUrl, NetworkUtils.getEntity(map));
    }

    /**
     * One dialog serves both leave and close. Only close also posts the closed notice, once the
     * close request succeeds.
     */
    private void leaveDeleteConfirmation(boolean isClose, String action) {
        try {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            String message = "Are you sure you want to leave this group?";
            String positiveButton = "Leave";
            // Close gets the stronger warning and a Yes button; leave keeps its own question and
            // the Leave button text.
            if (isClose) {
                message = "Members will no longer be able to communicate with each other. Are you sure you want to close the group?";
                positiveButton = "Yes";
            }

            builder.setMessage(message);
            builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    new LeaveGroupTask().execute(action);
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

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
     * Maps a stored silence code to its label: "0" Off, "1" End of Day, "2" 3 Days, "3" 1 Week,
     * "4" 1 Month, "5" 3 Months, "6" Always. Empty and unknown codes both give "Off".
     */
    private String getSilenceHeader(String val) {
        if (TextUtils.isEmpty(val))
            return "Off";
        String silence = "Off";
        switch (val) {

            case "0":
                silence = "Off";
                break;
            case "1":
                silence = "End of Day";
                break;
            case "2":
                silence = "3 Days";
                break;
            case "3":
                silence = "1 Week";
                break;
            case "4":
                silence = "1 Month";
                break;
            case "5":
                silence = "3 Months";
                break;
            case "6":
                silence = "Always";
                break;
        }
        return silence;
    }

    /**
     * The exact inverse of getSilenceHeader, matched case-sensitively; empty or unknown labels
     * give "0". Example: "1 Month" returns "4".
     */
    private String getSilenceType(String val) {
        if (TextUtils.isEmpty(val))
            return "0";
        String silence = "0";
        if (val.equals("Off")) {
            silence = "0";
        } else if (val.equals("End of Day")) {
            silence = "1";
        } else if (val.equals("3 Days")) {
            silence = "2";
        } else if (val.equals("1 Week")) {
            silence = "3";
        } else if (val.equals("1 Month")) {
            silence = "4";
        } else if (val.equals("3 Months")) {
            silence = "5";
        } else if (val.equals("Always")) {
            silence = "6";
        }
        return silence;
    }

    /**
     * One instance per update. It disables the inherited forwardButton while the request runs and
     * re-enables it at the end on every path. fromSave is fixed at construction from
     * saveRequested.
     */
    class UpdateGroupSettingsTask extends AsyncTask<Void, Void, String> {
        private final boolean fromSave = saveRequested;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            forwardButton.setEnabled(false);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... names) {
            return submitRequest();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            try {
                // An empty or null reply shows nothing; only the progress bar is hidden.
                if (!TextUtils.isEmpty(result)) {
                    Group response = new Gson().fromJson(result, Group.class);
                    if (response != null) {
                        // On success the service refreshes the cached config, and the result
                        // intent gives the caller the new name, code, reply code and
                        // direct-message type. The screen closes only when the update came from
                        // Save; other updates keep it open. Both pending images are then cleared
                        // so they are not uploaded again with later changes.
                        if (response.getRc() == 0) {
                            Constants.isGroupUpdate = true;
                            startBackgroundUpdateService(7);
                            Toast.makeText(mContext, "Group settings updated successfully.", Toast.LENGTH_SHORT).show();

                            Intent intent = new Intent();
                            intent.putExtra("group_name", etName.getText().toString());
                            intent.putExtra("group_code", etGroupCode.getText().toString());
                            intent.putExtra("group_response", directReplies);
                            intent.putExtra("IsDirectMessagingOn", getDirectMessageResponseType(false));
                            setResult(RESULT_OK, intent);

                            if (fromSave)
                                finish();
                            enableSave = false;

                            imgWallpaper = null;
                            imgBase64String = null;
                        } else {
                            showSnackBar(response.getRm());
                        }
                    } else {
                        showSnackBar("Unable to update group settings");
                    }
                }
            } catch (Exception e) {
                showSnackBar("Unable to update group settings");
                e.printStackTrace();
            }
            forwardButton.setEnabled(true);
        }
    }

    private long getStartOfDayInMillis() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * Computes the silence end from now for a code and stores it in both silenceUntil and
     * dateUntil, returning seconds. "1" ends today at 23:59:59.999, and "2", "3", "4" and "5" add
     * three days, one week, one month and three months to the current time. "0" and "6" set -1 and
     * an empty date, and the seconds conversion truncates -1 toward zero, so they are sent as 0.
     */
    private long getSilenceUntil(String silenceType) {
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yy hh:mm a");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        if (silenceType.equals("0")) {
            silenceUntil = -1;
            dateUntil = "";
        } else if (silenceType.equals("1")) {
            cal.set(Calendar.HOUR_OF_DAY, 23);
            cal.set(Calendar.MINUTE, 59);
            cal.set(Calendar.SECOND, 59);
            cal.set(Calendar.MILLISECOND, 999);
            silenceUntil = cal.getTimeInMillis();
            dateUntil = formatter.format(cal.getTime());
        } else if (silenceType.equals("2")) {
            cal.add(Calendar.DATE, 3);
            silenceUntil = cal.getTimeInMillis();
            dateUntil = formatter.format(cal.getTime());
        } else if (silenceType.equals("3")) {
            cal.add(Calendar.WEEK_OF_MONTH, 1);
            silenceUntil = cal.getTimeInMillis();
            dateUntil = formatter.format(cal.getTime());
        } else if (silenceType.equals("4")) {
            cal.add(Calendar.MONTH, 1);
            silenceUntil = cal.getTimeInMillis();
            dateUntil = formatter.format(cal.getTime());
        } else if (silenceType.equals("5")) {
            cal.add(Calendar.MONTH, 3);
            silenceUntil = cal.getTimeInMillis();
            dateUntil = formatter.format(cal.getTime());
        } else if (silenceType.equals("6")) {
            silenceUntil = -1;
            dateUntil = "";
        }

        // Example: a millisecond value of 1,500,999 becomes 1,500 seconds; the fraction is
        // dropped.
        silenceUntil = TimeUnit.MILLISECONDS.toSeconds(silenceUntil);

        return silenceUntil;
    }

    class BackgroundUpdateResultReceiver extends ResultReceiver {

        public BackgroundUpdateResultReceiver(Handler handler) {
            super(handler);
        }

        /**
         * Only a successful result (code 0) for update type 7 redraws the screen. Other types and
         * codes are ignored, and a missing type reads as -1.
         */
        @Override
        protected void onReceiveResult(int resultCode, Bundle data) {
            if (resultCode == 0) {
                int updateType = data.getInt("key_update_type", -1);
                if (7 == updateType) {
                    setView();
                }
            }
        }
    }

    /**
     * Starts the background service with an update type, this screen's result receiver and the
     * group member. This screen only uses type 7, both after showing cached settings and after a
     * successful update.
     */
    private void startBackgroundUpdateService(int updateType) {
        Intent intent = new Intent(this, BackgroundUpdateIntentService.class);
        intent.putExtra("key_update_type", updateType);
        intent.putExtra("com.talredex.Mirivex.RECEIVER", mResultReceiver);
        intent.putExtra("key_group_members", groupMember);
        startService(intent);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Fires for all three watched fields. Save is offered only when the name and the code are
     * non-empty and at least one of the three fields differs from mGroupConfig. Example: with
     * stored name "Team" and code "abc", changing the name to "Teams" shows Save and the back text
     * and hides the arrow; clearing the code then hides them again even though the name still
     * differs.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String name = etName.getText().toString();
        String code = etGroupCode.getText().toString();
        String role = etUserRole.getText().toString();

        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(code))
            enableSave = false;
        else {
            enableSave = !name.equals(mGroupConfig.getName()) ||
                    !code.equals(mGroupConfig.getGroupIdentifier()) || !role.equals(mGroupConfig.getAliasRoleNames());
        }

        if (enableSave) {
            forwardTextView.setVisibility(View.VISIBLE);
            forwardTextView.setText("Save");
            forwardTextView.setOnClickListener(this);
            backwardTextView.setVisibility(View.VISIBLE);
            leftarrow.setVisibility(View.GONE);
        } else {
            forwardTextView.setVisibility(View.GONE);
            forwardTextView.setOnClickListener(null);
            backwardTextView.setVisibility(View.GONE);
            leftarrow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Maps the stored type code to its label ("0" Public, "1" Private, "2" Private & Approval).
     * Other or empty codes give an empty label.
     */
    private String getGroupType(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            if (tag.equalsIgnoreCase("0"))
                return "Public";
            else if (tag.equalsIgnoreCase("1"))
                return "Private";
            else if (tag.equalsIgnoreCase("2"))
                return "Private & Approval";
        }
        return "";
    }

    /**
     * Reads the stored direct-messaging level from mGroupConfig and also writes its label into
     * directMessageResponse, so calling it discards any unsaved choice. 0 gives the "off" string,
     * 2 gives "all", and 1 or any other value gives "leader".
     */
    private String getDirectMessageResponse() {
        switch (mGroupConfig.getIsDirectMessagingOn()) {

            case 0:
                directMessageResponse = getResources().getString(R.string.off);
                break;
            case 1:
                directMessageResponse = getResources().getString(R.string.leader);
                break;
            case 2:
                directMessageResponse = getResources().getString(R.string.all);
                break;
            default:
                directMessageResponse = getResources().getString(R.string.leader);
                break;
        }
        return directMessageResponse;
    }

    /**
     * Turns the directMessageResponse label back into a level by comparing it, case-insensitively,
     * with the same string resources. An empty or unknown label gives 1. "All" yields 2 only when
     * isAll is true; with false it yields 1.
     */
    private int getDirectMessageResponseType(boolean isAll) {
        int responseType = 1;
        if (TextUtils.isEmpty(directMessageResponse))
            return responseType;

        if (directMessageResponse.equalsIgnoreCase(getResources().getString(R.string.off))) {
            responseType = 0;
        } else if (directMessageResponse.equalsIgnoreCase(getResources().getString(R.string.leader))) {
            responseType = 1;
        } else if (directMessageResponse.equalsIgnoreCase(getResources().getString(R.string.all))) {
            if (isAll)
                responseType = 2;
            else
                responseType = 1;
        }
        return responseType;
    }

    /**
     * Runs leave or close for the action passed to execute, but onPostExecute chooses its toasts
     * and the close-notice step from the action field, so the two must match.
     */
    class LeaveGroupTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... action) {
            return leaveGroupRequest(action[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(result)) {
                Group group = new Gson().fromJson(result, Group.class);
                if (group != null) {
                    // On success the group member is written to GroupDB through addGroup, a close
                    // also posts the closed notice through CloseMessageTask, and the app returns
                    // to the group list. A null parse shows a failure toast specific to the
                    // action.
                    if (group.getRc() == 0) {
                        GroupDB.getInstance().addGroup(Constants.GroupUID, groupMember);
                        if (action.equalsIgnoreCase("groupclose"))
                            new CloseMessageTask().execute();

                        if (action.equalsIgnoreCase("delete")) {
                            Toast.makeText(mContext, "You have left the group.", Toast.LENGTH_SHORT).show();
                        } else if (action.equalsIgnoreCase("groupclose")) {
                            Toast.makeText(mContext, "You have close the group.", Toast.LENGTH_SHORT).show();
                        }
                        Intent intent = new Intent(GroupSettingsActivity.this, GroupListActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        GroupSettingsActivity.this.finish();
                    } else {
                        Toast.makeText(mContext, group.getRm(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (action.equalsIgnoreCase("delete")) {
                        Toast.makeText(mContext, "Unable to the leave the group.", Toast.LENGTH_SHORT).show();
                    } else if (action.equalsIgnoreCase("groupclose")) {
                        Toast.makeText(mContext, "Unable to the close the group.", Toast.LENGTH_SHORT).show();
                    }
                }
            } else
                Toast.makeText(mContext, "Something went wrong try later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the closed-notice message in the same way as ReopenMessage, but with the close text
     * and its own values for "mat" and "imp". Any exception gives "".
     */
    private String CloseMessage() {
        try {
            String text = "This group has been closed.";
            String messageText = Constants.getEncodedValue(text);

            Map<String, String> map = new HashMap<String, String>();
            map.put("i", getResources().getString(R.string.instanceName));
            map.put("uid", Constants.GroupUID);
            map.put("gid", groupMember.getGroupId());
            map.put("tz", TimeZone.getDefault().getID());
            map.put("iso", "0");
            map.put("mat", "close");
            map.put("ms", messageText);
            map.put("st", "");
            map.put("imp", "1");
            map.put("idm", "0");
            map.put("mute", "1");
            map.put("token", FeedSecurity.getToken());

            String requestUrl = Constants.buildFeedUrl(this, R.string.group_messages_create_feed);
            return NetworkUtils.getNetworkResponse(requestUrl, NetworkUtils.getEntity(map));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Mirrors ReopenMessageTask for the closed notice. A successful post bumps the sent-message
     * counter and sets the same global flags, failures show a toast through the application
     * context, and every path finishes the activity.
     */
    class CloseMessageTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            return CloseMessage();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                CreateMessageResponse messagesResponse = new Gson().fromJson(result, CreateMessageResponse.class);
                if (messagesResponse != null) {
                    if (messagesResponse.getRc() == 0) {
                        int count = DataManager.getInstance().getInt("key_messages_sent", 0);
                        count = count + 1;
                        DataManager.getInstance().setInt("key_messages_sent", count);
                        Constants.IS_GROUP_LIST_LOAD = true;
                        Constants.isMessageUpdate = true;
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), messagesResponse.getRm(), Toast.LENGTH_SHORT).show();
                    }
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
