/*
 * A leader types several e-mail addresses into one field. onClick turns them into one
 * comma-separated string, and InviteTask posts it with the group id to the invite feed off the
 * main thread. A reply parsed as a Group with rc 0 shows a confirmation and closes the screen;
 * otherwise the server's rm or a generic message is shown, and the text stays for another try.
 */
package com.mirivex.groupchat.ui.activities.member;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.security.FeedSecurity;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.NetworkUtils;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Quick add: a leader enters e-mail addresses (comma or line separated) and the server invites
 * them to the group.
 */
public class MembersInviteActivity extends BaseFrameActivity implements View.OnClickListener {
    /**
     * Comes from the "key_group_members" extra; its group id is read inside the background task.
     */
    private GroupMember groupMember;
    private EditText etEmails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_quick_add);
        setActivityTitle("Quick Add");
        groupMember = getIntent().getParcelableExtra("key_group_members");
        etEmails = findViewById(R.id.et_emails);
        forwardTextView.setVisibility(View.VISIBLE);
        forwardTextView.setText("Invite");
        forwardTextView.setOnClickListener(this);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        String emails = TextUtils.join(",", etEmails.getText().toString().trim().split("[\\s,;]+"));
        if (TextUtils.isEmpty(emails)) {
            Toast.makeText(this, "Please enter at least one e-mail address.", Toast.LENGTH_SHORT).show();
            return;
        }
        new InviteTask().execute(emails);
    }

    class InviteTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... emails) {
            Map<String, String> map = new HashMap<>();
            map.put("uid", Constants.GroupUID);
            map.put("gid", groupMember.getGroupId());
            // The whole list goes in one e parameter; the addresses are not checked one by one on
            // the device.
            map.put("e", emails[0]);
            map.put("token", FeedSecurity.getToken());
            return NetworkUtils.getNetworkResponse(Constants.buildFeedUrl(MembersInviteActivity.this, R.string.group_members_invite_feed), NetworkUtils.getEntity(map));
        }

        @Override
        protected void onPostExecute(String response) {
            progressBar.setVisibility(View.GONE);
            Group group = response == null ? null : new Gson().fromJson(response, Group.class);
            if (group != null && group.getRc() == 0) {
                Toast.makeText(MembersInviteActivity.this, "Invitations sent.", Toast.LENGTH_SHORT).show();
                // No result is set on success, only the screen is closed.
                finish();
            } else {
                Toast.makeText(MembersInviteActivity.this, group != null ? group.getRm() : "Something went wrong, try later.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
