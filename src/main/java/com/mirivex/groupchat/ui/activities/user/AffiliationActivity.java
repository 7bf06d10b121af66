/*
 * Checks the user profile on request until the account is approved. Each Check status tap
 * downloads the profile for the known uid. onGsonReceived treats only an HTTP 200 with rc 0 and an
 * Inactive value of exactly "0" as approval; it then saves the uid and the active flag, sets
 * Constants.GroupUID and moves to the group list.
 */
package com.mirivex.groupchat.ui.activities.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.data.UserData;
import com.mirivex.groupchat.ui.activities.group.GroupListActivity;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * Shown while a staff/coach affiliation waits for approval. "Check status" reloads the profile;
 * once the server reports the account active (Inactive "0") the user goes on to the group list.
 */
public class AffiliationActivity extends BaseFrameActivity implements View.OnClickListener, OnGsonRetreivedListener {
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_affiliation);
        setActivityTitle("Affiliation");
        UserData userData = getIntent().getParcelableExtra("userData");
        // Falls back to the stored uid when there is no userData extra; on approval this uid is
        // saved again.
        uid = userData != null ? userData.getUserId() : DataManager.getInstance().getString("key_uid", null);
        findViewById(R.id.tv_check_status).setOnClickListener(this);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("i", getString(R.string.instanceName)));
        params.add(new BasicNameValuePair("uid", uid));
        String url = Constants.buildFeedUrl(this, R.string.user_profile_feed, params);
        progressBar.setVisibility(View.VISIBLE);
        // The profile reply comes back through onGsonReceived as UserData.
        new DownloadOrRetreiveTask(this, "user_profile", null, "user_profile", url, new UserData(), UserData.class, true, this).execute();
    }

    @Override
    public void onGsonReceived(Object response, int statusCode) {
        progressBar.setVisibility(View.GONE);
        UserData userData = (UserData) response;
        // An Inactive of null or any other value, a non-200 status or a nonzero rc all count as
        // still waiting.
        if (statusCode == HttpURLConnection.HTTP_OK && userData != null && userData.getRc() == 0 && "0".equals(userData.getInactive())) {
            DataManager.getInstance().setString("key_uid", uid);
            DataManager.getInstance().setBoolean("key_active", true);
            Constants.GroupUID = uid;
            startActivity(new Intent(this, GroupListActivity.class));
            // RESULT_OK tells the caller that the account is now active before this screen closes.
            setResult(RESULT_OK);
            finish();
        } else {
            // Every failure, including a network error, shows this same waiting message.
            Toast.makeText(this, "Your affiliation is still waiting for approval.", Toast.LENGTH_SHORT).show();
        }
    }
}
