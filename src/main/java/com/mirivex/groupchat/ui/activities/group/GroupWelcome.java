/*
 * A welcome screen that lets a user join a group by typing its code, or move on to search,
 * sign-up, login or group creation. Typing a code reveals the join link, and tapping it or
 * pressing Go sends one feed request. With a stored uid that request is a direct join answered by
 * a Group; without one it is a details lookup answered by a GroupsList, which leads to sign-up.
 * onGsonReceived routes on the response type and treats rc 0 as success. Any sub-screen that
 * returns RESULT_OK caches the stored uid in Constants.GroupUID and replaces this screen with the
 * group list.
 */
package com.mirivex.groupchat.ui.activities.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.GroupsList;
import com.mirivex.groupchat.ui.activities.user.GroupLoginActivity;
import com.mirivex.groupchat.ui.activities.user.GroupSignupActivity;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GroupWelcome extends BaseFrameActivity implements OnGsonRetreivedListener, View.OnClickListener {

    /**
     * Request codes for sub-screens. onActivityResult handles both the same way, so the choice
     * only tags where a result came from.
     */
    private final int SELECT_GROUP = 102, SIGNUP = 103;
    private EditText etGroupId;
    private View btnSearchGroup, btnCreateGroup;
    private TextView tvJoin, tvLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_welcome_layout);
        initWelcomeLayout();
        ApplicationController.sendTrackerAppScreen(this, Constants.GA_GROUP_HOME_SCREEN);
    }

    private void initWelcomeLayout() {
        TextView tvWelcome = findViewById(R.id.tv_group_welcome);
        TextView tvGroupCreate = findViewById(R.id.tv_group_create);
        RelativeLayout dynamicLayout = findViewById(R.id.layout_welcome);
        ImageView groupSearch = findViewById(R.id.iv_group_welcome);
        // Three layouts. With the branding flag, the create text is INVISIBLE, so it still takes
        // space. Otherwise, with the group flag on, R.integer.afe equal to 1 shows the create text
        // and any other value removes it with GONE. With the group flag off, the create text is
        // shown.
        if (getResources().getBoolean(R.bool.is_teamreach)) {
            dynamicLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.teamreach_groups_background));
            groupSearch.setImageResource(R.drawable.group_icon);
            tvGroupCreate.setVisibility(View.INVISIBLE);
            tvWelcome.setText("Welcome to TeamReach!\nStay up to date by joining your\nteam, group or club.");
        } else {
            dynamicLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.groups_background));
            groupSearch.setImageResource(R.drawable.denali_groupchat_header);
            if (ApplicationController.isGroupFlagOn) {
                if (getResources().getInteger(R.integer.afe) == 1) {
                    tvGroupCreate.setVisibility(View.VISIBLE);
                    tvWelcome.setText("Welcome to Groups!\nStay up to date by joining your\norganization.");
                    tvGroupCreate.setText(getString(R.string.group_create_text));
                } else {
                    tvWelcome.setText("Welcome to Groups!\n\n");
                    tvGroupCreate.setVisibility(View.GONE);
                }
            } else {
                tvWelcome.setText("Welcome to Groups!\nStay up to date by joining your\nteam, group or club.");
                tvGroupCreate.setVisibility(View.VISIBLE);
            }
        }

        // titleTextView comes from BaseFrameActivity; it is not looked up in this layout.
        titleTextView.setText("Groups");
        etGroupId = findViewById(R.id.et_group_id);
        btnSearchGroup = findViewById(R.id.btn_search_group);
        btnCreateGroup = findViewById(R.id.btn_create_group);
        tvJoin = findViewById(R.id.tv_join_group);
        tvLogin = findViewById(R.id.tv_login);

        // The search button starts hidden, but it still gets a click listener below, so onClick
        // can handle it if something makes it visible.
        btnSearchGroup.setVisibility(View.GONE);
        etGroupId.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Any non-empty text shows the join link, even spaces alone. The Go key below
                // checks the trimmed text instead, so "  " shows the link but Go ignores it.
                if (s.length() > 0) {
                    tvJoin.setVisibility(View.VISIBLE);
                } else {
                    tvJoin.setVisibility(View.GONE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // Go starts a join only when the trimmed text is non-empty, by clicking the join link so
        // both paths share onClick. For "  " this returns false and leaves the key to default
        // handling.
        etGroupId.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_GO) {
                if (!etGroupId.getText().toString().trim().isEmpty()) {
                    tvJoin.performClick();
                    return true;
                }
            }
            return false;
        });
        // Hidden at start because the watcher only runs when the text changes, so an empty field
        // would otherwise leave the link visible.
        tvJoin.setVisibility(View.GONE);
        tvJoin.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        btnSearchGroup.setOnClickListener(this);
        btnCreateGroup.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the login link disappears as soon as a returning sign-up or
        // login has set Constants.GroupUID.
        tvLogin.setVisibility(Constants.GroupUID == null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_search", true);
        if (v.getId() == R.id.btn_search_group) {
            // Initiate Search Layout
            Intent intent = new Intent(this, SearchGroupActivity.class);
            startActivityForResult(intent, SELECT_GROUP);
        } else if (v.getId() == R.id.tv_join_group) {
            // The progress bar is hidden again in onGsonReceived, whatever the status code.
            progressBar.setVisibility(View.VISIBLE);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etGroupId.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            ArrayList<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("action", "join"));
            // The code is sent as typed, without trimming.
            params.add(new BasicNameValuePair("gi", etGroupId.getText().toString()));
            String uid = DataManager.getInstance().getString("key_uid", null);
            DownloadOrRetreiveTask mTask;
            // A stored, non-empty uid means the user can join at once (response type Group).
            // Otherwise the group is only looked up (response type GroupsList) so that sign-up can
            // follow.
            if (uid != null && !uid.isEmpty()) {
                params.add(new BasicNameValuePair("uid", uid));
                String url = Constants.buildFeedUrl(context, R.string.group_join_feed, params);
                mTask = new DownloadOrRetreiveTask(context, "join_group", null, "join_group", url, new Group(), Group.class, true, this);
            } else {
                String url = Constants.buildFeedUrl(context, R.string.group_details_feed, params);
                mTask = new DownloadOrRetreiveTask(context, "group_details", null, "group_details", url, new GroupsList(), GroupsList.class, true, this);
            }
            mTask.execute();
        } else if (v.getId() == R.id.btn_create_group) {
            // With no cached uid, the user must sign up first, and isJoinGroup false marks this as
            // not a join. Either route reports back through onActivityResult, which opens the
            // group list on success.
            if (Constants.GroupUID == null) {
                Intent intent = new Intent(context, GroupSignupActivity.class);
                intent.putExtra("signin", true);
                intent.putExtra("isJoinGroup", false);
                startActivityForResult(intent, SIGNUP);
            } else {
                Intent intent = new Intent(context, CreateGroupActivity.class);
                intent.putExtra("is_from_list", false);
                startActivityForResult(intent, SELECT_GROUP);
            }
        } else if (v.getId() == R.id.tv_login) {
            Intent intent = new Intent(context, GroupLoginActivity.class);
            intent.putExtra("signin", true);
            startActivityForResult(intent, SIGNUP);
        }
    }

    /**
     * Tapping OK empties the field, which also hides the join link through the text watcher. Any
     * exception while building or showing the dialog is printed and otherwise ignored.
     */
    private void noGroupAlert() {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(GroupWelcome.this);
            alert.setMessage("Please try entering the Group Code again or contact a group member for the code.");
            alert.setPositiveButton("OK", (dialog, which) -> {
                dialog.dismiss();
                etGroupId.setText("");
            });
            alert.create().show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onGsonReceived(Object response, int statusCode) {
        progressBar.setVisibility(View.GONE);
        // A non-200 status, or a null body, only hides the progress bar; no alert is shown.
        if (statusCode == HttpURLConnection.HTTP_OK) {
            if (response == null) return;
            if (response instanceof GroupsList) {
                GroupsList groupsList = (GroupsList) response;
                // rc 0 means the code matched. The group detail goes to sign-up with isJoinGroup
                // true, and its SIGNUP result then leads to the group list.
                if (groupsList != null && groupsList.getRc() == 0) {
                    Intent intent = new Intent(context, GroupSignupActivity.class);
                    intent.putExtra("group", groupsList.getGroupDetail());
                    intent.putExtra("isJoinGroup", true);
                    startActivityForResult(intent, SIGNUP);
                    return;
                }
            } else if (response instanceof Group) {
                Group group = (Group) response;
                if (group != null && group.getRc() == 0) {
                    // Joined: go straight to the group list
                    DataManager.getInstance().setBoolean("key_first_visit", true);
                    startActivity(new Intent(context, GroupListActivity.class));
                    finish();
                    return;
                }
            }
            // Reached for any 200 response whose rc is not 0, or whose type is neither GroupsList
            // nor Group.
            noGroupAlert();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled sub-screens leave this screen as it is.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == SIGNUP || requestCode == SELECT_GROUP) {
            // The uid is re-read here because sign-up or login may have just stored it, and other
            // screens rely on Constants.GroupUID.
            Constants.GroupUID = DataManager.getInstance().getString("key_uid", null);

            startActivity(new Intent(context, GroupListActivity.class));
            finish();
        }
    }
}
