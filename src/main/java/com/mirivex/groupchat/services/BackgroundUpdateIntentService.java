/*
 * Runs one background sync with the server for each incoming intent, choosing the work by the
 * integer update type stored in the intent. Each branch builds a query URL with
 * Constants.buildFeedUrl, fetches it with a blocking GET, parses the JSON with Gson, writes what
 * it gets into GroupDB or DataManager, and reports a result code and Bundle through the
 * ResultReceiver carried in the intent. onHandleIntent sets the shared fields db, mType and
 * mReceiver before dispatching, and the update methods that report results read them, so those
 * fields must be assigned first. The events update runs on an AsyncTask that copies the type and
 * receiver when it is created. Several feeds send a stored server timestamp and save the returned
 * one, so the next request can start from there.
 */
package com.mirivex.groupchat.services;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.google.gson.Gson;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.GroupConfig;
import com.mirivex.groupchat.mvp.data.GroupEvents;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.Members;
import com.mirivex.groupchat.mvp.data.MembersList;
import com.mirivex.groupchat.mvp.data.Messages;
import com.mirivex.groupchat.mvp.data.MessagesList;
import com.mirivex.groupchat.mvp.data.Photos;
import com.mirivex.groupchat.mvp.data.PhotosResponse;
import com.mirivex.groupchat.mvp.data.UserData;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import timber.log.Timber;

/**
 * IntentService handles queued intents one at a time on its own worker thread, so the update
 * methods below run in order and off the main thread, and their blocking network calls are made
 * from that worker thread.
 */
public class BackgroundUpdateIntentService extends IntentService {

    /**
     * Update type of the intent being handled. It is copied into result bundles under
     * key_update_type so the receiver can tell which update finished. The default of -1 matches no
     * case, so an intent without a type gets no result.
     */
    private int mType;
    /**
     * Assigned again for every intent, before any update method runs. The methods use this field
     * and direct GroupDB.getInstance() calls side by side.
     */
    private GroupDB db;
    /**
     * Taken from each intent and may be null. In that case deliverResultToReceiver only logs, so
     * the update still writes to storage but nobody is told.
     */
    private ResultReceiver mReceiver;
    /**
     * The name passed to IntentService is used to name its worker thread.
     */
    public BackgroundUpdateIntentService() {
        super("BackgroundUpdateIntentService");
    }

    @SuppressLint("WrongThread")
    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent skips every update and sends a failure with message_update set. mReceiver
        // is not assigned on this path, so the failure goes to the receiver kept from an earlier
        // intent, if there is one.
        if (intent != null) {
            db = GroupDB.getInstance();
            // The key_update_type key read here is the same key the update methods write into
            // their result bundles.
            mType = intent.getIntExtra("key_update_type", -1);
            mReceiver = intent.getParcelableExtra("com.talredex.Mirivex.RECEIVER");
            // When there is no connection, a failure with message_update set is sent and no
            // key_update_type is added, so the receiver cannot see which update was refused.
            if (Constants.isInternetAvailable()) {
                // A type that matches no case falls through the switch, and no result at all is
                // delivered.
                switch (mType) {
                    case Constants.Update.USER_PROFILE:
                        Timber.d("USER_PROFILE background update");
                        updateUserProfile();
                        break;
                    case Constants.Update.GROUP_LIST:
                        Timber.d("GROUP_LIST background update");
                        // May be null or empty; updateGroupList then leaves out the lvgid
                        // parameter.
                        String lastGroupId = intent.getStringExtra("key_last_visited_group");
                        updateGroupList(lastGroupId);
                        break;
                    case Constants.Update.GROUP_INFO:
                        Timber.d("GROUP_INFO  background update");
                        // Only the group id of the parcelled member is used for the info request.
                        GroupMember groupMemberInfo = intent.getParcelableExtra("key_group_members");
                        if (groupMemberInfo != null) {
                            updateGroupInfo(groupMemberInfo.getGroupId());
                        } else {
                            deliverResultToReceiver(Constants.FAILURE_RESULT, new Bundle());
                        }
                        break;
                    case Constants.Update.MESSAGES:
                        Timber.d("MESSAGES background update");
                        GroupMember groupMember = intent.getParcelableExtra("key_group_members");
                        if (groupMember != null) {
                            updateMessages(groupMember);
                        } else {
                            deliverResultToReceiver(Constants.FAILURE_RESULT, new Bundle());
                        }
                        break;
                    case Constants.Update.EVENTS:
                        Timber.d("EVENTS background update");
                        GroupMember eventsGroupMember = intent.getParcelableExtra("key_group_members");
                        if (eventsGroupMember != null) {
                            // The events request runs on an AsyncTask, so onHandleIntent returns
                            // before it finishes and the service may go on to the next intent. The
                            // task reads the shared db field when it runs, but takes the type and
                            // receiver when it is queued.
                            new setUpdateEvents(eventsGroupMember).execute();
                        } else {
                            deliverResultToReceiver(Constants.FAILURE_RESULT, new Bundle());
                        }
                        break;
                    case Constants.Update.PHOTOS:
                        Timber.d("PHOTOS background update");
                        GroupMember photoGroupMember = intent.getParcelableExtra("key_group_members");
                        if (photoGroupMember != null) {
                            updatePhotos(photoGroupMember);
                        } else {
                            deliverResultToReceiver(Constants.FAILURE_RESULT, new Bundle());
                        }
                        break;
                    case Constants.Update.MEMBERS:
                        Timber.d("MEMBERS background update");
                        GroupMember membersGroupMember = intent.getParcelableExtra("key_group_members");
                        if (membersGroupMember != null) {
                            updateMembers(membersGroupMember);
                        } else {
                            deliverResultToReceiver(Constants.FAILURE_RESULT, new Bundle());
                        }
                        break;
                    case Constants.Update.GROUP_SETTINGS:
                        Timber.d("GROUP_SETTINGS background update");
                        GroupMember settingsGroupMember = intent.getParcelableExtra("key_group_members");
                        if (settingsGroupMember != null) {
                            updateGroupSettings(settingsGroupMember);
                        } else {
                            deliverResultToReceiver(Constants.FAILURE_RESULT, new Bundle());
                        }
                        break;
                    case Constants.Update.RATING_STATUS:
                        Timber.d("RATING_STATUS background update");
                        updateRatingStatus();
                        break;
                    case Constants.Update.USER_EMAIL:
                        Timber.d("USER_EMAIL background update");
                        updateUserEmail();
                        break;
                    case Constants.Update.SWN_MESSAGES:
                        Timber.d("SWN_MESSAGES background update");
                        GroupMember swnGroupMember = intent.getParcelableExtra("key_group_members");
                        // This branch has no null check. A missing extra reaches updateSwnMessages
                        // as null, the getGroupId call there throws inside its try, and a failure
                        // result with the type is still delivered.
                        updateSwnMessages(swnGroupMember);
                        break;
                    case Constants.Update.GROUP_ADMINS:
                        Timber.d("GROUP_ADMINS background update");
                        GroupConfig groupConfig = intent.getParcelableExtra("key_group_config");
                        // A missing config reaches updateGroupAdmins as null. The getGroupId call
                        // throws inside its try, so the receiver gets a failure that carries the
                        // type.
                        updateGroupAdmins(groupConfig);
                        break;
                    case Constants.Update.RATING_STEP:
                        Timber.d("RATING_STEP background update");
                        // A missing extra defaults to true, which sends the step1 request.
                        boolean ratingStep = intent.getBooleanExtra("key_rating_step", true);
                        updateRateStep(ratingStep);
                        break;
                }
            } else {
                // This bundle has message_update set but no key_update_type.
                Bundle data = new Bundle();
                data.putBoolean("message_update", true);
                deliverResultToReceiver(Constants.FAILURE_RESULT, data);
            }
        } else {
            Bundle data = new Bundle();
            data.putBoolean("message_update", true);
            deliverResultToReceiver(Constants.FAILURE_RESULT, data);
        }
    }


    /**
     * Background task for the events feed. Its constructor copies mType and mReceiver, so a later
     * intent that overwrites those fields does not change where or how this task reports its
     * result.
     */
    private class setUpdateEvents extends AsyncTask<Void, Void, List<GroupMember>> {
        GroupMember groupMember;
        int type;
        ResultReceiver receiver;

        public setUpdateEvents(GroupMember member) {
            this.groupMember = member;
            // Captured now because mType may change before doInBackground runs.
            this.type = mType;
            this.receiver = mReceiver;
        }

        /**
         * Works like deliverResultToReceiver but sends to the receiver captured at construction,
         * not the current mReceiver.
         */
        private void deliver(int resultCode, Bundle bundle) {
            if (receiver != null) {
                receiver.send(resultCode, bundle);
            } else {
                Timber.d( "Receiver not found");
            }
        }

        @Override
        protected List<GroupMember> doInBackground(Void... voids) {
            try {
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
                nameValuePairs.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
                nameValuePairs.add(new BasicNameValuePair("tz", TimeZone.getDefault().getID()));
                // The event timestamp stored for this group lets the server answer relative to the
                // last successful fetch.
                nameValuePairs.add(new BasicNameValuePair("ts", GroupDB.getInstance().getEventTimestamp(groupMember.getGroupId())));
                String endPoint = Constants.buildFeedUrl(BackgroundUpdateIntentService.this, R.string.group_events_feed, nameValuePairs);
                String feed = getResponse(endPoint);
                // getResponse returns null on any network error. An empty or null feed delivers
                // nothing, so the receiver gets no result in that case.
                if (!TextUtils.isEmpty(feed)) {
                    GroupEvents groupEvents = new Gson().fromJson(feed, GroupEvents.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("key_update_type", type);
                    int result = Constants.FAILURE_RESULT;
                    // A null parse or any rc other than 0 sends a failure whose bundle holds only
                    // the update type.
                    if (groupEvents != null && groupEvents.getRc() == 0) {
                        result = Constants.SUCCESS_RESULT;
                        // The timestamp is saved before the events are written. If addEvents
                        // throws, the next request still starts from the new timestamp.
                        GroupDB.getInstance().addEventTimestamp(groupMember.getGroupId(), String.valueOf(groupEvents.getServer_timestamp()));
                        bundle.putInt("msgCount", groupEvents.getMessagesCount());
                        bundle.putInt("eCount", groupEvents.getEventsCount());
                        bundle.putInt("pCount", groupEvents.getPhotosCount());
                        bundle.putInt("mbrCount", groupEvents.getMembersCount());
                        bundle.putInt("mbrCount", groupEvents.getMembersCount());
                        if (groupEvents.getEvents() != null && !groupEvents.getEvents().isEmpty()) {
                            // The outer db field is read when the task runs, not when it was
                            // created.
                            db.addEvents(groupEvents.getEvents());
                        }
                    }
                    deliver(result, bundle);
                }
            } catch (Exception ex) {
                // The failure bundle from an exception is empty, with no update type, unlike the
                // result bundles above.
                ex.printStackTrace();
                Bundle data = new Bundle();
                deliver(Constants.FAILURE_RESULT, data);
            }
            return null;
        }
    }

    /**
     * Fetches the user profile and saves it with db.addUserProfile when rc is 0. An empty feed
     * delivers nothing, and an exception delivers a failure with message_update set.
     */
    private void updateUserProfile() {
        try {
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
            String feedUrl = Constants.buildFeedUrl(this, R.string.user_profile_feed, nameValuePairs);
            String feedString = getResponse(feedUrl);
            // A null response from getResponse counts as empty here, so the method returns without
            // telling the receiver.
            if (!TextUtils.isEmpty(feedString)) {
                UserData data = new Gson().fromJson(feedString, UserData.class);
                Bundle bundle = new Bundle();
                bundle.putInt("key_update_type", mType);
                int resultCode = Constants.FAILURE_RESULT;
                if (data != null && data.getRc() == 0) {
                    db.addUserProfile(data);
                    resultCode = Constants.SUCCESS_RESULT;
                }
                deliverResultToReceiver(resultCode, bundle);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Bundle data = new Bundle();
            data.putBoolean("message_update", true);
            deliverResultToReceiver(Constants.FAILURE_RESULT, data);
        }
    }

    /**
     * Refreshes the user's group list. On rc 0 it saves the list timestamp, the post size limit
     * and the email, puts the rating status in the result, and stores every leader, member and SWN
     * group.
     */
    private void updateGroupList(String lastGroupId) {
        try {
            // Local unread total sent as trc, summed by getTotalMessageCount over the stored
            // Leader and Member groups.
            int msgCount = getTotalMessageCount();
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
            nameValuePairs.add(new BasicNameValuePair("trc", String.valueOf(msgCount)));
            nameValuePairs.add(new BasicNameValuePair("ts", GroupDB.getInstance().getGroupListTimestamp(Constants.GroupUID)));
            if (!TextUtils.isEmpty(lastGroupId)) {
                nameValuePairs.add(new BasicNameValuePair("lvgid", lastGroupId));
            }
            String feedUrl = Constants.buildFeedUrl(this, R.string.group_list_user_feed, nameValuePairs);
            String feedString = getResponse(feedUrl);
            if (!TextUtils.isEmpty(feedString)) {
                Group group = new Gson().fromJson(feedString, Group.class);
                Bundle bundle = new Bundle();
                bundle.putInt("key_update_type", mType);
                int resultCode = Constants.FAILURE_RESULT;
                if (group != null && group.getRc() == 0) {
                    resultCode = Constants.SUCCESS_RESULT;
                    GroupDB.getInstance().addGroupListTimestamp(Constants.GroupUID, group.getServer_timestamp());
                    DataManager.getInstance().setInt("key_post_max_size", group.getPost_max_size());
                    // An empty email in the response leaves the stored key_email and securityToken
                    // untouched.
                    if (!TextUtils.isEmpty(group.getUemail())){
                        DataManager.getInstance().setString("key_email", group.getUemail());
                        ApplicationController.securityToken = null;
                    }
                    // Stored for success only; a failure bundle has no RatingStatus entry.
                    bundle.putString("RatingStatus", group.getRatingStatus());
                    if (group.getLeaders() != null && !group.getLeaders().isEmpty()) {
                        for (GroupMember leader : group.getLeaders()) {
                            // updateGroupSettings writes this same key. Clearing it drops the
                            // saved wallpaper for each returned group until that group's settings
                            // are fetched again.
                            DataManager.getInstance().removeKey("key_wallpaper_" + leader.getGroupId());
                            db.addGroup(Constants.GroupUID, leader);
                        }
                    }
                    if (group.getMembers() != null && !group.getMembers().isEmpty()) {
                        for (GroupMember member : group.getMembers()) {
                            DataManager.getInstance().removeKey("key_wallpaper_" + member.getGroupId());
                            db.addGroup(Constants.GroupUID, member);
                        }
                    }
                    // SWN groups go through addSwnGroup, and their wallpaper keys are not cleared.
                    if (group.getSWNGroup() != null && !group.getSWNGroup().isEmpty()) {
                        for (GroupMember swn : group.getSWNGroup()) {
                            db.addSwnGroup(Constants.GroupUID, swn);
                        }
                    }
                }
                deliverResultToReceiver(resultCode, bundle);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Bundle data = new Bundle();
            data.putBoolean("message_update", true);
            deliverResultToReceiver(Constants.FAILURE_RESULT, data);
        }
    }

    /**
     * Fetches one group's details. Unlike the other updates, it delivers only on success, or a
     * failure on exception.
     */
    private void updateGroupInfo(String groupId) {
        try {
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("gid", groupId));
            nameValuePairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
            String feedUrl = Constants.buildFeedUrl(this, R.string.group_info_feed, nameValuePairs);
            String feedString = getResponse(feedUrl);
            // Only null is checked here. An empty string parses to null in Gson, so it also ends
            // with no result.
            if (feedString != null) {
                GroupMember groupMember = new Gson().fromJson(feedString, GroupMember.class);
                Bundle bundle = new Bundle();
                bundle.putInt("key_update_type", mType);
                // A null parse or a non-zero rc falls through without delivering anything, so the
                // receiver gets no result.
                if (groupMember != null && groupMember.getRc() == 0) {
                    GroupDB.getInstance().addGroup(Constants.GroupUID, groupMember);
                    bundle.putParcelable("key_group_members", groupMember);
                    int messageCount = groupMember.getUnreadCount();
                    // Unread count for the group is taken from the info response and stored
                    // through the static GroupDB helper.
                    GroupDB.setUnreadCount(groupMember.getGroupId(), messageCount, false);
                    deliverResultToReceiver(Constants.SUCCESS_RESULT, bundle);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Bundle data = new Bundle();
            data.putBoolean("message_update", true);
            deliverResultToReceiver(Constants.FAILURE_RESULT, data);
        }
    }

    /**
     * Fetches the newest chat messages for one group. It uses loadMessageFeed, which retries once,
     * and every path that reaches the receiver marks the result with message_update.
     */
    private void updateMessages(GroupMember groupMember) {
        // Declared outside the try so the catch block can report whatever was parsed before an
        // exception. For example, a non-numeric member count throws before either is set, so the
        // failure carries "" and 0.
        String commentMsgId = "";
        int unApprovedCount = 0;
        try {
            String messageModifiedOn = db.getMessageModifiedOn(groupMember.getGroupId());
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
            nameValuePairs.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
            nameValuePairs.add(new BasicNameValuePair("tz", TimeZone.getDefault().getID()));
            // The last modified-on value stored for this group's messages, read from the database.
            nameValuePairs.add(new BasicNameValuePair("mon", messageModifiedOn));
            nameValuePairs.add(new BasicNameValuePair("pn", "0"));
            nameValuePairs.add(new BasicNameValuePair("nords", "20"));
            // The local read-plus-unread message count, sent as trc.
            nameValuePairs.add(new BasicNameValuePair("trc", db.getReadUnreadMessagesCount(groupMember.getGroupId()) + ""));
            String feedUrl = Constants.buildFeedUrl(this, R.string.group_chats_feed, nameValuePairs);
            // false marks this as the first attempt, which allows one retry.
            String feedString = loadMessageFeed(feedUrl, false);
            // Built before the feed is checked, so even an empty-feed failure carries
            // message_update and the update type.
            Bundle bundle = new Bundle();
            bundle.putBoolean("message_update", true);
            bundle.putInt("key_update_type", mType);
            if (!TextUtils.isEmpty(feedString)) {
                MessagesList messagesList = new Gson().fromJson(feedString, MessagesList.class);
                if (messagesList != null) {
                    Timber.d("loaded total Messages from network :" + (messagesList.getMessages() != null ? messagesList.getMessages().size() : 0) + " message Data : " + feedString);
                    if (messagesList.getRc() == 0) {
                        bundle.putInt("msgCount", messagesList.getMessagesCount());
                        bundle.putInt("eCount", messagesList.getEventsCount());
                        bundle.putInt("pCount", messagesList.getPhotosCount());
                        bundle.putInt("mbrCount", messagesList.getMembersCount());
                        if (messagesList.getUnApproveMemberCount() != null && !messagesList.getUnApproveMemberCount().isEmpty()) {
                            // Integer.parseInt throws on non-numeric text. The catch block then
                            // sends a failure instead of a partial success.
                            bundle.putInt("unapproved_member_count", Integer.parseInt(messagesList.getUnApproveMemberCount()));
                        }
                        if (messagesList.getUnApprovePhotoCount() != null && !messagesList.getUnApprovePhotoCount().isEmpty()) {
                            // Any parsed value replaces the initial 0, which is otherwise what the
                            // bundle reports.
                            unApprovedCount = Integer.parseInt(messagesList.getUnApprovePhotoCount());
                        }
                        if (messagesList.getUnApprovePhotoCount() != null && !messagesList.getUnApprovePhotoCount().isEmpty()) {
                            unApprovedCount = Integer.parseInt(messagesList.getUnApprovePhotoCount());
                        }
                        // Stays "" when the response has no latest comment id.
                        if (!TextUtils.isEmpty(messagesList.getLatestCommentMsgId()))
                            commentMsgId = messagesList.getLatestCommentMsgId();

                        if (messagesList.getMessages() != null && !messagesList.getMessages().isEmpty()) {
                            // Messages are stored before cached user names are refreshed. Only
                            // messages whose modified flag is non-empty and not "2" update the
                            // name cache.
                            db.addMessages(messagesList.getMessages());
                            for (Messages message : messagesList.getMessages()) {
                                if (!TextUtils.isEmpty(message.getIsModified()) && !message.getIsModified().equalsIgnoreCase("2")) {
                                    db.updateUserNameInMsgCache(message.getUserId(), message.getFirstName(), message.getLastName(), message.getmPhoto());
                                }
                            }
                        }
                        // The request URL is returned under key_message on both the success and
                        // rc-failure paths.
                        bundle.putString("key_message", feedUrl);
                        bundle.putInt("unapproved_count", unApprovedCount);
                        bundle.putString("latest_comments_message_id", commentMsgId);
                        deliverResultToReceiver(Constants.SUCCESS_RESULT, bundle);
                    } else {
                        bundle.putString("key_message", feedUrl);
                        bundle.putInt("unapproved_count", 0);
                        bundle.putString("latest_comments_message_id", "");
                        deliverResultToReceiver(Constants.FAILURE_RESULT, bundle);
                    }
                } else {
                    bundle.putString("key_message", feedUrl);
                    bundle.putInt("unapproved_count", 0);
                    bundle.putString("latest_comments_message_id", "");
                    deliverResultToReceiver(Constants.FAILURE_RESULT, bundle);
                }
            } else {
                // Reached when both attempts in loadMessageFeed fail or the server sends an empty
                // body. The bundle has only message_update and the type.
                deliverResultToReceiver(Constants.FAILURE_RESULT, bundle);
            }
        } catch (Exception e) {
            // The failure bundle includes whatever unApprovedCount and commentMsgId had reached
            // before the exception.
            e.printStackTrace();
            Bundle data = new Bundle();
            data.putBoolean("message_update", true);
            data.putInt("key_update_type", mType);
            data.putInt("unapproved_count", unApprovedCount);
            data.putString("latest_comments_message_id", commentMsgId);
            deliverResultToReceiver(Constants.FAILURE_RESULT, data);
        }
    }

    /**
     * Fetches one group's photo list. The server timestamp is kept in DataManager under
     * key_photos_server_timestamp- plus the group id, and "0" is sent when none is stored yet.
     */
    private void updatePhotos(GroupMember groupMember) {
        try {
            ArrayList<NameValuePair> arrayListPhoto = new ArrayList<>();
            arrayListPhoto.add(new BasicNameValuePair("uid", Constants.GroupUID));
            arrayListPhoto.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
            arrayListPhoto.add(new BasicNameValuePair("ts", DataManager.getInstance().getString("key_photos_server_timestamp-" + groupMember.getGroupId(), "0")));
            String feedUrl = Constants.buildFeedUrl(this, R.string.group_photos_list_feed, arrayListPhoto);
            String feedString = getResponse(feedUrl);
            // An empty or null feed delivers nothing.
            if (!TextUtils.isEmpty(feedString)) {
                PhotosResponse photosResponse = new Gson().fromJson(feedString, PhotosResponse.class);
                Bundle bundle = new Bundle();
                bundle.putInt("key_update_type", mType);
                if (photosResponse != null) {
                    // Saved whenever the body parses, even when rc is non-zero.
                    DataManager.getInstance().setString("key_photos_server_timestamp-" + groupMember.getGroupId(), String.valueOf(photosResponse.getServer_timestamp()));
                    if (photosResponse.getRc() == 0) {
                        bundle.putInt("msgCount", photosResponse.getMessagesCount());
                        bundle.putInt("eCount", photosResponse.getEventsCount());
                        bundle.putInt("pCount", photosResponse.getPhotosCount());
                        bundle.putInt("mbrCount", photosResponse.getMembersCount());
                        if (!TextUtils.isEmpty(photosResponse.getUnApprovedPhotoCount())){
                            // An empty value adds no unapproved_count key. A non-numeric value
                            // throws and ends in the catch block.
                            bundle.putInt("unapproved_count", Integer.parseInt(photosResponse.getUnApprovedPhotoCount()));
                        }
                        ArrayList<Photos> photosArrayList = photosResponse.getPhotos();
                        if (photosArrayList != null && !photosArrayList.isEmpty()) {
                            // Photos are written only when the list is non-empty, and success is
                            // reported either way.
                            db.addPhotos(photosArrayList);
                        }
                        deliverResultToReceiver(Constants.SUCCESS_RESULT, bundle);
                    } else {
                        deliverResultToReceiver(Constants.FAILURE_RESULT, bundle);
                    }
                } else {
                    deliverResultToReceiver(Constants.FAILURE_RESULT, bundle);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Bundle data = new Bundle();
            data.putInt("key_update_type", mType);
            deliverResultToReceiver(Constants.FAILURE_RESULT, data);
        }
    }

    /**
     * Fetches one group's member list with t fixed at "0". It follows the same stored-timestamp
     * pattern as updatePhotos, using key_members_server_timestamp- plus the group id.
     */
    private void updateMembers(GroupMember groupMember) {
        try {
            ArrayList<NameValuePair> memberNameValuePairs = new ArrayList<>();
            memberNameValuePairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
            memberNameValuePairs.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
            memberNameValuePairs.add(new BasicNameValuePair("t", "0"));
            memberNameValuePairs.add(new BasicNameValuePair("tz", TimeZone.getDefault().getID()));
            memberNameValuePairs.add(new BasicNameValuePair("ts", DataManager.getInstance().getString("key_members_server_timestamp-" + groupMember.getGroupId(), "0")));
            String feedUrl = Constants.buildFeedUrl(this, R.string.group_members_feed, memberNameValuePairs);
            String feedString = getResponse(feedUrl);
            if (!TextUtils.isEmpty(feedString)) {
                MembersList membersList = new Gson().fromJson(feedString, MembersList.class);
                Bundle bundle = new Bundle();
                bundle.putInt("key_update_type", mType);
                if (membersList != null) {
                    // Saved whenever the body parses, before rc is checked.
                    DataManager.getInstance().setString("key_members_server_timestamp-" + groupMember.getGroupId(), String.valueOf(membersList.getServer_timestamp()));
                    if (membersList.getRc() == 0) {
                        bundle.putInt("msgCount", membersList.getMessagesCount());
                        bundle.putInt("eCount", membersList.getEventsCount());
                        bundle.putInt("pCount", membersList.getPhotosCount());
                        bundle.putInt("mbrCount", membersList.getMembersCount());
                        List<Members> memberList = membersList.getMembers();
                        if (memberList != null && !memberList.isEmpty()) {
                            // Members are stored against the requesting group's id, not an id
                            // taken from the response.
                            db.addMembers(groupMember.getGroupId(), memberList);
                        }
                        deliverResultToReceiver(Constants.SUCCESS_RESULT, bundle);
                    } else {
                        deliverResultToReceiver(Constants.FAILURE_RESULT, bundle);
                    }
                } else {
                    deliverResultToReceiver(Constants.FAILURE_RESULT, bundle);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Bundle data = new Bundle();
            data.putInt("key_update_type", mType);
            deliverResultToReceiver(Constants.FAILURE_RESULT, data);
        }
    }

    /**
     * Fetches one group's config. On rc 0 it saves the wallpaper under key_wallpaper_ plus the
     * group id, the same key updateGroupList clears, and stores the config in the database.
     */
    private void updateGroupSettings(GroupMember groupMember) {
        try {
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
            nameValuePairs.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
            String feedUrl = Constants.buildFeedUrl(BackgroundUpdateIntentService.this, R.string.group_config_feed, nameValuePairs);
            String feedString = getResponse(feedUrl);
            if (!TextUtils.isEmpty(feedString)) {
                GroupConfig groupConfig = new Gson().fromJson(feedString, GroupConfig.class);
                Bundle bundle = new Bundle();
                bundle.putInt("key_update_type", mType);
                int result = Constants.FAILURE_RESULT;
                if (groupConfig != null && groupConfig.getRc() == 0) {
                    result = Constants.SUCCESS_RESULT;
                    DataManager.getInstance().setString("key_wallpaper_" + groupMember.getGroupId(), groupConfig.getWallpaper());
                    db.addGroupSettings(groupConfig);
                }
                deliverResultToReceiver(result, bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Bundle data = new Bundle();
            data.putInt("key_update_type", mType);
            deliverResultToReceiver(Constants.FAILURE_RESULT, data);
        }
    }

    /**
     * Sends the rating-status request with a fixed platform value. The response is only logged,
     * and no result goes to the receiver, even on failure.
     */
    private void updateRatingStatus() {
        try{
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("platform", "Android"));
            nameValuePairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
            String url = Constants.buildFeedUrl(this, R.string.group_member_ratingstatus_update_feed, nameValuePairs);
            String response = getResponse(url);
            Timber.d("response: " + response);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uses the same profile feed as updateUserProfile but keeps only a non-empty email. No result
     * is delivered.
     */
    private void updateUserEmail() {
        try{
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
            String feedUrl = Constants.buildFeedUrl(this, R.string.user_profile_feed, nameValuePairs);
            String feedString = getResponse(feedUrl);
            if (!TextUtils.isEmpty(feedString)) {
                UserData data = new Gson().fromJson(feedString, UserData.class);
                if(data!=null && !TextUtils.isEmpty(data.getEmail())){
                    DataManager.getInstance().setString("key_email", data.getEmail());
                }
            }
        }  catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fetches SWN messages for one group from the last stored SWN modified-on value. It uses
     * getResponse, so there is no retry.
     */
    private void updateSwnMessages(GroupMember groupMember) {
        try {
            String messageModifiedOn = db.getSwnMessageModifiedOn(groupMember.getGroupId());
            ArrayList<NameValuePair> swnMessagePair = new ArrayList<>();
            swnMessagePair.add(new BasicNameValuePair("uid", Constants.GroupUID));
            swnMessagePair.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
            swnMessagePair.add(new BasicNameValuePair("tz", TimeZone.getDefault().getID()));
            swnMessagePair.add(new BasicNameValuePair("mon", messageModifiedOn));
            String feedUrl = Constants.buildFeedUrl(this, R.string.group_swnmessage_list_feed, swnMessagePair);
            String feedString = getResponse(feedUrl);
            if (!TextUtils.isEmpty(feedString)) {
                MessagesList messagesList = new Gson().fromJson(feedString, MessagesList.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("message_update", true);
                bundle.putInt("key_update_type", mType);
                int resultCode = Constants.FAILURE_RESULT;
                // Success needs both rc 0 and a non-empty message list. An rc 0 response with no
                // messages is still reported as failure.
                if (messagesList != null && messagesList.getRc() == 0) {
                    if (messagesList.getMessages() != null && !messagesList.getMessages().isEmpty()) {
                        resultCode = Constants.SUCCESS_RESULT;
                        db.addSwnMessages(messagesList.getMessages());
                        // Every returned message refreshes the SWN name cache; no modified-flag
                        // filter is applied here, unlike updateMessages.
                        for(int i=0;i<messagesList.getMessages().size();i++){
                            db.updateSwnUserNameInMsgCache(messagesList.getMessages().get(i).getUserId(), messagesList.getMessages().get(i).getFirstName(),
                                    messagesList.getMessages().get(i).getLastName(), messagesList.getMessages().get(i).getmPhoto());
                        }
                    }
                }
                deliverResultToReceiver(resultCode, bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Bundle data = new Bundle();
            data.putBoolean("message_update", true);
            data.putInt("key_update_type", mType);
            deliverResultToReceiver(Constants.FAILURE_RESULT, data);
        }
    }

    /**
     * Calls the same members feed as updateMembers but without the t and ts parameters, and leaves
     * the stored members timestamp as it is.
     */
    private void updateGroupAdmins(GroupConfig groupConfig) {
        try{
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
            nameValuePairs.add(new BasicNameValuePair("gid", groupConfig.getGroupId()));
            nameValuePairs.add(new BasicNameValuePair("tz", TimeZone.getDefault().getID()));
            String feedUrl = Constants.buildFeedUrl(this, R.string.group_members_feed, nameValuePairs);
            String feedString = getResponse(feedUrl);
            if (!TextUtils.isEmpty(feedString)) {
                MembersList membersList = new Gson().fromJson(feedString, MembersList.class);
                Bundle bundle = new Bundle();
                bundle.putInt("key_update_type", mType);
                int resultCode = Constants.FAILURE_RESULT;
                // rc 0 counts as success even when the member list is empty.
                if (membersList != null && membersList.getRc() == 0) {
                    resultCode = Constants.SUCCESS_RESULT;
                    List<Members> memberList = membersList.getMembers();
                    if (memberList != null && !memberList.isEmpty()) {
                        db.addMembers(groupConfig.getGroupId(), memberList);
                    }
                }
                deliverResultToReceiver(resultCode, bundle);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Bundle data = new Bundle();
            data.putInt("key_update_type", mType);
            deliverResultToReceiver(Constants.FAILURE_RESULT, data);
        }
    }

    /**
     * Sends step1 when ratingStep is true. Otherwise it sends step2 with the rating id held in
     * ApplicationController.AppratingId. A returned non-empty rating id replaces that value for
     * later requests, and no result is delivered.
     */
    private void updateRateStep(boolean ratingStep) {
        try{
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
            if(ratingStep)
                nameValuePairs.add(new BasicNameValuePair("step1", "1"));
            else {
                nameValuePairs.add(new BasicNameValuePair("step2", "1"));
                nameValuePairs.add(new BasicNameValuePair("rid", ApplicationController.AppratingId));
            }
            String feedUrl = Constants.buildFeedUrl(this, R.string.group_user_ratingstatus_feed, nameValuePairs);
            String feedString = getResponse(feedUrl);
            if (!TextUtils.isEmpty(feedString)) {
                Group group = new Gson().fromJson(feedString, Group.class);
                if(group!=null && group.getRc() == 0 && !TextUtils.isEmpty(group.getRatingid()))
                    ApplicationController.AppratingId = group.getRatingid();
            }
        }  catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Performs a blocking GET and reads the whole body into memory in 1024-byte chunks. Any
     * exception returns null, including an error status, for which
     * HttpURLConnection.getInputStream throws, so callers cannot tell a failed request from an
     * empty body.
     */
    private String getResponse(String urlString){
        String response = null;
        try{
            Timber.d("URL "+urlString);
            URL url = new URL(urlString);
            HttpURLConnection urlConnection;
            // Both branches get the same connection from openConnection; the https branch only
            // adds a cast.
            if (URLUtil.isHttpsUrl(String.valueOf(url))) {
                // for https connection
                urlConnection = (HttpsURLConnection)
                        url.openConnection();
            } else {
                // for http connection
                urlConnection = (HttpURLConnection)
                        url.openConnection();
            }
            urlConnection.setRequestMethod("GET");
            InputStream stream = null;
            try {
                urlConnection.connect();
                stream = urlConnection.getInputStream();
                ByteArrayOutputStream inBuffer = new ByteArrayOutputStream();
                int size = 1024;
                byte[] buffer = new byte[size];
                int len;
                while ((len = stream.read(buffer)) != -1) {
                    inBuffer.write(buffer, 0, len);
                }
                // Decodes with the platform default charset, which is UTF-8 on Android.
                response = new String(inBuffer.toByteArray());
                inBuffer.close();
            } finally {
                // The stream is closed and the connection released even when reading throws.
                if (stream != null) stream.close();
                urlConnection.disconnect();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return response;
    }

    /**
     * Same GET and read as getResponse, with one retry. A first failure calls itself with isRetry
     * set to true, so there are at most two attempts, and a second failure returns null.
     */
    private String loadMessageFeed(String urlString, boolean isRetry) {
        String response = null;
        try {
            Timber.d("URL "+urlString);
            URL url = new URL(urlString);
            HttpURLConnection urlConnection;
            if (URLUtil.isHttpsUrl(String.valueOf(url))) {
                // for https connection
                urlConnection = (HttpsURLConnection)
                        url.openConnection();
            } else {
                // for http connection
                urlConnection = (HttpURLConnection)
                        url.openConnection();
            }
            urlConnection.setRequestMethod("GET");
            InputStream stream = null;
            try {
                urlConnection.connect();
                stream = urlConnection.getInputStream();
                ByteArrayOutputStream inBuffer = new ByteArrayOutputStream();
                int size = 1024;
                byte[] buffer = new byte[size];
                int len;
                while ((len = stream.read(buffer)) != -1) {
                    inBuffer.write(buffer, 0, len);
                }
                response = new String(inBuffer.toByteArray());
                inBuffer.close();
            } finally {
                if (stream != null) stream.close();
                urlConnection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // a failed first attempt is retried once
            if (!isRetry) {
                Log.e("loadMessageFeed", "group_messages.php feed not loaded trying again...");
                // The retried call's result, a body or null, is returned directly.
                return loadMessageFeed(urlString, true);
            }
        }
        return response;
    }

    /**
     * Shared result path for the synchronous updates. It sends to whichever receiver the current
     * intent supplied.
     */
    private void deliverResultToReceiver(int resultCode, Bundle bundle) {
        if (mReceiver != null) {
            mReceiver.send(resultCode, bundle);
        } else {
            Timber.d( "Receiver not found");
        }
    }

    /**
     * Adds up the stored unread counts of the user's Leader and Member groups. For example,
     * leaders with 3 and 2 and one member with 4 give 9. An exception returns the sum reached so
     * far, and SWN groups are not counted.
     */
    private int getTotalMessageCount(){
        int msgCount = 0;
        try {
            // Groups are read by role string, first "Leader" and then "Member".
            List<GroupMember> leaders = db.getGroups(Constants.GroupUID, "Leader");
            if (leaders!=null && !leaders.isEmpty()) {
                for (GroupMember leader : leaders) {
                    int lCount =GroupDB.getUnreadCount(leader.getGroupId(),0, false);
                    msgCount = msgCount+lCount;
                }
            }
            List<GroupMember> members = db.getGroups(Constants.GroupUID,  "Member");
            if (members!=null && !members.isEmpty()) {
                for (GroupMember member : members) {
                    int mCount =GroupDB.getUnreadCount(member.getGroupId(),0, false);
                    msgCount = msgCount+mCount;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return msgCount;
    }
}
