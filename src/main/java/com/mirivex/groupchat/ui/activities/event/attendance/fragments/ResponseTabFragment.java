/*
 * Shows how members answered one event invitation, split into five tabs: Yes, No, Maybe, Unknown
 * and Wait List. onCreateView reads the event id, group id and group member from the arguments and
 * wires the views. onActivityCreated subscribes leaders to nudge results and then calls
 * getAttendees, whose download task calls back into onGsonReceived. That callback stores the
 * Attendees object in the attendees field, fills the counts and opens the Yes tab. Tab clicks in
 * onClick rebuild the list from that shared field and call updateViews. For leaders, the Unknown
 * tab uses UnKnownResponseAdapter, whose selection flags feed the Done button and
 * viewModel.nudgeMember.
 */
package com.mirivex.groupchat.ui.activities.event.attendance.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.mvp.data.Attendees;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.UserInfo;
import com.mirivex.groupchat.mvvm.viewmodel.AttendeesViewModel;
import com.mirivex.groupchat.ui.activities.event.attendance.AttendeesDetailActivity;
import com.mirivex.groupchat.ui.activities.photo.ImagePreviewActivity;
import com.mirivex.groupchat.ui.adapters.AttendeesAdapter;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.talredex.Mirivex.R;

import dagger.android.support.AndroidSupportInjection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ResponseTabFragment extends Fragment implements OnGsonRetreivedListener, View.OnClickListener {
    /**
     * Each layout acts as one tab button. All five send their clicks to onClick, which tells them
     * apart by view id.
     */
    private LinearLayout layoutYes, layoutNo, layoutMaybe, layoutUnknown, layoutWaitList;
    private TextView tvYes, tvNo, tvMaybe, tvUnknown, tvWaitList;
    /**
     * Count labels are set in onGsonReceived only when the server sends non-empty count text.
     * Otherwise they keep whatever text the layout gives them.
     */
    private TextView tvYesCount, tvNoCount, tvMaybeCount, tvUnknownCount, tvWaitListCount;
    private RecyclerView mRecyclerView;
    /**
     * Both ids are read from the fragment arguments and go into the feed request and the nudge
     * request. event falls back to an empty string when its argument is missing.
     */
    private String event, groupId;
    /**
     * A new adapter is built each time a tab is opened, so this always holds the list of the last
     * tab shown, other than the leader's Unknown tab.
     */
    private AttendeesAdapter adapter = null;
    /**
     * Set only when a leader opens the Unknown tab with a non-empty list, and null before that.
     * Select All and Done in onClick check for null before using it.
     */
    private UnKnownResponseAdapter unkAdapter;
    /**
     * Shared by every tab handler. getAttendees replaces it with an empty instance before
     * downloading, and onGsonReceived replaces it with the parsed result.
     */
    private Attendees attendees;
    private CheckBox checkBoxSelectAll;
    private Button btnDone;
    /**
     * Comes from the "key_group_members" argument. Its isLeader flag decides the nudge controls,
     * the detail-screen row clicks and which adapter the Unknown tab uses.
     */
    private GroupMember groupMember;
    private ProgressBar progressBar;

    /**
     * Filled by AndroidSupportInjection in onAttach. It provides nudgeMember and the getResult
     * LiveData that reports nudge outcomes.
     */
    @Inject
    AttendeesViewModel viewModel;

    @Override
    public void onAttach(@NonNull Context context) {
        // Injection runs before super.onAttach, the usual dagger-android order for fragments, so
        // viewModel is set before any later lifecycle callback reads it.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_attendance_invite_res,
                container, false);
        // getArguments() must not be null here. groupMember is dereferenced further down, so a
        // missing "key_group_members" argument fails while the view is being created.
        event = getArguments().getString("event", "");
        groupId = getArguments().getString("group_id");
        groupMember = getArguments().getParcelable("key_group_members");
        layoutYes = view.findViewById(R.id.layout_yes);
        progressBar = view.findViewById(R.id.attendees_progress);
        layoutNo = view.findViewById(R.id.layout_no);
        layoutMaybe = view.findViewById(R.id.layout_maybe);
        layoutUnknown = view.findViewById(R.id.layout_unknown);
        layoutWaitList = view.findViewById(R.id.layout_waitlist);
        tvYes = view.findViewById(R.id.tv_yes);
        tvNo = view.findViewById(R.id.tv_no);
        tvMaybe = view.findViewById(R.id.tv_maybe);
        tvUnknown = view.findViewById(R.id.tv_unknown);
        tvWaitList = view.findViewById(R.id.tv_waitlist);
        tvYesCount = view.findViewById(R.id.tv_yes_count);
        tvNoCount = view.findViewById(R.id.tv_no_count);
        tvMaybeCount = view.findViewById(R.id.tv_maybe_count);
        tvUnknownCount = view.findViewById(R.id.tv_unknown_count);
        tvWaitListCount = view.findViewById(R.id.tv_waitlist_count);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        // A vertical list. setHasFixedSize lets the RecyclerView skip measuring itself again when
        // an adapter's content changes.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(container.getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);


        // The spinner stays up until onGsonReceived hides it, whatever the download returns.
        progressBar.setVisibility(View.VISIBLE);


        layoutYes.setOnClickListener(this);
        layoutNo.setOnClickListener(this);
        layoutMaybe.setOnClickListener(this);
        layoutUnknown.setOnClickListener(this);
        layoutWaitList.setOnClickListener(this);
        btnDone = view.findViewById(R.id.btnDone);
        checkBoxSelectAll = view.findViewById(R.id.selectAll);
        // Only leaders get click handlers on Done and Select All. updateViews and the Unknown tab
        // handler also show these controls to leaders only.
        if (groupMember.isLeader()) {
            btnDone.setOnClickListener(this);
            checkBoxSelectAll.setOnClickListener(this);
            checkBoxSelectAll.setText("Nudge All to Respond   ");
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only leaders can send nudges, so only they observe the results. Tying the observer to
        // the view lifecycle removes it when the view is destroyed. The spinner is hidden for
        // every result, including null or a non-zero rc. Only rc 0 clears the selections, shows
        // the toast and unticks Select All.
        if (groupMember.isLeader()) {
            viewModel.getResult().observe(getViewLifecycleOwner(), result -> {
                progressBar.setVisibility(View.GONE);
                if (result != null && result.rc == 0) {
                    unkAdapter.selectAllItems(false);
                    Toast.makeText(getActivity(), "A reminder has been sent to selected members",
                            Toast.LENGTH_SHORT).show();
                    checkBoxSelectAll.setChecked(false);
                }
            });
        }
        // Called after the observer is registered, so the first download starts only once the view
        // and its observers exist.
        getAttendees();
    }

    @Override
    public void onGsonReceived(Object object, int statusCode) {
        progressBar.setVisibility(View.GONE);
        try {
            attendees = (Attendees) object;
            // rc 0 means success. A null object or any other rc leaves the counts and the list
            // unchanged, with only the spinner hidden.
            if (attendees != null && attendees.getRc() == 0) {
                if (attendees.getYesData() != null) {
                    // Yes count
                    if (attendees.getYesData().getYesCount() != null && !attendees.getYesData().getYesCount().isEmpty()) {
                        tvYesCount.setText(attendees.getYesData().getYesCount());
                    }
                    // Yes is the default tab, so its list is built here straight away. The other
                    // lists are built only when their tab is clicked.
                    if (attendees.getYesData().getUserinfo() != null && !attendees.getYesData().getUserinfo().isEmpty()) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        adapter = new AttendeesAdapter(attendees.getYesData().getUserinfo());
                        // Leaders can tap a row to open AttendeesDetailActivity with the group
                        // member and that user's id. Other members' rows do nothing on tap.
                        if (groupMember.isLeader()) {
                            adapter.setItemClickListener((position, userInfo) -> {
                                Intent intent = new Intent(getActivity(), AttendeesDetailActivity.class);
                                intent.putExtra("key_group_members", groupMember);
                                intent.putExtra("key_uid", userInfo.getUgUserId());
                                startActivity(intent);
                            });
                        }
                        mRecyclerView.setAdapter(adapter);
                        tvYesCount.setText(attendees.getYesData().getYesCount());
                    } else {
                        mRecyclerView.setVisibility(View.GONE);
                    }
                }
                // The remaining groups update only their count labels here. Each needs both its
                // data object and a non-empty count string.
                if (attendees.getNoData() != null && attendees.getNoData().getNoCount() != null &&
                        !attendees.getNoData().getNoCount().isEmpty()) {
                    tvNoCount.setText(attendees.getNoData().getNoCount());
                }
                if (attendees.getMayBeData() != null && attendees.getMayBeData().getMaybeCount() != null &&
                        !attendees.getMayBeData().getMaybeCount().isEmpty()) {
                    tvMaybeCount.setText(attendees.getMayBeData().getMaybeCount());

                }
                if (attendees.getUnKnownData() != null && attendees.getUnKnownData().getUnknownCount() != null &&
                        !attendees.getUnKnownData().getUnknownCount().isEmpty()) {
                    tvUnknownCount.setText(attendees.getUnKnownData().getUnknownCount());
                }
                if (attendees.getWaitData() != null && attendees.getWaitData().getWaitCount() != null &&
                        !attendees.getWaitData().getWaitCount().isEmpty()) {
                    tvWaitListCount.setText(attendees.getWaitData().getWaitCount());
                }
                // Called after the counts are filled, so the Yes tab is highlighted and the choice
                // between Maybe and Wait List uses the new wait data.
                updateViews(0);

            }
        } catch (Exception e) {
            e.printStackTrace();
            showSnackBar("Something went wrong, try later.");
        }
    }

    /**
     * Needs a live activity. If the activity is null or finishing, nothing is shown. It attaches
     * to the activity's content view and falls back to a toast when that view cannot be found.
     */
    private void showSnackBar(String resMsg) {
        Activity currentActivity = getActivity();
        if (currentActivity != null && !currentActivity.isFinishing()) {
            Window rootWindow = currentActivity.getWindow();
            View view = rootWindow.getDecorView().findViewById(android.R.id.content);
            if (view != null) {
                Snackbar snackbar = Snackbar.make(view, resMsg, Snackbar.LENGTH_LONG);
                snackbar.setActionTextColor(Color.WHITE);
                View snackBarView = snackbar.getView();
                TextView snakTextView = snackBarView.findViewById(R.id.snackbar_text);
                // The snackbar's message text is found by the Material library's snackbar_text id
                // and coloured white to match the action colour.
                snakTextView.setTextColor(Color.WHITE);
                snackbar.show();
            } else {
                Toast.makeText(getActivity(), resMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the feed query from the instance name, the current user id (Constants.GroupUID), the
     * group id and the event id. Constants.buildFeedUrl turns these into the URL. The task reports
     * back to this fragment through onGsonReceived.
     */
    private void getAttendees() {
        progressBar.setVisibility(View.VISIBLE);
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
        nameValuePairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
        nameValuePairs.add(new BasicNameValuePair("gid", groupId));
        nameValuePairs.add(new BasicNameValuePair("eid", event));
        String url = Constants.buildFeedUrl(getActivity(), R.string.group_events_results_feed, nameValuePairs);
        // Resetting the field means tab clicks made during the download read this fresh object
        // rather than the previous result.
        attendees = new Attendees();
        //Attendees
        DownloadOrRetreiveTask downloadOrRetreiveTask = new DownloadOrRetreiveTask(getActivity(),
                "group_members", null, "group_members", url, attendees, Attendees.class, true, this);
        downloadOrRetreiveTask.execute();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.selectAll) {
            // unkAdapter is null until a leader has opened the Unknown tab, so ticking Select All
            // before that does nothing.
            if (unkAdapter != null) {
                unkAdapter.selectAllItems(checkBoxSelectAll.isChecked());
            }
        } else if (id == R.id.btnDone) {
            Map<String, String> params = new HashMap<>();
            StringBuilder uids = new StringBuilder();
            // With no Unknown adapter, an empty list is used, which leads to the "Please select"
            // message below. The current user's own id is always skipped. For example, selected
            // ids u1, u2, u3 with u2 equal to GroupUID give "u1,u3,".
            for (String memberId : unkAdapter != null ? unkAdapter.getSelectedMembersIds() : new ArrayList<String>()) {
                if (!memberId.equals(Constants.GroupUID)) {
                    uids.append(memberId).append(",");
                }
            }
            params.put("i", getString(R.string.instanceName));
            params.put("eid", event);
            params.put("gid", groupMember.getGroupId());
            params.put("luid", Constants.GroupUID);
            // The builder is also empty when the only selected member was the current user. In
            // that case no request is sent.
            if (!TextUtils.isEmpty(uids)) {
                // The last character is the trailing comma, so "u1,u3," is sent as "u1,u3".
                params.put("uids", uids.substring(0, uids.length() - 1));
                progressBar.setVisibility(View.VISIBLE);
                // The spinner shown here is hidden by the getResult observer registered in
                // onActivityCreated.
                viewModel.nudgeMember(params);
            } else {
                showSnackBar("Please select member to nudge!");
            }

        } else if (id == R.id.layout_yes) {
            // The tab handlers below share one pattern. Restyle the tabs first, then build a new
            // adapter from the stored attendees and show it. Hide the list when the group's data
            // or its user list is missing or empty. Any exception becomes a snackbar.
            try {
                updateViews(0);
                if (attendees != null && attendees.getYesData() != null) {
                    if (attendees.getYesData().getUserinfo() != null && !attendees.getYesData().getUserinfo().isEmpty()) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        adapter = new AttendeesAdapter(attendees.getYesData().getUserinfo());
                        if (groupMember.isLeader()) {
                            adapter.setItemClickListener((position, userInfo) -> {
                                Intent intent = new Intent(getActivity(), AttendeesDetailActivity.class);
                                intent.putExtra("key_group_members", groupMember);
                                intent.putExtra("key_uid", userInfo.getUgUserId());
                                startActivity(intent);
                            });
                        }
                        mRecyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        mRecyclerView.setVisibility(View.GONE);
                    }
                } else {
                    mRecyclerView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showSnackBar("Something went wrong, try later.");
            }
        } else if (id == R.id.layout_no) {
            try {
                updateViews(1);
                if (attendees != null && attendees.getNoData() != null) {
                    if (attendees.getNoData().getUserinfo() != null && !attendees.getNoData().getUserinfo().isEmpty()) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        adapter = new AttendeesAdapter(attendees.getNoData().getUserinfo());
                        if (groupMember.isLeader()) {
                            adapter.setItemClickListener((position, userInfo) -> {
                                Intent intent = new Intent(getActivity(), AttendeesDetailActivity.class);
                                intent.putExtra("key_group_members", groupMember);
                                intent.putExtra("key_uid", userInfo.getUgUserId());
                                startActivity(intent);
                            });
                        }
                        mRecyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        mRecyclerView.setVisibility(View.GONE);
                    }
                } else {
                    mRecyclerView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showSnackBar("Something went wrong, try later.");
            }
        } else if (id == R.id.layout_maybe) {
            try {
                updateViews(2);
                if (attendees != null && attendees.getMayBeData() != null) {
                    if (attendees.getMayBeData().getUserinfo() != null && !attendees.getMayBeData().getUserinfo().isEmpty()) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        adapter = new AttendeesAdapter(attendees.getMayBeData().getUserinfo());
                        if (groupMember.isLeader()) {
                            adapter.setItemClickListener((position, userInfo) -> {
                                Intent intent = new Intent(getActivity(), AttendeesDetailActivity.class);
                                intent.putExtra("key_group_members", groupMember);
                                intent.putExtra("key_uid", userInfo.getUgUserId());
                                startActivity(intent);
                            });
                        }
                        mRecyclerView.setAdapter(adapter);
                    } else {
                        mRecyclerView.setVisibility(View.GONE);
                    }
                } else {
                    mRecyclerView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showSnackBar("Something went wrong, try later.");
            }
        } else if (id == R.id.layout_unknown) {
            try {
                updateViews(3);
                if (attendees != null && attendees.getUnKnownData() != null) {
                    if (attendees.getUnKnownData().getUserinfo() != null && !attendees.getUnKnownData().getUserinfo().isEmpty()) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        if (groupMember.isLeader()) {
                            // Select All is unticked before the new adapter is attached, so the
                            // checkbox matches the cleared selection set below.
                            checkBoxSelectAll.setChecked(false);
                            btnDone.setVisibility(View.VISIBLE);
                            checkBoxSelectAll.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            unkAdapter = new UnKnownResponseAdapter(attendees.getUnKnownData().getUserinfo());
                            mRecyclerView.setAdapter(unkAdapter);
                            // The UserInfo objects are the same instances kept in attendees, so
                            // their selection flags would survive between visits to this tab.
                            // Clearing them also disables Done through toggleButtonState.
                            unkAdapter.selectAllItems(false);
                            return;
                        }
                        adapter = new AttendeesAdapter(attendees.getUnKnownData().getUserinfo());
                        if (groupMember.isLeader()) {
                            adapter.setItemClickListener((position, userInfo) -> {
                                Intent intent = new Intent(getActivity(), AttendeesDetailActivity.class);
                                intent.putExtra("key_group_members", groupMember);
                                intent.putExtra("key_uid", userInfo.getUgUserId());
                                startActivity(intent);
                            });
                        }
                        mRecyclerView.setAdapter(adapter);
                    } else {
                        // An empty Unknown list hides the nudge controls as well as the list.
                        btnDone.setVisibility(View.GONE);
                        checkBoxSelectAll.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                showSnackBar("Something went wrong, try later.");
            }
        } else if (id == R.id.layout_waitlist) {
            try {
                updateViews(4);
                if (attendees != null && attendees.getWaitData() != null) {
                    if (attendees.getWaitData().getUserinfo() != null && !attendees.getWaitData().getUserinfo().isEmpty()) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        adapter = new AttendeesAdapter(attendees.getWaitData().getUserinfo());
                        mRecyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        mRecyclerView.setVisibility(View.GONE);
                    }
                } else {
                    mRecyclerView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showSnackBar("Something went wrong, try later.");
            }
        }
    }

    /**
     * Selects one of the five response tabs and restyles every tab to match: 0 = Yes, 1 = No, 2 =
     * Maybe, 3 = Unknown, 4 = Wait List. Any other value only resets the nudge controls and the
     * Maybe/Wait List swap, leaving colours as they were. Reads attendees.getWaitData(); when the
     * wait-list data or its count is missing, Maybe is shown.
     */
    private void updateViews(int pos) {
        // Nudge controls start hidden on every call. Only case 3, for leaders, shows them again.
        checkBoxSelectAll.setVisibility(View.GONE);
        btnDone.setVisibility(View.GONE);
        // Maybe and Wait List never show together. Any present wait count other than the text "0" hides
        // Maybe and shows Wait List. For example, "3" shows Wait List and "0" shows Maybe. The
        // count is compared as text, so " 0" or "00" would also count as non-zero.
        if (attendees != null && attendees.getWaitData() != null && attendees.getWaitData().getWaitCount() != null
                && !attendees.getWaitData().getWaitCount().equalsIgnoreCase("0")) {
            layoutMaybe.setVisibility(View.GONE);
            layoutWaitList.setVisibility(View.VISIBLE);
        } else {
            layoutMaybe.setVisibility(View.VISIBLE);
            layoutWaitList.setVisibility(View.GONE);
        }
        switch (pos) {
            case 0:
                layoutYes.setBackground(getResources().getDrawable(R.drawable.rectangle_border_green));
                layoutNo.setBackground(getResources().getDrawable(R.drawable.border_black));
                layoutMaybe.setBackground(getResources().getDrawable(R.drawable.border_black));
                layoutUnknown.setBackground(getResources().getDrawable(R.drawable.border_black));
                layoutWaitList.setBackground(getResources().getDrawable(R.drawable.border_black));
                tvYes.setTextColor(getResources().getColor(R.color.white));
                tvNo.setTextColor(getResources().getColor(R.color.black));
                tvMaybe.setTextColor(getResources().getColor(R.color.black));
                tvUnknown.setTextColor(getResources().getColor(R.color.black));
                tvWaitList.setTextColor(getResources().getColor(R.color.black));
                tvYesCount.setTextColor(getResources().getColor(R.color.white));
                tvNoCount.setTextColor(getResources().getColor(R.color.black));
                tvMaybeCount.setTextColor(getResources().getColor(R.color.black));
                tvUnknownCount.setTextColor(getResources().getColor(R.color.black));
                tvWaitListCount.setTextColor(getResources().getColor(R.color.black));
                break;
            case 1:
                layoutYes.setBackground(getResources().getDrawable(R.drawable.border_black));
                layoutNo.setBackground(getResources().getDrawable(R.drawable.rectangle_border_red));
                layoutMaybe.setBackground(getResources().getDrawable(R.drawable.border_black));
                layoutUnknown.setBackground(getResources().getDrawable(R.drawable.border_black));
                layoutWaitList.setBackground(getResources().getDrawable(R.drawable.border_black));
                tvYes.setTextColor(getResources().getColor(R.color.black));
                tvNo.setTextColor(getResources().getColor(R.color.white));
                tvMaybe.setTextColor(getResources().getColor(R.color.black));
                tvUnknown.setTextColor(getResources().getColor(R.color.black));
                tvWaitList.setTextColor(getResources().getColor(R.color.black));
                tvYesCount.setTextColor(getResources().getColor(R.color.black));
                tvNoCount.setTextColor(getResources().getColor(R.color.white));
                tvMaybeCount.setTextColor(getResources().getColor(R.color.black));
                tvUnknownCount.setTextColor(getResources().getColor(R.color.black));
                tvWaitListCount.setTextColor(getResources().getColor(R.color.black));
                break;
            case 2:
                layoutYes.setBackground(getResources().getDrawable(R.drawable.border_black));
                layoutNo.setBackground(getResources().getDrawable(R.drawable.border_black));
                layoutMaybe.setBackground(getResources().getDrawable(R.drawable.rectangle_border_orange));
                layoutUnknown.setBackground(getResources().getDrawable(R.drawable.border_black));
                layoutWaitList.setBackground(getResources().getDrawable(R.drawable.border_black));
                tvYes.setTextColor(getResources().getColor(R.color.black));
                tvNo.setTextColor(getResources().getColor(R.color.black));
                tvMaybe.setTextColor(getResources().getColor(R.color.white));
                tvUnknown.setTextColor(getResources().getColor(R.color.black));
                tvWaitList.setTextColor(getResources().getColor(R.color.black));
                tvYesCount.setTextColor(getResources().getColor(R.color.black));
                tvNoCount.setTextColor(getResources().getColor(R.color.black));
                tvMaybeCount.setTextColor(getResources().getColor(R.color.white));
                tvUnknownCount.setTextColor(getResources().getColor(R.color.black));
                tvWaitListCount.setTextColor(getResources().getColor(R.color.black));
                break;
            case 3:
                layoutYes.setBackground(getResources().getDrawable(R.drawable.border_black));
                layoutNo.setBackground(getResources().getDrawable(R.drawable.border_black));
                layoutMaybe.setBackground(getResources().getDrawable(R.drawable.border_black));
                layoutUnknown.setBackground(getResources().getDrawable(R.drawable.rectangle_border_grey));
                layoutWaitList.setBackground(getResources().getDrawable(R.drawable.border_black));
                tvYes.setTextColor(getResources().getColor(R.color.black));
                tvNo.setTextColor(getResources().getColor(R.color.black));
                tvMaybe.setTextColor(getResources().getColor(R.color.black));
                tvUnknown.setTextColor(getResources().getColor(R.color.white));
                tvWaitList.setTextColor(getResources().getColor(R.color.black));
                tvYesCount.setTextColor(getResources().getColor(R.color.black));
                tvNoCount.setTextColor(getResources().getColor(R.color.black));
                tvMaybeCount.setTextColor(getResources().getColor(R.color.black));
                tvUnknownCount.setTextColor(getResources().getColor(R.color.white));
                tvWaitListCount.setTextColor(getResources().getColor(R.color.black));
                // Only the Unknown tab offers nudging, and only to leaders.
                if (groupMember.isLeader()) {
                    checkBoxSelectAll.setVisibility(View.VISIBLE);
                    btnDone.setVisibility(View.VISIBLE);
                }
                break;
            case 4:
                layoutYes.setBackground(getResources().getDrawable(R.drawable.border_black));
                layoutNo.setBackground(getResources().getDrawable(R.drawable.border_black));
                layoutMaybe.setBackground(getResources().getDrawable(R.drawable.border_black));
                layoutUnknown.setBackground(getResources().getDrawable(R.drawable.border_black));
                layoutWaitList.setBackground(getResources().getDrawable(R.drawable.rectangle_border_orange));
                tvYes.setTextColor(getResources().getColor(R.color.black));
                tvNo.setTextColor(getResources().getColor(R.color.black));
                tvMaybe.setTextColor(getResources().getColor(R.color.black));
                tvUnknown.setTextColor(getResources().getColor(R.color.black));
                tvWaitList.setTextColor(getResources().getColor(R.color.white));
                tvYesCount.setTextColor(getResources().getColor(R.color.black));
                tvNoCount.setTextColor(getResources().getColor(R.color.black));
                tvMaybeCount.setTextColor(getResources().getColor(R.color.black));
                tvUnknownCount.setTextColor(getResources().getColor(R.color.black));
                tvWaitListCount.setTextColor(getResources().getColor(R.color.white));
                break;
            default:
                break;
        }
    }

    /**
     * This is an inner class, not a static one, so it can reach the fragment's btnDone and
     * checkBoxSelectAll. Selection is stored on each UserInfo through setSlected, so it survives
     * row recycling and rebinding.
     */
    class UnKnownResponseAdapter extends RecyclerView.Adapter<UnKnownResponseAdapter.HolderItem> {
        private List<UserInfo> userList;

        UnKnownResponseAdapter(List<UserInfo> userinfo) {
            // The list is kept by reference, so selection changes here are visible through the
            // fragment's attendees object.
            this.userList = userinfo;
        }

        @NonNull
        @Override
        public HolderItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            View view = LayoutInflater.from(context).inflate(R.layout.layout_member_invite_item,
                    parent, false);
            return new HolderItem(view);
        }

        /**
         * Sets every row's flag, redraws all rows, and enables or disables Done to match. The
         * nudge observer calls it with false after a successful send to reset the screen.
         */
        private void selectAllItems(boolean isChecked) {
            for (UserInfo info : userList) {
                info.setSlected(isChecked);
            }
            notifyDataSetChanged();
            toggleButtonState(isChecked);
        }

        @Override
        public void onBindViewHolder(@NonNull HolderItem holder, int position) {
            try {
                UserInfo userInfo = userList.get(position);
                boolean selected = userInfo.isSlected();
                holder.checkBox.setChecked(selected);
                holder.tvName.setText(userInfo.getFirstName() + " " + userInfo.getLastName());
                // The alias/role line appears only when there is text to show, so rows without it
                // take less space.
                if (!TextUtils.isEmpty(userInfo.getAliasRoleNames())) {
                    holder.tv_alias_role.setVisibility(View.VISIBLE);
                    holder.tv_alias_role.setText(userInfo.getAliasRoleNames());
                } else {
                    holder.tv_alias_role.setVisibility(View.GONE);
                }

                ImageUtils.loadCircleProfileImage(holder.ivIcon, userInfo.getmPhoto2x(), userInfo.getFirstName(),
                        userInfo.getLastName(), userInfo.getUgUserId(), Constants.minProfile);

                // A tap flips the flag and then counts the selected rows. Done is enabled when at
                // least one row is selected, and Select All is ticked only when all rows are. For
                // example, with three rows, two selected leaves Select All unticked, and selecting
                // the third makes the count equal the size, so it is ticked.
                holder.itemView.setOnClickListener(v -> {
                    boolean isSelected = !userInfo.isSlected();
                    holder.checkBox.setChecked(isSelected);
                    userInfo.setSlected(isSelected);
                    int memberCount = getSelectedMemberCount();
                    toggleButtonState(memberCount > 0);
                    checkBoxSelectAll.setChecked(memberCount == userList.size());
                });
                // The checkbox's own click passes to the row handler. Either way the flag flips
                // once and the checkbox is then set to match it.
                holder.checkBox.setOnClickListener(v -> holder.itemView.performClick());

                // Image Preview
                holder.ivIcon.setOnClickListener(v -> {
                    String imageUrl = "";
                    if (!TextUtils.isEmpty(userInfo.getmPhoto2x())) {
                        imageUrl = userInfo.getmPhoto2x();
                    } else if (!TextUtils.isEmpty(userInfo.getmPhoto())) {
                        imageUrl = userInfo.getmPhoto();
                    }
                    if (!TextUtils.isEmpty(imageUrl)) {
                        Context context = v.getContext();
                        Intent imageIntent = new Intent(context, ImagePreviewActivity.class);
                        imageIntent.putExtra("image", imageUrl);
                        context.startActivity(imageIntent);
                    }
                });
            } catch (Exception e) {
            }
        }

        /**
         * Enabling Done also switches it to the active colours. Disabling it switches to the
         * inactive background with black text.
         */
        private void toggleButtonState(boolean isEnabled) {
            btnDone.setEnabled(isEnabled);
            if (isEnabled) {
                btnDone.setBackgroundColor(ContextCompat.getColor(btnDone.getContext(), R.color.active_btn_color));
                btnDone.setTextColor(ContextCompat.getColor(btnDone.getContext(), R.color.white));
            } else {
                btnDone.setBackgroundColor(ContextCompat.getColor(btnDone.getContext(), R.color.radio_inactive_bg));
                btnDone.setTextColor(ContextCompat.getColor(btnDone.getContext(), R.color.black));
            }
        }

        /**
         * Scans the whole list on every row tap, so the cost grows with the number of members.
         */
        private int getSelectedMemberCount() {
            int count = 0;
            for (UserInfo info : userList) {
                if (info.isSlected()) {
                    count++;
                }
            }
            return count;
        }

        /**
         * Returns ids in list order. The current user's id can be among them and is filtered out
         * by the Done handler in onClick.
         */
        public List<String> getSelectedMembersIds() {
            List<String> ids = new ArrayList<>();
            for (UserInfo info : userList) {
                if (info.isSlected()) {
                    ids.add(info.getUgUserId());
                }
            }
            return ids;
        }

        @Override
        public int getItemCount() {
            // A null list reports zero rows. selectAllItems and the count methods iterate userList
            // without a null check.
            return userList == null ? 0 : userList.size();
        }

        /**
         * Holds the views of one layout_member_invite_item row: photo, name, alias/role line and
         * selection checkbox.
         */
        class HolderItem extends RecyclerView.ViewHolder {
            private ImageView ivIcon;
            private TextView tvName, tv_alias_role;
            private CheckBox checkBox;

            HolderItem(View itemView) {
                super(itemView);
                ivIcon = itemView.findViewById(R.id.iv_icon);
                tvName = itemView.findViewById(R.id.tv_value);
                tv_alias_role = itemView.findViewById(R.id.tv_alias_role);
                checkBox = itemView.findViewById(R.id.checkbox);
            }
        }
    }
}
