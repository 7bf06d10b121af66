/*
 * Lets the user pick a role from a list and hands it back to the caller under "role". In
 * member-update mode with both parcelables present, the pick is first sent to the server in a
 * background task, and only a success code closes the screen. In every other case the pick is
 * returned at once. The progress bar is shared by the list setup and the task to show and hide the
 * wait.
 */
package com.mirivex.groupchat.ui.activities.member;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.Members;
import com.mirivex.groupchat.security.FeedSecurity;
import com.mirivex.groupchat.ui.adapters.CommonListAdapter;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.NetworkUtils;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Role picker. For a group member (isMemberUpdate) it offers Leader/Member and sends the change
 * to the server before returning it; for the user's own profile it offers the user roles and
 * returns the pick. The result carries "role".
 */
public class SelectRolesActivity extends BaseFrameActivity {
    private GroupMember groupMember;
    private Members member;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.common_listview_main);
        setActivityTitle("Select Role");
        Intent intent = getIntent();
        boolean isMemberUpdate = intent.getBooleanExtra("isMemberUpdate", false);
        groupMember = intent.getParcelableExtra("key_group_members");
        member = intent.getParcelableExtra("key_member_info");
        // The mode flag picks the list, and the same list is indexed on tap, so each position
        // always maps to what the row shows.
        List<String> roles = isMemberUpdate ? Constants.rolesList : Constants.userRoles;
        ListView listView = findViewById(R.id.common_listview_listView);
        // The incoming "selected_role" lets the adapter mark the current choice; it may be null
        // when the caller sends none.
        listView.setAdapter(new CommonListAdapter(roles, this, intent.getStringExtra("selected_role")));
        listView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            String role = roles.get(position);
            // If either parcelable is missing, even in member-update mode, the role is returned
            // without any server call.
            if (isMemberUpdate && member != null && groupMember != null) {
                new RoleUpdateTask().execute(role);
            } else {
                returnRole(role);
            }
        });
    }

    /**
     * Ends the screen with RESULT_OK and the chosen role; the caller reads it from "role".
     */
    private void returnRole(String role) {
        Intent data = new Intent();
        data.putExtra("role", role);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Runs the role change off the main thread; the role is kept in a field so onPostExecute can
     * return the same value.
     */
    class RoleUpdateTask extends AsyncTask<String, Void, String> {
        private String role;

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... roles) {
            role = roles[0];
            Map<String, String> map = new HashMap<>();
            map.put("gid", groupMember.getGroupId());
            map.put("uid", member.getUserId());
            // Only "Leader", in any letter case, maps to "l"; every other role, e.g. "Member", is
            // sent as "m".
            map.put("rt", role.equalsIgnoreCase("Leader") ? "l" : "m");
            map.put("glid", Constants.GroupUID);
            map.put("token", FeedSecurity.getToken());
            return NetworkUtils.getNetworkResponse(Constants.buildFeedUrl(SelectRolesActivity.this, R.string.group_member_role_update_feed), NetworkUtils.getEntity(map));
        }

        @Override
        protected void onPostExecute(String response) {
            progressBar.setVisibility(View.GONE);
            // A null response (no network reply) yields a null group and falls to the error toast.
            Group group = response == null ? null : new Gson().fromJson(response, Group.class);
            // Only rc 0 counts as success; any other code keeps the screen open so the user can
            // pick again.
            if (group != null && group.getRc() == 0) {
                returnRole(role);
            } else {
                // Shows the server's own message when a reply was parsed, otherwise a generic one.
                Toast.makeText(SelectRolesActivity.this, group != null ? group.getRm() : "Something went wrong, try later.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
