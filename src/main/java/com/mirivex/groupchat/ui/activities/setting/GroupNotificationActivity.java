/*
 * Lists the user's groups from the local GroupDB; tapping one opens the leader or member settings
 * screen. On each resume, it reads the groups stored for the saved "key_uid". If there are none,
 * it downloads the group user list for Constants.GroupUID, stores every leader and member in
 * GroupDB, and reads the database again. Swipe-to-refresh always downloads, and progressType
 * decides whether the centre progress bar or the swipe spinner is shown and hidden.
 */
package com.mirivex.groupchat.ui.activities.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.ui.adapters.GroupNotificationAdapter;
import com.mirivex.groupchat.ui.custom.RecycleViewItemClickListener;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GroupNotificationActivity extends BaseFrameActivity implements OnGsonRetreivedListener, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView recyclerView;
    /**
     * Holds the list last read from GroupDB, which is the same list the adapter shows; click
     * positions index into it.
     */
    private List<GroupMember> groups = new ArrayList<>();
    private ProgressBar progressBar;
    /**
     * 0 means the centre progress bar and 1 the swipe spinner. hideProgress sets it back to 0, so
     * only the refresh that set it uses the spinner.
     */
    private int progressType = 0;
    private Group group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.activity_group_notification);
        setActivityTitle("Notifications");
        initUI();
    }

    /**
     * Method to initialize UI
     */
    private void initUI() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_swipe_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        linearLayoutManager = new LinearLayoutManager(getBaseContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        progressBar = (ProgressBar) findViewById(R.id.common_baseframe_Progress);
        progressBar.setVisibility(View.GONE);

        mSwipeRefreshLayout.setOnRefreshListener(this);

        recyclerView.addOnItemTouchListener(
                new RecycleViewItemClickListener(this, new RecycleViewItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {

                        // Only a role label equal to "Leader", ignoring case, opens
                        // GroupSettingsActivity; every other label opens
                        // GroupMemberSettingsActivity.
                        if (groups.get(position).getRoleLabel().equalsIgnoreCase("Leader")) {

                            Intent intent = new Intent(GroupNotificationActivity.this, GroupSettingsActivity.class);
                            intent.putExtra("key_group_members", (Parcelable) groups.get(position));
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(GroupNotificationActivity.this, GroupMemberSettingsActivity.class);
                            intent.putExtra("key_group_members", (Parcelable) groups.get(position));
                            startActivity(intent);
                        }
                    }
                })
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes made in the settings screens opened from this
        // list.
        loadData();
    }

    @Override
    public void onGsonReceived(final Object response, final int statusCode) {
        hideProgress();
        if (statusCode == HttpURLConnection.HTTP_OK && response != null) {
            group = (Group) response;
            // Only rc 0 counts as success; any other code stores nothing and leaves the list as it
            // was.
            if (group.getRc() == 0) {
                DataManager.getInstance().setString("server_timestamp", group.getServer_timestamp());

                if (group.getLeaders() != null && !group.getLeaders().isEmpty()) {
                    for (GroupMember object : group.getLeaders()) {
                        // Leaders and members are stored the same way, all under
                        // Constants.GroupUID.
                        GroupDB.getInstance().addGroup(Constants.GroupUID, object);
                    }
                }
                if (group.getMembers() != null && !group.getMembers().isEmpty()) {
                    for (GroupMember object : group.getMembers()) {
                        GroupDB.getInstance().addGroup(Constants.GroupUID, object);
                    }
                }
                // The list is rebuilt from the database rather than from the response, so it
                // matches what loadData shows.
                updateView();
            }
        }
    }

    /**
     * Method to retrieve feed from server
     */
    private void retrieveFeed() {
        group = new Group();
        // With no group UID, no request is made and no progress indicator is shown.
        if (!TextUtils.isEmpty(Constants.GroupUID)) {
            showProgress();
            ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
            nameValuePairList.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
            nameValuePairList.add(new BasicNameValuePair("uid", Constants.GroupUID));
            String listUrl = Constants.buildFeedUrl(context, R.string.group_list_user_feed, nameValuePairList);
            new DownloadOrRetreiveTask(context, "group_user_ist",
                    null, "group_user_list",
                    listUrl, group,
                    Group.class, true, this).execute();
        }
    }

    /**
     * Show progress Bar
     */
    private void showProgress() {
        if (progressType == 0) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            mSwipeRefreshLayout.setRefreshing(true);// to show progress.
        }
    }

    /**
     * Hide progress Bar
     */
    private void hideProgress() {
        if (progressType == 0) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressType = 0;
            mSwipeRefreshLayout.setRefreshing(false);// to stop progress.
        }
    }

    @Override
    public void onRefresh() {
        progressType = 1;
        // With no group UID there is nothing to fetch, so the spinner stops at once.
        if (TextUtils.isEmpty(Constants.GroupUID)) {
            hideProgress();
            return;
        }
        retrieveFeed();
    }

    private void loadData() {
        // "-1" is used when no uid is stored.
        groups = GroupDB.getInstance().getAllGroups(DataManager.getInstance().getString("key_uid", "-1"));
        if(groups != null && !groups.isEmpty()) {
            GroupNotificationAdapter adapter = new GroupNotificationAdapter(this, groups);
            recyclerView.setAdapter(adapter);
            hideProgress();
        }else{
            // An empty database triggers a download, whose result is stored and then shown by
            // updateView.
            retrieveFeed();
        }
    }

    private void updateView() {
        groups = GroupDB.getInstance().getAllGroups(DataManager.getInstance().getString("key_uid", "-1"));
        // If the database is still empty after a download, the old adapter and list are kept.
        if(groups != null && !groups.isEmpty()) {
            GroupNotificationAdapter adapter = new GroupNotificationAdapter(this, groups);
            recyclerView.setAdapter(adapter);
            hideProgress();
        }
    }
}
