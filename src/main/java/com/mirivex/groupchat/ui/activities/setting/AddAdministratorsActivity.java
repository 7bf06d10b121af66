/*
 * Lists a group's members who are not administrators and sends a role update that promotes the
 * chosen ones. The list is read from GroupDB first. A non-empty cached list is shown at once and
 * refreshed through a background service that reports back with update type 11. An empty list
 * triggers a members feed download, and the results are stored in GroupDB before the list is
 * re-read. A tap on a row's add action, or on the top bar's right text, runs AddAdminTask, which
 * shows a toast and closes the screen.
 */
package com.mirivex.groupchat.ui.activities.setting;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.listeners.OnAdminAddListener;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.GroupConfig;
import com.mirivex.groupchat.mvp.data.Members;
import com.mirivex.groupchat.mvp.data.MembersList;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.services.BackgroundUpdateIntentService;
import com.mirivex.groupchat.ui.adapters.AdministratorsAdapter;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.NetworkUtils;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AddAdministratorsActivity extends BaseFrameActivity implements OnGsonRetreivedListener, View.OnClickListener, OnAdminAddListener {

    private RecyclerView rvData;

    private Context mContext;
    private GroupConfig groupConfig;
    /**
     * This is the list the adapter holds. DB reloads replace it, and onClick replaces it with the
     * adapter's selection.
     */
    private List<Members> members;
    private AdministratorsAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private MembersList membersList;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private String adminMembers;

    /**
     * A value of 0 shows the progress bar and 1 shows the swipe-refresh spinner. hideProgress sets
     * it back to 0 after a swipe.
     */
    private int progressType = 0;
    /**
     * This holds the activity itself. It is handed to each new adapter so that row add taps reach
     * onAddClick.
     */
    private OnAdminAddListener mAddAdministratorListener;

    private BackgroundUpdateResultReceiver mResultReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_group_settings_admin_member);
        mContext = this;
        // The Handler is created on the thread running onCreate, so onReceiveResult runs there and
        // can update the views.
        mResultReceiver = new BackgroundUpdateResultReceiver(new Handler());
        mAddAdministratorListener = this;

        // Every DB query and request on this screen uses this config's group ID.
        groupConfig = getIntent().getParcelableExtra("key_group_config");

        rvData = (RecyclerView) findViewById(R.id.rv_data);
        linearLayoutManager = new LinearLayoutManager(getBaseContext());
        rvData.setLayoutManager(linearLayoutManager);
        rvData.setHasFixedSize(true);

        forwardTextView.setVisibility(View.GONE);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_swipe_refresh);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // This switches the feedback to the swipe spinner for this one fetch only.
                progressType = 1;
                retrieveData();
            }
        });

        ApplicationController.sendTrackerAppScreen(this, getClass().getSimpleName());

    }

    @Override
    public void onResume() {
        super.onResume();
        titleTextView.setText("Group Members");
        // This runs on every resume, so returning to the screen re-reads the DB and may start
        // another fetch or another background update.
        loadData();
    }

    private void loadData() {
        try {
            // A null or empty result sends the code to the network path, or, when offline, only
            // shows a toast.
            members = GroupDB.getInstance().getNonAdmins(groupConfig.getGroupId());
            if (members != null && !members.isEmpty()) {
                hideProgress();
                updateUI();
                // The value 11 must match the update type that BackgroundUpdateResultReceiver
                // checks.
                startBackgroundUpdateService(11);
            } else {
                if (Constants.isInternetAvailable())
                    retrieveData();
                else
                    Toast.makeText(this, "No internet Connection.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the members feed and passes this activity, which implements
     * OnGsonRetreivedListener, to DownloadOrRetreiveTask. The parsed MembersList is handled in
     * onGsonReceived.
     */
    private void retrieveData() {
        showProgress();
        ArrayList<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
        list.add(new BasicNameValuePair("uid", Constants.GroupUID));
        list.add(new BasicNameValuePair("gid", groupConfig.getGroupId()));
        list.add(new BasicNameValuePair("t", "2"));
        list.add(new BasicNameValuePair("tz", TimeZone.getDefault().getID()));

        String feedUrl = Constants.buildFeedUrl(this, R.string.group_members_feed, list);
        // A new MembersList is created on each call and passed to the task together with its
        // class.
        membersList = new MembersList();
        new DownloadOrRetreiveTask(this, "members", null, "members", feedUrl, membersList, MembersList.class, true, this).execute();
    }

    @Override
    public void onGsonReceived(Object response, int statusCode) {
        // This is called first so the spinner stops on every path, including the paths that
        // finish.
        hideProgress();
        membersList = (MembersList) response;
        if (membersList != null) {
            if (membersList.getRc() == 0) {
                if (membersList.getMembers() != null && !membersList.getMembers().isEmpty()) {
                    GroupDB.getInstance().addMembers(groupConfig.getGroupId(), membersList.getMembers());
                    members = GroupDB.getInstance().getNonAdmins(groupConfig.getGroupId());
                    if (members != null && !members.isEmpty()) {
                        updateUI();
                    }
                } else {
                    Toast.makeText(mContext, "Something went wrong.", Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else {
                Toast.makeText(mContext, membersList.getRm(), Toast.LENGTH_SHORT).show();
                finish();
            }
        } else
            finish();
    }

    /**
     * Runs on AddAdminTask's worker thread and blocks until NetworkUtils returns the response
     * string. Here uid carries the comma-joined member IDs from adminMembers, while glid carries
     * the current user's GroupUID, which is the reverse of the parameter use in retrieveData.
     */
    private String submitRequest() {
        Map<String, String> params;
        params = new HashMap<String, String>();

        params.put("uid", adminMembers);
        params.put("gid", groupConfig.getGroupId());
        params.put("rt", "l");
        params.put("glid", Constants.GroupUID);

        String url = Constants.buildFeedUrl(mContext, R.string.group_member_role_update_feed);
        return NetworkUtils.getNetworkResponse(url, NetworkUtils.getEntity(params));
    }

    /**
     * Only the top bar's right text is handled. With a non-empty adapter selection, members
     * becomes that selection; otherwise the whole shown list is scanned. In both cases only
     * entries with getSelected() == 1 are joined, so no marked entries yields an empty uid.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.common_topbar_righttext) {

            if (adapter != null) {
                if (adapter.getSelectedMembers() != null && !adapter.getSelectedMembers().isEmpty()) {
                    members = null;
                    members = adapter.getSelectedMembers();
                }

                ArrayList<String> selectedMemberString = new ArrayList<String>();
                for (int i = 0; i < members.size(); i++) {
                    if (members.get(i).getSelected() == 1)
                        selectedMemberString.add(members.get(i).getUserId());
                }

                // For example, selected IDs "101" and "204" give "101,204".
                adminMembers = TextUtils.join(",", selectedMemberString);

                new AddAdminTask().execute();
            }
        }
    }

    /**
     * Both the top bar path and the row add path use this task. Whatever the outcome,
     * onPostExecute closes the activity.
     */
    class AddAdminTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            return submitRequest();
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            progressBar.setVisibility(View.GONE);

            try {
                Group group;
                // A null response gives null from Gson, and text that is not JSON throws. Both
                // cases end in the failure toast.
                group = (new Gson().fromJson(response, Group.class));
                if (group != null) {
                    if (group.getRc() == 0) {
                        Toast.makeText(mContext, "Administrator added!.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, group.getRm(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "Unable to add as administrator", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(mContext, "Unable to add as administrator", Toast.LENGTH_SHORT).show();
            }
            // The screen closes even after a failed request, so a retry means opening the screen
            // again.
            finish();
        }
    }

    @Override
    public void onAddClick(Members members) {
        adminMembers = members.getUserId();
        new AddAdminTask().execute();
    }

    private void showProgress() {
        if (progressType == 0)
            progressBar.setVisibility(View.VISIBLE);
        else
            mSwipeRefreshLayout.setRefreshing(true);
    }

    /**
     * After a swipe refresh, this resets progressType to 0 so that later loads use the progress
     * bar again.
     */
    private void hideProgress() {
        if (progressType == 0)
            progressBar.setVisibility(View.GONE);
        else {
            progressType = 0;
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Changes members in place and then builds a new adapter on the trimmed list.
     */
    private void updateUI() {
        try {
            // Keep only members whose role can be updated
            Iterator<Members> iterator = members.iterator();
            while (iterator.hasNext()) {
                Members member = iterator.next();
                // Any isUpdateRole other than "0" is dropped. A null value throws here, the catch
                // swallows it, and the previous adapter stays on screen.
                if (!member.getIsUpdateRole().equalsIgnoreCase("0")) {
                    iterator.remove();

                }
            }

            adapter = new AdministratorsAdapter(this, members, mAddAdministratorListener);
            rvData.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the update type, mResultReceiver and the group config to the service. onReceiveResult
     * expects the result bundle to carry key_update_type back.
     */
    private void startBackgroundUpdateService(int updateType) {
        try {
            Intent intent = new Intent(this, BackgroundUpdateIntentService.class);
            intent.putExtra("key_update_type", updateType);
            intent.putExtra("com.talredex.Mirivex.RECEIVER", mResultReceiver);
            intent.putExtra("key_group_config", groupConfig);
            startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only on resultCode 0 with update type 11. It re-reads non-admins from GroupDB and
     * redraws, and leaves the screen unchanged if that list is empty.
     */
    class BackgroundUpdateResultReceiver extends ResultReceiver {

        public BackgroundUpdateResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (resultCode == 0) {
                // The -1 default means a bundle without the key is ignored.
                int updateType = resultData.getInt("key_update_type", -1);
                if (11 == updateType) {
                    members = GroupDB.getInstance().getNonAdmins(groupConfig.getGroupId());
                    if (members != null && !members.isEmpty()) {
                        updateUI();
                    }
                }
            }
        }
    }
}
