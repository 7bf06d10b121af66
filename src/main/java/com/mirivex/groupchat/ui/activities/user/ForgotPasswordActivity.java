/*
 * Starts a password reset. Once the e-mail passes Validation and a connection is available, it
 * calls the reset-code feed with action 2. A reply with rc 0 opens PasswordActivationCodeActivity
 * with the returned user id and the typed e-mail; any other reply leaves the user here to try
 * again.
 */
package com.mirivex.groupchat.ui.activities.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.mvp.data.UserData;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.Validation;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * Asks for the account e-mail and has the server send a reset code (action 2 of the reset-code
 * feed). The code is then entered in PasswordActivationCodeActivity.
 */
public class ForgotPasswordActivity extends BaseFrameActivity implements View.OnClickListener, OnGsonRetreivedListener {
    private EditText etEmail;
    /**
     * Saved when the button is clicked, so the next screen gets the e-mail that was actually sent
     * even if the field changes while the request runs.
     */
    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_forgot_password);
        setActivityTitle("Forgot Password");
        etEmail = findViewById(R.id.et_email);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // When the field does not hold a valid address, nothing is sent.
        if (!Validation.isEmailAddress(etEmail, true)) return;
        if (!Constants.isInternetAvailable()) {
            Toast.makeText(this, "Please connect to Internet.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Leading and trailing spaces are removed before the value is sent and passed on.
        email = etEmail.getText().toString().trim();
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("i", getString(R.string.instanceName)));
        params.add(new BasicNameValuePair("e", email));
        params.add(new BasicNameValuePair("action", "2"));
        String url = Constants.buildFeedUrl(this, R.string.group_password_reset_code_validate, params);
        progressBar.setVisibility(View.VISIBLE);
        // The reply is parsed as UserData and delivered to onGsonReceived.
        new DownloadOrRetreiveTask(this, "group_member_activation", null, "group_member_activation", url,
                new UserData(), UserData.class, true, this).execute();
    }

    @Override
    public void onGsonReceived(Object response, int statusCode) {
        progressBar.setVisibility(View.GONE);
        UserData userData = (UserData) response;
        if (statusCode == HttpURLConnection.HTTP_OK && userData != null && userData.getRc() == 0) {
            Intent intent = new Intent(this, PasswordActivationCodeActivity.class);
            intent.putExtra("user_id", userData.getUserId());
            intent.putExtra("user_email", email);
            startActivity(intent);
            // This screen finishes, so Back from the code screen does not return here.
            finish();
        } else {
            // Shows the server's rm when there is one; a null reply or a null rm gives the generic
            // message.
            Toast.makeText(this, userData != null && userData.getRm() != null ? userData.getRm() : "Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }
}
