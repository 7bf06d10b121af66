package com.mirivex.groupchat.ui;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.mirivex.groupchat.GroupPath;
import com.mirivex.groupchat.ui.activities.event.EventDetailActivity;
import com.mirivex.groupchat.ui.activities.event.attendance.AttendeesActivity;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * J13, J14: the member opens Chess Club's events (without the leader's buttons to create one), the stand-in's event's
 * detail, answers Yes (the stand-in keeps it) and the event's attendance shows her as coming.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupEventsTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void eventDetailRsvpAndResponses() {
        GroupPath.openGroup(device, "sam@example.org", "mirivex2", "Chess Club");
        device.click(R.id.iv_events);
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("Club night"), 20_000));
        for (int leaderOnly : new int[]{R.id.tv_new_event, R.id.tv_new_event_leader, R.id.tv_new_event_message, R.id.tv_add_ical}) {
            assertTrue(!device.find(leaderOnly).isShown()); // a member creates no events
        }
        GroupPath.tapText(device, "Club night");
        assertTrue(device.runUntilScreen(EventDetailActivity.class, 20_000));
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("@ Room 12"), 20_000));
        for (int none : new int[]{R.id.tv_status, R.id.tv_result, R.id.tv_participant, R.id.tv_weather}) {
            assertTrue(!device.find(none).isShown()); // the event has no status, result, limit or forecast
        }
        device.click(R.id.tv_yes);
        assertTrue(GroupPath.runClockUntil(device, () -> "Record updated".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 20_000));
        AppDriver.click(device.find(R.id.layout_detail_attendees));
        assertTrue(device.runUntilScreen(AttendeesActivity.class, 20_000));
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("Sam Cruz"), 20_000));
        // her Yes counts her in: her row carries the check mark, the leader's (no answer) doesn't
        assertTrue(row("Sam Cruz").findViewById(R.id.check_mark).isShown());
        assertTrue(!row("Pat Lee").findViewById(R.id.check_mark).isShown());
    }

    private View row(String name) {
        View v = AppDriver.findText(device.current.getWindow().getDecorView(), name);
        while (v.getId() != R.id.layout_members_invite) {
            v = (View) v.getParent();
        }
        return v;
    }
}
