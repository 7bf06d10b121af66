/*
 * Lists the members who chose one option of a poll message. It builds a comments feed URL from the
 * group, message, time zone and option number. It then starts a download whose result comes back
 * to onGsonReceived on this activity as listener. The names list backs the adapter directly, so
 * refilling it and notifying redraws the rows.
 */
package com.mirivex.groupchat.ui.activities.message;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.mvp.data.Comments;
import com.mirivex.groupchat.mvp.data.CommentsList;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.Messages;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Who chose one option of a poll: the poll's answers (comments of the message) given with the
 * option in "key_options_selected" ("1".."4", sent as op), one name per row.
 */
public class SelectedOptionActivity extends BaseFrameActivity implements OnGsonRetreivedListener {
    /**
     * Backs the adapter itself; it is changed in place, never replaced, so notifyDataSetChanged
     * shows new content.
     */
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.common_listview_main);
        Messages message = getIntent().getParcelableExtra("key_message");
        // Both the message and groupMember extras are dereferenced without a check, so callers
        // must always send them.
        GroupMember groupMember = getIntent().getParcelableExtra("key_group_members");
        String option = getIntent().getStringExtra("key_options_selected");
        // The title is the chosen option's text, or the question when the option is not "1" to
        // "4".
        setActivityTitle(getOptionText(message, option));

        ListView listView = findViewById(R.id.common_listview_listView);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setVisibility(View.VISIBLE);

        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uid", Constants.GroupUID));
        params.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
        params.add(new BasicNameValuePair("msid", message.getMessageId()));
        params.add(new BasicNameValuePair("tz", TimeZone.getDefault().getID()));
        params.add(new BasicNameValuePair("op", option));
        String url = Constants.buildFeedUrl(this, R.string.group_message_comments, params);
        progressBar.setVisibility(View.VISIBLE);
        // The downloaded feed is parsed as CommentsList and handed back through this listener.
        new DownloadOrRetreiveTask(this, "comments", null, "comments", url, new CommentsList(), CommentsList.class, true, this).execute();
    }

    /**
     * Maps "1" to "4" to the matching option; any other value, including null or "5", falls back
     * to the question text.
     */
    private String getOptionText(Messages message, String option) {
        if ("1".equals(option)) return message.getOption1();
        if ("2".equals(option)) return message.getOption2();
        if ("3".equals(option)) return message.getOption3();
        if ("4".equals(option)) return message.getOption4();
        return message.getQuestion();
    }

    @Override
    public void onGsonReceived(Object response, int statusCode) {
        progressBar.setVisibility(View.GONE);
        CommentsList list = (CommentsList) response;
        // A null or non-zero-rc reply keeps the current list and shows an error.
        if (list == null || list.getRc() != 0) {
            Toast.makeText(this, "Something went wrong, try later.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Clears first, so a repeated delivery replaces the rows instead of duplicating them.
        names.clear();
        if (list.getComments() != null) {
            for (Comments comment : list.getComments()) {
                // Each row is first and last name joined by one space.
                names.add(comment.getFirstName() + " " + comment.getLastName());
            }
        }
        adapter.notifyDataSetChanged();
        // The empty check runs after the refresh, so an empty list is both drawn and announced.
        if (names.isEmpty()) Toast.makeText(this, "No one has chosen this option yet.", Toast.LENGTH_SHORT).show();
    }
}
