/*
 * Collects a four-digit activation code for a password reset and checks it with the server. The
 * user types one digit per field and focus moves on by itself. Submit, from the button or the
 * keyboard action on the last field, validates all four fields, joins them and sends them with the
 * email and user id from the launching intent. The request runs through DownloadOrRetreiveTask
 * with this activity as listener, and serverRequest, set before the call, tells onGsonReceived
 * which reply it is reading. A successful activation hands the returned UserData to
 * UpdatePasswordActivity and closes this screen.
 */
package com.mirivex.groupchat.ui.activities.user;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.mvp.data.UserData;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.Validation;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PasswordActivationCodeActivity extends BaseFrameActivity implements View.OnClickListener, OnGsonRetreivedListener {

    /**
     * Values stored in serverRequest so the shared response callback knows which request was sent;
     * they also choose the action parameter in activateUserOrResendCode.
     */
    private static final int REQUEST_ACTIVATION = 0;
    private static final int REQUEST_RESEND_CODE = 1;
    /**
     * Both start empty but are overwritten in onCreate by the intent extras, and getStringExtra
     * returns null when an extra is missing.
     */
    String userID = "";
    String userEmail = "";
    private EditText etCode1;
    private EditText etCode2;
    private EditText etCode3;
    private EditText etCode4;
    private String code1;
    private String code2;
    private String code3;
    private String code4;
    private TextView tvSubmit;
    private TextView tvMessage;
    private ProgressDialog mProgressDialog;
    private int serverRequest = 0;
    /**
     * Holds the parsed server reply; it is also passed into the download task on each request, so
     * it is null until a reply has arrived.
     */
    private UserData userData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupchat_user_activation);

        // Group logo background.
        ImageView ivBg = findViewById(R.id.iv_bg);
        ImageView ivGroupWelcome = findViewById(R.id.iv_group_welcome);
        // The is_teamreach boolean resource selects between two sets of background and header
        // images.
        if (getResources().getBoolean(R.bool.is_teamreach)) {
            ivBg.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.teamreach_groups_background));
            ivGroupWelcome.setImageResource(R.drawable.group_icon);
        } else {
            ivBg.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.groups_background));
            ivGroupWelcome.setImageResource(R.drawable.denali_groupchat_header);
        }

        TextView tvTitle = findViewById(R.id.common_topbar_title);
        tvTitle.setText("Login");

        // user_email is shown in tvMessage, and both values are sent with every server request.
        Intent intent = getIntent();
        this.userID = intent.getStringExtra("user_id");
        this.userEmail = intent.getStringExtra("user_email");

	    findViewById(R.id.common_topbar_layout).setBackgroundDrawable(null);

        initView();
    }

    /**
     * Initialize views
     */
    public void initView() {
        this.etCode1 = findViewById(R.id.et_code_1);
        this.etCode2 = findViewById(R.id.et_code_2);
        this.etCode3 = findViewById(R.id.et_code_3);
        this.etCode4 = findViewById(R.id.et_code_4);
        this.tvSubmit = findViewById(R.id.tv_submit);
        this.tvMessage = findViewById(R.id.tv_message);

        this.tvMessage.setText(this.userEmail);

        this.tvSubmit.setOnClickListener(this);

        // Moving focus once a field holds one character lets the user type the whole code without
        // tapping each box.
        this.etCode1.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1)
                    etCode2.requestFocus();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        this.etCode2.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1)
                    etCode3.requestFocus();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        this.etCode3.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1)
                    etCode4.requestFocus();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // R.id.submit or IME_NULL (a plain Enter key) on the last digit field takes the same path
        // as tapping Submit; returning true consumes the event, and any other action gets default
        // handling.
        this.etCode4.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == R.id.submit || actionId == EditorInfo.IME_NULL) {
                    tvSubmit.performClick();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                // The keyboard is hidden on every Submit tap, whether or not validation then
                // passes.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etCode1.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                // Nothing is sent and no message is shown unless all four fields pass
                // checkValidation.
                if (checkValidation()) {
                    // After validating get four entered code from user
                    this.code1 = etCode1.getText().toString();
                    this.code2 = etCode2.getText().toString();
                    this.code3 = etCode3.getText().toString();
                    this.code4 = etCode4.getText().toString();

                    // Server activation request
                    serverRequest = REQUEST_ACTIVATION;
                    // Digits are joined in field order, so entries 4, 7, 0, 2 become the code
                    // "4702".
                    String code = code1 + code2 + code3 + code4;
                    activateUserOrResendCode(code);
                }
                break;
        }
    }

    /**
     * Feed download response
     */
    @Override
    public void onGsonReceived(Object responseGson, int statusCode) {
        // The dialog is dismissed first on every reply; a status other than HTTP 200 gives no
        // further feedback.
        dismissProgress();
        if (statusCode == HttpURLConnection.HTTP_OK) {
            if (serverRequest == REQUEST_ACTIVATION) {

                this.userData = (UserData) responseGson;
                // An rc of 0 marks success; otherwise the server message rm is shown, with a fixed
                // text when the reply could not be parsed.
                if (userData != null && userData.getRc() == 0) {
                    Intent intent = new Intent(PasswordActivationCodeActivity.this, UpdatePasswordActivity.class);
                    intent.putExtra("user_email", this.userEmail);
                    // UpdatePasswordActivity reads user_data back as a Parcelable and uses its
                    // user id in the password update request.
                    intent.putExtra("user_data", this.userData);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(context, userData != null ? userData.getRm() : "Activation failed", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Server method for activate user or resend code
     * (action - 1  for activation && 2 code resend)
     *
     * @param code - entered code by user
     */
    private void activateUserOrResendCode(String code) {
        showProgress();
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
        // Common parameters: i is the instanceName string resource, e the email and uid the user
        // id from the intent.
        nameValuePairs.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));

        nameValuePairs.add(new BasicNameValuePair("e", this.userEmail));
        nameValuePairs.add(new BasicNameValuePair("uid", this.userID));

        // Activation adds the joined code with action 1, while a resend sends action 2 with no
        // code.
        if (serverRequest == REQUEST_ACTIVATION) {
            nameValuePairs.add(new BasicNameValuePair("c", code));
            nameValuePairs.add(new BasicNameValuePair("action", "1"));
        } else if (serverRequest == REQUEST_RESEND_CODE) {
            nameValuePairs.add(new BasicNameValuePair("action", "2"));
        }

        String url = Constants.buildFeedUrl(this, R.string.group_password_reset_code_validate, nameValuePairs);
        // Passing this activity as the listener routes the parsed UserData reply to
        // onGsonReceived.
        DownloadOrRetreiveTask downloadOrRetreiveTask = new DownloadOrRetreiveTask(
                PasswordActivationCodeActivity.this,
                "group_member_activation", null, "group_member_activation",
                url, this.userData, UserData.class, true, this);
        downloadOrRetreiveTask.execute();
    }

    /**
     * Show progress dialog
     */
    private void showProgress() {
        // A new dialog is created on each call and replaces the reference that dismissProgress
        // later closes.
        mProgressDialog = new ProgressDialog(this);
        // show() can throw BadTokenException when the activity window is no longer valid; the
        // exception is logged and setup continues.
        try {
            mProgressDialog.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
        // Non-cancelable so the user cannot dismiss it while the request runs; the transparent
        // window background leaves only layout_progress visible.
        mProgressDialog.setCancelable(false);
        mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mProgressDialog.setContentView(R.layout.layout_progress);
    }

    /**
     * Dismiss progress dialog
     */
    protected void dismissProgress() {
        this.mProgressDialog.dismiss();
    }

    /**
     * Check four code entered or not
     *
     * @return boolean
     */
    private boolean checkValidation() {
        // Every field is checked with no early return, and the result is true only when all four
        // pass Validation.hasText.
        boolean ret = true;

        if (!Validation.hasText(etCode1)) ret = false;
        if (!Validation.hasText(etCode2)) ret = false;
        if (!Validation.hasText(etCode3)) ret = false;
        if (!Validation.hasText(etCode4)) ret = false;

        return ret;
    }
}
