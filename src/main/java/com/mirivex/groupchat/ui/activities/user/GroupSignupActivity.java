/*
 * Collects and checks an e-mail address, hands it to the next screen, and closes itself once that
 * screen reports success. onCreate reads the launch extras into fields and pre-fills the address
 * from loginInfo when present. onClick picks the next screen by whether loginInfo is set.
 * onActivityResult passes the success up to this screen's caller.
 */
package com.mirivex.groupchat.ui.activities.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mirivex.groupchat.mvp.data.Members;
import com.mirivex.groupchat.mvp.data.UserData;
import com.mirivex.groupchat.ui.activities.setting.LoginSettingsActivity;
import com.mirivex.groupchat.utilities.Validation;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

/**
 * E-mail sign-up. The e-mail goes on to RegisterUserActivity (login type 0) with the group to
 * join, if any. With "loginInfo" (reconnecting a social login to e-mail) it goes to the login
 * settings to set a password instead. RESULT_OK is passed back when the next screen succeeds.
 */
public class GroupSignupActivity extends BaseFrameActivity implements View.OnClickListener {
    /**
     * These are the request codes for the two possible next screens. onActivityResult does not
     * compare them, so either screen finishing with RESULT_OK closes this one.
     */
    private static final int REQUEST_REGISTER = 1, REQUEST_RECONNECT = 2;
    private EditText etEmail;
    private UserData loginInfo;
    private Members group;
    private boolean isJoinGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_signup);
        setActivityTitle("Sign Up");
        Intent intent = getIntent();
        // All three extras are optional. Missing ones leave loginInfo and group null and
        // isJoinGroup false, and a null loginInfo picks the registration path in onClick.
        loginInfo = intent.getParcelableExtra("loginInfo");
        group = intent.getParcelableExtra("group");
        isJoinGroup = intent.getBooleanExtra("isJoinGroup", false);
        etEmail = findViewById(R.id.et_email);
        if (loginInfo != null) etEmail.setText(loginInfo.getEmail());
        findViewById(R.id.tv_continue).setOnClickListener(this);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Stops here, leaving the screen as it is, when the field fails the e-mail check.
        if (!Validation.isEmailAddress(etEmail, true)) return;
        String email = etEmail.getText().toString().trim();
        if (loginInfo != null) {
            // The typed address may differ from the pre-filled one, so it overwrites loginInfo's
            // before the object goes to the login settings.
            loginInfo.setEmail(email);
            Intent intent = new Intent(this, LoginSettingsActivity.class);
            intent.putExtra("is_from_login", true);
            intent.putExtra("user_data", loginInfo);
            startActivityForResult(intent, REQUEST_RECONNECT);
        } else {
            UserData userData = new UserData();
            userData.setLoginType("0");
            userData.setEmail(email);
            Intent intent = new Intent(this, RegisterUserActivity.class);
            intent.putExtra("user_data", userData);
            intent.putExtra("isJoinGroup", isJoinGroup);
            intent.putExtra("group", group);
            startActivityForResult(intent, REQUEST_REGISTER);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, including a cancel, keeps this screen open so the user can change the
        // address and try again.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
