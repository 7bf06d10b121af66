/*
 * Shows the removal history for one comment. onCreate reads the message and comment from the
 * intent, sets up the list and calls getRemovedComments. That method builds a feed URL from the
 * user, group and comment ids plus the device time zone, and starts a DownloadOrRetreiveTask. The
 * task returns the parsed CommentsList to onGsonReceived, which hides the progress bar and binds
 * the comments on rc 0, or shows a snackbar otherwise.
 */
package com.mirivex.groupchat.ui.activities.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.mvp.data.Comments;
import com.mirivex.groupchat.mvp.data.CommentsList;
import com.mirivex.groupchat.mvp.data.Messages;
import com.mirivex.groupchat.ui.adapters.CommentsAdapter;
import com.mirivex.groupchat.ui.custom.SimpleDividerItemDecoration;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RemovedCommentsActivity extends BaseFrameActivity implements View.OnClickListener, OnGsonRetreivedListener {

    private RecyclerView recyclerView;
    private CommentsAdapter adapter;
    private List<Comments> commentsList;

    private Messages message;
    private Comments comment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.activity_removed_comments);
        setActivityTitle("Removed Comment");

        Intent data = getIntent();
        // Both parcelables are needed: getRemovedComments reads the group id from the message and
        // the comment id from the comment.
        message = data.getParcelableExtra("key_message");
        comment = data.getParcelableExtra("key_comment");

        initView();
        getRemovedComments();
    }

    public void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // use a linear layout manager
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this, false));
        recyclerView.setHasFixedSize(true);
    }

    @Override
    public void onGsonReceived(Object objectReceived, int statusCode) {
        progressBar.setVisibility(View.GONE);
        try {
            // A result of another type throws here and ends up in the catch below, showing the
            // same snackbar as a failed rc.
            CommentsList commentsListResponse = (CommentsList) objectReceived;

            if (commentsListResponse != null && commentsListResponse.getRc() == 0) {

                commentsList = commentsListResponse.getComments();

                // A successful but empty history leaves the list without an adapter and shows no
                // message.
                if (commentsList != null && !commentsList.isEmpty()) {
                    adapter = new CommentsAdapter(commentsList);
                    recyclerView.setAdapter(adapter);
                }
            } else {
                showSnackBar("Something went wrong, try later.");
            }
        } catch (Exception e) {
            showSnackBar("Something went wrong, try later.");
        }
    }

    private void getRemovedComments() {
        // The bar is shown before the request starts and hidden at the top of onGsonReceived,
        // whatever the outcome.
        progressBar.setVisibility(View.VISIBLE);
        ArrayList<NameValuePair> urlParms = new ArrayList<NameValuePair>();
        urlParms.add(new BasicNameValuePair("uid", Constants.GroupUID));
        urlParms.add(new BasicNameValuePair("gid", message.getGroupId()));
        urlParms.add(new BasicNameValuePair("cmtid", comment.getMessageCommentId()));
        urlParms.add(new BasicNameValuePair("tz", TimeZone.getDefault().getID()));

        // The four pairs go into the URL built by Constants.buildFeedUrl, not into a request body.
        String hisFeedLink = Constants.buildFeedUrl(this, R.string.group_comment_history_byid_feed, urlParms);

        // A new CommentsList and its class tell the task what to parse into; the final this sends
        // the result to onGsonReceived.
        DownloadOrRetreiveTask downloader = new DownloadOrRetreiveTask(this,
                "removed_comments", null, "removed_comments",
                hisFeedLink, new CommentsList(), CommentsList.class, true, this);

        downloader.execute();
    }


    @Override
    public void onClick(View v) {

    }
}
