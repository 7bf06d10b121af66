/*
 * Checks a code sent by e-mail through UsersViewModel, which reports sending and checking on two
 * separate observers. onCreate registers both observers and then sends the first code. Resend
 * repeats the send, and Submit sends the same parameters plus the typed otp. Only an rc of 0 from
 * validation finishes the screen.
 */
package com.mirivex.groupchat.ui.activities.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mirivex.groupchat.mvp.data.FeedResult;
import com.mirivex.groupchat.mvvm.viewmodel.UsersViewModel;
import com.mirivex.groupchat.security.FeedSecurity;
import com.mirivex.groupchat.ui.activities.base.BaseActivity;
import com.talredex.Mirivex.R;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * A user whom a leader added without a smartphone claims the account: a one-time code is
 * e-mailed on opening (and on "Resend"), and a valid code ends this screen with RESULT_OK.
 */
public class ActivateNonSmartPhoneUser extends BaseActivity implements View.OnClickListener {
    @Inject
    UsersViewModel usersViewModel;
    private EditText etCode;
    private String email, uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_activation_code);
        setActivityTitle("Verify");
        // The e-mail comes from the extra keyed "0" and the user id from "key_uid"; both go into
        // every request.
        email = getIntent().getStringExtra("0");
        uid = getIntent().getStringExtra("key_uid");
        etCode = findViewById(R.id.et_code);
        ((TextView) findViewById(R.id.tv_message)).setText("Enter the code sent to\n" + email);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        findViewById(R.id.tv_resend).setOnClickListener(this);
        // The send observer only hides the progress bar and reports failures. A successful send
        // shows nothing, and a failed one keeps the screen open.
        usersViewModel.getEmailObserver().observe(this, result -> {
            progressBar.setVisibility(View.GONE);
            if (result == null || result.rc != 0)
                Toast.makeText(this, result != null ? result.rm : "Unable to send the code.", Toast.LENGTH_SHORT).show();
        });
        usersViewModel.getOtpObserver().observe(this, this::onOtpResult);
        sendCode();
    }

    /**
     * Builds a fresh map on every call, so the otp added for validation never carries into a later
     * resend. a is always "1".
     */
    private Map<String, String> params() {
        Map<String, String> map = new HashMap<>();
        map.put("a", "1");
        map.put("i", getString(R.string.instanceName));
        map.put("e", email);
        map.put("uid", uid);
        map.put("token", FeedSecurity.getToken());
        return map;
    }

    private void sendCode() {
        progressBar.setVisibility(View.VISIBLE);
        usersViewModel.generateOTPEmail(params());
    }

    @Override
    protected void onDestroy() {
        usersViewModel.dispose();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_resend) {
            sendCode();
            return;
        }
        // The code is trimmed, so " 1234 " is sent as "1234". A blank entry is rejected here
        // without any request.
        String code = etCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, "Please enter the code.", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> map = params();
        map.put("otp", code);
        progressBar.setVisibility(View.VISIBLE);
        usersViewModel.validateOTP(map);
    }

    private void onOtpResult(FeedResult result) {
        progressBar.setVisibility(View.GONE);
        // A null result or any nonzero rc keeps the user on this screen and shows rm or a generic
        // message.
        if (result != null && result.rc == 0) {
            setResult(RESULT_OK);
            finish();
        } else {
            Toast.makeText(this, result != null ? result.rm : "Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }
}
