/*
 * Shows the members of a direct-message thread and, for some users, a link to add more. onCreate
 * reads the group, thread id and the viewer's GroupMember from the intent. It also decides whether
 * the add link is shown. onResume and pull-to-refresh both call getGroupMembers, whose result
 * fills a read-only MembersAdapter or closes the screen on a server error. The add link opens
 * DirectMessageMembersAddActivity, and this screen's onResume reloads the list when the user comes
 * back.
 */
package com.mirivex.groupchat.ui.activities.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.Members;
import com.mirivex.groupchat.mvp.data.MembersList;
import com.mirivex.groupchat.ui.adapters.MembersAdapter;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DirectMessageMembersListActivity extends BaseFrameActivity implements OnGsonRetreivedListener, View.OnClickListener {

    private TextView tvAddMembers;
    private String groupId, prId;
    /**
     * The viewer's own membership, parcelled by the caller. It decides whether the add link is
     * shown and is handed to the adapter.
     */
    private GroupMember groupMember;
    private RecyclerView rvMembers;
    private MembersList membersList;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Picks the progress indicator, as in the add screen: 0 shows the bar, 1 shows the swipe
     * spinner, and hideProgress resets it to 0.
     */
    private int progressType = 0;
    private LinearLayoutManager linearLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_direct_message_members);
        setActivityTitle("Details");

        Intent intent = getIntent();
        // groupId and prId stay null if no intent is present; they are sent as-is in the requests.
        if (intent!=null) {
            groupMember = intent.getParcelableExtra("key_group_members");
            groupId = intent.getStringExtra("group_id");
            prId = intent.getStringExtra("pr_id");
        }

        tvAddMembers =  findViewById(R.id.tv_add_member);
        rvMembers = findViewById(R.id.rv_members);
        linearLayoutManager = new LinearLayoutManager(getBaseContext());
        rvMembers.setLayoutManager(linearLayoutManager);
        rvMembers.setHasFixedSize(true);

        mSwipeRefreshLayout = findViewById(R.id.layout_swipe_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                progressType = 1;
                getGroupMembers();
            }
        });

        // The add link is shown only when the direct-replies flag is "1", "3" or "4" and the role
        // label is "Leader". If groupMember is null, its visibility stays as the layout sets it.
        if (groupMember!=null) {

            if (groupMember.getIsDirectRepliesOn().equalsIgnoreCase("3") || groupMember.getIsDirectRepliesOn().equalsIgnoreCase("1") ||
                    groupMember.getIsDirectRepliesOn().equalsIgnoreCase("4")) {

                if (groupMember.getRoleLabel().equalsIgnoreCase("Leader")) {

                    tvAddMembers.setVisibility(View.VISIBLE);
                    tvAddMembers.setOnClickListener(this);
                } else {

                    tvAddMembers.setVisibility(View.GONE);
                }
            } else {

                tvAddMembers.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected  void onResume() {

        super.onResume();
        // Reloading here also refreshes the list after returning from the add screen.
        getGroupMembers();
    }

    private void getGroupMembers(){

        showProgress();

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));

        // Get group members
        params.add(new BasicNameValuePair("uid", Constants.GroupUID));
        params.add(new BasicNameValuePair("gid", groupId));
        // idmm "1" here, where the add screen sends "0" to the same feed.
        params.add(new BasicNameValuePair("idmm", "1"));
        params.add(new BasicNameValuePair("prid", prId));

        String url = Constants.buildFeedUrl(this, R.string.group_direct_message_memberlist_feed, params);
        membersList = new MembersList();
        new DownloadOrRetreiveTask(this, "group_members", null, "group_members", url, membersList, MembersList.class, true, this).execute();
    }

    @Override
    public void onGsonReceived(Object gsonObject, int httpStatusCode) {

        hideProgress();

        membersList = (MembersList) gsonObject;
        // Any non-zero rc is treated as a failure: the add link is hidden, a toast is shown and
        // the screen closes.
        if (membersList.getRc()==0) {

            List<Members> members = membersList.getMembers();
            // The two false flags are passed to MembersAdapter as given; this screen only lists
            // members and takes no selection from them.
            MembersAdapter adapter = new MembersAdapter(groupMember, members, false, false);
            rvMembers.setAdapter(adapter);
        } else {

            tvAddMembers.setVisibility(View.GONE);
            Toast.makeText(this, "Something went wrong, please try later.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.tv_add_member) {

            // Only the group and thread ids are passed; the add screen loads its own member list.
            Intent intent = new Intent(this, DirectMessageMembersAddActivity.class);
            intent.putExtra("group_id", groupId);
            intent.putExtra("pr_id", prId);
            startActivity(intent);
        }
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
            progressType = 0;
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }
}
