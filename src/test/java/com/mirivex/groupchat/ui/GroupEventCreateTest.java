package com.mirivex.groupchat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.GroupPath;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.ui.activities.TabActivity;
import com.mirivex.groupchat.ui.activities.event.EventCreateActivity;
import com.mirivex.groupchat.ui.activities.event.EventDateTimePickerActivity;
import com.mirivex.groupchat.ui.activities.event.EventRemainderActivity;
import com.mirivex.groupchat.ui.activities.event.FieldsActivity;
import com.mirivex.groupchat.ui.activities.event.LocationActivity;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;

import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * J13: the leader creates an event from the events tab (the leader's button, not the empty list's): without a title
 * the form refuses with its own message; with one and a place from the search (the form keeps it once its map is
 * ready) it is saved on the stand-in, the list (refreshed by the background update's result on the main thread) shows
 * it and its detail names the place. The form's default times (its display form, in the afternoon) and a picked time
 * show the same time in the list and on the detail, and the chosen place's map shows on the detail. The form scrolls
 * to each row past two custom fields (one offered, one of the leader's own, their names whole on Add Fields), its
 * reminder (None at first) shows as picked; the list marks the new event and shows its on-site place, the detail its
 * fields and on-site place; its edit shows the reminder and fields as saved, and a field removed there is gone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupEventCreateTest {
    @Rule
    public final AppDriver device = new AppDriver();
    private final TimeZone zone = TimeZone.getDefault();
    private final DateTimeZone jodaZone = DateTimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
        DateTimeZone.setDefault(jodaZone);
    }

    @Test
    public void leaderCreatesEvent() {
        // a zone where it is now 14:xx, so the form's default times (now, +1 h) fall in the afternoon
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(14 - ZonedDateTime.now(ZoneOffset.UTC).getHour())));
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(TimeZone.getDefault())); // Joda keeps the zone it started in
        Activity home = GroupPath.openGroup(device, "pat@example.org", "mirivex1", "Chess Club");
        device.click(R.id.iv_events);
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("Club night"), 20_000));
        assertTrue(device.find(R.id.tv_new_event_leader).isShown());
        assertTrue(!device.find(R.id.tv_new_event).isShown() && !device.find(R.id.tv_new_event_message).isShown());
        Activity form = Groups.newEvent(device);
        Groups.noPlaceholders(device);
        assertEquals("On-site location (room, field ...)", ((TextView) device.find(R.id.et_onsite)).getHint().toString());
        assertTrue(device.texts().containsAll(List.of("Show the weather forecast", "Show the attendee list", "Show who is available")));
        assertTrue(!device.find(R.id.layout_status).isShown() && !device.find(R.id.layout_results).isShown());
        device.click(R.id.common_topbar_righttext); // Save, without a title
        assertEquals("Invalid title", ShadowToast.getTextOfLatestToast());
        assertTrue(!form.isFinishing());

        ((EditText) device.find(R.id.et_title)).setText("Spring tournament"); // the form's start and end: now, +1 h
        assertEquals("None", ((TextView) device.find(R.id.tv_reminder_value)).getText().toString());
        addField(form, () -> device.tapRow("Refreshments"), "Tea"); // one offered and one of the leader's own
        addField(form, () -> {
            device.clickText("+ Add your own field");
            Groups.type(device, R.id.et_new_field, "Parking");
            device.click(R.id.tv_done);
        }, "Lot C");
        device.click(R.id.tv_reminder_value); // below the fields: the form scrolls to it
        assertTrue(device.runUntilScreen(EventRemainderActivity.class, 10_000));
        Activity reminder = device.current;
        AppDriver.click(((View) AppDriver.findText(reminder.getWindow().getDecorView(), "1 hour before").getParent())
                .findViewById(R.id.iv_selection));
        device.click(R.id.tv_done);
        GroupPath.returnResult(device, reminder, form);
        assertEquals("1 hour before", ((TextView) device.find(R.id.tv_reminder_value)).getText().toString());
        for (int row : new int[]{R.id.tv_event_end_time, R.id.tv_add_fields, R.id.checkBox_who_available}) {
            assertTrue(device.find(row).getHeight() > 0); // every row whole
        }
        device.click(R.id.tv_location);
        assertTrue(device.runUntilScreen(LocationActivity.class, 20_000));
        Activity place = device.current;
        ((EditText) device.find(R.id.et_search)).setText("river");
        device.click(R.id.tv_search);
        ListView found = (ListView) device.find(R.id.lv_places);
        assertTrue(GroupPath.runClockUntil(device, () -> found.getAdapter().getCount() == 1, 20_000));
        found.performItemClick(null, 0, 0); // Riverside Library
        Groups.type(device, R.id.et_onsite, "Hall B");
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
        assertTrue(Groups.shows(row("Spring tournament"), "Hall B"));
        openOnDetail("Spring tournament");
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("@ Riverside Library"), 20_000));
        assertTrue(device.find(R.id.map_container).isShown() && device.find(R.id.location_map).getHeight() > 0);
        assertTrue(device.texts().containsAll(List.of("Hall B", "Refreshments", "Tea", "Parking", "Lot C")));
        device.click(R.id.common_topbar_righttext); // Edit: the reminder and the fields as saved
        assertTrue(device.runUntilScreen(EventCreateActivity.class, 10_000));
        form = device.current;
        Groups.noPlaceholders(device); // no value one or two: their fields stay hidden
        assertEquals("1 hour before", ((TextView) device.find(R.id.tv_reminder_value)).getText().toString());
        assertEquals("Tea", fieldValue("Refreshments").getText().toString());
        assertEquals("Lot C", fieldValue("Parking").getText().toString());
        AppDriver.click(((View) fieldValue("Parking").getParent()).findViewById(R.id.iv_clear)); // Remove
        device.click(R.id.common_topbar_righttext);
        assertTrue(GroupPath.runClockUntil(device, form::isFinishing, 20_000));
        assertEquals("Event updated.", ShadowToast.getTextOfLatestToast());
        assertTrue(device.runUntil(() -> device.current == home, 10_000));
        // the list is rebuilt with the stand-in's copy of the event (the form cached its own, with the fields it had)
        String gid = ((GroupMember) form.getIntent().getParcelableExtra("key_group_members")).getGroupId();
        assertTrue(GroupPath.runClockUntil(device, () -> GroupDB.getInstance().getEvents(gid).stream().anyMatch(e ->
                e.getTitle().equals("Spring tournament") && !e.getCustomFieldData().contains("Parking")), 20_000));
        RecyclerView.Adapter<?> cached = ((RecyclerView) device.find(R.id.rv_events)).getAdapter();
        GroupPath.runClockUntil(device, () -> ((RecyclerView) device.find(R.id.rv_events)).getAdapter() != cached, 5_000);
        openOnDetail("Spring tournament");
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("Tea"), 20_000));
        assertTrue(!device.texts().contains("Parking") && !device.texts().contains("Lot C"));
        Activity detail = device.current;
        detail.onBackPressed();
        GroupPath.returnResult(device, detail, home);

        form = Groups.newEvent(device); // a picked start: 9:30 PM today, the end an hour on as before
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
        // created now for later today: marked new, unlike Club night (an event whose start has passed is not)
        int newColour = ContextCompat.getColor(home, R.color.hilite_comment);
        assertTrue(GroupPath.runClockUntil(device, () -> colour(row("Late blitz")) == newColour, 10_000));
        assertTrue(colour(row("Club night")) != newColour);
        openOnDetail("Late blitz");
        assertTrue(device.texts().contains("From 09:30 PM To 10:30 PM"));

        detail = device.current; // a start at 11:30 PM: the hour's event ends the next day
        detail.onBackPressed();
        GroupPath.returnResult(device, detail, home);
        Groups.newEvent(device);
        device.click(R.id.tv_event_start_time);
        assertTrue(device.runUntilScreen(EventDateTimePickerActivity.class, 20_000));
        device.click(R.id.tv_event_start_time);
        time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(23, 30);
        AppDriver.click(time.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("12:30 AM", ((TextView) device.find(R.id.tv_event_end_time)).getText().toString());
        assertNotEquals(((TextView) device.find(R.id.tv_event_start_date)).getText().toString(),
                ((TextView) device.find(R.id.tv_event_end_date)).getText().toString());
    }

    /** Add fields: picks a field on its screen (its names show whole), then types the value of the form's new row. */
    private void addField(Activity form, Runnable pick, String value) {
        device.click(R.id.tv_add_fields);
        assertTrue(device.runUntilScreen(FieldsActivity.class, 10_000));
        Activity fields = device.current;
        Groups.namesShow(device, R.id.recycler_view);
        pick.run();
        GroupPath.returnResult(device, fields, form);
        EditText entry = (EditText) ((ViewGroup) device.find(R.id.layout_fields_placeholder)).getChildAt(
                ((ViewGroup) device.find(R.id.layout_fields_placeholder)).getChildCount() - 1).findViewById(R.id.et_value);
        entry.setText(value);
    }

    /** The form's custom field with this label: its value. */
    private EditText fieldValue(String label) {
        View row = (View) AppDriver.findText(device.find(R.id.layout_fields_placeholder), label).getParent();
        return row.findViewById(R.id.et_value);
    }

    /** The events list's row of the event. */
    private View row(String title) {
        return Groups.listRow(device, title, R.id.rv_events);
    }

    private static int colour(View row) {
        return row.getBackground() instanceof ColorDrawable ? ((ColorDrawable) row.getBackground()).getColor() : 0;
    }

    /** The events list's time of the event ("Thursday, 4:40 PM"). */
    private String listedTime(String title) {
        return ((TextView) row(title).findViewById(R.id.tv_time)).getText().toString();
    }

    /** Opens the event's detail, which shows the list's day and time: "Thu, ..." and "From 04:40 PM To ...". */
    private void openOnDetail(String title) {
        String[] listed = listedTime(title).split(", ");
        String from = "From " + LocalTime.parse(listed[1], DateTimeFormatter.ofPattern("h:mm a", Locale.US))
                .format(DateTimeFormatter.ofPattern("hh:mm a", Locale.US)) + " To ";
        GroupPath.openEventDetail(device, title);
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().stream().anyMatch(t -> t.startsWith(from)), 20_000));
        assertTrue(((TextView) device.find(R.id.tv_from_date)).getText().toString().startsWith(listed[0].substring(0, 3)));
    }
}
