/*
 * Shows a member's view of one group and handles leaving it. The GroupMember extra supplies the
 * name label, the role label and the group id. Confirming the dialog runs LeaveGroupTask, which
 * posts the delete action in the background; on an rc of 0 it removes the group from the local
 * GroupDB and returns to the group list.
 */
package com.mirivex.groupchat.ui.activities.setting;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.security.FeedSecurity;
import com.mirivex.groupchat.ui.activities.group.GroupListActivity;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.NetworkUtils;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.util.HashMap;
import java.util.Map;

/**
 * A member's settings of one group ("key_group_members"): the group's name and the member's
 * role, and leaving the group (group_settings_feed, action=delete), which goes back to the group
 * list.
 */
public class GroupMemberSettingsActivity extends BaseFrameActivity {
    /**
     * Read once in onCreate; LeaveGroupTask reads its group id later, so the extra must be
     * present.
     */
    private GroupMember groupMember;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_member_settings);
        setActivityTitle("Settings");
        groupMember = getIntent().getParcelableExtra("key_group_members");
        ((TextView) findViewById(R.id.tv_group_name)).setText(groupMember.getName());
        ((TextView) findViewById(R.id.tv_role)).setText(groupMember.getRoleLabel());
        // The leave request starts only after the user taps Yes; No just closes the dialog.
        findViewById(R.id.tv_leave_group).setOnClickListener(v -> new AlertDialog.Builder(this)
                .setMessage("Are you sure you want to leave this group?")
                .setPositiveButton("Yes", (dialog, which) -> new LeaveGroupTask().execute())
                .setNegativeButton("No", null)
                .show());
    }

    class LeaveGroupTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, String> map = new HashMap<>();
            // The current user's id identifies who leaves, and gid names the group.
            map.put("uid", Constants.GroupUID);
            map.put("gid", groupMember.getGroupId());
            map.put("action", "delete");
            map.put("token", FeedSecurity.getToken());
            return NetworkUtils.getNetworkResponse(Constants.buildFeedUrl(GroupMemberSettingsActivity.this, R.string.group_settings_feed), NetworkUtils.getEntity(map));
        }

        @Override
        protected void onPostExecute(String response) {
            progressBar.setVisibility(View.GONE);
            // A null response skips parsing and ends in the generic message. A parsed reply with a
            // nonzero rc shows its rm text.
            Group group = response == null ? null : new Gson().fromJson(response, Group.class);
            if (group != null && group.getRc() == 0) {
                // The local copy is deleted only after the server reports success, so a failed
                // call keeps the group listed.
                GroupDB.getInstance().deleteGroup(Constants.GroupUID, groupMember.getGroupId());
                Intent intent = new Intent(GroupMemberSettingsActivity.this, GroupListActivity.class);
                // If the group list is already in the task, CLEAR_TOP closes the screens above it,
                // so Back does not return to these settings.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(GroupMemberSettingsActivity.this, group != null ? group.getRm() : "Something went wrong, try later.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
