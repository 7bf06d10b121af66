package com.talredex.Mirivex.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.ui.activities.TabActivity;
import com.mirivex.groupchat.ui.activities.group.GroupListActivity;
import com.mirivex.groupchat.ui.activities.message.MessageDetailActivity;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.Notifications.Activity.NotificationLanding;
import com.talredex.Mirivex.R;

import java.util.List;

/**
 * Posts push notifications. Group messages go to the "groups" channel and open the group's screen
 * by their type (Constants.NOTIFICATION_*): the message detail for a comment, the group's tab for a
 * message, an event or a member who joined, the group list otherwise; messages for everyone open the
 * notification inbox; plain texts open the app from its launcher screen. Everything but group
 * messages goes to the "general" channel.
 */
public class NotificationUtils {

    private static final String CHANNEL_GENERAL = "general";
    private static final String CHANNEL_GROUPS = "groups";

    public static void sendNotification(Context context, String title, String body) {
        post(context, CHANNEL_GENERAL, title, body, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /**
     * A message about a group of the logged-in groups user.
     */
    public static void sendNotification(Context context, FCMMessage message) {
        post(context, CHANNEL_GROUPS, titleOf(context, message), message.getMsg(), groupIntent(context, message));
    }

    /**
     * A message for everyone (no groups user logged in, or no group named).
     */
    public static void sendDenaliNotification(Context context, FCMMessage message) {
        Intent intent = new Intent(context, NotificationLanding.class);
        intent.putExtra("Title", context.getString(R.string.notifications));
        post(context, CHANNEL_GENERAL, titleOf(context, message), message.getMsg(), intent);
    }

    /** The screen of the push's group (its code in "gi") for the logged-in groups user. */
    private static Intent groupIntent(Context context, FCMMessage message) {
        GroupMember group = null;
        List<GroupMember> groups = GroupDB.getInstance().getAllGroups(Constants.GroupUID);
        for (int i = 0; groups != null && i < groups.size() && group == null; i++) {
            if (message.getGi().equalsIgnoreCase(groups.get(i).getGroupIdentifier())) {
                group = groups.get(i);
            }
        }
        int type = message.getType();
        boolean event = type == Constants.NOTIFICATION_NEW_EVENT || type == Constants.NOTIFICATION_UPDATE_EVENT;
        if (group == null || !(event || type == Constants.NOTIFICATION_GROUP_JOIN
                || type == Constants.NOTIFICATION_MESSAGE || type == Constants.NOTIFICATION_COMMENT)) {
            return new Intent(context, GroupListActivity.class);
        }
        Intent intent = new Intent(context, type == Constants.NOTIFICATION_COMMENT && !TextUtils.isEmpty(message.getMsid())
                ? MessageDetailActivity.class : TabActivity.class);
        intent.putExtra(Constants.KEY_GROUP_MEMBER, group);
        intent.putExtra(Constants.KEY_FRAGMENT_ID, event ? 1 : type == Constants.NOTIFICATION_GROUP_JOIN ? 3 : 0);
        if (!TextUtils.isEmpty(message.getMsid())) {
            intent.putExtra(Constants.KEY_MESSAGE_ID, message.getMsid());
        }
        return intent;
    }

    private static String titleOf(Context context, FCMMessage message) {
        return TextUtils.isEmpty(message.getTitle()) ? context.getString(R.string.app_name) : message.getTitle();
    }

    private static void post(Context context, String channel, String title, String body, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channel, channel, NotificationManager.IMPORTANCE_DEFAULT));
        }
        if (intent == null) {
            intent = new Intent();
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int id = (int) System.currentTimeMillis();
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(id, builder.build());
    }
}
