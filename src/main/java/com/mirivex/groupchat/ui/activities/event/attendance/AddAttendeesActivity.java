/*
 * Loads the event's attendance list into an adapter in admin mode with no selection listener, so
 * ticks stay on the device until the leader presses Done. save() then sends the ids the adapter
 * reports as selected in one push call, and a zero rc closes the screen with RESULT_OK. The load
 * and the save both start from a map built by attendanceParams; save only adds the uids entry.
 */
package com.mirivex.groupchat.ui.activities.event.attendance;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.Members;
import com.mirivex.groupchat.mvp.data.MembersList;
import com.mirivex.groupchat.mvvm.viewmodel.AttendeesViewModel;
import com.mirivex.groupchat.mvvm.viewmodel.EventsViewModel;
import com.mirivex.groupchat.mvvm.viewmodel.GroupsViewModel;
import com.mirivex.groupchat.security.FeedSecurity;
import com.mirivex.groupchat.ui.activities.base.BaseActivity;
import com.mirivex.groupchat.ui.activities.event.attendance.adapter.AttendanceAdapter;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

/**
 * Take attendance of an event ("event" = event id): the leader ticks who came and "Done" sends
 * the whole list (uids, comma separated) at once.
 */
public class AddAttendeesActivity extends BaseActivity {

    @Inject
    AttendeesViewModel attendanceViewModel;
    @Inject
    GroupsViewModel groupsViewModel;
    @Inject
    EventsViewModel eventsViewModel;

    private GroupMember groupMember;
    /**
     * Event id from the "event" extra, sent as eid with every call.
     */
    private String event;
    private final List<Members> members = new ArrayList<>();
    private AttendanceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.fragment_attendees);
        setActivityTitle("Take Attendance");
        groupMember = getIntent().getParcelableExtra("key_group_members");
        event = getIntent().getStringExtra("event");

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // No listener is passed, so a tick changes only the adapter's selection until save runs.
        adapter = new AttendanceAdapter(null, members);
        adapter.setAdminMode(true);
        recyclerView.setAdapter(adapter);

        forwardTextView.setText("Done");
        forwardTextView.setVisibility(View.VISIBLE);
        forwardTextView.setOnClickListener(v -> save());

        progressBar.setVisibility(View.VISIBLE);
        attendanceViewModel.pullAttendanceList(attendanceParams()).observe(this, this::showMembers);
    }

    /**
     * Builds a fresh map on each call, so save can add uids without touching the map used for the
     * first load. Needs groupMember from the "key_group_members" extra, since its group id is read
     * here.
     */
    private HashMap<String, String> attendanceParams() {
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
        // A nonzero rc counts as a failure just like a null result, and the rows already shown are
        // left as they were.
        if (list == null || list.getRc() != 0) {
            Toast.makeText(this, "Something went wrong, try later.", Toast.LENGTH_SHORT).show();
            return;
        }
        members.clear();
        if (list.getMembers() != null) members.addAll(list.getMembers());
        adapter.notifyDataSetChanged();
        findViewById(R.id.tv_no_data).setVisibility(members.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void save() {
        HashMap<String, String> map = attendanceParams();
        // Example: selected ids 12 and 7 give uids=12,7; with nothing ticked the value is an empty
        // string.
        map.put("uids", android.text.TextUtils.join(",", adapter.getSelectedMembersIds()));
        progressBar.setVisibility(View.VISIBLE);
        attendanceViewModel.pushAttendanceList(map).observe(this, result -> {
            progressBar.setVisibility(View.GONE);
            if (result != null && result.getRc() == 0) {
                setResult(RESULT_OK);
                finish();
            } else {
                // Shows the server's rm text when a response came back, else a generic message;
                // the screen stays open so Done can be pressed again.
                Toast.makeText(this, result != null ? result.getRm() : "Something went wrong, try later.", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
