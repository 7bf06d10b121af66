/*
 * Drives one session as the group leader through an event's detail, comment, responses and
 * response-edit screens, in an order where each check relies on what the earlier steps changed:
 * the Yes answer and the comment must be saved before the tabs are counted, and the member moved
 * to Maybe is the one still unanswered. Each wait polls the latest toast, the current activity or
 * the shown texts until a time limit, so no step depends on a fixed delay. Two helpers walk the
 * view tree: one climbs from a shown name to its row's child, the other finds the first text
 * field.
 */
package com.mirivex.groupchat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mirivex.groupchat.GroupPath;
import com.mirivex.groupchat.ui.activities.event.EventAddCommentActivity;
import com.mirivex.groupchat.ui.activities.event.attendance.AttendeesActivity;
import com.mirivex.groupchat.ui.activities.event.attendance.AttendeesDetailActivity;
import com.mirivex.groupchat.ui.activities.event.attendance.ResponseTabEditActivity;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * J14: the leader answers Yes to Chess Club's event and adds a comment (the comment screen); the response tabs show
 * him under Yes with his comment, the member who hasn't answered gets his reminder (nudge), his row opens the attendee's
 * details; his Edit of the responses moves that member to Maybe, which the tabs then count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupEventResponsesTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void rsvpCommentResponseTabsAndEdit() {
        Activity detail = GroupPath.openEvent(device, "pat@example.org", "mirivex1", "Chess Club", "Club night");
        device.click(R.id.tv_yes);
        assertTrue(GroupPath.runClockUntil(device, () -> "Record updated".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 20_000));

        // Clears the toast from the Yes answer, which has the same text, so only the comment's
        // save can end the next wait.
        ShadowToast.reset();
        device.click(R.id.tv_add_comment);
        assertTrue(device.runUntilScreen(EventAddCommentActivity.class, 10_000));
        // The comment screen's field is found by searching its whole window, so this picks the
        // first EditText there.
        editText(device.current.getWindow().getDecorView()).setText("Bringing two boards");
        device.click(R.id.common_topbar_righttext);
        device.returnTo(detail);
        assertTrue(GroupPath.runClockUntil(device, () -> "Record updated".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 20_000));

        device.click(R.id.tv_view_attendees);
        assertTrue(device.runUntilScreen(AttendeesActivity.class, 20_000));
        Activity responses = device.current;
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("Bringing two boards"), 20_000));
        assertTrue(device.texts().contains("Pat Lee"));
        // Before any edit there is one Yes (the leader) and one unanswered member, which the
        // reminder and the edit below rely on.
        assertEquals("1", ((TextView) device.find(R.id.tv_yes_count)).getText().toString());
        assertEquals("1", ((TextView) device.find(R.id.tv_unknown_count)).getText().toString());

        device.click(R.id.layout_unknown); // who hasn't answered: the leader reminds them
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("Sam Cruz"), 10_000));
        // Selects every unanswered member before Done, so the reminder goes to all of them.
        device.click(R.id.selectAll);
        device.click(R.id.btnDone);
        assertTrue(GroupPath.runClockUntil(device,
                () -> "A reminder has been sent to selected members".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 20_000));
        device.click(R.id.layout_yes);
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("Pat Lee"), 10_000));

        device.tapRow("Pat Lee");
        assertTrue(device.runUntilScreen(AttendeesDetailActivity.class, 10_000));
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("pat@example.org"), 20_000));
        // Closes the attendee detail directly, then waits until the response tabs are current
        // again.
        device.current.finish();
        device.returnTo(responses);

        device.click(R.id.common_topbar_righttext); // the leader's Edit
        assertTrue(device.runUntilScreen(ResponseTabEditActivity.class, 10_000));
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("Sam Cruz"), 20_000));
        AppDriver.click(rowOf("Sam Cruz", R.id.iv_maybe_select));
        assertTrue(GroupPath.runClockUntil(device,
                () -> "1".equals(((TextView) device.find(R.id.tv_maybe_count)).getText().toString()), 20_000));
        device.click(R.id.common_topbar_righttext); // Done: the responses again
        // Done starts a fresh responses screen, so the wait needs a different instance than the
        // one saved earlier.
        assertTrue(device.runUntil(() -> device.current instanceof AttendeesActivity && device.current != responses, 10_000));
        assertTrue(GroupPath.runClockUntil(device,
                () -> "1".equals(((TextView) device.find(R.id.tv_maybe_count)).getText().toString()), 20_000));
        // Moving the only unanswered member to Maybe takes the unanswered count from 1 to 0.
        assertEquals("0", ((TextView) device.find(R.id.tv_unknown_count)).getText().toString());
    }

    /** The view with this id in the row that shows the name. */
    private View rowOf(String name, int id) {
        // Climbs from the name's view to the nearest ancestor that contains the id, so the view
        // comes from that name's own row and not from another row; the name must already be shown.
        View v = AppDriver.findText(device.current.getWindow().getDecorView(), name);
        while (v.findViewById(id) == null) {
            v = (View) v.getParent();
        }
        return v.findViewById(id);
    }

    /**
     * Searches depth-first in child order and returns the first EditText found, or null when the
     * tree has none.
     */
    private static EditText editText(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
