/*
 * Lets a user pick more members for a direct-message thread and send the picks to the server. Each
 * onResume loads the member list through DownloadOrRetreiveTask, with progressType choosing the
 * spinner. onGsonReceived drops the current user and inactive members, then shows the rest in a
 * MemberSelectionAdapter. The Add button in the top bar joins the chosen user ids and posts them
 * in UpdateMemberTask on a background thread. The activity then always finishes, whatever the
 * server replies, so the details screen that opened it loads its list again in its own onResume.
 */
package com.mirivex.groupchat.ui.activities.message;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.Members;
import com.mirivex.groupchat.mvp.data.MembersList;
import com.mirivex.groupchat.ui.adapters.MemberSelectionAdapter;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.NetworkUtils;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DirectMessageMembersAddActivity extends BaseFrameActivity implements OnGsonRetreivedListener, View.OnClickListener {

    private TextView tvAddMembers;
    /**
     * dmMember holds the comma-joined user ids built in onClick, and the background request reads
     * it, so it must be set before UpdateMemberTask runs.
     */
    private String groupId, prId, dmMember;
    /**
     * Passed to the adapter and read in onResume, but nothing in this class assigns it.
     */
    private GroupMember groupMember;
    private RecyclerView rvMembers;
    private MembersList membersList;
    /**
     * Holds either the whole filtered list from the last load or the adapter's selection,
     * depending on which onClick last stored.
     */
    private List<Members> members;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * 0 means the centred progressBar is shown for a load; 1 means the swipe spinner is. Only a
     * swipe sets it to 1, and hideProgress resets it to 0.
     */
    private int progressType = 0;
    private LinearLayoutManager linearLayoutManager;
    private MemberSelectionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_direct_message_members);
        setActivityTitle("Members");

        Intent intent = getIntent();
        groupId = intent.getStringExtra("group_id");
        prId = intent.getStringExtra("pr_id");

        tvAddMembers =  findViewById(R.id.tv_add_member);
        // The add-member link belongs to the shared layout; on this screen the top-bar text acts
        // as the Add button instead.
        tvAddMembers.setVisibility(View.GONE);

        forwardTextView.setVisibility(View.VISIBLE);
        forwardTextView.setText("Add");
        forwardTextView.setOnClickListener(this);

        rvMembers = findViewById(R.id.rv_members);
        linearLayoutManager = new LinearLayoutManager(getBaseContext());
        rvMembers.setLayoutManager(linearLayoutManager);
        rvMembers.setHasFixedSize(true);

        mSwipeRefreshLayout = findViewById(R.id.layout_swipe_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // Set before the request so showProgress uses the swipe spinner and not the bar.
                progressType = 1;
                getGroupMembers();
            }
        });
    }

    @Override
    protected void onResume() {

        super.onResume();

        // groupMember is not assigned in this class, so this title update only runs if it is set
        // some other way.
        if (groupMember!=null) {
            titleTextView.setText(groupMember.getName());
        }

        // Loads again on every resume, so returning to this screen refreshes the list.
        getGroupMembers();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.common_topbar_righttext) {

            if (adapter!=null)
            {
                // When the adapter reports a selection, that list replaces members. Otherwise
                // members keeps the full loaded list, and the selected flag filter below decides.
                if (adapter.getSelectedMembers() != null && !adapter.getSelectedMembers().isEmpty())
                {
                    members = null;
                    members = adapter.getSelectedMembers();
                }

                if (members==null || members.isEmpty()) {

                    Toast.makeText(context, "Please select a member.", Toast.LENGTH_SHORT).show();
                } else {
                    // Only entries with getSelected() == 1 are sent. For example, users "12" and
                    // "34" selected give dmMember "12,34".
                    ArrayList<String> dmMembersList = new ArrayList<>();
                    for (int i = 0; i < members.size(); i++) {
                        if (members.get(i).getSelected() == 1) {
                            dmMembersList.add(members.get(i).getUserId());
                        }
                    }

                    dmMember = TextUtils.join(",", dmMembersList);
                    // The join yields an empty string when no entry is flagged, so the user is
                    // told to pick someone again.
                    if (!TextUtils.isEmpty(dmMember)) {
                        UpdateMemberTask memberTask = new UpdateMemberTask();
                        memberTask.execute();
                    } else {
                        Toast.makeText(context, "Please select a member.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    private void getGroupMembers(){

        showProgress();

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));

        // Get group members
        params.add(new BasicNameValuePair("uid", Constants.GroupUID));
        params.add(new BasicNameValuePair("gid", groupId));
        // The same feed URL is used by the details screen, which sends idmm "1"; this screen sends
        // "0".
        params.add(new BasicNameValuePair("idmm", "0"));
        params.add(new BasicNameValuePair("prid", prId));

        String url = Constants.buildFeedUrl(this, R.string.group_direct_message_memberlist_feed, params);
        membersList = new MembersList();
        // The result arrives in onGsonReceived, since this activity is passed as the listener.
        new DownloadOrRetreiveTask(this, "group_members", null, "group_members", url, membersList, MembersList.class, true, this).execute();
    }

    @Override
    public void onGsonReceived(Object gsonObject, int httpStatusCode) {

        // The callback casts whatever the task returns; a null object falls to the toast branch
        // below.
        membersList = (MembersList) gsonObject;
        hideProgress();

        if (membersList!=null) {

            if (membersList.getRc()==0) {

                members = membersList.getMembers();

                if (members != null && !members.isEmpty()) {

                    // An Iterator is used because removing from the list inside a for-each loop
                    // would throw ConcurrentModificationException.
                    Iterator<Members> iterator = members.iterator();
                    while (iterator.hasNext()) {
                        Members member = iterator.next();

                        // Drops the signed-in user (Constants.GroupUID) and members whose inactive
                        // flag is "1", so neither can be added.
                        if (member.getUserId().equalsIgnoreCase(Constants.GroupUID)) {
                            iterator.remove();
                        } else if (member.getInactive().equalsIgnoreCase("1")) {
                            iterator.remove();
                        }
                    }
                }

                // Clearing the recycled pool stops old row views from being reused with the new
                // adapter.
                rvMembers.getRecycledViewPool().clear();
                adapter = new MemberSelectionAdapter(this, groupMember, members);
                rvMembers.setAdapter(adapter);
            } else {
                // Either that exact message text or rc 1 ends the screen through the dialog. Any
                // other non-zero rc is ignored without a message.
                if (membersList.getRm().equalsIgnoreCase("No members found.") || membersList.getRc()==1) {

                    noGroupAlert();
                }
            }
        } else {
            Toast.makeText(context, "Something went wrong, please try later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the selected ids. doInBackground runs the blocking network call off the main thread,
     * and onPostExecute updates the UI on it.
     */
    class UpdateMemberTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected String doInBackground(Void... params) {
            return updateMemberRequest();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            Gson gson = new Gson();
            hideProgress();

            // The reply is read as a Group only for its rc and rm fields. rc 0 means success;
            // otherwise the server's message is shown.
            Group group = gson.fromJson(result, Group.class);
            if (group!=null) {
                if (group.getRc() == 0) {
                    Toast.makeText(context, "Record updated!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, group.getRm(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "Unable to create user profile.", Toast.LENGTH_SHORT).show();
            }

            // Always closes, success or not, and goes back to the screen that started this one.
            finish();
        }
    }

    private String updateMemberRequest() {

        Map<String, String> params = new HashMap<>();
        params.put("gid", groupId);
        // dmMember, set in onClick, carries every chosen id in one comma-separated value.
        params.put("uid", dmMember);
        params.put("idmm", "1");
        params.put("pmi", prId);

        // Unlike the list request, the values go in the request body built by getEntity, not in
        // the URL.
        String url = Constants.buildFeedUrl(this, R.string.group_directmsg_member_update_feed);

        return NetworkUtils.getNetworkResponse(url, NetworkUtils.getEntity(params));
    }

    private void noGroupAlert() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("No Members found.");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

                dialog.dismiss();
                // Closing the dialog also closes the activity, since there is nothing to choose
                // from.
                finish();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    private void showProgress() {

        if (progressType == 0) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            mSwipeRefreshLayout.setRefreshing(true);
        }
    }

    private void hideProgress() {

        if (progressType == 0) {
            progressBar.setVisibility(View.GONE);
        } else {
            // Resetting here makes the next onResume load use the progress bar again, not the
            // swipe spinner.
            progressType = 0;
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }
}
