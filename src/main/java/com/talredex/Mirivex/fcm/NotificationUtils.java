package com.talredex.Mirivex.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.talredex.Mirivex.R;

/**
 * Posts push notifications. Tapping one opens the app from its launcher screen. Group messages go
 * to the "groups" channel, everything else to the "general" channel.
 */
public class NotificationUtils {

    private static final String CHANNEL_GENERAL = "general";
    private static final String CHANNEL_GROUPS = "groups";

    public static void sendNotification(Context context, String title, String body) {
        post(context, CHANNEL_GENERAL, title, body);
    }

    /**
     * A message about a group of the logged-in groups user.
     */
    public static void sendNotification(Context context, FCMMessage message) {
        post(context, CHANNEL_GROUPS, titleOf(context, message), message.getMsg());
    }

    /**
     * A message for everyone (no groups user logged in, or no group named).
     */
    public static void sendDenaliNotification(Context context, FCMMessage message) {
        post(context, CHANNEL_GENERAL, titleOf(context, message), message.getMsg());
    }

    private static String titleOf(Context context, FCMMessage message) {
        return TextUtils.isEmpty(message.getTitle()) ? context.getString(R.string.app_name) : message.getTitle();
    }

    private static void post(Context context, String channel, String title, String body) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channel, channel, NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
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
