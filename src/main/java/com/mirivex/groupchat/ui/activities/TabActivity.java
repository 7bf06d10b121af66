package com.mirivex.groupchat.ui.activities;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.MessageResponses;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.ui.activities.base.BaseActivity;
import com.mirivex.groupchat.ui.activities.group.GroupListActivity;
import com.mirivex.groupchat.ui.activities.setting.GroupMemberSettingsActivity;
import com.mirivex.groupchat.ui.activities.setting.GroupSettingsActivity;
import com.mirivex.groupchat.ui.fragments.DirectMessageFragment;
import com.mirivex.groupchat.ui.fragments.EventsFragment;
import com.mirivex.groupchat.ui.fragments.MembersFragment;
import com.mirivex.groupchat.ui.fragments.MembersInviteFragment;
import com.mirivex.groupchat.ui.fragments.MessageFragment;
import com.mirivex.groupchat.ui.fragments.PhotosFragment;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.Utils.DrawRectangle;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;

public class TabActivity extends BaseActivity implements View.OnClickListener {

    private static DataManager dataManager = DataManager.getInstance();

    private View headerRectangle;
    private ImageView ivHeaderBackground;
    private ImageView ivMessage;
    private ImageView ivEvent;
    private ImageView ivPhoto;
    private ImageView ivMember;
    private ImageView ivDirectMsg;
    private ImageView ivShare;
    private ImageView ivBack;
    private ImageView ivSettings;
    private TextView tvName;
    private TextView tvGroupId;
    private int defaultTab;
    private GroupMember mGroupMember;
    private String msgId;

    private static int counts = 0;

    public static BadgeCount badgeCount;

    private Fragment messageFragment;
    private Fragment eventFragment;
    private Fragment photoFragment;
    private Fragment memberFragment;
    private Fragment shareFragment;
    private String directMessageMemberId = "";

    FragmentTransaction fragmentTransaction;
    public static void updateBadgeCounts(Activity activity, BadgeCount badgeCount, int id) {
        GroupMember mGroupMember = activity instanceof TabActivity ? ((TabActivity) activity).mGroupMember : null;
        if(activity==null || activity.isFinishing() || mGroupMember==null){
            return;
        }

        TextView tv_message = activity.findViewById(R.id.tv_message_badge_count);
        TextView tv_event = activity.findViewById(R.id.tv_event_badge_count);
        TextView tv_photos = activity.findViewById(R.id.tv_photos_badge_count);
        TextView tv_members = activity.findViewById(R.id.tv_members_badge_count);

        tv_message.setVisibility(View.GONE);


        BadgeCount unseenCounts = new BadgeCount();

        if(id==R.id.tv_message_badge_count){
            // now save the values
            dataManager.setInt(mGroupMember.getGroupId()+"_msgCount",badgeCount.messageCount);
        }else if(id==R.id.tv_event_badge_count){
            dataManager.setInt(mGroupMember.getGroupId()+"_eCount",badgeCount.eventCount);
        }else if(id==R.id.tv_photos_badge_count){
            dataManager.setInt(mGroupMember.getGroupId()+"_pCount",badgeCount.photosCount);
        }else if(id==R.id.tv_members_badge_count){
            dataManager.setInt(mGroupMember.getGroupId()+"_mbrCount",badgeCount.membersCount);
        }

        unseenCounts.messageCount = badgeCount.messageCount - dataManager.getInt(mGroupMember.getGroupId()+"_msgCount");
        unseenCounts.eventCount = badgeCount.eventCount - dataManager.getInt(mGroupMember.getGroupId()+"_eCount");
        unseenCounts.photosCount = badgeCount.photosCount - dataManager.getInt(mGroupMember.getGroupId()+"_pCount");
        unseenCounts.membersCount = badgeCount.membersCount - dataManager.getInt(mGroupMember.getGroupId()+"_mbrCount");

        tv_message.setText(String.valueOf(unseenCounts.messageCount));
        tv_event.setText(String.valueOf(unseenCounts.eventCount));
        tv_photos.setText(String.valueOf(unseenCounts.photosCount));
        tv_members.setText(String.valueOf(unseenCounts.membersCount));

        tv_event.setVisibility(unseenCounts.eventCount>0?View.VISIBLE:View.GONE);
        tv_message.setVisibility(unseenCounts.messageCount>0?View.VISIBLE:View.GONE);
        tv_photos.setVisibility(unseenCounts.photosCount>0?View.VISIBLE:View.GONE);
        tv_members.setVisibility(unseenCounts.membersCount>0?View.VISIBLE:View.GONE);
        activity.findViewById(id).setVisibility(View.GONE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_groups_frgment_container);

        ApplicationController.sendTrackerAppScreen(this, Constants.GA_GROUP_HOME_SCREEN);
        mGroupMember = getIntent().getParcelableExtra("key_group_members");
        msgId = getIntent().getStringExtra("key_message_id");
        if (mGroupMember == null) {
            Toast.makeText(this, "Group details not found!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }else{
            Bundle extras = getIntent().getExtras();
            if(extras!=null && extras.containsKey("key_uid")){
                directMessageMemberId = extras.getString("key_uid","");
            }
        }

        // create badge counts

        badgeCount = new BadgeCount();
        badgeCount.messageCount = mGroupMember.getMessagesCount();
        badgeCount.eventCount = mGroupMember.getEventsCount();
        badgeCount.membersCount = mGroupMember.getMembersCount();
        badgeCount.photosCount = mGroupMember.getPhotosCount();

        if(dataManager.getInt(mGroupMember.getGroupId()+"_msgCount",-1)<0){
            dataManager.setInt(mGroupMember.getGroupId() + "_msgCount", badgeCount.messageCount);
            dataManager.setInt(mGroupMember.getGroupId() + "_eCount", badgeCount.eventCount);
            dataManager.setInt(mGroupMember.getGroupId() + "_pCount", badgeCount.photosCount);
            dataManager.setInt(mGroupMember.getGroupId() + "_mbrCount", badgeCount.membersCount);
        }



        ivHeaderBackground = findViewById(R.id.iv_tab_background);
        defaultTab = getIntent().getIntExtra("key_fragment", 0);
        headerRectangle = findViewById(R.id.header_icon_place_holder);
        ivMessage = findViewById(R.id.iv_chats);
        ivEvent = findViewById(R.id.iv_events);
        ivPhoto = findViewById(R.id.iv_media);
        ivMember = findViewById(R.id.iv_members);
        ivDirectMsg = findViewById(R.id.iv_message);
        ivShare = findViewById(R.id.iv_share);
        ivSettings = findViewById(R.id.iv_settings);
        ivBack = findViewById(R.id.iv_back);
        tvName = findViewById(R.id.tv_name);
        tvGroupId = findViewById(R.id.tv_group_id);

        tvName.setText(mGroupMember.getName());
        tvGroupId.setText("Group Code: " + mGroupMember.getGroupIdentifier());
        ivMessage.setOnClickListener(this);
        ivEvent.setOnClickListener(this);
        ivPhoto.setOnClickListener(this);
        ivMember.setOnClickListener(this);
        ivDirectMsg.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivSettings.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        String path = DataManager.getInstance().getString("key_wallpaper_" + mGroupMember.getGroupId());

        if(path==null) {
            path = mGroupMember.getWallpaper();
        }

        String guessedFileName = URLUtil.guessFileName(path, null, null);

        boolean filled = false;

        if (!TextUtils.isEmpty(guessedFileName)) {
             guessedFileName = guessedFileName.substring(0, guessedFileName.lastIndexOf('.'));

            if (!TextUtils.isEmpty(guessedFileName)) {

                int resID = getResources().getIdentifier(guessedFileName, "drawable", getPackageName());

                if (resID > 0) {
                    filled = true;
                    ivHeaderBackground.setImageResource(resID);
                }
            }
        }

        if (!filled) {
            ImageUtils.displayImage(ivHeaderBackground, path, (int) ApplicationController.screenWidth, 0, 0);
        }


        displayFragment(defaultTab);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ApplicationController.rateDialogStatus == 1) {
            ApplicationController.rateDialogStatus = 2;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        badgeCount = null;
    }

    private void displayFragment(int tab) {
        View overlay = findViewById(R.id.header_overlay_view);
        if (overlay != null) {
            overlay.setVisibility(View.GONE);
        }
        if (mGroupMember == null || TextUtils.isEmpty(mGroupMember.getGroupId())) return;
        GroupMember storedMember = GroupDB.getInstance().getGroupMember(mGroupMember.getGroupId(), Constants.GroupUID);
        if (storedMember != null) {
            mGroupMember = storedMember;
        }
        Bundle data = new Bundle();
        data.putParcelable("key_group_members", mGroupMember);
        if (!TextUtils.isEmpty(msgId)) data.putString("key_message_id", msgId);

        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.disallowAddToBackStack();

        ApplicationController.messageListGroupId = null;
        // the direct message tab receives the member id to open
        if(tab!=5){
            ivMessage.setImageResource(R.drawable.smallmessage);
            ivEvent.setImageResource(R.drawable.smallevents);
            ivPhoto.setImageResource(R.drawable.smallphotos);
            ivMember.setImageResource(R.drawable.smallmembers);
            ivDirectMsg.setImageResource(R.drawable.smalldirect_message);
            ivDirectMsg.setEnabled(true);
            ivMessage.setEnabled(true);
            ivEvent.setEnabled(true);
            ivPhoto.setEnabled(true);
            ivMember.setEnabled(true);
            ivShare.setEnabled(true);
        }else{
            data.putString("key_uid", directMessageMemberId);
            directMessageMemberId = "";
        }

        switch (tab) {
            // Messages
            case 0: {
                ivMessage.setEnabled(false);

                if(mGroupMember!=null && !TextUtils.isEmpty(mGroupMember.getName())) {
                    ApplicationController.sendTrackerEvent(Constants.GA_GROUP_MESSAGES_TRACK_ACTION, String.format(Constants.GA_GROUP_MESSAGES_TRACK, mGroupMember.getName()));
                }
                ivMessage.setImageResource(R.drawable.bigmessage);
                if (messageFragment == null) {
                    messageFragment = new MessageFragment();
                }
                if (messageFragment.getArguments() == null) {
                    messageFragment.setArguments(data);
                }
                fragmentTransaction.replace(R.id.fragment_container, messageFragment);
                break;
            }
            // Events
            case 1: {
                ivEvent.setEnabled(false);
                if(mGroupMember!=null && !TextUtils.isEmpty(mGroupMember.getName())) {
                    ApplicationController.sendTrackerEvent(Constants.GA_GROUP_EVENTS_TRACK_ACTION, String.format(Constants.GA_GROUP_EVENTS_TRACK, mGroupMember.getName()));
                }
                ivEvent.setImageResource(R.drawable.bigevents);
                if (eventFragment == null) {
                    eventFragment = new EventsFragment();
                }
                if (eventFragment.getArguments() == null) {
                    eventFragment.setArguments(data);
                }
                fragmentTransaction.replace(R.id.fragment_container, eventFragment);
                break;
            }
            // Photos
            case 2: {
                ivPhoto.setEnabled(false);
                Constants.isPhotoVisited = false;
                if(mGroupMember!=null && !TextUtils.isEmpty(mGroupMember.getName())) {
                    ApplicationController.sendTrackerEvent(Constants.GA_GROUP_PHOTOS_TRACK_ACTION, String.format(Constants.GA_GROUP_PHOTOS_TRACK, mGroupMember.getName()));
                }
                ivPhoto.setImageResource(R.drawable.bigphotos);
                if (photoFragment == null) {
                    photoFragment = new PhotosFragment();
                }
                if (photoFragment.getArguments() == null) {
                    photoFragment.setArguments(data);
                }
                fragmentTransaction.replace(R.id.fragment_container, photoFragment);

                break;
            }
            // Members
            case 3: {
                if(mGroupMember!=null && !TextUtils.isEmpty(mGroupMember.getName())) {
                    ApplicationController.sendTrackerEvent(Constants.GA_GROUP_MEMBERS_TRACK_ACTION, String.format(Constants.GA_GROUP_MEMBERS_TRACK, mGroupMember.getName()));
                }
                ivMember.setImageResource(R.drawable.bigmembers);
                if (memberFragment == null) {
                    memberFragment = new MembersFragment();
                }

                if (memberFragment.getArguments() == null) {
                    memberFragment.setArguments(data);
                }
                fragmentTransaction.replace(R.id.fragment_container, memberFragment);

                break;
            }
            case 4: {
                if(mGroupMember!=null && !TextUtils.isEmpty(mGroupMember.getName())) {
                    ApplicationController.sendTrackerEvent(Constants.GA_GROUP_SHARE_TRACK_ACTION, String.format(Constants.GA_GROUP_SHARE_TRACK, mGroupMember.getName()));
                }
                ivMember.setImageResource(R.drawable.bigmembers);

                if (shareFragment == null) {
                    shareFragment = new MembersInviteFragment();
                }
                if (shareFragment.getArguments() == null) {
                    shareFragment.setArguments(data);
                }
                fragmentTransaction.replace(R.id.fragment_container, shareFragment);

                break;
            }

            case 5: {
                if(mGroupMember!=null && !TextUtils.isEmpty(mGroupMember.getName())) {
                    ApplicationController.sendTrackerEvent(Constants.GA_GROUP_DIRECT_COMPOSE_TRACK_ACTION, String.format(Constants.GA_GROUP_DIRECT_COMPOSE_TRACK, mGroupMember.getName()));
                }

                if (!Constants.isInternetAvailable()) {
                    Toast.makeText(this, "No network connection, please try later.", Toast.LENGTH_SHORT).show();
                    return;
                }

                if(mGroupMember.getMessage_responses() == null || mGroupMember.getMessage_responses().getIsResponseDirectReplyOn() != 1){
                    showDirectMessageAlert("Direct Message is switched off for this group.");
                    return;
                }

                if (mGroupMember.getIsDirectRepliesOn().equalsIgnoreCase("1") || mGroupMember.getIsDirectRepliesOn().equalsIgnoreCase("3") || mGroupMember.getIsDirectRepliesOn().equalsIgnoreCase("4")){

                    if (mGroupMember.getMembersCount() <= 1) {
                        showDirectMessageAlert("Please invite a member before sending a direct message.");
                        return;
                    }
                    ivMessage.setImageResource(R.drawable.smallmessage);
                    ivEvent.setImageResource(R.drawable.smallevents);
                    ivPhoto.setImageResource(R.drawable.smallphotos);
                    ivMember.setImageResource(R.drawable.smallmembers);
                    ivDirectMsg.setImageResource(R.drawable.bigdirect_message);
                    ivDirectMsg.setEnabled(false);
                    ivMessage.setEnabled(true);
                    ivEvent.setEnabled(true);
                    ivPhoto.setEnabled(true);
                    ivMember.setEnabled(true);
                    ivShare.setEnabled(true);

                    DirectMessageFragment directMessageFragment = new DirectMessageFragment();
                    directMessageFragment.setArguments(data);
                    fragmentTransaction.replace(R.id.fragment_container,directMessageFragment);
                } else {
                    return;
                }
                break;
            }


        }

        headerRectangle.post(() -> {
            if (tab == 4) {
                headerRectangle.setBackground(new DrawRectangle(headerRectangle, 3));
            } else if (tab == 5 ) {
                headerRectangle.setBackground(new DrawRectangle(headerRectangle, 4));
            }else {
                headerRectangle.setBackground(new DrawRectangle(headerRectangle, tab));
            }
        });

        fragmentTransaction.commitNow();
    }


    private void showDirectMessageAlert(String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setPositiveButton("Ok", (dialog, which) -> dialog.dismiss());
            builder.setMessage(message);
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_chats) {
            displayFragment(0);

        } else if (id == R.id.iv_events) {
            displayFragment(1);

        } else if (id == R.id.iv_media) {
            if (mGroupMember != null) {
                displayFragment(2);
            }

        } else if (id == R.id.iv_members) {
            displayFragment(3);

        } else if (id == R.id.iv_message) {
            displayFragment(5);

        } else if (id == R.id.iv_share) {
            displayFragment(4);

        } else if (id == R.id.iv_settings) {
            if (mGroupMember != null) {
                if(!TextUtils.isEmpty(mGroupMember.getName())) {
                    ApplicationController.sendTrackerEvent(Constants.GA_GROUP_SETTINGS_TRACK_ACTION, String.format(Constants.GA_GROUP_SETTINGS_TRACK, mGroupMember.getName()));
                }
                if(!TextUtils.isEmpty(mGroupMember.getRoleLabel())) {
                    if (mGroupMember.getRoleLabel().equalsIgnoreCase("leader")) {
                        Intent settingsIntent = new Intent(context, GroupSettingsActivity.class);
                        settingsIntent.putExtra("key_group_members", mGroupMember);
                        startActivityForResult(settingsIntent, 200);
                    } else {
                        Intent intent = new Intent(context, GroupMemberSettingsActivity.class);
                        intent.putExtra("key_group_members", mGroupMember);
                        startActivityForResult(intent, 0);
                    }
                }
            } else {
                Toast.makeText(context, "Something went wrong, try later.", Toast.LENGTH_SHORT).show();
            }

        } else if (id == R.id.iv_back) {
            onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            String path = DataManager.getInstance().getString("key_wallpaper_" + mGroupMember.getGroupId());
            if (!TextUtils.isEmpty(path) && ivHeaderBackground != null) {
                ImageUtils.displayImage(ivHeaderBackground, path, (int) ApplicationController.screenWidth, 0, 0);
            }
            if (ApplicationController.rateDialogStatus == 2) {
                showRateAppDialog();
            }
            if(resultCode==Activity.RESULT_OK) {
                if (requestCode == 200 && resultCode == RESULT_OK) {
                    String name = data.getStringExtra("group_name");
                    if (!TextUtils.isEmpty(name)) {
                        mGroupMember.setName(name);
                        tvName.setText(name);
                    }

                    String groupCode = data.getStringExtra("group_code");
                    if (!TextUtils.isEmpty(groupCode)) {
                        mGroupMember.setGroupIdentifier(groupCode);
                        tvGroupId.setText("Group Code: " + groupCode);
                    }

                    String group_response = data.getStringExtra("group_response");
                    if (!TextUtils.isEmpty(group_response)) {
                        mGroupMember.setIsDirectRepliesOn(group_response);
                    }

                    int isDirectMessageOn = data.getIntExtra("IsDirectMessagingOn",0);
                    if (mGroupMember.getMessage_responses() == null) {
                        mGroupMember.setMessage_responses(new MessageResponses());
                    }
                    mGroupMember.getMessage_responses().setIsResponseDirectReplyOn(isDirectMessageOn);
                    GroupDB.getInstance().addMessageResponse(Constants.GroupUID,mGroupMember.getGroupId(),mGroupMember.getMessage_responses());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        try {
            if (isTaskRoot()){
                startActivity(new Intent(context,GroupListActivity.class));
            }
            super.onBackPressed();

        }catch (Exception e){
            super.onBackPressed();
        }
    }


    public static class BadgeCount {
        public int messageCount = 0;
        public int eventCount = 0;
        public int membersCount = 0;
        public int photosCount = 0;
    }
}
