/*
 * Lets the user attach or remove an iCal feed URL for the group passed in as "key_group_members".
 * Submit sends the group id, the current user id and the entered URL to the save feed. Delete
 * sends only the group id and user id to the update feed. Both requests run through
 * DownloadOrRetreiveTask with this activity as listener. onGsonReceived then reports the outcome
 * and closes the screen on success.
 */
package com.mirivex.groupchat.ui.activities.event;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EventiCALActivity extends BaseFrameActivity implements OnGsonRetreivedListener {

    private TextView tvSubmit;
    private EditText editTextUrl;
    private TextView tvDelete;
    private GroupMember groupMember;
    /**
     * Records which request was started last, so the shared callback can pick the "saved" or
     * "deleted" message.
     */
    private boolean isSave = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.activity_event_ical);
        setActivityTitle("Event iCal");

        Intent intent = getIntent();
        if (intent != null) {
            groupMember = intent.getParcelableExtra("key_group_members");
        }

        tvSubmit = findViewById(R.id.tv_submit_iCal);
        tvDelete = findViewById(R.id.tv_delete_iCal);
        editTextUrl = findViewById(R.id.edit_iCal_feed_url);

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = editTextUrl.getText().toString();
                // An empty URL sends nothing and shows no feedback.
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                isSave = true;
                ArrayList<NameValuePair> urlParameters = new ArrayList<>();
                urlParameters.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
                urlParameters.add(new BasicNameValuePair("uid", Constants.GroupUID));
                urlParameters.add(new BasicNameValuePair("icalurl", url));

                String feedURL = Constants.buildFeedUrl(context, R.string.group_save_ical_feed, urlParameters);

                // The response is parsed into a Group and delivered to onGsonReceived.
                new DownloadOrRetreiveTask(context, "group_chats", null,
                        "group_chats", feedURL,
                        new Group(), Group.class, true, EventiCALActivity.this).execute();
            }
        });

        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSave = false;
                ArrayList<NameValuePair> urlParameters = new ArrayList<>();
                urlParameters.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
                urlParameters.add(new BasicNameValuePair("uid", Constants.GroupUID));

                // No URL is sent here; the request identifies the feed only by group and user.
                String feedURL = Constants.buildFeedUrl(context, R.string.group_update_ical_feed, urlParameters);

                new DownloadOrRetreiveTask(context, "group_chats", null,
                        "group_chats", feedURL,
                        new Group(), Group.class, true, EventiCALActivity.this).execute();
            }
        });
    }

    @Override
    public void onGsonReceived(Object result, int statusCode) {

        // Success needs both HTTP 200 and an rc of 0 in the body. A non-zero rc shows the server's
        // rm text and keeps the screen open so the user can retry. Any other status shows a
        // generic message.
        if (statusCode == HttpURLConnection.HTTP_OK) {
            Group group = (Group) result;
            if (group.getRc() == 0) {
                if (isSave)
                    Toast.makeText(context, "Event iCal saved.", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(context, "Event iCal deleted.", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(context, group.getRm(), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }
}
