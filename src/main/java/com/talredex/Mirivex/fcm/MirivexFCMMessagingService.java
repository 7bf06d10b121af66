/*
 * Handles incoming Firebase messages by turning their payloads into notifications or in-app
 * broadcasts. onMessageReceived first checks that InstanceData.dataMap is loaded; if it is not,
 * initThemeandConfig loads it on an io thread and only afterwards calls proceedWithMessage on the
 * main thread. proceedWithMessage sends the data payload through prepareNotification and,
 * separately, shows any notification payload as a plain notification titled with the app name.
 * prepareNotification parses each data entry as an FCMMessage and routes it by group id and
 * message type, using the group ids held in static fields of ApplicationController.
 */
package com.talredex.Mirivex.fcm;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.instance_units.InstanceData;
import com.talredex.Mirivex.instance_units.task.InstanceLoader;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.net.URLDecoder;
import java.util.Map;

import timber.log.Timber;

/**
 * This class is used to Receive Messages from FirebaseCloudMessaging server
 * This extends {@link FirebaseMessagingService}
 */
public class MirivexFCMMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Timber.d("From: " + remoteMessage.getFrom());

        // Instance data must be loaded before a message can be handled
        if (InstanceData.dataMap != null && InstanceData.dataMap.size() != 0) {
            proceedWithMessage(remoteMessage);
        } else {
            initThemeandConfig(remoteMessage);
        }
    }

    private void proceedWithMessage(RemoteMessage remoteMessage) {
        // Data and notification payloads are handled independently, so a message that carries both
        // produces both results.
        if (remoteMessage.getData().size() > 0) {
            Timber.d("Message data payload: " + remoteMessage.getData());
            prepareNotification(remoteMessage.getData());
        }

        if (remoteMessage.getNotification() != null) {
            Timber.d("Message Notification Body: " + remoteMessage.getNotification().getBody());
            NotificationUtils.sendNotification(this, getResources().getString(R.string.app_name), remoteMessage.getNotification().getBody());
        }
    }

    private void initThemeandConfig(RemoteMessage remoteMessage) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                // InstanceLoader gets null as its first argument, and its completion callback
                // emits false and completes; the emitted value is ignored downstream.
                new InstanceLoader(null, new InstanceLoader.CompleteListener() {
                    @Override
                    public void onCompleted() {
                        e.onNext(false);
                        e.onComplete();
                    }
                }).loadInstanceData();
            }
        }).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                Log.d("Mirivex", "doOnCompleted");
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean result) throws Exception {
                // Runs on the main thread after loading; if the loader never calls onCompleted,
                // the message is never handled.
                proceedWithMessage(remoteMessage);
                // The instance name is set after the message is handled, not before.
                ApplicationController.setInstanceName(getString(R.string.instanceName));
            }
        });
    }


    /**
     * prepareNotification
     * The input data is a Map of String keys to String values.
     * This method will iterate data in the Map object,
     * convert each value into the {@link FCMMessage} model class and dispatch it,
     * or else show the key as a plain notification.
     *
     * @param data {@link Map}
     */

    private void prepareNotification(Map<String, String> data) {
        // Read once per message so that the uid checks below compare against the currently stored
        // group login; null means groups is not logged in.
        Constants.GroupUID = DataManager.getInstance().getString("key_uid", null);
        for (Map.Entry<String, String> entry : data.entrySet()) {
            Object key = entry.getKey();
            Object value = entry.getValue();
            Timber.d("Key: " + key);
            if (key != null && value != null) {
                String messageKey = key.toString();
                try {
                    // Each value is URL-decoded as UTF-8 before JSON parsing, so
                    // %7B%22gi%22%3A%225%22%7D becomes {"gi":"5"}.
                    String decodeMsg = URLDecoder.decode(value.toString(), "utf-8");
                    Timber.d("Message: " + decodeMsg);
                    Gson gson = new Gson();
                    // A decoding, JSON or null-result failure lands in the catch below; Gson
                    // returns null for empty input, so an empty value fails at getGi.
                    FCMMessage fcmMessage = gson.fromJson(decodeMsg, FCMMessage.class);
                    String gi = fcmMessage.getGi();
                    String uid = fcmMessage.getUid();
                    // A message without a group id, or one that arrives while groups is logged
                    // out, goes to sendDenaliNotification and skips all group routing.
                    if (TextUtils.isEmpty(Constants.GroupUID) || TextUtils.isEmpty(gi)) {
                        NotificationUtils.sendDenaliNotification(this, fcmMessage);
                    } else {
                        // A message addressed to another uid ends the whole method, so any later
                        // entries in the same payload are not processed.
                        if (!TextUtils.isEmpty(uid) && !uid.equals(Constants.GroupUID)) {
                            Timber.d("GCM Notification discarded for UID: " + uid);
                            return;
                        }
                        // When gi matches, ignoring case, a group id held for an open screen, only
                        // a broadcast is sent and no notification is shown; checks run in the
                        // order messages, comments, events, members, so the first match wins.
                        if (ApplicationController.messageListGroupId != null && ApplicationController.messageListGroupId.equalsIgnoreCase(gi)) {
                            Intent intent = new Intent();
                            intent.putExtra("gid", gi);
                            intent.setAction("message_received");
                            this.sendBroadcast(intent);
                        } else if (ApplicationController.commentsGroupId != null && ApplicationController.commentsGroupId.equalsIgnoreCase(gi)) {
                            Intent intent = new Intent();
                            intent.putExtra("gid", gi);
                            intent.setAction("comments_received");
                            this.sendBroadcast(intent);
                        } else if (ApplicationController.eventsGroupId != null && ApplicationController.eventsGroupId.equalsIgnoreCase(gi)) {
                            Intent intent = new Intent();
                            intent.putExtra("gid", gi);
                            intent.setAction("new_event");
                            this.sendBroadcast(intent);
                        } else if (ApplicationController.membersGroupId != null && ApplicationController.membersGroupId.equalsIgnoreCase(gi)) {
                            Intent intent = new Intent();
                            intent.putExtra("gid", gi);
                            intent.setAction("new_member");
                            this.sendBroadcast(intent);
                        } else if (fcmMessage.getType() == 2) {
                            ApplicationController.setBadge(fcmMessage.getBadgecount());
                            NotificationUtils.sendNotification(this, fcmMessage);

                            Intent intent = new Intent();
                            intent.setAction("group_list");
                            this.sendBroadcast(intent);

                        } else if (fcmMessage.getType() == 6) {
                            ApplicationController.setBadge(fcmMessage.getBadgecount());
                            NotificationUtils.sendNotification(this, fcmMessage);

                            Intent intent = new Intent();
                            intent.setAction("group_list");
                            this.sendBroadcast(intent);

                        } else if (fcmMessage.getType() == 7) {
                            NotificationUtils.sendNotification(this, fcmMessage);

                            Intent intent = new Intent();
                            intent.setAction("group_list");
                            this.sendBroadcast(intent);
                        } else {
                            // Any other type sets the isMessageUpdate flag before notifying.
                            Constants.isMessageUpdate = true;
                            NotificationUtils.sendNotification(this, fcmMessage);
                        }
                    }

                } catch (Exception ex) {
                    // The key, not the value, becomes the notification body when the value cannot
                    // be decoded or routed.
                    NotificationUtils.sendNotification(this, getResources().getString(R.string.app_name), messageKey);
                }
            }
        }
    }
}
