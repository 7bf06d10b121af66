/*
 * Editing and adding share one form. With a "key_member_info" member the fields are prefilled and
 * Save sends the update feed with that member's uid; otherwise Save sends the create feed with
 * fixed create values. onClick validates, builds the form map and hands it to SaveTask, which
 * posts it off the main thread, parses the reply as a Group and closes the screen with RESULT_OK
 * when rc is 0. The member field, set once in onCreate, also picks the title and the success
 * message.
 */
package com.mirivex.groupchat.ui.activities.member;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.Members;
import com.mirivex.groupchat.security.FeedSecurity;
import com.mirivex.groupchat.ui.custom.UsPhoneNumberFormatter;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.NetworkUtils;
import com.mirivex.groupchat.utilities.Validation;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * A leader edits a member's name, e-mail and phone ("Save" posts them to the user update feed
 * for that member). With no member given, the same form adds a new member without a smartphone
 * to the group (user create feed, registration type 1).
 */
public class MemberUpdateActivity extends BaseFrameActivity implements View.OnClickListener {
    /**
     * Null means add mode; it decides the title, the feed, the extra fields and the success
     * message.
     */
    private Members member;
    /**
     * May be null, and then no gid is sent.
     */
    private GroupMember groupMember;
    private EditText etFirstName, etLastName, etEmail, etPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_member_update);
        member = getIntent().getParcelableExtra("key_member_info");
        groupMember = getIntent().getParcelableExtra("key_group_members");
        setActivityTitle(member == null ? "Add Member" : "Edit Member");
        etFirstName = findViewById(R.id.et_first_name);
        etLastName = findViewById(R.id.et_last_name);
        etEmail = findViewById(R.id.et_email);
        etPhone = findViewById(R.id.et_phone_number);
        etPhone.addTextChangedListener(new UsPhoneNumberFormatter(new WeakReference<>(etPhone)));
        if (member != null) {
            etFirstName.setText(member.getFirstName());
            etLastName.setText(member.getLastName());
            etEmail.setText(member.getEmail());
            // setText runs after the formatter is attached, so the stored phone passes through it
            // too.
            etPhone.setText(member.getPhone());
        }
        forwardTextView.setVisibility(View.VISIBLE);
        forwardTextView.setText("Save");
        forwardTextView.setOnClickListener(this);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Each check is called before the && with valid, so every field is validated and can show
        // its own error even when an earlier check failed.
        boolean valid = Validation.hasText(etFirstName);
        valid = Validation.hasText(etLastName) && valid;
        valid = Validation.isEmailAddress(etEmail, false) && valid;
        if (!valid) return;
        Map<String, String> map = new HashMap<>();
        map.put("i", getString(R.string.instanceName));
        map.put("fn", etFirstName.getText().toString().trim());
        map.put("ln", etLastName.getText().toString().trim());
        map.put("e", etEmail.getText().toString().trim());
        map.put("p", etPhone.getText().toString().trim());
        map.put("luid", Constants.GroupUID);
        map.put("token", FeedSecurity.getToken());
        if (groupMember != null) map.put("gid", groupMember.getGroupId());
        int feed;
        if (member != null) {
            map.put("uid", member.getUserId());
            feed = R.string.update_group_user_feed;
        } else {
            // Create only: fixed action, lf, urt and role values. An update leaves these keys out
            // and uses uid to name the member being changed.
            map.put("action", "create");
            map.put("lf", "0");
            map.put("urt", "1");
            map.put("r", "Member");
            feed = R.string.create_group_user_feed;
        }
        // Constants.buildFeedUrl turns the feed resource into a URL; SaveTask sends the map
        // through NetworkUtils.getEntity.
        new SaveTask(Constants.buildFeedUrl(this, feed), map).execute();
    }

    /**
     * An inner, non-static task, so onPostExecute can reach this activity's progressBar, member,
     * setResult and finish.
     */
    class SaveTask extends AsyncTask<Void, Void, String> {
        private final String url;
        private final Map<String, String> map;

        SaveTask(String url, Map<String, String> map) {
            this.url = url;
            this.map = map;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            return NetworkUtils.getNetworkResponse(url, NetworkUtils.getEntity(map));
        }

        @Override
        protected void onPostExecute(String response) {
            progressBar.setVisibility(View.GONE);
            // A null response skips parsing and shows the generic message; a parsed reply with an
            // rc other than 0 shows the server's rm text.
            Group group = response == null ? null : new Gson().fromJson(response, Group.class);
            if (group != null && group.getRc() == 0) {
                Toast.makeText(MemberUpdateActivity.this, member == null ? "Member added." : "Member updated.", Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            } else {
                Toast.makeText(MemberUpdateActivity.this, group != null ? group.getRm() : "Something went wrong, try later.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
