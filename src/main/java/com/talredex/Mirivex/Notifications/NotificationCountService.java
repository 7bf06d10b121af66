/*
 * Refreshes notification counts on the IntentService worker thread when the device is online and a
 * group user id is set. It sends the timestamp held in GroupDB with the request, stores the
 * response's server timestamp in DataManager under key_nc_timestamp, and saves the returned counts
 * in GroupDB. Any exception is logged and that refresh is dropped.
 */
package com.talredex.Mirivex.Notifications;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.data.NotificationCountResponse;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.NetworkUtils;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;

import timber.log.Timber;

public class NotificationCountService extends IntentService {
    private GroupDB db;

    public NotificationCountService() {
        super("NotificationCountService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        db = GroupDB.getInstance();
        // Without a connection or a group user id the intent is ignored and nothing is logged.
        if (Constants.isInternetAvailable() && !TextUtils.isEmpty(Constants.GroupUID)) {
            updateNotificationCount();
        }
    }

    private void updateNotificationCount() {
        try {
            String timestamp = db.getNotificationCountTimestamp();
            // When GroupDB holds "0", the DataManager timestamp is reset to 0 as well, keeping
            // both in step.
            if (timestamp.equalsIgnoreCase("0")) {
                DataManager.getInstance().setLong("key_nc_timestamp", 0);
            }
            String feedUrl = getString(R.string.baseHTTPSFeedUrl) +
                    getResources().getString(R.string.groupsfeedVersion);
            feedUrl = feedUrl + "/" + getResources().getString(R.string.
                    notificationcount_feed);
            // The instance name, not an id, is sent as i, and ts carries the GroupDB timestamp.
            feedUrl = feedUrl + "?a=1&i=" + ApplicationController.getInstanceName();
            feedUrl = feedUrl + "&v=" + getResources().getString(R.string.coreVersion);
            feedUrl = feedUrl + "&ts=" + timestamp;
            // The request is made directly here since onHandleIntent runs on a worker thread, not
            // the main thread.
            String jsonData = NetworkUtils.getNetworkResponse(feedUrl);
            if (!TextUtils.isEmpty(jsonData)) {
                NotificationCountResponse notificationCountResponse;
                notificationCountResponse = new Gson().fromJson(jsonData, NotificationCountResponse.class);
                // A null parse result leaves both timestamp and counts unchanged, yet the status
                // line is still logged.
                if (notificationCountResponse != null) {
                    DataManager.getInstance().setLong("key_nc_timestamp", notificationCountResponse.getServer_timestamp());
                    db.addNotificationCount(notificationCountResponse);
                }
                Timber.d("Notifications count service status: 0");
            }
        } catch (Exception e) {
            Timber.d(e.getMessage());
        }
    }
}
