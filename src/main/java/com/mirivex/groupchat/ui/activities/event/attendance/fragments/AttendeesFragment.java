/*
 * Loads the event's attendance list into AttendanceAdapter and, for a leader, sends each tick as
 * soon as the adapter reports it through onMemberSelected. The view is built in onCreateView from
 * the "key_group_members" and "event" arguments, and the first load starts in onActivityCreated
 * once those views exist. Every call starts from the same map built by getParams. A failed single
 * update shows the server's message and reloads the whole list, so the rows show what the server
 * holds.
 */
package com.mirivex.groupchat.ui.activities.event.attendance.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.Members;
import com.mirivex.groupchat.mvp.data.MembersList;
import com.mirivex.groupchat.mvvm.viewmodel.AttendeesViewModel;
import com.mirivex.groupchat.security.FeedSecurity;
import com.mirivex.groupchat.ui.activities.event.attendance.adapter.AttendanceAdapter;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import dagger.android.support.AndroidSupportInjection;

/**
 * Attendance tab of an event ("event" = event id): the group's members with who attended. A
 * leader ticks a member in or out (sent at once as ia=1|0 for auid); members only see the marks.
 */
public class AttendeesFragment extends Fragment implements AttendanceAdapter.OnMemberSelectedListener {

    @Inject
    AttendeesViewModel attendeesViewModel;

    private GroupMember groupMember;
    private String event;
    private final List<Members> members = new ArrayList<>();
    private AttendanceAdapter adapter;
    private ProgressBar progressBar;
    private TextView tvNoData;

    @Override
    public void onAttach(@NonNull Context context) {
        // Injection runs before super.onAttach so the view model field is set before any later
        // callback reads it.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attendees, container, false);
        // The arguments must carry key_group_members, because groupMember is used just below for
        // isLeader and later for every request. A missing event falls back to an empty string.
        groupMember = getArguments().getParcelable("key_group_members");
        event = getArguments().getString("event", "");
        progressBar = view.findViewById(R.id.attendees_progress);
        tvNoData = view.findViewById(R.id.tv_no_data);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // The fragment itself is the listener, so the adapter calls onMemberSelected for each
        // change it reports.
        adapter = new AttendanceAdapter(this, members);
        // Only leaders get admin mode; for other members the rows just show the marks.
        adapter.setAdminMode(groupMember.isLeader());
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        progressBar.setVisibility(View.VISIBLE);
        // Observed with the view's lifecycle owner, so the observer is dropped when the view is
        // destroyed and added again when a new view is created.
        attendeesViewModel.pullAttendanceList(getParams()).observe(getViewLifecycleOwner(), this::showMembers);
    }

    private HashMap<String, String> getParams() {
        HashMap<String, String> map = new HashMap<>();
        map.put("i", getString(R.string.instanceName));
        map.put("uid", Constants.GroupUID);
        map.put("gid", groupMember.getGroupId());
        map.put("eid", event);
        map.put("token", FeedSecurity.getToken());
        return map;
    }

    private void showMembers(MembersList list) {
        progressBar.setVisibility(View.GONE);
        if (list == null || list.getRc() != 0) {
            Toast.makeText(getContext(), "Something went wrong, try later.", Toast.LENGTH_SHORT).show();
            return;
        }
        // The list is refilled in place because the adapter holds this same list object.
        members.clear();
        if (list.getMembers() != null) members.addAll(list.getMembers());
        adapter.notifyDataSetChanged();
        tvNoData.setVisibility(members.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onMemberSelected(int position, boolean isAttending) {
        HashMap<String, String> map = getParams();
        // The position indexes members, which holds the rows in adapter order because the adapter
        // was built on it.
        map.put("auid", members.get(position).getUserId());
        map.put("ia", isAttending ? "1" : "0");
        // A successful update triggers no reload; the mark the adapter already shows stays as it
        // is.
        attendeesViewModel.updateAttendees(map).observe(getViewLifecycleOwner(), result -> {
            if (result == null || result.getRc() != 0) {
                Toast.makeText(getContext(), result != null ? result.getRm() : "Something went wrong, try later.", Toast.LENGTH_SHORT).show();
                // The list's live data is the one observed since the screen opened, so the reload
                // reaches showMembers without another observer.
                progressBar.setVisibility(View.VISIBLE);
                attendeesViewModel.pullAttendanceList(getParams());
            }
        });
    }
}
