package com.mirivex.groupchat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mirivex.groupchat.GroupPath;
import com.mirivex.groupchat.ui.activities.TabActivity;
import com.mirivex.groupchat.ui.activities.event.EventCreateActivity;
import com.mirivex.groupchat.ui.activities.event.EventDateTimePickerActivity;
import com.mirivex.groupchat.ui.activities.event.EventDetailActivity;
import com.mirivex.groupchat.ui.activities.event.LocationActivity;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.TimeZone;

/**
 * J13: the leader creates an event from the events tab (the leader's button, not the empty list's): without a title
 * the form refuses with its own message; with one and a place from the search (the form keeps it once its map is
 * ready) it is saved on the stand-in, the list (refreshed by the background update's result on the main thread) shows
 * it and its detail names the place. The form's default times (its display form, in the afternoon) and a picked time
 * show the same time in the list and on the detail, and the chosen place's map shows on the detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupEventCreateTest {
    @Rule
    public final AppDriver device = new AppDriver();
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void leaderCreatesEvent() {
        // a zone where it is now 14:xx, so the form's default times (now, +1 h) fall in the afternoon
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(14 - ZonedDateTime.now(ZoneOffset.UTC).getHour())));
        Activity home = GroupPath.openGroup(device, "pat@example.org", "mirivex1", "Chess Club");
        device.click(R.id.iv_events);
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("Club night"), 20_000));
        assertTrue(device.find(R.id.tv_new_event_leader).isShown());
        assertTrue(!device.find(R.id.tv_new_event).isShown() && !device.find(R.id.tv_new_event_message).isShown());
        Activity form = newEvent();
        assertTrue(!device.find(R.id.layout_status).isShown() && !device.find(R.id.layout_results).isShown());
        device.click(R.id.common_topbar_righttext); // Save, without a title
        assertEquals("Invalid title", ShadowToast.getTextOfLatestToast());
        assertTrue(!form.isFinishing());

        ((EditText) device.find(R.id.et_title)).setText("Spring tournament"); // the form's start and end: now, +1 h
        device.click(R.id.tv_location);
        assertTrue(device.runUntilScreen(LocationActivity.class, 20_000));
        Activity place = device.current;
        ((EditText) device.find(R.id.et_search)).setText("river");
        device.click(R.id.tv_search);
        ListView found = (ListView) device.find(R.id.lv_places);
        assertTrue(GroupPath.runClockUntil(device, () -> found.getAdapter().getCount() == 1, 20_000));
        found.performItemClick(null, 0, 0); // Riverside Library
        device.click(R.id.common_topbar_righttext); // Done
        GroupPath.returnResult(device, place, form);
        assertEquals("Riverside Library", ((TextView) device.find(R.id.tv_location)).getText().toString());
        assertEquals("40 River Road, Springfield", ((TextView) device.find(R.id.tv_address)).getText().toString());
        device.click(R.id.common_topbar_righttext);
        assertTrue(GroupPath.runClockUntil(device, form::isFinishing, 20_000));
        assertEquals("Event created.", ShadowToast.getTextOfLatestToast());

        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("Spring tournament"), 20_000));
        // the tab's events count: the stand-in's two, from the result of the events tab's background update
        assertTrue(GroupPath.runClockUntil(device, () -> TabActivity.badgeCount.eventCount == 2, 20_000));
        assertTrue(listedTime("Spring tournament").endsWith(" PM"));
        openOnDetail("Spring tournament");
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("@ Riverside Library"), 20_000));
        assertTrue(device.find(R.id.map_container).isShown() && device.find(R.id.location_map).getHeight() > 0);
        Activity detail = device.current;
        detail.onBackPressed();
        GroupPath.returnResult(device, detail, home);

        form = newEvent(); // a picked start: 9:30 PM today, the end an hour on as before
        ((EditText) device.find(R.id.et_title)).setText("Late blitz");
        device.click(R.id.tv_event_start_time);
        assertTrue(device.runUntilScreen(EventDateTimePickerActivity.class, 20_000));
        Activity picker = device.current;
        device.click(R.id.tv_event_start_time);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(21, 30);
        AppDriver.click(time.getButton(DialogInterface.BUTTON_POSITIVE));
        device.click(R.id.common_topbar_righttext); // Done
        GroupPath.returnResult(device, picker, form);
        device.click(R.id.common_topbar_righttext);
        assertTrue(GroupPath.runClockUntil(device, form::isFinishing, 20_000));
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("Late blitz"), 20_000));
        assertTrue(listedTime("Late blitz").endsWith(", 9:30 PM"));
        openOnDetail("Late blitz");
        assertTrue(device.texts().contains("From 09:30 PM To 10:30 PM"));
    }

    private Activity newEvent() {
        device.click(R.id.tv_new_event_leader);
        AppDriver.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_join_group)); // New Event
        assertTrue(device.runUntilScreen(EventCreateActivity.class, 20_000));
        return device.current;
    }

    /** The events list's time of the event ("Thursday, 4:40 PM"). */
    private String listedTime(String title) {
        View row = AppDriver.findText(device.current.getWindow().getDecorView(), title);
        while (row.findViewById(R.id.tv_time) == null) {
            row = (View) row.getParent();
        }
        return ((TextView) row.findViewById(R.id.tv_time)).getText().toString();
    }

    /** Opens the event's detail, which shows the list's day and time: "Thu, ..." and "From 04:40 PM To ...". */
    private void openOnDetail(String title) {
        String[] listed = listedTime(title).split(", ");
        String from = "From " + LocalTime.parse(listed[1], DateTimeFormatter.ofPattern("h:mm a", Locale.US))
                .format(DateTimeFormatter.ofPattern("hh:mm a", Locale.US)) + " To ";
        GroupPath.tapText(device, title);
        assertTrue(device.runUntilScreen(EventDetailActivity.class, 20_000));
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().stream().anyMatch(t -> t.startsWith(from)), 20_000));
        assertTrue(((TextView) device.find(R.id.tv_from_date)).getText().toString().startsWith(listed[0].substring(0, 3)));
    }
}
