package com.mirivex.groupchat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mirivex.groupchat.GroupPath;
import com.mirivex.groupchat.ui.activities.TabActivity;
import com.mirivex.groupchat.ui.activities.event.EventCreateActivity;
import com.mirivex.groupchat.ui.activities.event.EventDateTimePickerActivity;
import com.mirivex.groupchat.ui.activities.event.EventReoccuringActivity;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

/**
 * J13: from an event's detail the leader edits it (the form opens with its values; the new title and a result, a win
 * 3-1, are saved on the stand-in and shown in the list and on the detail), duplicates it (a second event with the
 * title) and deletes the copy after the code's question. A weekly event until four weeks on shows on its five dates,
 * and a series' edit renames them all.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupEventEditTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void leaderEditsDuplicatesAndDeletes() {
        TabActivity home = GroupPath.openGroup(device, "pat@example.org", "mirivex1", "Chess Club");
        device.click(R.id.iv_events);
        openDetail("Club night");
        device.click(R.id.common_topbar_righttext); // Edit
        assertTrue(device.runUntilScreen(EventCreateActivity.class, 10_000));
        EditText title = (EditText) device.find(R.id.et_title);
        assertEquals("Club night", title.getText().toString());
        title.setText("Club night (moved)");
        device.click(R.id.chk_results); // Results: a win, 3-1
        device.click(R.id.layout_win);
        Groups.type(device, R.id.et_score_us, "3");
        Groups.type(device, R.id.et_score_opponent, "1");
        save("Event updated.", home);
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().containsAll(List.of("Club night (moved)", "W", "3 - 1")), 20_000));

        openDetail("Club night (moved)");
        assertTrue(device.texts().containsAll(List.of("W", "3 - 1")));
        device.click(R.id.tv_duplicate_event);
        assertTrue(device.runUntilScreen(EventCreateActivity.class, 10_000));
        assertEquals("Club night (moved)", ((EditText) device.find(R.id.et_title)).getText().toString());
        save("Event duplicated.", home);
        home.sendBroadcast(new Intent("new_event").putExtra("gid", "CHESS1")); // the push telling of a new event
        assertTrue(GroupPath.runClockUntil(device, () -> GroupPath.rowsShowing(device, R.id.rv_events, "Club night (moved)") == 2, 20_000));

        openDetail("Club night (moved)");
        device.click(R.id.tv_delete_event);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.findText(ask.getWindow().getDecorView(), "Do you really want to delete this event?") != null);
        AppDriver.click(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        Activity detail = device.current;
        assertTrue(GroupPath.runClockUntil(device, detail::isFinishing, 20_000));
        assertEquals("Event deleted successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(device.runUntil(() -> device.current == home, 10_000));
        assertTrue(GroupPath.runClockUntil(device, () -> GroupPath.rowsShowing(device, R.id.rv_events, "Club night (moved)") == 1, 20_000));
        statusesAndPlace(home);
        weeklySeries(home);
    }

    /**
     * A copy, postponed, with a place result (3: "3rd"), and the event cancelled: the list and each detail show the
     * status (and the place), and the edit form reopens with the status chosen and the place kept.
     */
    private void statusesAndPlace(TabActivity home) {
        openDetail("Club night (moved)");
        device.click(R.id.tv_duplicate_event);
        assertTrue(device.runUntilScreen(EventCreateActivity.class, 10_000));
        ((EditText) device.find(R.id.et_title)).setText("Club night (postponed)");
        device.click(R.id.tv_postponed);
        device.click(R.id.layout_place);
        Groups.type(device, R.id.et_place, "3");
        save("Event duplicated.", home);
        home.sendBroadcast(new Intent("new_event").putExtra("gid", "CHESS1"));
        openDetail("Club night (moved)");
        device.click(R.id.common_topbar_righttext); // Edit
        assertTrue(device.runUntilScreen(EventCreateActivity.class, 10_000));
        device.click(R.id.tv_cancelled);
        save("Event updated.", home);
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().containsAll(
                List.of("Cancelled", "W", "3 - 1", "Club night (postponed)", "Postponed", "3rd", "Place")), 20_000));

        openDetail("Club night (moved)");
        assertTrue(device.texts().containsAll(List.of("Cancelled", "W", "3 - 1")));
        assertEquals(Color.WHITE, ((TextView) device.find(R.id.tv_result)).getCurrentTextColor()); // on the win colour
        device.click(R.id.common_topbar_righttext);
        assertTrue(device.runUntilScreen(EventCreateActivity.class, 10_000));
        assertChosen(R.id.tv_cancelled);
        assertTrue(device.texts().containsAll(List.of("3", "-", "1", "Opponent")));
        assertEquals(1, ((TextView) device.find(R.id.tv_opponent)).getLineCount()); // whole, not squeezed
        save("Event updated.", home); // Done, unchanged

        openDetail("Club night (postponed)");
        assertTrue(device.texts().containsAll(List.of("Postponed", "3rd", "Place")));
        device.click(R.id.common_topbar_righttext);
        assertTrue(device.runUntilScreen(EventCreateActivity.class, 10_000));
        assertChosen(R.id.tv_postponed);
        assertEquals("3", ((EditText) device.find(R.id.et_place)).getText().toString());
        assertEquals("rd", ((TextView) device.find(R.id.tv_pos)).getText().toString());
        save("Event updated.", home);
    }

    /** The chosen status is the one in white on its colour; the others stay black on white. */
    private void assertChosen(int status) {
        for (int id : new int[]{R.id.tv_cancelled, R.id.tv_delayed, R.id.tv_postponed}) {
            assertEquals(id == status ? Color.WHITE : Color.BLACK, ((TextView) device.find(id)).getCurrentTextColor());
        }
    }

    /**
     * A weekly event until four weeks on (Repeats' names whole on its list) is listed on its five dates; a series' edit
     * renames them all.
     */
    private void weeklySeries(TabActivity home) {
        Activity form = Groups.newEvent(device);
        Groups.type(device, R.id.et_title, "Ladder night");
        device.click(R.id.tv_event_start_time);
        assertTrue(device.runUntilScreen(EventDateTimePickerActivity.class, 10_000));
        Activity picker = device.current;
        device.click(R.id.iv_arrow); // Repeats
        assertTrue(device.runUntilScreen(EventReoccuringActivity.class, 10_000));
        Activity repeats = device.current;
        Groups.namesShow(device, R.id.recycler_view);
        device.tapRow("Weekly");
        GroupPath.returnResult(device, repeats, picker);
        device.click(R.id.tv_reoccuring_until_value);
        LocalDate until = LocalDateTime.now().plusMinutes(5).toLocalDate().plusWeeks(4); // the form starts in 5 min at most
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(until.getYear(), until.getMonthValue() - 1, until.getDayOfMonth());
        AppDriver.click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        device.click(R.id.common_topbar_righttext); // Done
        GroupPath.returnResult(device, picker, form);
        save("Event created.", home, form);
        assertTrue(GroupPath.runClockUntil(device, () -> GroupPath.rowsShowing(device, R.id.rv_events, "Ladder night") == 5, 20_000));

        GroupPath.openEventDetail(device, "Ladder night");
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("Ladder night"), 20_000));
        device.click(R.id.common_topbar_righttext); // Edit: the series
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        AppDriver.click(ask.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(device.runUntilScreen(EventCreateActivity.class, 10_000));
        Groups.type(device, R.id.et_title, "Ladder night (all)");
        save("Event updated.", home, device.current);
        assertTrue(GroupPath.runClockUntil(device, () -> GroupPath.rowsShowing(device, R.id.rv_events, "Ladder night (all)") == 5, 20_000));
        assertEquals(0, GroupPath.rowsShowing(device, R.id.rv_events, "Ladder night"));
    }

    private void openDetail(String title) {
        GroupPath.openEventDetail(device, title);
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("@ Room 12"), 20_000));
    }

    private void save(String message, TabActivity home) {
        save(message, home, device.current);
    }

    private void save(String message, TabActivity home, Activity form) {
        device.click(R.id.common_topbar_righttext); // Done
        assertTrue(GroupPath.runClockUntil(device, form::isFinishing, 20_000));
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertTrue(device.runUntil(() -> device.current == home, 10_000)); // the detail closed when the form opened
    }
}
