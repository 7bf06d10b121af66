/*
 * Shows one notification passed to this screen as the Parcelable extra "notification", which must
 * be present. The extra fills the title, sender, time and message views, then either adds the
 * photo attachments or hides their container. The link row is shown only when the notification has
 * a url, and tapping it opens URLWebView. Nothing is fetched here, so the screen is complete as
 * soon as onCreate returns.
 */
package com.talredex.Mirivex.Notifications.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.Notifications.Model.Notification;
import com.talredex.Mirivex.Notifications.NotificationAttachment;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.WebView.Activity.URLWebView;

import java.text.DateFormat;
import java.util.Date;

/**
 * One notification: title, sender, time, message (links active), its photos and, when it has one,
 * a link that opens in the in-app browser.
 */
public class NotificationDetails extends BaseFrameActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.notification_details_main);
        // All data comes from the intent, so there is nothing to wait for and the inherited
        // progress bar is hidden at once.
        progressBar.setVisibility(View.GONE);
        setActivityTitle(getString(R.string.notifications));

        // The created-on value is read as seconds and multiplied by 1000L to give the milliseconds
        // Date expects, so 1,600,000,000 becomes 1,600,000,000,000 ms; it is then shown as a
        // medium date and a short time.
        final Notification notification = getIntent().getParcelableExtra("notification");
        ((TextView) findViewById(R.id.notification_details_title)).setText(notification.getTitle());
        ((TextView) findViewById(R.id.notification_details_sender)).setText(notification.getFirstName());
        ((TextView) findViewById(R.id.notification_details_time)).setText(DateFormat.getDateTimeInstance(
                DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(notification.getCreatedOnTimeStamp() * 1000L)));
        TextView message = (TextView) findViewById(R.id.notification_details_message);
        message.setText(notification.getMessage());
        // Linkify scans the text already in the view, so it must run after setText. Linkify.ALL
        // makes web addresses, email addresses and phone numbers in the message clickable.
        Linkify.addLinks(message, Linkify.ALL);

        LinearLayout attachments = (LinearLayout) findViewById(R.id.notification_details_attachments);
        // Both a null list and an empty list hide the container, so addPhotoAttachment is only
        // called when there is at least one photo.
        if (notification.getPhotoList() != null && !notification.getPhotoList().isEmpty()) {
            NotificationAttachment.addPhotoAttachment(attachments, notification, false);
        } else {
            attachments.setVisibility(View.GONE);
        }

        TextView link = (TextView) findViewById(R.id.notification_details_link);
        // TextUtils.isEmpty treats null and "" alike, so a notification without a url never shows
        // the link row.
        if (!TextUtils.isEmpty(notification.getUrl())) {
            link.setVisibility(View.VISIBLE);
            link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(NotificationDetails.this, URLWebView.class);
                    // The notification is final so the listener can capture it; URLWebView
                    // receives the url under "Link" and the title under "Title".
                    intent.putExtra("Link", notification.getUrl());
                    intent.putExtra("Title", notification.getTitle());
                    startActivity(intent);
                }
            });
        } else {
            link.setVisibility(View.GONE);
        }
    }
}
