/*
 * Shows a group's invite screen and sends the group code out by email, SMS, a Twitter composer,
 * the system share sheet, or two further member screens. onCreate must run first: it reads the
 * GroupMember from the "key_group_members" argument and initializes the Twitter SDK, and every
 * later method reads that member. Each share action calls getData, which rebuilds all invite texts
 * from the member, the stored user name and app resources. onResume hides the Twitter option
 * according to stored group settings, and onActivityResult can replace the shown group code with
 * one returned under request code 200.
 */
package com.mirivex.groupchat.ui.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ShareCompat;
import androidx.fragment.app.Fragment;

import com.talredex.Mirivex.GlobalShare.Model.ShareData;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.data.GroupConfig;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.security.FeedSecurity;
import com.mirivex.groupchat.ui.activities.member.MembersInviteActivity;
import com.mirivex.groupchat.ui.activities.user.NonSPUserActivity;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.talredex.Mirivex.R;

public class MembersInviteFragment extends Fragment implements View.OnClickListener {

    /**
     * Set once in onCreate from the arguments; the same object is handed on to NonSPUserActivity
     * and MembersInviteActivity, and its group identifier can be replaced in onActivityResult.
     */
    private GroupMember groupMember;
    private ImageView layoutEmail, layoutText, layoutTwitter;
    private TextView tvName, tvGroupId, tvMemberInviteGroupId, tvNonSPUsers;
    private RelativeLayout layoutGroupCode, layoutQuickAdd;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.groupchat_members_invite, null);
        tvMemberInviteGroupId = view.findViewById(R.id.tv_invite_group_id);
        tvNonSPUsers = view.findViewById(R.id.tv_non_sp_users);
        layoutGroupCode = view.findViewById(R.id.share_group_code);
        layoutQuickAdd = view.findViewById(R.id.share_quick_add);
        layoutEmail = view.findViewById(R.id.layout_email);
        layoutText = view.findViewById(R.id.layout_text);
        layoutTwitter = view.findViewById(R.id.layout_twitter);
        tvMemberInviteGroupId.setText(groupMember.getGroupIdentifier());
        // Only a member whose role label matches "Leader", in any letter case, sees the
        // NonSPUserActivity link and gets a click listener on it; for other roles the link is
        // removed from the layout.
        if (groupMember.getRoleLabel().equalsIgnoreCase("Leader")) {
            tvNonSPUsers.setVisibility(View.VISIBLE);
            tvNonSPUsers.setOnClickListener(this);
        }
        else
            tvNonSPUsers.setVisibility(View.GONE);
        layoutEmail.setOnClickListener(this);
        layoutText.setOnClickListener(this);
        layoutTwitter.setOnClickListener(this);
        layoutGroupCode.setOnClickListener(this);
        layoutQuickAdd.setOnClickListener(this);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // getArguments() is not null-checked, so the fragment must be created with a Bundle
        // holding the member under "key_group_members".
        groupMember = getArguments().getParcelable("key_group_members");
        // Configures the Twitter SDK on every creation of the fragment, with debug logging and a
        // consumer key and secret taken from string resources after FeedSecurity.decrypt; the
        // TweetComposer branch in onClick relies on this having run.
        Twitter.initialize(new TwitterConfig.Builder(getActivity())
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(new TwitterAuthConfig(FeedSecurity.decrypt(getResources().getString(R.string
                                .twitter_consumer_key)),
                        FeedSecurity.decrypt(getResources().getString(R.string.twitter_consumer_secret))))
                .debug(true)
                .build());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on each resume so the Twitter option follows settings changed elsewhere; only a
        // group type of exactly "2" hides it, while a missing config or a null type leaves it
        // visible.
        GroupConfig groupConfig = GroupDB.getInstance().getGroupSettings(groupMember.getGroupId());
        if (groupConfig != null && groupConfig.getGroupType() != null && groupConfig.getGroupType().equals("2"))
            layoutTwitter.setVisibility(View.GONE);
        else
            layoutTwitter.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Dispatch by view id. The Twitter branch prefills the composer with the Twitter message,
        // and the group-code branch strips the HTML email body to plain text and sends it with the
        // email subject through a chooser titled "Share"; each field read calls getData anew.
        if (v.getId() == R.id.tv_non_sp_users) {
            Intent intent = new Intent(getActivity(), NonSPUserActivity.class);
            intent.putExtra("key_group_members", groupMember);
            startActivity(intent);
        } else if (v.getId() == R.id.layout_email)
            onEmailClicked();
        else if (v.getId() == R.id.layout_text)
            onSMSClicked();
        else if (v.getId() == R.id.layout_twitter)
            new TweetComposer.Builder(getActivity())
                    .text(getData().getTwitterMessage())
                    .show();
        else if (v.getId() == R.id.share_group_code)
            ShareCompat.IntentBuilder.from(getActivity())
                    .setText(Html.fromHtml(getData().getEmailBody(), Html.FROM_HTML_MODE_LEGACY).toString())
                    .setType("text/plain")
                    .setSubject(getData().getEmailSubject())
                    .setChooserTitle("Share")
                    .startChooser();
         else if(v.getId() == R.id.share_quick_add) {
            Intent intent = new Intent(getActivity(), MembersInviteActivity.class);
            intent.putExtra("key_group_members", groupMember);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Sends the subject and the HTML-rendered body with ACTION_SEND; the "message/rfc822" type
     * narrows the chooser to mail-capable apps. A missing handler and any other exception each end
     * in a toast instead of propagating.
     */
    private void onEmailClicked() {
        try {
            Intent email = new Intent(Intent.ACTION_SEND);
            email.putExtra(Intent.EXTRA_SUBJECT, getData().getEmailSubject());
            email.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(getData().getEmailBody(), Html.FROM_HTML_MODE_LEGACY));
            email.setType("message/rfc822");
            getActivity().startActivity(Intent.createChooser(email, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), "No Email client found to share via Email.", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Something went wrong, try later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * ACTION_VIEW on a bare "sms:" URI opens the messaging app with no recipient filled in, and
     * the plain caption goes in the "sms_body" extra; failures become toasts as in onEmailClicked.
     */
    private void onSMSClicked() {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.setData(Uri.parse("sms:"));
            sendIntent.putExtra("sms_body",getData().getCaption());
            getActivity().startActivity(sendIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), "No SMS client found to share via SMS.", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Something went wrong, try later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a new ShareData on each call. The user name joins the stored first and last names
     * with one space, so first "A" and last "B" give "A B", and two missing names give just " ".
     */
    public ShareData getData() {
        String groupName = groupMember.getName();
        String groupCode = groupMember.getGroupIdentifier();
        String userName = DataManager.getInstance().getString("key_first_name", "") + " " + DataManager.getInstance().getString("key_last_name", "");
        String appName = getResources().getString(R.string.app_name);
        String groupIcon = groupMember.getIcon();

        String emailBody = "", caption = "", twitterMessage = "";
        // The R.bool.is_teamreach resource picks one of two template sets; each builds an HTML
        // email body, a multi-line caption used for SMS, and a shorter Twitter message, the last
        // two ending with the group code.
        if (getResources().getBoolean(R.bool.is_teamreach)) {
            emailBody = new String("<html><body>" + "<p>" + userName + " wants you to join the group, <strong>" + groupName + "</strong> in the " + appName + " app using the group code below.</p>" + "</br>" +
                    "<p> - Group Code: <strong>" + groupCode + "</strong></p>" + "</br>" +
                    "<p> - Download <i>"+appName+"</i> from the <a href=https://itunes.apple.com/us/app/example-team-app/id0000000000?mt=8>App Store</a>" +
                    " or <a href=https://play.google.com/store/apps/details?id=com.example.teamapp>Play Store</a></p>" + "</br>" +
                    "<p><i>"+appName+" is a free App that will be a central place to keep everyone up to date with messages, schedules, event details, photos," +
                    " instant notifications, and more!<i></p>" + "</body></html>");
            caption = userName + " wants you to join the group, " + groupName + " in the " + appName + ".\n\nInstructions: \nInstall: "+appName+"(http://teamapp.example/)\nEnter Group Code: " + groupCode;
            twitterMessage = userName + " wants you to join the group, " + groupName + " in " + appName + " app.\nInstall: "+appName+" app\nEnter Code: " + groupCode;
        } else {
            emailBody = new String("<html><body>" + "<p>" + userName + " wants you to join the group, <strong>" + groupName + "</strong> in the " + appName + " app.</p>" + "</br>" +
                    "<p><strong>Instructions:</strong></p>" + "</br></br>" +
                    "<p>Install "+appName+" App here.</a></p>" + "</br>" +
                    "<p> For Android: https://www.vendor.example/groupapp/android</p>" + "</br>" +
                    "<p> For IOS: "+"https://vendor.example/groupapp"+"</p>" + "</br></br>" +
                    "<p>Select: <strong>Groups</strong></p>" + "</br></br>" +
                    "<p>Enter the Group Code: <strong>" + groupCode + "</strong></p>" + "</body></html>");

            caption = userName + " wants you to join the group, " + groupName + " in " + appName + " app.\n\nInstructions: " +
                    "\nInstall: "+appName+"(http://vendor.example/groupapp)" +
                    "\nSelect: Groups" +
                    "\nEnter the Group Code: " + groupCode;

            twitterMessage = userName + " wants you to join the group, " + groupName + " in " + appName + " app." +
                    " Install: "+appName+" Select: Groups. Enter Code: " + groupCode;
        }
        // Name, caption and description all carry the same caption text and both URL fields stay
        // empty. The subject for group "Hawks" and user "A B" reads "Hawks - Group Invite from A
        // B".
        ShareData data = new ShareData();
        data.setName(caption);
        data.setCaption(caption);
        data.setDescription(caption);
        data.setUrlResource("");
        data.setUrlImgThumbnail("");
        data.setTwitterMessage(twitterMessage);

        data.setEmailBody(emailBody);
        data.setEmailSubject(groupName + " - Group Invite from " + userName);
        return data;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are ignored. For request code 200 a non-empty "group_code" extra replaces
        // both the member's group identifier and the displayed code, so invites built later by
        // getData carry the new code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            String groupId = data.getStringExtra("group_code");
            if (groupId != null && !groupId.isEmpty()) {
                groupMember.setGroupIdentifier(groupId);
                tvMemberInviteGroupId.setText(groupId);
            }
        }
    }
}
