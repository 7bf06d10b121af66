/*
 * Lets the user set a new password after the activation code step, then signs them in. The
 * UserData from the intent supplies the user id. On submit, both fields must be filled and equal
 * before uid and p are sent by POST through DownloadOrRetreiveTask. A reply with rc 0 is saved
 * into DataManager preferences and marks the user active. It then registers the FCM token through
 * the injected FcmPresenter, unless that step is skipped, and opens GroupListActivity. The
 * IFcmView methods are the presenter's callbacks for loading state and errors.
 */
package com.mirivex.groupchat.ui.activities.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.data.UserData;
import com.mirivex.groupchat.mvp.presenter.FcmPresenter;
import com.mirivex.groupchat.mvp.view.IFcmView;
import com.mirivex.groupchat.ui.activities.base.BaseActivity;
import com.mirivex.groupchat.ui.activities.group.GroupListActivity;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Map;

import javax.inject.Inject;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import timber.log.Timber;

/**
 * Update password screen after activation, It will ask two edit text with same password
 */
public class UpdatePasswordActivity extends BaseActivity implements OnGsonRetreivedListener, View.OnClickListener, IFcmView {

    private String email;

    private EditText etNewPass;
    private EditText etVerifyPass;

    private View viewEmail;
    private TextView loginMessage;
    private View tvSubmit;
    /**
     * Comes from the user_data extra; submitResetRequest reads its user id, so it must be present
     * before submit.
     */
    private UserData userData = null;

    /**
     * Supplied by dependency injection; onGsonReceived calls init and then sendTokenToServer on
     * it.
     */
    @Inject
    FcmPresenter fcmPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The is_teamreach flag decides both how the layout is attached and which top bar is
        // altered.
        if (getResources().getBoolean(R.bool.is_teamreach)) {
            setContentView(R.layout.groupchat_update_password);
            findViewById(R.id.common_topbar_layout).setBackgroundDrawable(null);
        } else {
            setContentPane(R.layout.groupchat_update_password);
            findViewById(R.id.header_layout).setVisibility(View.GONE);
        }

        // Group logo background.
        ImageView ivBg = findViewById(R.id.iv_bg);
        ImageView ivGroupWelcome = findViewById(R.id.iv_group_welcome);
        if (getResources().getBoolean(R.bool.is_teamreach)) {
            ivBg.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.teamreach_groups_background));
            ivGroupWelcome.setImageResource(R.drawable.group_icon);
        } else {
            ivBg.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.groups_background));
            ivGroupWelcome.setImageResource(R.drawable.denali_groupchat_header);
        }

        TextView tvTitle = findViewById(R.id.common_topbar_title);
        tvTitle.setText("Login");


        viewEmail = findViewById(R.id.layout_email_login);

        // Extras are read only when present; without them email and userData keep their initial
        // null.
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            email=bundle.getString("user_email");
            userData= bundle.getParcelable("user_data");
        }

        initEmailLayout();

        // Reports this screen to the app tracker under its simple class name.
        ApplicationController.sendTrackerAppScreen(this, this.getClass()
                .getSimpleName());
    }

    /**
     * Initialize views
     */
    private void initEmailLayout() {
        viewEmail.setVisibility(View.VISIBLE);

        loginMessage = (TextView) findViewById(R.id.tv_login_message);
        etNewPass = (EditText) findViewById(R.id.et_new_password);
        etVerifyPass = (EditText) findViewById(R.id.et_verify_password);
        tvSubmit = findViewById(R.id.tv_submit);

        loginMessage.setText("Set Password for\n" + email);
        tvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Hide Keyboard
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        switch (v.getId()) {
            case R.id.tv_submit:
                // Without a connection, only a toast is shown and the fields are not checked.
                if (Constants.isInternetAvailable()) {
                    submitResetRequest();
                } else {
                    Toast.makeText(this, "Please connect to Internet.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Server method for update password
     */
    private void submitResetRequest() {

        String newPassword = this.etNewPass.getText().toString();
        String verifyPassword = this.etVerifyPass.getText().toString();

        // Checks run in order, empty fields first and then equality, each with its own toast and
        // early return.
        if (newPassword.isEmpty() || verifyPassword.isEmpty()) {
            Toast.makeText(context, "Please fill all fields.", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!newPassword.equals(verifyPassword)) {
            Toast.makeText(context, "Password does not match", Toast.LENGTH_SHORT).show();
            return;
        }

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
        // uid is the user id from the intent's UserData, and p is the new password as typed.
        nameValuePairs.add(new BasicNameValuePair("uid", this.userData.getUserId()));
        nameValuePairs.add(new BasicNameValuePair("p", newPassword));

        String urlGroupChats = Constants.buildFeedUrlForRetrofit(this, R.string.group_member_update_password);
        UserData userData = new UserData();
        // The task receives a new empty UserData rather than the intent's copy, and the parameters
        // go in a POST request.
        DownloadOrRetreiveTask downloadOrRetreiveTask = new DownloadOrRetreiveTask(UpdatePasswordActivity.this, "group_chats", "POST", "group_chats",
                urlGroupChats, userData, UserData.class, nameValuePairs, null, true, this);
        progressBar.setVisibility(View.VISIBLE);
        downloadOrRetreiveTask.execute();
    }

    /**
     * Feed download response
     */
    @Override
    public void onGsonReceived(Object responseGson, int statusCode) {

        // The progress bar is hidden on every reply; a non-zero rc and a non-200 status both show
        // the same retry message.
        progressBar.setVisibility(View.GONE);
        if (statusCode == HttpURLConnection.HTTP_OK) {
            UserData userData = (UserData) responseGson;

            if (userData != null && userData.getRc() == 0) {

                // Saving user details on local preference
                DataManager.getInstance().setString("key_uid", userData.getUserId());
                DataManager.getInstance().setString("key_user_role", userData.getRoleLabel());
                DataManager.getInstance().setString("key_first_name", userData.getFirstName());
                DataManager.getInstance().setString("key_last_name", userData.getLastName());
                // The email is stored only when non-empty, so a missing one leaves any earlier
                // key_email untouched.
                if(userData.getEmail() != null && !TextUtils.isEmpty(userData.getEmail()))
                    DataManager.getInstance().setString("key_email", userData.getEmail());
                DataManager.getInstance().setBoolean("key_first_visit", true);
                DataManager.getInstance().setBoolean("key_active", true); // signed in, as after a login
                Constants.GroupUID = DataManager.getInstance().getString("key_uid", null);

                ApplicationController.isPushCheckDone = false;

                // FCM registration is skipped when live_user_test is true or getFcmTokenParams
                // returns null; navigation continues either way.
                if (!getResources().getBoolean(R.bool.live_user_test)) {
                    Map<String, String> params = getFcmTokenParams();
                    if (params != null) {
                        String fcmUrl = Constants.buildFeedUrlForRetrofit(this, R.string.baseGroupsPushRegistrationUrl, false);
                        // init(this) gives the presenter this activity as its IFcmView, whose
                        // callbacks are defined below.
                        fcmPresenter.init(this);
                        fcmPresenter.sendTokenToServer(
                                fcmUrl,
                                params
                        );
                    }
                }

                Intent intent = new Intent(UpdatePasswordActivity.this, GroupListActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing GroupListActivity
                // in the task, and finish removes this screen as well.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(context, "Update password failed, Please try again", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "Update password failed, Please try again", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void bindData() {
        Timber.d("FCM Registration to our server done.");
    }

    @Override
    public void showLoading() {
        // The null check lets these presenter callbacks run safely when no progress bar is
        // attached.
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
    public void showError(String errorMessage) {
        Timber.e(errorMessage);
    }

    @Override
    public Context getContext() {
        return UpdatePasswordActivity.this;
    }
}
