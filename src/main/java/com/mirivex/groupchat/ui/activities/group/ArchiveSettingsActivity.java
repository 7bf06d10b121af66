/*
 * Shows the current group's closed groups in a list. retrieveFeed builds a feed URL from the
 * instance name and Constants.GroupUID, then starts a download task that reports back through
 * onGsonReceived. That callback attaches an ArchiveSettingAdapter to the RecyclerView set up in
 * initView. When the reply has a nonzero return code or no leader list, it instead shows a dialog
 * whose OK button leaves the screen. The request is made again on every onResume, so the list is
 * reloaded whenever the activity returns to the front.
 */
package com.mirivex.groupchat.ui.activities.group;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.data.ArchivedList;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.ui.adapters.ArchiveSettingAdapter;
import com.mirivex.groupchat.ui.custom.SimpleDividerItemDecoration;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ArchiveSettingsActivity extends BaseFrameActivity implements OnGsonRetreivedListener {

    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private ArchiveSettingAdapter archiveSettingAdapter;
    /**
     * Target object handed to the download task; retrieveFeed replaces it before each request, and
     * onGsonReceived replaces it again with the parsed reply.
     */
    private ArchivedList archivedList;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.archive_activity);
        setActivityTitle("Closed Groups");
        retrieveFeed();
        initView();
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.archive_list);
        linearLayoutManager = new LinearLayoutManager(getBaseContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this, false));
    }

    @Override
    protected void onResume() {
        super.onResume();
        retrieveFeed();
    }

    @Override
    public void onGsonReceived(Object object, int statusCode) {
        // Any status other than 200, or a null body, is ignored: the list keeps its previous
        // adapter and no message appears.
        if (statusCode == HttpURLConnection.HTTP_OK && object != null) {
            archivedList = (ArchivedList) object;
            if (archivedList.getRc() == 0 && archivedList.getLeader() != null) {
                DataManager.getInstance().setString("server_timestamp", archivedList.getServer_timestamp());
                for (GroupMember groupMember : archivedList.getLeader()) {
                    archiveSettingAdapter = new ArchiveSettingAdapter(this, groupMember, archivedList.getLeader());
                }
                recyclerView.setAdapter(archiveSettingAdapter);
            } else {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Currently, you do not have any closed groups.");
                    builder.setPositiveButton("Ok", (dialog, which) -> {
                        dialog.dismiss();
                        // Pressing OK also closes the screen, since there is nothing to list.
                        onBackButtonPressed(recyclerView);
                    });
                    builder.create().show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void retrieveFeed() {
        archivedList = new ArchivedList();
        // With no group UID no request is sent, so onGsonReceived never runs and the list stays as
        // it was.
        if (!TextUtils.isEmpty(Constants.GroupUID)) {
            ArrayList<NameValuePair> arrayList = new ArrayList<>();
            arrayList.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
            arrayList.add(new BasicNameValuePair("uid", Constants.GroupUID));
            String feedUrl = Constants.buildFeedUrl(context, R.string.group_archived_feed, arrayList);
            new DownloadOrRetreiveTask(context, "group_archived_ist", null, "group_archived_ist", feedUrl, archivedList, ArchivedList.class, true, this).execute();
        }
    }
}
