/*
 * Runs account activation as a small state machine over one listener. The request field records
 * whether the last call was an activation (1), a resend (2) or a group join (3), and
 * onGsonReceived branches on it. A successful activation stores the uid and the active flag, sets
 * Constants.GroupUID and starts push registration. It then either chains a join request or opens
 * the next screen, and the join reply always ends at the group list.
 */
package com.mirivex.groupchat.ui.activities.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.Members;
import com.mirivex.groupchat.mvp.data.UserData;
import com.mirivex.groupchat.mvp.presenter.FcmPresenter;
import com.mirivex.groupchat.mvp.view.IFcmView;
import com.mirivex.groupchat.ui.activities.base.BaseActivity;
import com.mirivex.groupchat.ui.activities.group.CreateGroupActivity;
import com.mirivex.groupchat.ui.activities.group.GroupListActivity;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Map;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Activates a staff/coach account with the code the server e-mailed (action 1; action 2 sends
 * the code again). On success the account is marked active, push is registered and the user
 * goes on: to the group being joined, to group creation after sign-up, or to the group list.
 */
public class ActivationCodeActivity extends BaseActivity implements View.OnClickListener, OnGsonRetreivedListener, IFcmView {
    /**
     * 1 and 2 are also the action values sent to the activation feed; 3 is only a local marker for
     * the join call.
     */
    private static final int REQUEST_ACTIVATE = 1, REQUEST_RESEND = 2, REQUEST_JOIN = 3;
    @Inject
    FcmPresenter fcmPresenter;
    private EditText etCode;
    /**
     * isUpdate sends the user to the group list instead of group creation after activation.
     * isJoinGroup, together with a non-null group, triggers the join.
     */
    private boolean isUpdate, isJoinGroup;
    /**
     * Holds the group to join from the "group" extra; only getGroupIdentifier is read from it.
     */
    private Members group;
    private String uid, email;
    /**
     * Set before each request and read when a reply arrives, so it tells which call that reply
     * belongs to.
     */
    private int request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_activation_code);
        setActivityTitle("Activation");
        Intent intent = getIntent();
        isUpdate = intent.getBooleanExtra("is_update", false);
        isJoinGroup = intent.getBooleanExtra("isJoinGroup", false);
        group = intent.getParcelableExtra("group");
        UserData userData = intent.getParcelableExtra("userData");
        // Without a userData extra both values come from stored preferences, so uid may be null
        // and the e-mail empty.
        uid = userData != null ? userData.getUserId() : DataManager.getInstance().getString("key_uid", null);
        email = userData != null ? userData.getEmail() : DataManager.getInstance().getString("key_email", "");
        etCode = findViewById(R.id.et_code);
        ((TextView) findViewById(R.id.tv_message)).setText("Enter the activation code sent to\n" + email);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        findViewById(R.id.tv_resend).setOnClickListener(this);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        String code = etCode.getText().toString().trim();
        // Only Submit needs a code. Resend goes ahead whatever is typed, and the code is not sent
        // with it.
        if (v.getId() == R.id.tv_submit && TextUtils.isEmpty(code)) {
            Toast.makeText(this, "Please enter the activation code.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Any click that is not Submit is treated as Resend.
        request = v.getId() == R.id.tv_submit ? REQUEST_ACTIVATE : REQUEST_RESEND;
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("i", getString(R.string.instanceName)));
        params.add(new BasicNameValuePair("uid", uid));
        params.add(new BasicNameValuePair("e", email));
        params.add(new BasicNameValuePair("action", String.valueOf(request)));
        // For Submit with code 1234, the feed gets action=1 and c=1234; for Resend it gets only
        // action=2.
        if (request == REQUEST_ACTIVATE) params.add(new BasicNameValuePair("c", code));
        String url = Constants.buildFeedUrl(this, R.string.group_member_activation_feed, params);
        progressBar.setVisibility(View.VISIBLE);
        new DownloadOrRetreiveTask(this, "group_member_activation", null, "group_member_activation", url,
                new Group(), Group.class, true, this).execute();
    }

    @Override
    public void onGsonReceived(Object response, int statusCode) {
        progressBar.setVisibility(View.GONE);
        Group result = (Group) response;
        // A join reply always continues to the group list, whether it succeeded or failed. A
        // failure only adds a toast, because the account is already active by then.
        if (request == REQUEST_JOIN) {
            if (statusCode != HttpURLConnection.HTTP_OK || result == null) {
                Toast.makeText(this, "Could not join the group. Please try again later.", Toast.LENGTH_SHORT).show();
            } else if (result.getRc() != 0) {
                Toast.makeText(this, result.getRm(), Toast.LENGTH_SHORT).show();
            }
            openNext(GroupListActivity.class);
            return;
        }
        if (statusCode != HttpURLConnection.HTTP_OK || result == null) {
            Toast.makeText(this, "Please try again later.", Toast.LENGTH_SHORT).show();
        } else if (result.getRc() != 0) {
            Toast.makeText(this, result.getRm(), Toast.LENGTH_SHORT).show();
        } else if (request == REQUEST_RESEND) {
            Toast.makeText(this, "A new activation code has been sent.", Toast.LENGTH_SHORT).show();
        } else {
            // The stored uid, the active flag and the static GroupUID are all set before any next
            // screen opens.
            DataManager.getInstance().setString("key_uid", uid);
            DataManager.getInstance().setBoolean("key_active", true);
            Constants.GroupUID = uid;
            registerPush();
            if (isJoinGroup && group != null) {
                // request is switched to join before the call, so its reply takes the join branch
                // above.
                request = REQUEST_JOIN;
                ArrayList<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("uid", uid));
                params.add(new BasicNameValuePair("gi", group.getGroupIdentifier()));
                String url = Constants.buildFeedUrl(this, R.string.group_join_feed, params);
                new DownloadOrRetreiveTask(this, "join_group", null, "join_group", url, new Group(), Group.class, true, this).execute();
            } else {
                // Without a join, an update goes to the group list and a new sign-up goes to group
                // creation.
                openNext(isUpdate ? GroupListActivity.class : CreateGroupActivity.class);
            }
        }
    }

    /**
     * Starts the next screen, reports RESULT_OK to the screen that started this one, and closes
     * this one.
     */
    private void openNext(Class<?> screen) {
        startActivity(new Intent(this, screen));
        setResult(RESULT_OK);
        finish();
    }

    private void registerPush() {
        Map<String, String> params = getFcmTokenParams();
        // Push is registered only when live_user_test is false and token params exist; otherwise
        // this step is skipped with no message.
        if (!getResources().getBoolean(R.bool.live_user_test) && params != null) {
            fcmPresenter.init(this);
            fcmPresenter.sendTokenToServer(Constants.buildFeedUrlForRetrofit(this, R.string.baseGroupsPushRegistrationUrl, false), params);
        }
    }

    /**
     * IFcmView callbacks: the presenter's success and errors are only logged, and the loading
     * hooks do nothing. The flow never waits on push registration, since openNext or the join call
     * follows registerPush right away.
     */
    @Override
    public void bindData() {
        Timber.d("FCM Registration to our server done.");
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showError(String error) {
        Timber.e(error);
    }

    @Override
    public Context getContext() {
        return this;
    }
}
