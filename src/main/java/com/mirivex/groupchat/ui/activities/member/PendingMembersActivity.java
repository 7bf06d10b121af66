/*
 * Loads the group's full member list through DownloadOrRetreiveTask and keeps only members marked
 * inactive whose group member status is not 1. Each row has approve and decline buttons that start
 * an ApprovalTask with act 1 or 2. The task posts to the member status feed and, on rc 0, removes
 * that member from the pending list and refreshes the adapter. The pending list backs the adapter
 * and is only ever changed in place.
 */
package com.mirivex.groupchat.ui.activities.member;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.GroupMember;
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
 * Members waiting for a leader's approval (inactive, and not merely invited). Approve (act 1) or
 * decline (act 2) goes to the member status feed, and the row leaves the list.
 */
public class PendingMembersActivity extends BaseFrameActivity implements OnGsonRetreivedListener {
    private GroupMember groupMember;
    private final List<Members> pending = new ArrayList<>();
    private ArrayAdapter<Members> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.common_listview_main);
        setActivityTitle("Pending Members");
        groupMember = getIntent().getParcelableExtra("key_group_members");
        ListView listView = findViewById(R.id.common_listview_listView);
        // Resource 0 is never inflated, because getView supplies its own row layout.
        adapter = new ArrayAdapter<Members>(this, 0, pending) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are reused, so each bind replaces the old click listeners and a reused row
                // acts on the member it now shows.
                if (convertView == null)
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_pending_member_row, parent, false);
                Members member = getItem(position);
                ((TextView) convertView.findViewById(R.id.tv_name)).setText(member.getFirstName() + " " + member.getLastName());
                convertView.findViewById(R.id.tv_approve).setOnClickListener(v -> new ApprovalTask(member, 1).execute());
                convertView.findViewById(R.id.tv_decline).setOnClickListener(v -> new ApprovalTask(member, 2).execute());
                return convertView;
            }
        };
        listView.setAdapter(adapter);
        listView.setVisibility(View.VISIBLE);

        // The list load hands its parameters to buildFeedUrl, while ApprovalTask sends its own
        // through NetworkUtils.getEntity.
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("i", getString(R.string.instanceName)));
        params.add(new BasicNameValuePair("uid", Constants.GroupUID));
        params.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
        params.add(new BasicNameValuePair("t", "0"));
        params.add(new BasicNameValuePair("tz", TimeZone.getDefault().getID()));
        String url = Constants.buildFeedUrl(this, R.string.group_members_feed, params);
        progressBar.setVisibility(View.VISIBLE);
        // This activity is the listener, so the parsed list arrives in onGsonReceived.
        new DownloadOrRetreiveTask(this, "members", null, "members", url, new MembersList(), MembersList.class, true, this).execute();
    }

    @Override
    public void onGsonReceived(Object response, int statusCode) {
        progressBar.setVisibility(View.GONE);
        MembersList list = (MembersList) response;
        // A missing list, a nonzero rc or no members all count as a failure and keep the current
        // rows.
        if (list == null || list.getRc() != 0 || list.getMembers() == null) {
            Toast.makeText(this, "Something went wrong, try later.", Toast.LENGTH_SHORT).show();
            return;
        }
        pending.clear();
        for (Members member : list.getMembers()) {
            // Example: inactive "1" with status "0" is listed, while inactive "1" with status "1",
            // or any member not marked inactive, is skipped. Both checks compare against the
            // string "1", so a null inactive flag excludes a member but a null status does not.
            if ("1".equals(member.getInactive()) && !"1".equals(member.getGroupMemberStatus())) pending.add(member);
        }
        adapter.notifyDataSetChanged();
        // An empty result still shows the list, now with no rows, and adds a short notice.
        if (pending.isEmpty()) Toast.makeText(this, "No members are waiting for approval.", Toast.LENGTH_SHORT).show();
    }

    class ApprovalTask extends AsyncTask<Void, Void, String> {
        private final Members member;
        private final int act;

        ApprovalTask(Members member, int act) {
            this.member = member;
            this.act = act;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, String> map = new HashMap<>();
            map.put("uid", Constants.GroupUID);
            map.put("gid", groupMember.getGroupId());
            map.put("auid", member.getUserId());
            // act is 1 for approve and 2 for decline, as set up in getView.
            map.put("act", String.valueOf(act));
            map.put("token", FeedSecurity.getToken());
            return NetworkUtils.getNetworkResponse(Constants.buildFeedUrl(PendingMembersActivity.this, R.string.group_easyjoin_member_status_change_feed), NetworkUtils.getEntity(map));
        }

        @Override
        protected void onPostExecute(String response) {
            progressBar.setVisibility(View.GONE);
            Group group = response == null ? null : new Gson().fromJson(response, Group.class);
            if (group != null && group.getRc() == 0) {
                // remove uses equals on Members; the instance here is the one taken from pending,
                // so that row leaves the list.
                pending.remove(member);
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(PendingMembersActivity.this, group != null ? group.getRm() : "Something went wrong, try later.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
