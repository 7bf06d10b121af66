/*
 * A Robolectric test that walks a leader through marking attendance for one event on a simulated
 * device. It ticks a member on the attendees screen, then takes attendance from that screen's menu
 * and adds the leader, and reads back the history dialog and the exported CSV. Finally it reopens
 * the attendees list. The device rule holds the current screen and the simulated clock, so after
 * each action the test waits on that clock before its next check.
 */
package com.mirivex.groupchat.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import com.mirivex.groupchat.GroupPath;
import com.mirivex.groupchat.ui.activities.event.attendance.AddAttendeesActivity;
import com.mirivex.groupchat.ui.activities.event.attendance.AttendeesActivity;
import com.mirivex.groupchat.ui.activities.event.attendance.EditAttendance;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * J14: the leader's attendance of Chess Club's event: he ticks the member in on the attendance list (kept at once by
 * the stand-in), then from its menu takes attendance, where the member shows ticked and he adds himself; the menu's
 * history lists the event with both attending, its export shares the list as a CSV file; the list, opened again,
 * shows both attending.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupEventAttendanceTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void leaderMarksAndTakesAttendance() throws Exception {
        // The detail screen is kept because the test walks back to it at the end and reopens the
        // attendees list from there.
        Activity detail = GroupPath.openEvent(device, "pat@example.org", "mirivex1", "Chess Club", "Club night");

        Activity list = openAttendance();
        assertFalse(box("Sam Cruz").isChecked());
        AppDriver.click(box("Sam Cruz"));
        // Advances the clock so the tick is handled before the menu opens; the later checks expect
        // it to be kept.
        device.run(300);

        device.click(R.id.common_topbar_rightarrow); // the menu (burger)
        assertTrue(device.runUntilScreen(EditAttendance.class, 10_000));
        Activity menu = device.current;
        device.tapRow("Take Attendance");
        assertTrue(device.runUntilScreen(AddAttendeesActivity.class, 10_000));
        // The Take Attendance rows load after the screen opens, so wait for the leader's row
        // before reading any boxes.
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("Pat Lee"), 20_000));
        // Sam is ticked here only because of the earlier tick on the attendees list.
        assertTrue(box("Sam Cruz").isChecked());
        assertFalse(box("Pat Lee").isChecked());
        AppDriver.click(box("Pat Lee"));
        device.click(R.id.common_topbar_righttext); // Done
        // Done closes the screen, and returnTo waits until the menu is current again, so tapRow
        // acts on the menu.
        device.returnTo(menu);

        device.tapRow("Attendance History");
        assertTrue(GroupPath.runClockUntil(device, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 20_000));
        String taken = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getItem(0).toString();
        // The text between the brackets is not checked; only the title and the "2 of 2 attended"
        // ending are.
        assertTrue(taken, taken.startsWith("Club night (") && taken.endsWith("): 2 of 2 attended"));
        ShadowDialog.getLatestDialog().dismiss();
        device.tapRow("Export Attendance");
        // The export arrives as a chooser, which wraps the share intent; that intent's
        // EXTRA_STREAM Uri is read through the menu's content resolver.
        Intent chooser = device.untilOtherApp(Intent.ACTION_CHOOSER, 20_000);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        try (InputStream in = menu.getContentResolver().openInputStream((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM))) {
            String csv = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(csv, csv.contains("Pat Lee,pat@example.org,,Yes") && csv.contains("Sam Cruz,sam@example.org,,Yes"));
        }
        // Each screen is finished, and the test waits for the one below it, stepping back from the
        // menu to the list to the detail.
        menu.finish();
        device.returnTo(list);
        list.finish();
        device.returnTo(detail);

        openAttendance();
        assertTrue(box("Sam Cruz").isChecked() && box("Pat Lee").isChecked());
    }

    private Activity openAttendance() {
        AppDriver.click(device.find(R.id.layout_detail_attendees));
        // The isFinishing check guards against matching an AttendeesActivity that is still current
        // but already closing.
        assertTrue(device.runUntil(() -> device.current instanceof AttendeesActivity && !device.current.isFinishing(), 20_000));
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("Sam Cruz"), 20_000));
        return device.current;
    }

    /** The attendance check box of the member's row. */
    private CheckBox box(String name) {
        View v = AppDriver.findText(device.current.getWindow().getDecorView(), name);
        // Climbs parents from the name's text until it reaches the row container, so the name must
        // sit inside a member row.
        while (v.getId() != R.id.layout_members_invite) {
            v = (View) v.getParent();
        }
        return v.findViewById(R.id.checkbox);
    }
}
