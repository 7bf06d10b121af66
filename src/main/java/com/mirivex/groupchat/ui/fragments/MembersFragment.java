/*
 * Shows a group's member list, loading it from the GroupDB cache when entries exist and otherwise
 * from the group members feed. Feed results arrive in onGsonReceived, are stored in GroupDB, and
 * are re-read by setView into a new MemberListAdapter. Runs of BackgroundUpdateIntentService are
 * started with a numeric update type, report back through BackgroundUpdateResultReceiver, and
 * likewise end in setView. Leaders can remove members in three ways: a left swipe
 * (MembersSwipeHelper drawing UnderlayButton entries), per-row icons in select mode, or all at
 * once. Each way goes through groupsViewModel.deleteUser followed by a full refetch, while pending
 * invites open a resend or withdraw dialog.
 */
package com.mirivex.groupchat.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.listeners.OnMemberRoleChangeListener;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.Members;
import com.mirivex.groupchat.mvp.data.MembersList;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.mvvm.viewmodel.GroupsViewModel;
import com.mirivex.groupchat.security.FeedSecurity;
import com.mirivex.groupchat.services.BackgroundUpdateIntentService;
import com.mirivex.groupchat.ui.activities.TabActivity;
import com.mirivex.groupchat.ui.activities.member.MemberInfoActivity;
import com.mirivex.groupchat.ui.activities.photo.ImagePreviewActivity;
import com.mirivex.groupchat.ui.activities.user.EditNonSPUserActivity;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.DateTimeUtils;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.mirivex.groupchat.utilities.NetworkUtils;
import com.mirivex.groupchat.utilities.Utils;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;

import dagger.android.support.AndroidSupportInjection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.TimeZone;

import javax.inject.Inject;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

/**
 * Receives feed results as OnGsonRetreivedListener, role-change presses as
 * OnMemberRoleChangeListener and the delete-all, cancel and invite clicks as View.OnClickListener.
 * The arguments must carry groupMember under key_group_members, since nearly every method reads
 * it.
 */
public class MembersFragment extends Fragment implements
        OnGsonRetreivedListener, OnMemberRoleChangeListener,
        View.OnClickListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView rvMembers;
    private TextView tvAddMembers, tvInviteMembers;
    private View viewDivider;
    private ProgressBar mProgressDialog;
    /**
     * 0 makes load progress show on the centred ProgressBar, and any other value switches
     * showProgress and hideProgress to the pull-to-refresh spinner. Only the refresh listener sets
     * it to 1 and hideProgress resets it to 0, so one refresh affects only the load it starts.
     */
    private int currentProgressBarType = 0;
    /**
     * The group together with the membership of the user in Constants.GroupUID, taken from the
     * arguments and replaced when the service returns a type 2 result. Its isLeader flag and role
     * label decide which rows and actions are offered.
     */
    private GroupMember groupMember;
    private MemberListAdapter adapter;
    private LinearLayout layoutMemberContent;
    private View layoutDeleteMultiple;
    /**
     * True while multi-remove mode is on; it is written only by MemberListAdapter.setModeSelect
     * and read by setView and by row binding to show remove icons and hide the invite button.
     */
    private boolean setModeSelect;

    /**
     * Registered for the new_member action in onResume and unregistered in onPause, so it reacts
     * only while the fragment is resumed.
     */
    private final BroadcastReceiver mBrdcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {

            String gid = intent.getStringExtra("gid");
            // Only broadcasts for the group on screen count; the gid extra is compared, ignoring
            // case, with the group identifier rather than the group id.
            if (groupMember.getGroupIdentifier().equalsIgnoreCase(gid))
            {
                // The stored unread count goes up by one, then a type 2 service update and a fetch
                // of members changed since the stored timestamp are requested.
                int unreadCount = groupMember.getUnreadCount();
                unreadCount = unreadCount + 1;
                groupMember.setUnreadCount(unreadCount);

                startBackgroundUpdateService(2);
                getGroupMembers(false);
            }
        }
    };

    /**
     * Filled by the Dagger injection in onAttach; used for the resend or withdraw request and both
     * delete requests, each of which returns an observable result.
     */
    @Inject
    GroupsViewModel groupsViewModel;

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach so the view model field is set before any later
        // lifecycle method reads it.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.groupchat_members, container, false);
        tvAddMembers = view.findViewById(R.id.tv_add_member);
        viewDivider = view.findViewById(R.id.view_divider);
        mProgressDialog = (ProgressBar) view.findViewById(R.id.common_baseframe_Progress);
        // Starts hidden; showProgress shows it while a load runs with currentProgressBarType 0.
        mProgressDialog.setVisibility(View.GONE);

        layoutDeleteMultiple = view.findViewById(R.id.layout_delete_members);
        tvInviteMembers = view.findViewById(R.id.tv_invite_members);
        tvInviteMembers.setOnClickListener(this);

        final Context context = container.getContext();
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.layout_swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(context, R.color.orange),
                ContextCompat.getColor(context, R.color.green),
                ContextCompat.getColor(context, R.color.blue));
        // Pull-to-refresh moves progress to the spinner and forces a full fetch with timestamp 0,
        // ignoring the stored member timestamp.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            currentProgressBarType = 1;
            getGroupMembers(true);

        });

        // Opens MembersInviteFragment in the same container with the current group as its
        // argument. The transaction stays off the back stack, may commit after state is saved, and
        // executePendingTransactions applies it at once.
        tvAddMembers.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putParcelable("key_group_members", groupMember);
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.disallowAddToBackStack();
            MembersInviteFragment fragment = new MembersInviteFragment();
            fragment.setArguments(bundle);
            transaction.replace(R.id.fragment_container, fragment);
            transaction.commitAllowingStateLoss();
            getActivity().getSupportFragmentManager().executePendingTransactions();
        });

        layoutMemberContent = view.findViewById(R.id.layout_members_content);
        rvMembers = view.findViewById(R.id.rv_members);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvMembers.setLayoutManager(mLayoutManager);
        rvMembers.setHasFixedSize(true);

        // The analytics screen view is sent only when both group id and name are non-empty,
        // because both fill the format string.
        boolean isValid = groupMember != null && !TextUtils.isEmpty(groupMember.getGroupId()) &&
                !TextUtils.isEmpty(groupMember.getName());
        if (isValid)
        {
            String screenCode = String.format(Constants.GA_GROUP_HOME_SCREEN_MEMBERS, groupMember.getGroupId(), groupMember.getName());
            ApplicationController.sendTrackerAppScreen(getActivity(), screenCode);
        }

        // Each swiped row gets one Remove button whose click deletes the member at the swiped
        // position in the adapter's list. onChildDraw in the helper refuses to move the
        // Constants.GroupUID row, and refuses every row when the group's role label is Member.
        MembersSwipeHelper swipeHelper = new MembersSwipeHelper(context)
        {
            @Override
            public void instantiateUnderlayButton(
                    RecyclerView.ViewHolder viewHolder,
                    List<UnderlayButton> underlayButtons)
            {
                underlayButtons.add(new UnderlayButton(
                        "Remove",
                        0,
                        Color.parseColor("#FFFF3333"),
                        new UnderlayButtonClickListener()
                        {
                            @Override
                            public void onClick(int pos)
                            {
                                deleteSelectedMembers(adapter.getMembers().get(pos).getUserId());
                            }
                        }
                ));
            }
        };
        // Installs both the helper's touch listener and its ItemTouchHelper on the list.
        swipeHelper.attachToRecyclerView(rvMembers);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The arguments must hold key_group_members. The Handler is created on the thread running
        // onCreate, so the result receiver delivers service results back on that thread.
        groupMember = getArguments().getParcelable("key_group_members");
        mResultReceiver = new BackgroundUpdateResultReceiver(new Handler());
    }

    @Override
    public void onResume()
    {
        super.onResume();

        IntentFilter filter = new IntentFilter();
        filter.addAction("new_member");
        if (getActivity() != null && null != mBrdcastReceiver)
            getActivity().registerReceiver(mBrdcastReceiver, filter);

        if (groupMember != null && !TextUtils.isEmpty(groupMember.getGroupIdentifier()))
        {
            // A static marker of which group's member screen is open; onPause clears it.
            ApplicationController.membersGroupId = groupMember.getGroupIdentifier();

            // Cached members are shown first when present, and select mode is switched off on each
            // resume that has an adapter, so the user returns to the normal list.
            loadData();

            if (adapter != null)
            {
                adapter.setModeSelect(false);
            }
        }
        else
        {
            // Without a group identifier nothing is loaded and the layout stays as inflated.
            Toast.makeText(getActivity(), "Something went wrong. Try later.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Undoes the registration made in onResume. The refresh spinner is stopped so it does not
        // remain when the fragment comes back.
        getActivity().unregisterReceiver(mBrdcastReceiver);
        ApplicationController.membersGroupId = null;
        if (mSwipeRefreshLayout != null)
        {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.destroyDrawingCache();
            mSwipeRefreshLayout.clearAnimation();
        }
    }

    /**
     * Cache-first load. With stored members the view is built straight from GroupDB and service
     * updates of types 6 and 2 are requested, whose results rebuild it again. With none, an
     * incremental fetch runs when the network is up; otherwise only a toast appears.
     */
    private void loadData()
    {
        members = GroupDB.getInstance().getActiveAndPendingMembers(groupMember.getGroupId());
        if (members == null || members.isEmpty())
        {
            if (Constants.isInternetAvailable())
            {
                getGroupMembers(false);
            }
            else
            {
                Toast.makeText(getActivity(), "No internet Connection.", Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            hideProgress();
            setView();
            startBackgroundUpdateService(6);
            startBackgroundUpdateService(2);
        }
    }

    /**
     * Requests the member feed, sending ts as the last server timestamp saved by onGsonReceived,
     * or 0 when fullFetch is true. The download task reports to onGsonReceived on this fragment.
     * An exception while building the request shows a toast and hides progress here, since no
     * callback follows.
     */
    private void getGroupMembers(boolean fullFetch)
    {
        showProgress();
        try
        {
            ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();
            paramList.add(new BasicNameValuePair("uid", Constants.GroupUID));
            paramList.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
            paramList.add(new BasicNameValuePair("t", "0"));

            // The device's default time zone id is sent as tz.
            String timezoneId = TimeZone.getDefault().getID();
            paramList.add(new BasicNameValuePair("tz", timezoneId));
            String feedUrl;
            String ts;
            if (fullFetch)
            {
                ts = "0";
            }
            else
            {
                ts = GroupDB.getInstance().getMemberTimestamp(groupMember.getGroupId());
            }
            paramList.add(new BasicNameValuePair("ts", ts));
            feedUrl = Constants.buildFeedUrl(getActivity(), R.string.group_members_feed, paramList);

            new DownloadOrRetreiveTask(getActivity(), "group_members", null,
                    "group_members", feedUrl,
                    new MembersList(), MembersList.class,
                    true, MembersFragment.this).execute();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Something went wrong, please try later", Toast.LENGTH_SHORT).show();
            hideProgress();
        }
    }

    /**
     * Runs for every feed result. It hides progress, requests a type 2 update, saves the returned
     * server timestamp as the next ts, and passes the four counts to
     * TabActivity.updateBadgeCounts. Members are stored and the view rebuilt only when rc is 0 and
     * the list is non-empty, so a reply with no changes leaves the list as it is.
     */
    @Override
    public void onGsonReceived(Object gsonObject, int statusCode)
    {
        hideProgress();
        startBackgroundUpdateService(2);
        try
        {
            // A result of any other type makes this cast throw, which is reported with a toast.
            final MembersList memberInfo = (MembersList) gsonObject;
            if (memberInfo != null)
            {
                GroupDB.getInstance().addMemberTimestamp(groupMember.getGroupId(), String.valueOf(memberInfo.getServer_timestamp()));

                TabActivity.BadgeCount count = new TabActivity.BadgeCount();
                count.eventCount = memberInfo.getEventsCount();
                count.messageCount = memberInfo.getMessagesCount();
                count.photosCount = memberInfo.getPhotosCount();
                count.membersCount = memberInfo.getMembersCount();
                TabActivity.updateBadgeCounts(getActivity(), count, R.id.tv_members_badge_count);

                if (memberInfo.getRc() == 0 && memberInfo.getMembers() != null
                        && memberInfo.getMembers().size() > 0)
                {
                    GroupDB.getInstance().addMembers(groupMember.getGroupId(), memberInfo.getMembers());
                    setView();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Something went wrong, try later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The list last read from GroupDB. The adapter and the swipe helper both use this same list,
     * and the helper indexes it by adapter position. setView replaces it and appends the footer
     * placeholder.
     */
    private List<Members> members;

    /**
     * Rebuilds the screen from GroupDB, not from any response. More than one stored entry shows
     * the list, while one or none shows the empty layout with a prominent add button. Apart from
     * hiding the invite button in select mode, it does nothing while the fragment is not added.
     */
    private void setView()
    {
        if (isAdded())
        {
            members = GroupDB.getInstance().getActiveAndPendingMembers(groupMember.getGroupId());
            if (members != null && members.size() > 1)
            {
                if (isAdded())
                {

                    layoutMemberContent.setVisibility(View.GONE);
                    rvMembers.setVisibility(View.VISIBLE);
                    tvInviteMembers.setVisibility(View.VISIBLE);
                    tvAddMembers.setVisibility(View.GONE);
                    viewDivider.setVisibility(View.VISIBLE);
                    // When the group member is not a leader, pending invites are hidden: entries
                    // with inactive "1" and group member status "1" are dropped unless their join
                    // type is "0". For example, such an entry with join type "2" is removed, while
                    // one with join type "0" stays.
                    if (!groupMember.isLeader())
                    {
                        Iterator<Members> itr = members.iterator();
                        while (itr.hasNext())
                        {
                            Members member = itr.next();
                            if ("1".equals(member.getInactive())
                                    && "1".equals(member.getGroupMemberStatus()))
                            {
                                if (!"0".equals(member.getJoinType()))
                                {
                                    itr.remove();
                                }
                            }
                        }
                    }
                    // Placeholder entry rendered as the footer row
                    members.add(new Members());

                    // A new adapter is created on every rebuild, so adapter state such as
                    // showAllMembers starts over. Tapping a Pending badge opens the resend or
                    // withdraw dialog for that member.
                    adapter = new MemberListAdapter(groupMember, members);
                    adapter.setOnClickListener(item -> {
                        showResendRetryDialog(item);
                    });
                    rvMembers.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                }
            }
            else
            {
                // Empty state: the add button becomes a full-width, white-on-blue button with 70dp
                // side margins (35dp doubled) and 20px top and bottom margins.
                viewDivider.setVisibility(View.GONE);
                layoutMemberContent.setVisibility(View.VISIBLE);
                rvMembers.setVisibility(View.GONE);
                tvInviteMembers.setVisibility(View.GONE);
                tvAddMembers.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int margin = Utils.dipConverter(getActivity(), 35) * 2;
                params.setMargins(margin, 20, margin, 20);
                tvAddMembers.setLayoutParams(params);
                tvAddMembers.setTextColor(getResources().getColor(R.color.white));
                tvAddMembers.setBackgroundResource(R.drawable.rectangle_blue);
            }
        }

        if (setModeSelect)
        {
            tvInviteMembers.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the pending member's name and avatar with Resend, Withdraw and Cancel, and every
     * button dismisses the dialog. Cancel stops there. The other two send the same request through
     * groupsViewModel.resendJoinRequest, with action "1" for resend and "2" for withdraw, and on
     * rc 0 refetch the whole list.
     */
    private void showResendRetryDialog(Members item)
    {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing())
        {
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.layout_pending_invite_dialog, null);

            // requestResent tells the observer whether to show the confirmation popup; it is set
            // again from the clicked view just before the request is sent.
            requestResent = true;

            final Dialog dialog = new Dialog(activity);
            dialog.setContentView(dialogView);

            TextView tvMemberName = dialogView.findViewById(R.id.tvMemberName);
            tvMemberName.setText(item.getFirstName() + " " + item.getLastName());

            ImageView ivUserProfile = dialogView.findViewById(R.id.iv_user_profile);
            ImageUtils.loadCircleProfileImage(ivUserProfile,
                    item.getmPhoto(), item.getFirstName(), item.getLastName(), item.getUserId(), Constants.minProfile);

            View.OnClickListener clickListener = v ->
            {

                dialog.dismiss();
                if (v.getId() == R.id.tvCancel)
                {
                    return;
                }

                HashMap<String, String> params = new HashMap<>();
                params.put("a", "1");
                params.put("i", "teamreach");
                params.put("uid", Constants.GroupUID);
                params.put("token", FeedSecurity.getToken());
                params.put("gid", item.getGroupId());
                params.put("euid", item.getUserId());

                String action;

                if (v.getId() == R.id.tvResend)
                {
                    action = "1";
                }
                else
                {
                    action = "2";
                }
                params.put("action", action);

                requestResent = v.getId() == R.id.tvResend;

                showProgress();
                // The observer is tied to the fragment's lifecycle. A null result is reported as a
                // network error and a non-zero rc shows the server message; progress is hidden in
                // every case.
                groupsViewModel.resendJoinRequest(params).observe(this, result ->
                {
                    if (result != null)
                    {
                        if (result.getRc() == 0)
                        {
                            // Only a resend shows the OK-only confirmation, which cannot be
                            // cancelled and closes through its OK view.
                            if (requestResent)
                            {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                LayoutInflater inflater = LayoutInflater.from(getActivity());
                                View view = inflater.inflate(R.layout.popup_dialog_ok_only, null);

                                AlertDialog alertDialog = builder.setView(view)
                                        .create();
                                alertDialog.setCancelable(false);
                                alertDialog.show();

                                view.findViewById(R.id.tv_message_ok).setOnClickListener(v1 ->
                                {
                                    alertDialog.dismiss();
                                });
                            }
                            getGroupMembers(true);
                        }
                        else
                        {
                            Toast.makeText(getContext(), result.getRm(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        Toast.makeText(getContext(), getString(R.string.noNetworkErrorMessage), Toast.LENGTH_SHORT).show();
                    }

                    hideProgress();
                });
            };

            View tvResend = dialogView.findViewById(R.id.tvResend);
            View tvWithdraw = dialogView.findViewById(R.id.tvWithdraw);
            View tvCancel = dialogView.findViewById(R.id.tvCancel);

            tvResend.setOnClickListener(clickListener);
            tvWithdraw.setOnClickListener(clickListener);
            tvCancel.setOnClickListener(clickListener);

            // A transparent window background lets the layout's own shape show; the window is
            // required to be non-null before it is styled.
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            dialog.show();
        }
    }

    /**
     * Handles only request code 200 with RESULT_OK. A non-empty group_code extra becomes the new
     * group identifier, which onResume and the broadcast receiver then compare against.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK)
        {
            return;
        }
        if (requestCode == 200 && resultCode == Activity.RESULT_OK)
        {

            String gcode = data.getStringExtra("group_code");
            if (gcode != null && !gcode.isEmpty())
            {
                groupMember.setGroupIdentifier(gcode);
            }

        }
    }

    /**
     * Chooses the indicator from currentProgressBarType. hideProgress also resets the type to 0
     * after a refresh, so the next ordinary load uses the ProgressBar again.
     */
    private void showProgress()
    {
        if (currentProgressBarType == 0)
        {
            mProgressDialog.setVisibility(View.VISIBLE);
        }
        else
        {
            mSwipeRefreshLayout.setRefreshing(true);
        }
    }

    private void hideProgress()
    {
        if (currentProgressBarType == 0)
        {
            mProgressDialog.setVisibility(View.GONE);
        }
        else
        {
            currentProgressBarType = 0;
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Role-change request from the listener interface. AcceptRejectTask sends it off the main
     * thread, receiving the role type and group id in that order.
     */
    @Override
    public void onButtonClicked(String roleType, String groupId)
    {
        AcceptRejectTask task = new AcceptRejectTask();
        task.execute(new String[]{roleType, groupId});
    }

    private BackgroundUpdateResultReceiver mResultReceiver;

    /**
     * Starts BackgroundUpdateIntentService with the update type, the result receiver and the
     * current group; results come back through BackgroundUpdateResultReceiver. Nothing starts
     * without an activity, and an exception from startService is only printed.
     */
    private void startBackgroundUpdateService(int updateType)
    {
        try
        {
            if (getActivity() != null)
            {
                Intent intent = new Intent(getActivity(), BackgroundUpdateIntentService.class);
                intent.putExtra("key_update_type", updateType);
                intent.putExtra("com.talredex.Mirivex.RECEIVER", mResultReceiver);
                intent.putExtra("key_group_members", groupMember);
                getActivity().startService(intent);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when resultCode is 0, and ignores other types. Type 6 with msgCount present
     * replaces the shared TabActivity.badgeCount from eCount, msgCount, pCount and mbrCount, then
     * the view is rebuilt. Type 2 takes the returned group, sets
     * ApplicationController.isGroupUpdated, saves the group to GroupDB and rebuilds.
     */
    class BackgroundUpdateResultReceiver extends ResultReceiver
    {
        BackgroundUpdateResultReceiver(Handler handler)
        {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData)
        {
            if (resultCode == 0)
            {
                // A missing type reads as -1, which matches neither branch.
                int updateType = resultData.getInt("key_update_type", -1);
                if (6 == updateType)
                {

                    if (resultData.containsKey("msgCount"))
                    {
                        TabActivity.badgeCount = new TabActivity.BadgeCount();
                        TabActivity.badgeCount.eventCount = resultData.getInt("eCount");
                        TabActivity.badgeCount.messageCount = resultData.getInt("msgCount");
                        TabActivity.badgeCount.photosCount = resultData.getInt("pCount");
                        TabActivity.badgeCount.membersCount = resultData.getInt("mbrCount");
                        TabActivity.updateBadgeCounts(getActivity(), TabActivity.badgeCount, R.id.tv_members_badge_count);
                    }

                    setView();
                }
                else if (2 == updateType)
                {
                    groupMember = (GroupMember) resultData.getParcelable("key_group_members");
                    if (groupMember != null)
                    {
                        ApplicationController.isGroupUpdated = true;
                        GroupDB.getInstance().addGroup(Constants.GroupUID, groupMember);
                        setView();
                    }
                }
            }
        }
    }

    /**
     * Shows the ProgressBar, sends the role request on a background thread, then parses the reply
     * as a Group on the main thread. With rc 0 it refreshes the group and members when online, or
     * only rebuilds from the cache when offline. A non-zero rc shows the server message.
     */
    class AcceptRejectTask extends AsyncTask<String, Void, String>
    {

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            mProgressDialog.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params)
        {
            return submitRequest(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String response)
        {
            super.onPostExecute(response);
            mProgressDialog.setVisibility(View.GONE);
            try
            {
                // Gson returns null for a null or empty response, which shows the retry toast;
                // malformed JSON throws and shows the generic toast.
                Gson gson = new Gson();
                Group group = gson.fromJson(response, Group.class);
                if (group != null)
                {
                    if (group.getRc() == 0)
                    {
                        if (Constants.isInternetAvailable())
                        {
                            startBackgroundUpdateService(2);
                            getGroupMembers(false);
                        }
                        else
                        {
                            Toast.makeText(getActivity(), "No internet Connection.", Toast.LENGTH_SHORT).show();
                            setView();
                        }
                    }
                    else
                    {
                        Toast.makeText(getActivity(), group.getRm(), Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(getActivity(), "Please try again later.", Toast.LENGTH_SHORT).show();
                }
            }
            catch (Exception e)
            {
                Toast.makeText(getActivity(), "Something went wrong.", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Sends gid, uid and rt as entries to the role update feed and returns the string response
         * for onPostExecute to parse.
         */
        private String submitRequest(String roleType, String groupId)
        {

            Map<String, String> entry = new HashMap<String, String>();
            entry.put("gid", groupId);
            entry.put("uid", Constants.GroupUID);
            entry.put("rt", roleType);

            String url = Constants.buildFeedUrl(getActivity(), R.string.group_member_role_update_feed);
            return NetworkUtils.getNetworkResponse(url, NetworkUtils.getEntity(entry));
        }
    }

    /**
     * Binds member rows plus one footer row. The list's last entry is the placeholder appended by
     * setView and is bound as the footer. While collapsed, at most 52 rows are shown and row 51
     * becomes the footer.
     */
    public class MemberListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {

        private List<Members> members;
        private GroupMember groupMember;
        private ItemClickListener itemClickListener;
        /**
         * False keeps the list collapsed to 52 rows; only a tap on a footer at position 51 or
         * later toggles it.
         */
        private boolean showAllMembers = false;
        private final int ITEM = 1;
        private final int FOOTER = 2;


        MemberListAdapter(GroupMember groupMember, List<Members> memberList)
        {
            this.groupMember = groupMember;
            members = memberList;
        }

        public void setOnClickListener(ItemClickListener itemClickListener)
        {
            this.itemClickListener = itemClickListener;
        }

        @Override
        public int getItemCount()
        {
            // For example, 60 members plus the placeholder make 61 entries: collapsed shows
            // min(52, 61) = 52 rows and expanded shows all 61. With 10 members there are 11 rows
            // in either mode.
            if (members != null)
            {
                if (showAllMembers)
                {
                    return members.size();
                }
                else
                {
                    return Math.min(52, members.size());
                }
            }

            return 0;
        }

        @Override
        public int getItemViewType(int position)
        {
            // While collapsed, position 51 is a footer even though a member sits there; otherwise
            // only the last position, the placeholder, is. With 61 entries collapsed, rows 0 to 50
            // are members and 51 is See All. Expanded, 51 is a member and 60 is the footer.
            if (!showAllMembers)
            {
                if (position == 51)
                {
                    return FOOTER;
                }
            }

            if (position == members.size() - 1)
                return FOOTER;

            return ITEM;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType)
        {
            if (viewType == ITEM)
            {
                return new ItemViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.member_list_item, parent, false));
            }
            else
            {
                return new FooterItemViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.remove_member_footer_item, parent, false));
            }
        }

        /**
         * Branches on the same view type that chose the holder in onCreateViewHolder, so the casts
         * below match.
         */
        @Override
        public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, int position)
        {
            int viewType = getItemViewType(position);
            if (viewType == FOOTER)
            {
                FooterItemViewHolder footerHolder = (FooterItemViewHolder) holder;
                Context context = footerHolder.tvFooter.getContext();

                // In select mode the footer keeps an invisible remove icon so its text lines up
                // with the rows; otherwise the icon takes no space.
                footerHolder.ivRemove.setVisibility(setModeSelect ? View.INVISIBLE : View.GONE);
                // Only leaders see Edit Members. Tapping it enters select mode and wires the
                // delete-all and cancel views of the delete bar to the fragment's onClick.
                if (groupMember.isLeader())
                {

                    footerHolder.tvEditMembers.setVisibility(View.VISIBLE);
                    footerHolder.tvEditMembers.setOnClickListener(v ->
                    {
                        setModeSelect(true);
                        layoutDeleteMultiple.findViewById(R.id.tv_delete_members).setOnClickListener(MembersFragment.this);
                        layoutDeleteMultiple.findViewById(R.id.tv_delete_cancel).setOnClickListener(MembersFragment.this);
                    });
                }
                else
                {
                    footerHolder.tvEditMembers.setVisibility(View.GONE);
                }

                // Below 51 the footer is the placeholder at size - 1, so its position equals the
                // member count, e.g. position 10 reads 10 Members. From 51 on it toggles collapse:
                // the last row says Show Less, and the cut-off row says See All with size - 1 as
                // the count.
                if (position < 51)
                {

                    String footerText = "  " + position + " Members";
                    footerHolder.tvFooter.setText(footerText);
                    footerHolder.tvFooter.setTextColor(ContextCompat.getColor(context, R.color.members_text_count_color));
                }
                else
                {
                    if (position == members.size() - 1)
                    {
                        footerHolder.tvFooter.setText("  Show Less");
                        footerHolder.tvFooter.setTextColor(ContextCompat.getColor(context, R.color.blue_btn));
                    }
                    else
                    {
                        String footerText = "  " + (members.size() - 1) + " Members (See All)";
                        footerHolder.tvFooter.setText(footerText);
                        footerHolder.tvFooter.setTextColor(ContextCompat.getColor(context, R.color.blue_btn));
                    }

                    footerHolder.tvFooter.setOnClickListener(v ->
                    {
                        showAllMembers = !showAllMembers;
                        notifyDataSetChanged();
                    });
                }
            }
            else
            {
                ItemViewHolder viewHolder = (ItemViewHolder) holder;
                final Members item = members.get(position);
                // The name is first plus last name, trimmed so a missing part leaves no stray
                // space; when both are empty, the role label stands in.
                if ((item.getFirstName() != null && !item.getFirstName().isEmpty())
                        || (item.getLastName() != null && !item.getLastName().isEmpty()))
                {
                    String firstName = item.getFirstName() != null ? item.getFirstName() : "";
                    String lastName = item.getLastName() != null ? item.getLastName() : "";
                    viewHolder.tvMemberName.setText((firstName + " " + lastName).trim());

                }
                else
                {
                    viewHolder.tvMemberName.setText(item.getRoleLable());
                }

                // Registration type "1" adds the ic_non_sp_user icon at the end of the name.
                // Otherwise the icon is cleared, because holders are reused.
                if (!TextUtils.isEmpty(item.getUserRegistrationType()) &&
                        item.getUserRegistrationType().equalsIgnoreCase("1"))
                {
                    viewHolder.tvMemberName.setCompoundDrawablesWithIntrinsicBounds(
                            null, null, ContextCompat.getDrawable(getContext(), R.drawable.ic_non_sp_user), null);
                }
                else
                {
                    viewHolder.tvMemberName.setCompoundDrawables(null, null, null, null);
                }

                // With an alias line present, the name sits at the bottom of its view so the two
                // lines stack; without one it is centred.
                if (!TextUtils.isEmpty(item.getAliasRoleNames()))
                {
                    viewHolder.tvAliasRole.setVisibility(View.VISIBLE);
                    viewHolder.tvAliasRole.setText(item.getAliasRoleNames());
                    viewHolder.tvMemberName.setGravity(Gravity.BOTTOM);
                }
                else
                {
                    viewHolder.tvAliasRole.setVisibility(View.GONE);
                    viewHolder.tvMemberName.setGravity(Gravity.CENTER_VERTICAL);
                }

                // In select mode, every row except the Constants.GroupUID row shows a remove icon
                // that deletes just that member, and row taps do nothing. INVISIBLE on that one
                // row keeps the alignment.
                if (setModeSelect)
                {
                    viewHolder.ivRemove.setOnClickListener(v -> deleteSelectedMembers(item.getUserId()));
                    viewHolder.itemView.setOnClickListener(null);
                    if (item.getUserId().equals(Constants.GroupUID))
                    {
                        viewHolder.ivRemove.setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        viewHolder.ivRemove.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    // Outside select mode, a row tap opens member details only when the group's
                    // role label is Leader. Members with registration type "1" open the edit
                    // screen instead.
                    viewHolder.ivRemove.setVisibility(View.GONE);
                    viewHolder.itemView.setOnClickListener(v ->
                    {
                        Context context = v.getContext();
                        if (null != groupMember && !TextUtils.isEmpty(groupMember.getRoleLabel()) &&
                                groupMember.getRoleLabel().equalsIgnoreCase("Leader"))
                        {
                            Intent intent = new Intent(context, MemberInfoActivity.class);
                            if (item != null && !TextUtils.isEmpty(item.getUserRegistrationType()) &&
                                    item.getUserRegistrationType().equalsIgnoreCase("1"))
                            {
                                intent = new Intent(context, EditNonSPUserActivity.class);
                            }

                            intent.putExtra("key_member_info", item);
                            intent.putExtra("key_group_members", groupMember);

                            context.startActivity(intent);
                        }
                    });
                }

                // The role badge's colour, background and click are reset on each bind, since a
                // recycled holder may still carry Pending styling.
                viewHolder.tvMemberRole.setTextColor(Color.BLACK);
                viewHolder.tvMemberRole.setBackground(null);
                viewHolder.tvMemberRole.setOnClickListener(null);
                // The new marker shows for plain Members whose joined-on value
                // DateTimeUtils.isAllDayEventOver reports as not yet over.
                if ("Member".equals(item.getRoleLable()) && !DateTimeUtils.isAllDayEventOver(item.getJoinedOn()))
                {
                    viewHolder.ivNew.setVisibility(View.VISIBLE);
                }
                else
                {
                    viewHolder.ivNew.setVisibility(View.GONE);
                }

                String roleLable = item.getRoleLable();
                if (TextUtils.isEmpty(roleLable))
                {
                    viewHolder.tvMemberRole.setVisibility(View.GONE);
                }
                else
                {
                    if (roleLable.equalsIgnoreCase("Leader"))
                    {
                        viewHolder.tvMemberRole.setVisibility(View.VISIBLE);
                        viewHolder.tvMemberRole.setText(item.getRoleLable());
                    }
                    else
                    {
                        // Member status 1 shows Leader Request on every row except the
                        // Constants.GroupUID row.
                        if (item.getMemberStatus() == 1)
                        {
                            if (!item.getUserId().equalsIgnoreCase(Constants.GroupUID))
                            {
                                viewHolder.tvMemberRole.setVisibility(View.VISIBLE);
                                viewHolder.tvMemberRole.setText("Leader Request");
                            }
                            else
                            {
                                viewHolder.tvMemberRole.setVisibility(View.GONE);
                            }
                        }
                        else
                        {
                            viewHolder.tvMemberRole.setVisibility(View.GONE);
                        }

                        // A pending invite overrides the above: no new marker, no row tap, and a
                        // blue Pending badge. Tapping the badge hands the member at the holder's
                        // current adapter position to itemClickListener, and taps are skipped
                        // while the holder has no position.
                        if (item.getGroupMemberStatus() != null && item.getGroupMemberStatus().equals("1") && item.getInactive().equals("1"))
                        {
                            viewHolder.ivNew.setVisibility(View.GONE);
                            viewHolder.itemView.setOnClickListener(null);
                            viewHolder.tvMemberRole.setVisibility(View.VISIBLE);
                            viewHolder.tvMemberRole.setText("Pending");
                            viewHolder.tvMemberRole.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.blue));
                            viewHolder.tvMemberRole.setBackground(ContextCompat.getDrawable(viewHolder.itemView.getContext(), R.drawable.btn_member_decline));
                            viewHolder.tvMemberRole.setOnClickListener(v ->
                            {
                                if (itemClickListener != null)
                                {
                                    int adapterPosition = viewHolder.getAdapterPosition();
                                    if (adapterPosition != RecyclerView.NO_POSITION)
                                    {
                                        itemClickListener.onItemClick(members.get(adapterPosition));
                                    }
                                }
                            });
                        }
                    }
                }

                // An avatar tap previews the 2x photo, or else the normal photo. With no photo, a
                // leader gets the same detail screens as a row tap, started for a result with
                // request code 0; this requires the context to be an AppCompatActivity.
                ImageUtils.loadCircleProfileImage(viewHolder.ivAvatar,
                        item.getmPhoto(), item.getFirstName(), item.getLastName(), item.getUserId(), Constants.minProfile);
                viewHolder.ivAvatar.setOnClickListener(v ->
                {
                    Context context = v.getContext();
                    String photoUrl = "";
                    if (item.getmPhoto2x() != null && !item.getmPhoto2x().isEmpty())
                    {
                        photoUrl = item.getmPhoto2x();
                    }
                    else if (item.getmPhoto() != null && !item.getmPhoto().isEmpty())
                    {
                        photoUrl = item.getmPhoto();
                    }

                    if (photoUrl != null && !photoUrl.isEmpty())
                    {
                        Intent intent = new Intent(context, ImagePreviewActivity.class);
                        intent.putExtra("image", photoUrl);
                        context.startActivity(intent);
                    }
                    else
                    {
                        if (null != groupMember && !TextUtils.isEmpty(groupMember.getRoleLabel()) &&
                                groupMember.getRoleLabel().equalsIgnoreCase("Leader"))
                        {
                            Intent intent = new Intent(context, MemberInfoActivity.class);
                            if (item != null && !TextUtils.isEmpty(item.getUserRegistrationType()) &&
                                    item.getUserRegistrationType().equalsIgnoreCase("1"))
                            {
                                intent = new Intent(context, EditNonSPUserActivity.class);
                            }

                            intent.putExtra("key_member_info", item);
                            intent.putExtra("key_group_members", groupMember);


                            ((AppCompatActivity) context).startActivityForResult(intent, 0);

                        }
                    }
                });
            }
        }

        /**
         * Writes the fragment-level flag, rebinds every row so icons and clicks follow it, and
         * swaps the invite button for the delete bar.
         */
        void setModeSelect(boolean modeSelect)
        {
            setModeSelect = modeSelect;
            notifyDataSetChanged();
            layoutDeleteMultiple.setVisibility(setModeSelect ? View.VISIBLE : View.GONE);
            tvInviteMembers.setVisibility(setModeSelect ? View.GONE : View.VISIBLE);
        }

        class ItemViewHolder extends RecyclerView.ViewHolder
        {

            private ImageView ivAvatar, ivNew, ivRemove;
            private TextView tvMemberName, tvAliasRole, tvMemberRole;

            ItemViewHolder(View itemView)
            {
                super(itemView);
                ivRemove = itemView.findViewById(R.id.iv_remove_member);
                ivAvatar = itemView.findViewById(R.id.iv_avatar);
                ivNew = itemView.findViewById(R.id.iv_new);
                tvMemberName = itemView.findViewById(R.id.tv_member_name);
                tvAliasRole = itemView.findViewById(R.id.tv_alias_role);
                tvMemberRole = itemView.findViewById(R.id.tv_member_role);
            }
        }

        class FooterItemViewHolder extends RecyclerView.ViewHolder
        {
            private TextView tvFooter, tvEditMembers;
            private ImageView ivRemove;

            FooterItemViewHolder(@NonNull View itemView)
            {
                super(itemView);
                tvFooter = itemView.findViewById(R.id.tv_member_count);
                tvEditMembers = itemView.findViewById(R.id.tv_edit_members);
                ivRemove = itemView.findViewById(R.id.ic_remove);
                // The footer text gets 10dp of padding on all sides, converted to pixels for this
                // context.
                int padding = Utils.dipConverter(itemView.getContext(), 10);
                tvFooter.setPadding(padding, padding, padding, padding);
            }
        }

        /**
         * Returns the list the adapter binds, placeholder included; the swipe Remove button
         * indexes it by adapter position.
         */
        public List<Members> getMembers()
        {
            return members;
        }
    }

    /**
     * Receives the pending member whose Pending badge was tapped.
     */
    public interface ItemClickListener
    {
        void onItemClick(Members pendingMember);
    }

    /**
     * Removes one member through groupsViewModel.deleteUser, with the target in uid and
     * Constants.GroupUID in luid. On rc 0 it confirms and refetches the whole list. Otherwise it
     * shows the server message, or a generic one when no result came back. The swipe button and
     * the select-mode icon both call it.
     */
    void deleteSelectedMembers(String userIdToDelete)
    {
        mProgressDialog.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        params.put("i", getResources().getString(R.string.instanceName));
        params.put("gid", groupMember.getGroupId());
        params.put("uid", userIdToDelete);
        params.put("luid", Constants.GroupUID);
        params.put("reJoinStatus", "0");
        groupsViewModel.deleteUser(params).observe(this, result ->
        {
            Timber.d("User deleted : " + userIdToDelete);
            mProgressDialog.setVisibility(View.GONE);
            if (result != null)
            {
                if (result.rc == 0)
                {
                    showToast("Member Deleted");
                    getGroupMembers(true);
                }
                else
                {
                    showToast(result.rm);
                }
            }
            else
            {
                showToast("Oops! Somethings went wrong.");
            }
        });
    }

    /**
     * After a non-cancellable YES/NO prompt, sends the same delete request with an empty uid and
     * action removeall. Success leaves select mode and refetches everything.
     */
    void deleteAllMembers()
    {
        new AlertDialog.Builder(getContext())
                .setMessage("Do you really want to remove All members from the group?")
                .setCancelable(false)
                .setNegativeButton("NO", (d, w) -> d.dismiss())
                .setPositiveButton("YES", (d, w) ->
                {
                    d.dismiss();
                    mProgressDialog.setVisibility(View.VISIBLE);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("i", getResources().getString(R.string.instanceName));
                    params.put("gid", groupMember.getGroupId());
                    params.put("uid", "");
                    params.put("luid", Constants.GroupUID);
                    params.put("reJoinStatus", "0");
                    params.put("action", "removeall");
                    groupsViewModel.deleteUser(params).observe(this, result ->
                    {
                        mProgressDialog.setVisibility(View.GONE);
                        if (result != null)
                        {
                            if (result.rc == 0)
                            {
                                adapter.setModeSelect(false);
                                getGroupMembers(true);
                            }
                            else
                            {
                                showToast(result.rm);
                            }
                        }
                        else
                        {
                            showToast("Oops! Somethings went wrong.");
                        }
                    });

                }).create().show();
    }

    /**
     * Skips the toast when the fragment has no context, as when a result arrives after detach.
     */
    void showToast(String msg)
    {
        if (getContext() != null)
        {
            Toast.makeText(getContext(),
                    msg,
                    Toast.LENGTH_SHORT)
                    .show();
        }

    }

    /**
     * Starts true, and showResendRetryDialog sets it from the clicked button before each request.
     */
    private boolean requestResent = true;

    /**
     * Handles the delete-all and cancel views wired up by the footer's Edit Members tap. It also
     * handles the invite button, which opens MembersInviteFragment the same way as the add button.
     */
    @Override
    public void onClick(View v)
    {

        int viewId = v.getId();
        if (v.getId() == R.id.tv_delete_members)
        {
            deleteAllMembers();
        }
        else if (v.getId() == R.id.tv_delete_cancel)
        {
            adapter.setModeSelect(false);
        }
        else if (viewId == R.id.tv_invite_members)
        {
            Bundle bundle = new Bundle();
            bundle.putParcelable("key_group_members", groupMember);
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.disallowAddToBackStack();
            MembersInviteFragment fragment = new MembersInviteFragment();
            fragment.setArguments(bundle);
            transaction.replace(R.id.fragment_container, fragment);
            transaction.commitAllowingStateLoss();
            getActivity().getSupportFragmentManager().executePendingTransactions();
        }
    }

    /**
     * A plain message with a single Ok button; failures to build or show it are only printed.
     */
    private void showDirectMessageAlert(String message)
    {
        try
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setPositiveButton("Ok", (d, w) -> d.dismiss());
            builder.setMessage(message);
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * A labelled button drawn behind a swiped row. onDraw records the rectangle it was drawn in
     * and the row position. onClick fires the listener with that position only when a tap falls
     * inside the recorded rectangle, so it never fires before the first draw.
     */
    public static class UnderlayButton
    {
        private String text;
        private int imageResId;
        private int color;
        private int pos;
        private RectF clickRegion;
        private UnderlayButtonClickListener clickListener;

        public UnderlayButton(String text, int imageResId, int color, UnderlayButtonClickListener clickListener)
        {
            this.text = text;
            this.imageResId = imageResId;
            this.color = color;
            this.clickListener = clickListener;
        }

        public boolean onClick(float x, float y)
        {
            if (clickRegion != null && clickRegion.contains(x, y))
            {
                clickListener.onClick(pos);
                return true;
            }
            return false;
        }

        public void onDraw(Canvas c, RectF rect, int pos)
        {
            Paint p = new Paint();

            // Draw background
            p.setColor(color);
            c.drawRect(rect, p);

            // Draw Text
            p.setColor(Color.WHITE);
            // 14 scaled by the system display density, giving a 14dp label size in pixels.
            p.setTextSize(14 * Resources.getSystem().getDisplayMetrics().density);
            Rect r = new Rect();
            float cHeight = rect.height();
            float cWidth = rect.width();
            p.setTextAlign(Paint.Align.LEFT);
            p.getTextBounds(text, 0, text.length(), r);
            // Centres the label from its measured bounds, with y placing the text's middle at the
            // rectangle's middle. For example, a 300-wide rectangle with 120-wide text whose
            // bounds start at 2 draws from x = 150 - 60 - 2 = 88.
            float x = cWidth / 2f - r.width() / 2f - r.left;
            float y = cHeight / 2f + r.height() / 2f - r.bottom;
            c.drawText(text, rect.left + x, rect.top + y, p);

            clickRegion = rect;
            this.pos = pos;
        }
    }

    public interface UnderlayButtonClickListener
    {
        void onClick(int pos);
    }

    /**
     * An ItemTouchHelper callback that limits a left swipe to the width of the row's buttons and
     * draws the buttons in the uncovered space. instantiateUnderlayButton builds each position's
     * buttons while drawing, and buttonsBuffer caches them. onSwiped makes that set current. Taps
     * on the open row reach the buttons; a tap off that row, or another swipe, queues the old row
     * for closing.
     */
    private abstract class MembersSwipeHelper extends ItemTouchHelper.SimpleCallback
    {
        /**
         * Pixel width of each button, used both for how far a row slides and for the swipe
         * threshold.
         */
        public static final int BUTTON_WIDTH = 300;
        private RecyclerView recyclerView;
        private List<UnderlayButton> buttons;
        private GestureDetector gestureDetector;
        /**
         * Position whose buttons are open, or -1 when none is open.
         */
        private int swipedPos = -1;
        private float swipeThreshold = 0.5f;
        private Map<Integer, List<UnderlayButton>> buttonsBuffer;
        private Queue<Integer> recoverQueue;

        /**
         * A confirmed single tap is offered to the current buttons in order until one claims it.
         */
        private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener()
        {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e)
            {

                for (UnderlayButton button : buttons)
                {
                    if (button.onClick(e.getX(), e.getY()))
                        break;
                }

                return true;
            }
        };

        /**
         * Does nothing while no row is open. Otherwise down, up and move events inside the open
         * row's vertical span go to the gesture detector, and any of them above or below it closes
         * that row. It always returns false, so the list still handles the touch.
         */
        private View.OnTouchListener onTouchListener = new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent e)
            {
                try
                {

                    if (swipedPos < 0) return false;
                    // Raw screen coordinates are compared with the row's global visible rectangle,
                    // both in screen space.
                    Point point = new Point((int) e.getRawX(), (int) e.getRawY());

                    RecyclerView.ViewHolder swipedViewHolder = recyclerView.findViewHolderForAdapterPosition(swipedPos);
                    View swipedItem = swipedViewHolder.itemView;
                    Rect rect = new Rect();
                    swipedItem.getGlobalVisibleRect(rect);

                    if (e.getAction() == MotionEvent.ACTION_DOWN || e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_MOVE)
                    {
                        if (rect.top < point.y && rect.bottom > point.y)
                            gestureDetector.onTouchEvent(e);
                        else
                        {
                            recoverQueue.add(swipedPos);
                            swipedPos = -1;
                            recoverSwipedItem();
                        }
                    }

                    return false;
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    return false;
                }
            }
        };

        public MembersSwipeHelper(Context context)
        {
            // No drag directions, and left swipe only.
            super(0, ItemTouchHelper.LEFT);
            gestureDetector = new GestureDetector(context, gestureListener);
            buttons = new ArrayList<>();
            buttonsBuffer = new HashMap<>();
            // Queue that ignores positions already waiting to be recovered
            recoverQueue = new LinkedList<Integer>()
            {
                @Override
                public boolean add(Integer item)
                {
                    if (contains(item)) return false;
                    else return super.add(item);
                }
            };
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target)
        {
            return false;
        }

        /**
         * Closes the previously open row if it differs, records the new position, and takes that
         * position's cached buttons, or clears the current list when none were drawn. The buffer
         * is then emptied, and the threshold becomes half the buttons' total width: for one
         * button, 0.5 × 1 × 300 = 150.
         */
        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction)
        {
            int pos = viewHolder.getBindingAdapterPosition();
            if (swipedPos != pos)
            {
                recoverQueue.add(swipedPos);
            }

            swipedPos = pos;

            if (buttonsBuffer.containsKey(swipedPos))
            {
                buttons = buttonsBuffer.get(swipedPos);
            }
            else
            {
                buttons.clear();
            }
            buttonsBuffer.clear();
            swipeThreshold = 0.5f * buttons.size() * (float) BUTTON_WIDTH;
            recoverSwipedItem();
        }

        @Override
        public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder)
        {
            return swipeThreshold;
        }

        /**
         * A fling at a tenth of the default escape speed already counts as a swipe.
         */
        @Override
        public float getSwipeEscapeVelocity(float defaultValue)
        {
            return 0.1f * defaultValue;
        }

        /**
         * The velocity cap is raised to nine times the default.
         */
        @Override
        public float getSwipeVelocityThreshold(float defaultValue)
        {
            return 9.0f * defaultValue;
        }

        /**
         * The Constants.GroupUID row, and every row when the group's role label is Member, get pos
         * -1. That clears swipedPos and returns before super.onChildDraw, so the row does not
         * move. For a left swipe, dX is rescaled from row width to button width: on a 1080 px row
         * with one button, -540 × 300 / 1080 = -150.
         */
        @Override
        public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive)
        {
            try
            {
                int pos = viewHolder.getBindingAdapterPosition();

                View itemView = viewHolder.itemView;

                if (members.get(pos).getUserId().equals(Constants.GroupUID))
                    pos = -1;

                if (groupMember.getRoleLabel().equals("Member"))
                    pos = -1;

                if (pos < 0)
                {
                    swipedPos = pos;
                    return;
                }

                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE)
                {
                    if (dX < 0)
                    {
                        List<UnderlayButton> buffer = new ArrayList<>();

                        if (!buttonsBuffer.containsKey(pos))
                        {
                            instantiateUnderlayButton(viewHolder, buffer);
                            buttonsBuffer.put(pos, buffer);
                        }
                        else
                        {
                            buffer = buttonsBuffer.get(pos);
                        }

                        dX = dX * (float) buffer.size() * (float) BUTTON_WIDTH / (float) itemView.getWidth();
                        drawButtons(c, itemView, buffer, pos, dX);
                    }
                }
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        /**
         * Drains the queue and tells the adapter that each valid position changed, so that row is
         * rebound and drawn at rest. The -1 queued when no row was open is skipped.
         */
        private synchronized void recoverSwipedItem()
        {
            while (!recoverQueue.isEmpty())
            {
                int pos = recoverQueue.poll();
                if (pos > -1)
                {
                    recyclerView.getAdapter().notifyItemChanged(pos);
                }
            }
        }

        /**
         * Lays buttons out from right to left, each getting an equal share of the uncovered width,
         * -dX / count. For example, dX of -150 with one button gives a rectangle from right - 150
         * to right.
         */
        private void drawButtons(Canvas c, View itemView, List<UnderlayButton> buffer, int pos, float dX)
        {
            float right = itemView.getRight();
            float dButtonWidth = (-1) * dX / buffer.size();
            for (UnderlayButton button : buffer)
            {
                float left = right - dButtonWidth;
                button.onDraw(c, new RectF(left, itemView.getTop(), right, itemView.getBottom()), pos);
                right = left;
            }
        }

        /**
         * Must run before any swipe, since the touch listener and recoverSwipedItem use the stored
         * list view.
         */
        public void attachToRecyclerView(RecyclerView recyclerView)
        {
            this.recyclerView = recyclerView;
            this.recyclerView.setOnTouchListener(onTouchListener);
            new ItemTouchHelper(this).attachToRecyclerView(this.recyclerView);
        }

        /**
         * Fills underlayButtons for the swiped row. It is called once per position until onSwiped
         * empties the buffer.
         */
        public abstract void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons);
    }
}
