/*
 * Lets a user manage how they sign in: a social account is shown with its email and a disconnect
 * action, and an email account gets a password change form. onCreate reads is_from_login and
 * user_data from the intent extras and picks one of the two layouts. When isFromLogin is set, the
 * old-password field is hidden and the check on data is skipped. The form posts a password update
 * through DownloadOrRetreiveTask, and onGsonReceived closes the screen with RESULT_OK on success.
 * Disconnecting opens GroupSignupActivity, and a RESULT_OK from it is passed back the same way.
 */
package com.mirivex.groupchat.ui.activities.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.UserData;
import com.mirivex.groupchat.ui.activities.user.GroupSignupActivity;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.util.ArrayList;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginSettingsActivity extends BaseFrameActivity implements OnGsonRetreivedListener, View.OnClickListener, TextWatcher {

    /**
     * Request code for GroupSignupActivity; onActivityResult acts only on results carrying this
     * code.
     */
    final int RE_CONNECT = 102;
    ImageView socialIcon;
    TextView socialEmailId, loginMessage;
    View disConnect, disEmailConnect, tvSubmit, social_layout, email_layout;
    EditText etOldPass, etNewPass, etVerifyPass;
    View accountType;
    /**
     * Stays null when the extras hold no user_data; only the path that is not from login refuses
     * to continue without it.
     */
    UserData data = null;
    /**
     * Set in onCreate only when not from login and the login type is "1", "2" or "3". It decides
     * which layout is initialised, so the views of the other layout are never looked up and stay
     * null.
     */
    boolean isSocialLogin = false;
    private boolean isFromLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_login_settings);
        setActivityTitle("Login Settings");
        social_layout = findViewById(R.id.layout_social_login);
        email_layout = findViewById(R.id.layout_email_login);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isFromLogin = bundle.getBoolean("is_from_login");
            data = bundle.getParcelable("user_data");
        }

        if (!isFromLogin) {
            if (data == null) {
                Toast.makeText(context, "Invalid user details!", Toast.LENGTH_SHORT).show();
                // The return is needed: without it, the login-type check below would dereference
                // the null data.
                finish();
                return;
            }

            // Types compare as strings, ignoring case; any other value, such as "0", leaves
            // isSocialLogin false and shows the email form.
            if (data.getLoginType().equalsIgnoreCase("1") || data.getLoginType().equalsIgnoreCase("2") ||
                    data.getLoginType().equalsIgnoreCase("3"))
                isSocialLogin = true;
        }

        if (isSocialLogin)
            initSocialLayout();
        else
            initEmailLayout();


        ApplicationController.sendTrackerAppScreen(this, getClass().getSimpleName());
    }

    private void initSocialLayout() {
        social_layout.setVisibility(View.VISIBLE);
        socialIcon = (ImageView) findViewById(R.id.iv_social_icon);
        disConnect = findViewById(R.id.tv_disconnect);
        socialEmailId = (TextView) findViewById(R.id.tv_social_email);

        // "1" picks ic_fb, "2" picks ic_google, and any other social type, here "3", falls through
        // to ic_apple.
        socialIcon.setImageResource(data.getLoginType().equalsIgnoreCase("1") ? R.drawable.ic_fb : data.getLoginType().equalsIgnoreCase("2") ?
                R.drawable.ic_google : R.drawable.ic_apple);
        socialEmailId.setText(data.getEmail());
        disConnect.setOnClickListener(this);
    }

    private void initEmailLayout() {
        email_layout.setVisibility(View.VISIBLE);
        loginMessage = (TextView) findViewById(R.id.tv_login_mail);
        etOldPass = (EditText) findViewById(R.id.et_old_password);
        etNewPass = (EditText) findViewById(R.id.et_new_password);
        etVerifyPass = (EditText) findViewById(R.id.et_verify_password);
        tvSubmit = findViewById(R.id.tv_submit);

        // Coming from login, no old password is asked for, and onTextChanged and
        // submitResetRequest skip that field too.
        if (isFromLogin)
            etOldPass.setVisibility(View.GONE);
        else
            etOldPass.setVisibility(View.VISIBLE);

        etOldPass.addTextChangedListener(this);
        etNewPass.addTextChangedListener(this);
        etVerifyPass.addTextChangedListener(this);

        // data can be null here only on the login path, and then the email line keeps its text
        // from the layout.
        if (data != null)
            loginMessage.setText(data.getEmail());

        tvSubmit.setOnClickListener(this);
        disEmailConnect = findViewById(R.id.tv_email_disconnect);
        disEmailConnect.setOnClickListener(this);
        // The email disconnect view gets the click listener but is hidden, so on this screen only
        // the social disconnect can be tapped.
        disEmailConnect.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

        // The keyboard is hidden first on every click, before either action runs or a toast
        // appears.
        if (getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        if (v.getId() == R.id.tv_submit) {
            if (Constants.isInternetAvailable())
                submitResetRequest();
            else
                Toast.makeText(LoginSettingsActivity.this,
                        "Please connect to Internet.", Toast.LENGTH_SHORT).show();

        } else if (v.getId() == R.id.tv_disconnect || v.getId() == R.id.tv_email_disconnect) {

            if (Constants.isInternetAvailable()) {
                Intent intent = new Intent(LoginSettingsActivity.this, GroupSignupActivity.class);
                // On the login path data may be null, and it is passed along as is.
                intent.putExtra("loginInfo", data);
                startActivityForResult(intent, RE_CONNECT);
            } else
                Toast.makeText(LoginSettingsActivity.this,
                        "Please connect to Internet.", Toast.LENGTH_SHORT).show();
        }
    }

    private void submitResetRequest() {

        String oPass = etOldPass.getText().toString();
        String nPass = etNewPass.getText().toString();
        String vPass = etVerifyPass.getText().toString();

        // All visible fields must be non-empty. Any blank field stops here with a toast.
        if ((!isFromLogin && oPass.isEmpty()) || nPass.isEmpty() || vPass.isEmpty()) {
            Toast.makeText(context, "Please fill all fields.", Toast.LENGTH_SHORT).show();
            return;
        }

        // The comparison is exact and case-sensitive, so "abc" against "ABC" stops here.
        if (!nPass.equals(vPass)) {
            Toast.makeText(context, "New password and verify password doesn't match",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Form fields, posted in the body: uid, e (email), p (new password), op (old password).
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uid", Constants.GroupUID));
        params.add(new BasicNameValuePair("e", data.getEmail()));
        params.add(new BasicNameValuePair("p", nPass));
        params.add(new BasicNameValuePair("op", oPass));
        final String feedUrl = Constants.buildFeedUrlForRetrofit(LoginSettingsActivity.this, R.string.group_member_password_update);
        // The reply is parsed into Group and delivered to onGsonReceived on this activity, which
        // also hides the spinner shown next.
        DownloadOrRetreiveTask extTask = new DownloadOrRetreiveTask(LoginSettingsActivity.this, "group_chats", "POST", "group_chats", feedUrl, new Group(), Group.class, params, null, true, this);
        progressBar.setVisibility(View.VISIBLE);
        extTask.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful reconnect closes this screen; a cancelled signup returns here with
        // nothing changed.
        if (resultCode == RESULT_OK && requestCode == RE_CONNECT) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onGsonReceived(Object gsonData, int responseCode) {

        progressBar.setVisibility(View.GONE);
        // Any other status, or a null body, only hides the spinner: no message is shown and the
        // form stays open.
        if (responseCode == HttpStatus.SC_OK && gsonData != null) {
            Group group = (Group) gsonData;
            // The getRm text is shown either way; only a getRc of 0 sets RESULT_OK and closes the
            // screen.
            if (group.getRc() == 0) {
                Toast.makeText(context, group.getRm(), Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            } else {
                Toast.makeText(context, group.getRm(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * The button turns blue only when all visible fields hold text, and dark gray otherwise. This
     * changes only the colour; clicks are handled the same either way.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        String oPass = etOldPass.getText().toString();
        String nPass = etNewPass.getText().toString();
        String vPass = etVerifyPass.getText().toString();
        // Matching is not checked here, so from login a new password "a" with verify "b" already
        // turns the button blue; the mismatch is caught only on submit.
        if ((isFromLogin || (oPass != null && !oPass.isEmpty())) && nPass != null && !nPass.isEmpty() &&
                vPass != null && !vPass.isEmpty()) {
            tvSubmit.setBackgroundResource(R.drawable.rectangle_blue);

        } else {
            tvSubmit.setBackgroundResource(R.drawable.rectangle_dark_gray);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
