/*
 * Shows three fixed actions for one event. The first opens AddAttendeesActivity with the same
 * group and event extras, the second asks EventsViewModel for the group's event history, and the
 * third asks it to export the attendance list under a file name. Results come back through the two
 * observers registered in onCreate, not as return values, so the second and third taps only start
 * a request and show the progress bar. History is listed in a dialog, and a returned Uri is
 * offered to other apps through a share chooser.
 */
package com.mirivex.groupchat.ui.activities.event.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.mirivex.groupchat.mvp.data.GroupEvents;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvvm.viewmodel.EventsViewModel;
import com.mirivex.groupchat.security.FeedSecurity;
import com.mirivex.groupchat.ui.activities.base.BaseActivity;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

/**
 * Attendance menu of an event ("event" = event id): take attendance (AddAttendeesActivity),
 * the group's attendance history (events with attendance), or export the attendance list and
 * share the file.
 */
public class EditAttendance extends BaseActivity {

    @Inject
    EventsViewModel eventsViewModel;

    private GroupMember groupMember;
    private String event;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.common_listview_main);
        setActivityTitle("Attendance");
        groupMember = getIntent().getParcelableExtra("key_group_members");
        event = getIntent().getStringExtra("event");

        String[] options = {"Take Attendance", "Attendance History", "Export Attendance"};
        ListView listView = findViewById(R.id.common_listview_listView);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, options));
        listView.setVisibility(View.VISIBLE);
        // Positions follow the order of the options array; any position other than 0 or 1 is
        // treated as export.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (position == 0) {
                Intent intent = new Intent(this, AddAttendeesActivity.class);
                intent.putExtra("key_group_members", groupMember);
                intent.putExtra("event", event);
                startActivity(intent);
            } else if (position == 1) {
                progressBar.setVisibility(View.VISIBLE);
                eventsViewModel.getEventHistory(attendanceParams());
            } else {
                progressBar.setVisibility(View.VISIBLE);
                // Example: group 44 and event 9 give the file name Attendance_44_9.csv.
                eventsViewModel.exportAttendeesList("Attendance_" + groupMember.getGroupId() + "_" + event + ".csv", attendanceParams());
            }
        });

        // Registered once here, so repeated taps reuse the same observers, and each result,
        // success or failure, hides the progress bar.
        eventsViewModel.getObserver().observe(this, this::showHistory);
        eventsViewModel.getShareObserver().observe(this, uri -> {
            progressBar.setVisibility(View.GONE);
            if (uri == null) {
                Toast.makeText(this, "Something went wrong, try later.", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/csv");
            share.putExtra(Intent.EXTRA_STREAM, uri);
            // Lets the receiving app read the shared Uri, which it could not open otherwise.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(share, "Share attendance"));
        });
    }

    /**
     * Same keys as the other attendance screens: instance name, Constants.GroupUID as uid, group
     * id, event id and token.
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

    private void showHistory(GroupEvents groupEvents) {
        progressBar.setVisibility(View.GONE);
        if (groupEvents == null || groupEvents.getRc() != 0) {
            Toast.makeText(this, "Something went wrong, try later.", Toast.LENGTH_SHORT).show();
            return;
        }
        List<String> rows = new ArrayList<>();
        if (groupEvents.getEvents() != null) {
            for (GroupEvents.Event e : groupEvents.getEvents()) {
                rows.add(e.getTitle() + " (" + e.getDisplayEventTime() + "): " + e.getAttendance());
            }
        }
        // An empty or missing event list still opens the dialog, with one placeholder row.
        if (rows.isEmpty()) rows.add("No attendance taken yet.");
        new AlertDialog.Builder(this)
                .setTitle("Attendance History")
                .setItems(rows.toArray(new String[0]), null)
                .setPositiveButton("OK", null)
                .show();
    }
}
