/*
 * Shows one group member's profile, read from the Intent extras, and offers actions on it: a
 * larger photo, a direct message, an alias edit, a role change, and removing or blocking the
 * member. onCreate reads the extras and sets the title, then initView binds every view and decides
 * which sections and buttons show from the member's role, registration type and id. Alias edits go
 * through GroupsViewModel, whose result LiveData is observed in onCreate. Delete and block go
 * through DownloadOrRetreiveTask and come back in onGsonReceived. Role changes round-trip through
 * SelectRolesActivity with request code 12, and isRemove carries the chosen delete kind from the
 * popup to the response toast.
 */
package com.mirivex.groupchat.ui.activities.member;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.Members;
import com.mirivex.groupchat.mvvm.viewmodel.GroupsViewModel;
import com.mirivex.groupchat.security.FeedSecurity;
import com.mirivex.groupchat.ui.activities.TabActivity;
import com.mirivex.groupchat.ui.activities.base.BaseActivity;
import com.mirivex.groupchat.ui.activities.photo.ImagePreviewActivity;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.talredex.Mirivex.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as its own click listener for the compose, delete and change views, and as the download
 * listener for the delete request.
 */
public class MemberInfoActivity extends BaseActivity implements
        View.OnClickListener, OnGsonRetreivedListener {

    /**
     * Set by MemberInfoActivity_MembersInjector. onCreate dereferences it, so injection has to
     * happen before that call.
     */
    @Inject
    GroupsViewModel groupsViewModel;
    /**
     * Member shown on this screen, read from the key_member_info extra. initView and the handlers
     * it installs assume it is non-null, because onCreate finishes the activity otherwise.
     */
    private Members member;
    private ImageView ivProfile;
    private ImageView ivComposeMessage;
    private TextView tvName, tvPosition, tvRole, tvDeleteMember, tvRequestHeader;
    private LinearLayout layoutChild,layoutGuest,layoutRole;
    /**
     * Chosen delete kind: true for remove, false for block. The popup buttons set it before
     * calling deleteUser, and onGsonReceived reads it for the toast. The direct path for members
     * who have not joined leaves it as it is, which is true unless block was picked earlier.
     */
    private boolean isRemove = true;
    private TextView tvChild,tvGuest,tvChange;
    /**
     * Group context from the key_group_members extra. It may be null, and then alias saving,
     * direct messages and the role change all do nothing.
     */
    private GroupMember groupMember;
    private EditText etPhone,etEmail,etKnownAs;
    private View layoutKnownAs;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on entry even though the screen has editable fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentPane(R.layout.groupchat_member_info);

        Intent intent = getIntent();
        groupMember = intent.getParcelableExtra("key_group_members");
        member = intent.getParcelableExtra("key_member_info");
        // A blank role label is replaced with Unknown on the member object itself, so initView
        // later shows Unknown wherever it uses the label, while the title reads User.
        if(member != null) {
            if(!TextUtils.isEmpty(member.getRoleLable()) && !member.getRoleLable().isEmpty() && member.getRoleLable() != null) {
                titleTextView.setText(member.getRoleLable());
            }else {
                member.setRoleLable("Unknown");
                titleTextView.setText("User");
            }
        }
        // Without a member there is nothing to render, so the screen closes before initView, which
        // dereferences member throughout.
        if (member == null) {
            Toast.makeText(this, "Something went wrong, try later.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        initView();

        // Observes alias update results for the life of the screen. rc 0 means success; any other
        // code, or a null result, shows the generic failure toast.
        groupsViewModel.getResultObserver().observe(this, result -> {
            if(result != null && result.rc == 0) {
                showToast("AKA alias name updated!");
            }else {
                showToast("Something went wrong");
            }
        });

    }

    /**
     * Binds all views and fills them from member. It then applies visibility rules in order: role
     * row, compose and delete buttons, child and guest sections, and the alias field. Requires
     * member to be non-null.
     */
    public void initView() {
        layoutChild = (LinearLayout) findViewById(R.id.layout_child);
        layoutGuest = (LinearLayout) findViewById(R.id.layout_guest);
        layoutKnownAs = findViewById(R.id.layout_known_as);
        layoutRole = (LinearLayout) findViewById(R.id.layout_role);
        ivProfile = (ImageView) findViewById(R.id.iv_profile);
        ivComposeMessage = (ImageView) findViewById(R.id.iv_member_compose);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvPosition = (TextView) findViewById(R.id.tv_position);
        tvChild = (TextView) findViewById(R.id.tv_child);
        tvGuest = (TextView) findViewById(R.id.tv_guest);
        tvRole = (TextView) findViewById(R.id.tv_role);
        tvChange = (TextView) findViewById(R.id.tv_change);
        tvDeleteMember = (TextView) findViewById(R.id.tv_delete_member);
        tvRequestHeader = (TextView) findViewById(R.id.tv_request_header);

        etPhone = (EditText) findViewById(R.id.et_phone);
        etEmail = (EditText) findViewById(R.id.et_email);
        etKnownAs = (EditText) findViewById(R.id.et_user_name_alias);

        // Plain string concatenation, so a null first or last name shows as the text null.
        tvName.setText(member.getFirstName() + " " + member.getLastName());
        tvPosition.setText(member.getmRole());

        // The phone and email values are never displayed. The phone field only says whether a
        // number exists, and the email field always reads Submitted.
        if(member.getPhone() != null && !member.getPhone().isEmpty()) {
            etPhone.setText("On Record");
        }else {
            etPhone.setText("No Record");
        }

        etEmail.setText("Submitted");

        try {
            // Registration type 1 hides the role row entirely. Otherwise an isUpdateRole of 1
            // shows the pending leader text with its header, and any other value, including empty,
            // shows the role label. Exceptions here are only logged, so the rest of the screen
            // still binds.
            if (member.getUserRegistrationType() != null && !member.getUserRegistrationType().isEmpty() && member.getUserRegistrationType().equalsIgnoreCase("1")) {
                layoutRole.setVisibility(View.GONE);
            }else {
                if (!TextUtils.isEmpty(member.getIsUpdateRole())) {
                    layoutRole.setVisibility(View.VISIBLE);
                    if (member.getIsUpdateRole().equalsIgnoreCase("1")) {
                        tvRole.setText("Leader (Pending Approval)");
                        tvRequestHeader.setVisibility(View.VISIBLE);
                        tvRequestHeader.setText(member.getRolePendingText());
                    }else {
                        tvRole.setText(member.getRoleLable());
                        tvRequestHeader.setVisibility(View.GONE);
                    }
                }else {
                    tvRole.setText(member.getRoleLable());
                    tvRequestHeader.setVisibility(View.GONE);
                }
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }

        ImageUtils.loadCircleProfileImage(ivProfile, member.getmPhoto(), member.getFirstName(), member.getLastName(), member.getUserId(),Constants.minProfile);

        ivProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prefers the 2x photo and falls back to the normal one. The preview opens only
                // when one of them is non-empty; with no photo the tap does nothing.
                String image = "";
                if (member.getmPhoto2x() != null
                        && !member.getmPhoto2x().isEmpty()) {
                    image = member.getmPhoto2x();
                } else if (member.getmPhoto() != null
                        && !member.getmPhoto().isEmpty()) {
                    image = member.getmPhoto();
                }
                if (image != null && !image.isEmpty()) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image", image);
                    context.startActivity(intent);
                }
            }
        });

        // Hides compose and delete for leaders, but the GroupUID check below sets the same two
        // views afterwards, so its outcome is what stays visible.
        String role = member.getRoleLable();
        if(role != null && !role.isEmpty()) {
            if(role.equalsIgnoreCase("Leader")) {
                ivComposeMessage.setVisibility(View.GONE);
                tvDeleteMember.setVisibility(View.GONE);
            }
        }
        // A member whose id matches Constants.GroupUID (the value also sent as luid in requests)
        // gets both actions hidden. Otherwise both show, and only the compose view gets its
        // listener here; the delete listener is set at the end of initView.
        if(member.getUserId().equalsIgnoreCase(Constants.GroupUID)) {
            ivComposeMessage.setVisibility(View.GONE);
            tvDeleteMember.setVisibility(View.GONE);
        }else {
            ivComposeMessage.setVisibility(View.VISIBLE);
            ivComposeMessage.setOnClickListener(this);
            tvDeleteMember.setVisibility(View.VISIBLE);
        }

        String mRole = member.getmRole();
        // With no role text none of these branches runs, and the child and guest sections keep
        // their layout defaults.
        if(!TextUtils.isEmpty(mRole))
        {
            // The is_teamreach boolean resource overrides the role and hides both extra sections.
            // Otherwise a parent shows the children and a guest shows the association, each
            // compared case-insensitively with the string resources.
            if (getResources().getBoolean(R.bool.is_teamreach)) { // for TeamReach every thing is common
                layoutChild.setVisibility(View.GONE);
                layoutGuest.setVisibility(View.GONE);
            } else if (mRole.equalsIgnoreCase(getString(R.string.parent))) {
                layoutChild.setVisibility(View.VISIBLE);
                layoutGuest.setVisibility(View.GONE);
                tvChild.setText(member.getChildren());
            } else if (mRole.equalsIgnoreCase(getString(R.string.guest))) {
                layoutChild.setVisibility(View.GONE);
                layoutGuest.setVisibility(View.VISIBLE);
                tvGuest.setText(member.getGuestAssociation());
            } else {
                layoutChild.setVisibility(View.GONE);
                layoutGuest.setVisibility(View.GONE);
            }
        }

        layoutKnownAs.setVisibility(View.VISIBLE);
        etKnownAs.setText(member.getAliasRoleNames());
        etKnownAs.setOnEditorActionListener((textView, i, keyEvent) -> {
            // Saves only on the Done key and only when there is a group context. The request
            // carries the instance, action update, the member uid, group id, token, new alias, and
            // GroupUID as luid. Returning false leaves the event unconsumed, so the default Done
            // handling still runs.
            if(i == EditorInfo.IME_ACTION_DONE && groupMember != null) {
                HashMap<String, String> map = new HashMap<>();
                map.put("i", getString(R.string.instanceName));
                map.put("action", "update");
                map.put("uid", member.getUserId());
                map.put("gid", groupMember.getGroupId());
                map.put("token", FeedSecurity.getToken());
                map.put("arn", etKnownAs.getText().toString());
                map.put("luid", Constants.GroupUID);
                groupsViewModel.updateAliasName(map);
            }
            return false;
        });
        tvDeleteMember.setOnClickListener(this);
        tvChange.setOnClickListener(this);
    }

    /**
     * Dispatches by view id. The top bar right-text branch opens MemberUpdateActivity with the
     * member and closes this screen.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_topbar_righttext) {
            try {
                if (member != null) {
                    Intent intent = new Intent(this, MemberUpdateActivity.class);
                    intent.putExtra("key_member_info", member);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(this, "Something went wrong, try later.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(this, "Something went wrong, try later.", Toast.LENGTH_SHORT).show();
            }
        }else if (v.getId() == R.id.iv_profile) {

        }else if (v.getId() == R.id.iv_member_compose) {
            // A direct message needs the network, a group whose message responses have
            // isResponseDirectReplyOn set to 1, and a direct-replies mode of 1, 3 or 4. Every
            // other case shows a toast instead.
            if(Constants.isInternetAvailable()) {
                if(groupMember != null && groupMember.getMessage_responses() != null && groupMember.getMessage_responses().getIsResponseDirectReplyOn() == 1) {
                    if (groupMember.getIsDirectRepliesOn().equalsIgnoreCase("1") || groupMember.getIsDirectRepliesOn().equalsIgnoreCase("3") || groupMember.getIsDirectRepliesOn().equalsIgnoreCase("4")) {
                        // Opens TabActivity with key_fragment 5 and this member's uid. CLEAR_TOP
                        // removes any activities above an existing TabActivity in the task.
                        Intent intent = new Intent(v.getContext(), TabActivity.class);
                        intent.putExtra("key_group_members", groupMember);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("key_fragment", 5);
                        intent.putExtra("key_uid", member.getUserId());
                        v.getContext().startActivity(intent);
                    } else {
                        Toast.makeText(this, "Direct message is turned off for this group.", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(this, "Direct message is turned off for this group.", Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(this, "Internet is not available, please try later.", Toast.LENGTH_SHORT).show();
            }
        }else if (v.getId() == R.id.tv_delete_member) {
            try {
                if (member != null) {
                    if(Constants.isInternetAvailable()) {
                        // A joined member (join status 1) gets the remove-or-block popup, and
                        // anyone else is removed at once with rejoin status 0. A null join status
                        // throws inside the try and ends in the generic toast.
                        if (member.getJoinStatus().equalsIgnoreCase("1")) {
                            deleteConfirmation();
                        } else {
                            deleteUser("0");
                        }
                    }else {
                        Toast.makeText(this, "Internet is not available, please try later.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "Something went wrong, try later.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(this, "Something went wrong, try later.", Toast.LENGTH_SHORT).show();
            }
        }else if (v.getId() == R.id.tv_change) {
            try {
                // Opens role selection with request code 12, which onActivityResult handles.
                // Without a group context the tap does nothing.
                if (groupMember != null && member != null) {
                    Intent intent = new Intent(this, SelectRolesActivity.class);
                    intent.putExtra("key_group_members", groupMember);
                    intent.putExtra("key_member_info", member);
                    intent.putExtra("isMemberUpdate", true);
                    intent.putExtra("selected_role", member.getRoleLable());
                    startActivityForResult(intent, 12);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(this, "Something went wrong, try later.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows a plain alert whose Ok button only dismisses it. Any failure while building or showing
     * it is logged and swallowed.
     */
    private void showDirectMessageAlert(String message) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getApplicationContext());
            alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            alertDialogBuilder.setMessage(message);

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the delete request for this member: reJoinStatus 0 removes and 1 blocks. The progress
     * bar shown here is hidden in onGsonReceived, which the task calls back because this activity
     * is passed as its listener.
     */
    private void deleteUser(String reJoinStatus) {
        progressBar.setVisibility(View.VISIBLE);
        ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
        parameters.add(new BasicNameValuePair("gid", member.getGroupId()));
        parameters.add(new BasicNameValuePair("uid", member.getUserId()));
        parameters.add(new BasicNameValuePair("luid", Constants.GroupUID));
        parameters.add(new BasicNameValuePair("reJoinStatus", reJoinStatus));
        // The parameters are encoded into the feed URL by Constants.buildFeedUrl. The reply is
        // expected as a Group, which onGsonReceived casts to.
        String feedUrl = Constants.buildFeedUrl(this, R.string.group_member_delete_feed, parameters);
        Group group = new Group();
        DownloadOrRetreiveTask downloader = new DownloadOrRetreiveTask(this, "delete_member", null, "delete_member", feedUrl, group, Group.class, true, this);
        downloader.execute();
    }

    @Override
    public void onGsonReceived(Object response, int statusCode) {
        // The progress bar is hidden first, so it clears for every status code. Only HTTP 200 is
        // acted on.
        progressBar.setVisibility(View.GONE);
        switch (statusCode) {
            case HttpURLConnection.HTTP_OK:
                Group groupDelete = (Group) response;
                // rc 0 is success: the toast wording follows isRemove and the screen closes. Any
                // other rc shows the server message rm and leaves the screen open.
                if (groupDelete.getRc() == 0) {
                    if(isRemove) {
                        Toast.makeText(getApplicationContext(), "User removed from the Group.", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(getApplicationContext(), "User blocked from the Group.", Toast.LENGTH_SHORT).show();
                    }
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), groupDelete.getRm(), Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only OK results are used; request code 12 is the role selection started from tv_change.
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 12:
                    try {
                        // A null data Intent throws here and is caught, leaving the role row
                        // unchanged.
                        String role = data.getStringExtra("role");
                        if (!TextUtils.isEmpty(role)) {
                            // Choosing Leader shows the pending text. When a stored first and last
                            // name both exist, it also shows a header that names them, with the
                            // name in bold.
                            if (role.equalsIgnoreCase("Leader")) {
                                tvRole.setText("Leader (Pending Approval)");

                                String firstName = DataManager.getInstance().getString("key_first_name", null);
                                String lastName = DataManager.getInstance().getString("key_last_name", null);

                                if (!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName)) {
                                    tvRequestHeader.setVisibility(View.VISIBLE);
                                    tvRequestHeader.setText(firstName + " " + lastName + " has changed your status to Leader.");
                                    String header = tvRequestHeader.getText().toString();
                                    // Splitting on the fixed suffix leaves the name as the first
                                    // piece. For first name X and last name Yz, the header is "X
                                    // Yz has changed your status to Leader.", headerlabel[0] is "X
                                    // Yz", and characters 0 to 4 are made bold.
                                    String[] headerlabel = header.split(" has changed your status to Leader.");
                                    if (headerlabel[0] != null && !headerlabel[0].isEmpty()) {
                                        Spannable wordToSpan = Spannable.Factory.getInstance().newSpannable(header);
                                        wordToSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, headerlabel[0].length(), 0);
                                        tvRequestHeader.setText(wordToSpan);
                                    }
                                }else {
                                    tvRequestHeader.setVisibility(View.GONE);
                                }
                            } else {
                                tvRole.setText(role);
                                tvRequestHeader.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }
    }

    /**
     * Shows a full-screen popup over the decor view with cancel, remove and block choices. Tapping
     * the popup background also dismisses it.
     */
    protected void deleteConfirmation() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View popupView = layoutInflater.inflate(R.layout.block_member_popup, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // 127 out of 255 makes the popup background about half transparent over the screen behind
        // it.
        int alpha = 127;  // int between 0 and 255, 0 is completely alpha, 255 is opaque.
        popupView.getBackground().setAlpha(alpha);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);

        popupView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupView.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            popupWindow.dismiss();
        });

        popupView.findViewById(R.id.tv_remove).setOnClickListener(v -> {
            popupWindow.dismiss();
            // isRemove has to be set before deleteUser because the response toast reads it. Remove
            // sends rejoin status 0 and block sends 1.
            isRemove = true;
            deleteUser("0");
        });

        popupView.findViewById(R.id.tv_block).setOnClickListener(v -> {
            popupWindow.dismiss();
            isRemove = false;
            deleteUser("1");
        });

    }

}
