/*
 * Lists a group's leaders and lets the current user demote any leader except themselves. onResume
 * downloads the full member feed, and onGsonReceived filters it down to leaders, filling two
 * parallel lists that the ArrayAdapter shows. RemoveAdminTask posts the role change and, on
 * success, removes the same index from both lists. Because the list is reloaded in onResume,
 * leaders added on AddAdministratorsActivity appear when the user comes back.
 */
package com.mirivex.groupchat.ui.activities.setting;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.GroupConfig;
import com.mirivex.groupchat.mvp.data.Members;
import com.mirivex.groupchat.mvp.data.MembersList;
import com.mirivex.groupchat.security.FeedSecurity;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.NetworkUtils;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * The group's administrators (leaders). "Add" opens AddAdministratorsActivity; tapping another
 * leader offers to make them a member again (role update rt=m).
 */
public class AdministratorsActivity extends BaseFrameActivity implements OnGsonRetreivedListener {
    /**
     * Comes from the caller under "key_group_config"; onResume and RemoveAdminTask both read its
     * group id, so both fail if the extra is missing.
     */
    private GroupConfig groupConfig;
    /**
     * leaders and names stay index-aligned: list row i is leaders.get(i), and names.get(i) is its
     * label.
     */
    private final List<Members> leaders = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.common_listview_main);
        setActivityTitle("Administrators");
        groupConfig = getIntent().getParcelableExtra("key_group_config");

        ListView listView = findViewById(R.id.common_listview_listView);
        // The adapter is backed by the names list itself, so edits to names show once
        // notifyDataSetChanged is called.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setVisibility(View.VISIBLE);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Members member = leaders.get(position);
            // Tapping the current user's own row does nothing, so no one can demote themselves
            // from this screen.
            if (TextUtils.equals(member.getUserId(), Constants.GroupUID)) return;
            new AlertDialog.Builder(this)
                    .setMessage("Remove " + names.get(position) + " as an administrator?")
                    .setPositiveButton("Yes", (dialog, which) -> new RemoveAdminTask(member).execute())
                    .setNegativeButton("No", null)
                    .show();
        });

        forwardTextView.setText("Add");
        forwardTextView.setVisibility(View.VISIBLE);
        forwardTextView.setOnClickListener(v -> {
            Intent intent = new Intent(this, AddAdministratorsActivity.class);
            intent.putExtra("key_group_config", groupConfig);
            startActivity(intent);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen. t is sent as "0", and tz carries the device
        // time-zone id, for example "Europe/Paris".
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("i", getString(R.string.instanceName)));
        params.add(new BasicNameValuePair("uid", Constants.GroupUID));
        params.add(new BasicNameValuePair("gid", groupConfig.getGroupId()));
        params.add(new BasicNameValuePair("t", "0"));
        params.add(new BasicNameValuePair("tz", TimeZone.getDefault().getID()));
        String url = Constants.buildFeedUrl(this, R.string.group_members_feed, params);
        progressBar.setVisibility(View.VISIBLE);
        // The reply comes back through onGsonReceived as a MembersList.
        new DownloadOrRetreiveTask(this, "members", null, "members", url, new MembersList(), MembersList.class, true, this).execute();
    }

    @Override
    public void onGsonReceived(Object response, int statusCode) {
        progressBar.setVisibility(View.GONE);
        MembersList list = (MembersList) response;
        // A null list or any rc other than 0 only shows a toast and leaves the previously shown
        // leaders in place.
        if (list == null || list.getRc() != 0) {
            Toast.makeText(this, "Something went wrong, try later.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Both lists are cleared together so they stay aligned. A null members array leaves the
        // screen empty.
        leaders.clear();
        names.clear();
        if (list.getMembers() != null) {
            for (Members member : list.getMembers()) {
                // Only members whose leader flag is exactly 1 are kept; for example, flags 1, 0, 1
                // give two rows.
                if (member.getIsLeader() == 1) {
                    leaders.add(member);
                    names.add(member.getFirstName() + " " + member.getLastName());
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Posts the role change for one leader in the background. It keeps the member object so the
     * matching row can be found again when the reply arrives.
     */
    class RemoveAdminTask extends AsyncTask<Void, Void, String> {
        private final Members member;

        RemoveAdminTask(Members member) {
            this.member = member;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, String> map = new HashMap<>();
            map.put("gid", groupConfig.getGroupId());
            map.put("uid", member.getUserId());
            // rt "m" requests the member role for the target uid, and glid sends the current
            // user's id.
            map.put("rt", "m");
            map.put("glid", Constants.GroupUID);
            map.put("token", FeedSecurity.getToken());
            return NetworkUtils.getNetworkResponse(Constants.buildFeedUrl(AdministratorsActivity.this, R.string.group_member_role_update_feed), NetworkUtils.getEntity(map));
        }

        @Override
        protected void onPostExecute(String response) {
            progressBar.setVisibility(View.GONE);
            // A null response string skips Gson parsing and ends in the generic message.
            Group group = response == null ? null : new Gson().fromJson(response, Group.class);
            if (group != null && group.getRc() == 0) {
                // The row is looked up by the stored member rather than by the tapped position,
                // and the same index is removed from both lists to keep them aligned.
                int index = leaders.indexOf(member);
                leaders.remove(index);
                names.remove(index);
                adapter.notifyDataSetChanged();
            } else {
                // When a reply parses but its rc is nonzero, its rm text is shown.
                Toast.makeText(AdministratorsActivity.this, group != null ? group.getRm() : "Something went wrong, try later.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
