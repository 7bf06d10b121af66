/*
 * Checks scheduling from the group home's compose bar. Text is typed, the event icon opens
 * AddScheduleActivity, and a date is set on its DatePicker. A past date must bring the screen's
 * toast; a later date returns to home with a scheduled line, and the sent message's detail shows
 * when it goes. Dates come from Calendar.getInstance, so the test holds on whatever day it runs.
 */
package com.mirivex.groupchat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.DatePicker;
import android.widget.EditText;

import com.mirivex.groupchat.GroupPath;
import com.mirivex.groupchat.ui.activities.TabActivity;
import com.mirivex.groupchat.ui.activities.message.AddScheduleActivity;
import com.mirivex.groupchat.ui.activities.message.MessageDetailActivity;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/**
 * J10: the leader schedules a message (AddScheduleActivity): a day in the past is refused with the screen's
 * message; tomorrow goes to the compose bar, the message is posted with its schedule, and its detail shows when it
 * will be sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupScheduleTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void postScheduledMessage() {
        TabActivity home = GroupPath.openGroup(device, "pat@example.org", "mirivex1", "Chess Club");
        GroupPath.openKeyboard(device, R.id.iv_compose_pen); // the pen opens the keyboard, and the bar its attachment buttons
        ((EditText) device.find(R.id.et_message)).setText("Boards out at six");
        // The text is set before leaving for the schedule screen and must still be there to send
        // after the result returns.
        device.click(R.id.iv_event);
        assertTrue(device.runUntilScreen(AddScheduleActivity.class, 20_000));
        Activity schedule = device.current;
        DatePicker day = (DatePicker) device.find(R.id.date_picker);
        Calendar c = Calendar.getInstance();
        // Yesterday: subtracting a day rolls over month and year, so on 1 March it gives the last
        // day of February.
        c.add(Calendar.DAY_OF_MONTH, -1);
        day.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        device.click(R.id.common_topbar_righttext); // Done
        assertEquals("Please pick a time in the future.", ShadowToast.getTextOfLatestToast());

        // From yesterday, adding 2 lands on tomorrow relative to the run day, with the same month
        // and year rollover.
        c.add(Calendar.DAY_OF_MONTH, 2);
        day.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        device.click(R.id.common_topbar_righttext);
        // Only after returnResult hands the schedule screen's result to home can the line starting
        // with '* Scheduled: ' appear.
        GroupPath.returnResult(device, schedule, home);
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().stream().anyMatch(t -> t.startsWith("* Scheduled: ")), 5_000));
        device.click(R.id.tv_send_message);
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("Boards out at six"), 20_000));

        GroupPath.tapText(device, "Boards out at six");
        assertTrue(device.runUntilScreen(MessageDetailActivity.class, 20_000));
        // Matched by prefix only, because the date after 'Sending on: ' changes with the run day.
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().stream().anyMatch(t -> t.startsWith("Sending on: ")), 20_000));
    }
}
