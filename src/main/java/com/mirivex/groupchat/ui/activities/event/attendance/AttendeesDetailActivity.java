/*
 * Shows one member of a group by fetching the group's whole member list (t=0, with the device's
 * zone id) and picking the entry whose user id equals the "key_uid" extra. The match fills photo,
 * name, role, e-mail and phone, and a non-empty e-mail or phone becomes tappable to open a mail
 * composer or the dialer. A failed load or no match shows a message and leaves the fields empty.
 */
package com.mirivex.groupchat.ui.activities.event.attendance;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.Members;
import com.mirivex.groupchat.mvp.data.MembersList;
import com.mirivex.groupchat.mvvm.viewmodel.GroupsViewModel;
import com.mirivex.groupchat.security.FeedSecurity;
import com.mirivex.groupchat.ui.activities.base.BaseActivity;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.talredex.Mirivex.R;

import java.util.HashMap;
import java.util.TimeZone;

import javax.inject.Inject;

/**
 * One respondent of an event (leaders only): the member "key_uid" of the group, looked up in
 * the group's member list, with photo, role, e-mail and phone (tap to write or call).
 */
public class AttendeesDetailActivity extends BaseActivity {

    @Inject
    GroupsViewModel groupViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_attendee_detail);
        setActivityTitle("Member");
        GroupMember groupMember = getIntent().getParcelableExtra("key_group_members");
        String userId = getIntent().getStringExtra("key_uid");

        // No event id is sent: the detail is read from the group's member list, not from the
        // event.
        HashMap<String, String> map = new HashMap<>();
        map.put("i", getString(R.string.instanceName));
        map.put("uid", Constants.GroupUID);
        map.put("gid", groupMember.getGroupId());
        map.put("t", "0");
        map.put("tz", TimeZone.getDefault().getID());
        map.put("token", FeedSecurity.getToken());
        progressBar.setVisibility(View.VISIBLE);
        groupViewModel.getMembers(map).observe(this, membersList -> showMember(membersList, userId));
    }

    private void showMember(MembersList membersList, String userId) {
        progressBar.setVisibility(View.GONE);
        Members member = null;
        if (membersList != null && membersList.getMembers() != null) {
            for (Members m : membersList.getMembers()) {
                // The loop does not stop at a match, so if a user id appeared twice the last entry
                // would be shown. TextUtils.equals also treats two nulls as equal, so a null
                // userId matches a member without a user id.
                if (TextUtils.equals(m.getUserId(), userId)) member = m;
            }
        }
        if (member == null) {
            Toast.makeText(this, "Something went wrong, try later.", Toast.LENGTH_SHORT).show();
            return;
        }
        ImageUtils.loadCircleProfileImage((ImageView) findViewById(R.id.iv_profile), member.getmPhoto(),
                member.getFirstName(), member.getLastName(), member.getUserId(), Constants.minProfile);
        ((TextView) findViewById(R.id.tv_name)).setText(member.getFirstName() + " " + member.getLastName());
        ((TextView) findViewById(R.id.tv_role)).setText(member.getRoleLable());
        TextView tvEmail = findViewById(R.id.tv_email);
        TextView tvPhone = findViewById(R.id.tv_phone);
        String email = member.getEmail();
        String phone = member.getPhone();
        tvEmail.setText(email);
        tvPhone.setText(phone);
        // Empty or null values get no click listener, so the text stays inert instead of opening
        // mailto: or tel: with nothing after it.
        if (!TextUtils.isEmpty(email))
            tvEmail.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email))));
        if (!TextUtils.isEmpty(phone))
            tvPhone.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone))));
    }
}
