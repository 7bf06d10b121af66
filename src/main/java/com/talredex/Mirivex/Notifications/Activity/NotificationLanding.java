/*
 * Shows the notification list for the selected instances. On creation it copies the stored count
 * timestamp into GroupDB, builds a feed URL from the selected instance ids and downloads a
 * NotificationResponse through DownloadOrRetreiveTask, which calls back onGsonReceived. That
 * callback saves the notifications to GroupDB and hands off to setData, which filters by instance
 * id ("0" meaning all), sorts and fills the RecyclerView, and also updates per-instance seen
 * counts and the unread badge. Tapping the badge opens AllUnitNotification, whose chosen instance
 * returns through onActivityResult and reruns setData on the same response.
 */
package com.talredex.Mirivex.Notifications.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Mirivex.Notifications.Model.Counts;
import com.talredex.Mirivex.Notifications.Model.Notification;
import com.talredex.Mirivex.Notifications.Model.NotificationResponse;
import com.talredex.Mirivex.Notifications.adapter.NotificationAdapter;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.instance_units.models.Instances;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NotificationLanding extends BaseFrameActivity implements OnGsonRetreivedListener, View.OnClickListener {
   private String title;
   private TextView tvInstanceName, tvNotificationCount;
   private RecyclerView recyclerView;
   private LinearLayout layoutEmptyNotification;
   /**
    * Last downloaded response; setData and the badge click read it, so both rely on a feed having
    * arrived.
    */
   private NotificationResponse notificationResponse;
   private FrameLayout flNotificationBadge;

   @Override protected void onCreate(final Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentPane(R.layout.notification_recyleview);
      title = getIntent().getExtras().getString("Title", getString(R.string.notifications));
      setActivityTitle(title);
      flNotificationBadge = (FrameLayout) findViewById(R.id.flNotificationBadge);
      flNotificationBadge.setOnClickListener(this);
      tvNotificationCount = (TextView) findViewById(R.id.tvNotificationCount);
      // The server timestamp that NotificationCountService stores under this key is passed to
      // GroupDB, defaulting to 0 when none is stored.
      long notificationCountTimestamp = DataManager.getInstance().getLong("key_nc_timestamp", 0);
      GroupDB.getInstance().updateNotificationCountTimestamp(notificationCountTimestamp);
      tvInstanceName = (TextView) findViewById(R.id.tvInstanceName);

      recyclerView = (RecyclerView) findViewById(R.id.notification_recyclerview);
      layoutEmptyNotification = (LinearLayout) findViewById(R.id.layout_empty_notification);
      TextView tv_real_time_notification = (TextView) findViewById(R.id.tv_real_time_notification);
      recyclerView.setHasFixedSize(true);
      recyclerView.setLayoutManager(new LinearLayoutManager(this));
      recyclerView.setItemAnimator(new DefaultItemAnimator());
      retrieveFeed();
   }

   @Override public void onClick(View view) {
      if (view.getId() == R.id.flNotificationBadge) {
         Intent intent = new Intent(this, AllUnitNotification.class);
         intent.putExtra("instance_list", notificationResponse.getCounts());
         // 10101 is the request code onActivityResult checks for.
         startActivityForResult(intent, 10101);
      }
   }

   private void retrieveFeed() {
      progressBar.setVisibility(View.VISIBLE);
      String feedUrl = buildFeedUrl(context, R.string.notification2_data_feed);

      DownloadOrRetreiveTask downloadOrRetreiveTask = new DownloadOrRetreiveTask(context,
            "group_user_ist", null, "group_user_list", feedUrl, new ArrayList<Object>(),
            NotificationResponse.class, true, this);
      downloadOrRetreiveTask.execute();
   }

   /**
    * Builds base URL, feed version, "/" and the feed path resource, then the query a=1, i as the
    * comma-joined non-empty selected instance ids, and v as the core version.
    */
   public static String buildFeedUrl(final Context context, final int res) {
      String feedUrl = context.getResources().getString(R.string.baseFeedUrl)
            + context.getResources().getString(R.string.feed_Version);
      feedUrl = feedUrl + "/" + context.getString(res);
      StringBuilder instances = new StringBuilder();
      for (Instances.InstanceItem instanceItem : GroupDB.getInstance().getSelectedInstances()) {
         if (!TextUtils.isEmpty(instanceItem.getInstanceId())) {
            instances.append(instanceItem.getInstanceId());
            instances.append(",");
         }
      }
      // For ids 12 and 34 the builder holds "12,34," and the substring drops the last comma,
      // giving i=12,34; at least one non-empty id is needed for that trim.
      feedUrl = feedUrl + "?a=1&i=" + instances.toString().substring(0, instances.length() - 1) + "&v="
            + context.getResources().getString(R.string.coreVersion);
      return feedUrl;
   }

   @Override public void onGsonReceived(Object result, int statusCode) {
      progressBar.setVisibility(View.GONE);
      // Responses other than HTTP 200 only hide the progress bar; the list and instance name stay
      // as they were.
      if (statusCode == HttpURLConnection.HTTP_OK) {
         // The current instance's id drives the first filter, and its name is shown above the
         // list.
         Instances.InstanceItem instanceItem = GroupDB.getInstance().getInstance(ApplicationController.getInstanceName());
         String instanceId = instanceItem.getInstanceId();
         if (result != null) {
            notificationResponse = (NotificationResponse) result;
            if (notificationResponse != null) {
               if (notificationResponse.getNotifications() != null
                     && !notificationResponse.getNotifications().isEmpty()) {
                  // Only a non-empty list is written to GroupDB; setData still runs so an empty
                  // response shows the empty-state layout.
                  GroupDB.getInstance().addNotificationMessages(notificationResponse.getNotifications());
               }
               setData(instanceId);
            }
         }
         tvInstanceName.setVisibility(View.VISIBLE);
         tvInstanceName.setText(instanceItem.getName());
      }
   }

   private void setData(final String instanceId) {
      List<Notification> notifications = new ArrayList<>();
      List<Notification> received = notificationResponse.getNotifications() != null
            ? notificationResponse.getNotifications() : new ArrayList<Notification>();
      // An id of "0" stands for all instances, so nothing is filtered out.
      if (instanceId.equals("0")) {
         notifications.addAll(received);
      } else {
         for (Notification notification : received) {
            if (notification.getInstanceId().equals(instanceId)) {
               notifications.add(notification);
            }
         }
      }
      // Badge and count start hidden on every call; the badge appears only when counts cover more
      // than one instance.
      flNotificationBadge.setVisibility(View.INVISIBLE);
      tvNotificationCount.setVisibility(View.INVISIBLE);
      if (notificationResponse.getCounts().size() > 1) {
         int totalMessageCount = 0;
         for (Counts counts : notificationResponse.getCounts()) {
            // Counts of the instance being shown, or all of them for "0", are stored as seen under
            // N_<id>, so they add nothing to the total. Example: A has 5 with 2 stored, B has 3
            // with 1 stored, showing A: A's stored value becomes 5 and adds 0, B adds 2, badge
            // shows 2. totalCount must be a decimal integer string for parseInt.
            if (counts.getInstanceId().equals(instanceId) || instanceId.equals("0")) {
               DataManager.getInstance().setInt("N_" + counts.getInstanceId(),
                     Integer.parseInt(counts.getTotalCount()));
            }
            totalMessageCount = totalMessageCount + Integer.parseInt(counts.getTotalCount())
                  - DataManager.getInstance().getInt("N_" + counts.getInstanceId(), 0);
         }
         // A total of zero or less leaves the number hidden while the badge itself is still shown.
         if (totalMessageCount > 0) {
            tvNotificationCount.setText(String.valueOf(totalMessageCount));
            tvNotificationCount.setVisibility(View.VISIBLE);
         }
         flNotificationBadge.setVisibility(View.VISIBLE);
      }
      if (notifications.size() == 0) {
         layoutEmptyNotification.setVisibility(View.VISIBLE);
         // Clearing the adapter removes a list left by an earlier call, such as before switching
         // instance.
         recyclerView.setAdapter(null);
      } else {
         layoutEmptyNotification.setVisibility(View.GONE);
         // Newest first, by descending string order of completedOn, so that format must sort like
         // time. Notifications with an empty date sort after all dated ones.
         Collections.sort(notifications, (notification1, notification2) -> {
            boolean empty1 = TextUtils.isEmpty(notification1.getCompletedOn());
            boolean empty2 = TextUtils.isEmpty(notification2.getCompletedOn());
            if (!empty1 && !empty2) {
               return notification2.getCompletedOn().compareTo(notification1.getCompletedOn());
            } else {
               // Two undated entries compare equal, and Collections.sort is stable, so they keep
               // their received order.
               return empty1 == empty2 ? 0 : (empty1 ? 1 : -1);
            }
         });
         recyclerView.setAdapter(new NotificationAdapter(notifications));
      }
   }

   @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Only an OK result for the badge's request code is handled; the extras default to "0" (all)
      // and an empty name.
      if (resultCode == RESULT_OK && requestCode == 10101) {
         String instanceId = data.getExtras().getString("instanceId", "0");
         String instanceName = data.getExtras().getString("instanceName", "");
         // For "0" the returned name becomes the title and the instance label is hidden; otherwise
         // the label shows the name and the original title is restored.
         if (instanceId.equals("0")) {
            tvInstanceName.setVisibility(View.GONE);
            setActivityTitle(instanceName);
         } else {
            tvInstanceName.setVisibility(View.VISIBLE);
            tvInstanceName.setText(instanceName);
            setActivityTitle(title);
         }
         // Refiltering reuses the response already held, so no download is made, and marks that
         // instance's counts as seen.
         setData(instanceId);
      }
   }
}
