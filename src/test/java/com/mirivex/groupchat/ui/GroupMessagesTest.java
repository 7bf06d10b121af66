package com.mirivex.groupchat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.mirivex.groupchat.GroupPath;
import com.mirivex.groupchat.ui.activities.TabActivity;
import com.mirivex.groupchat.ui.activities.message.MessageDetailActivity;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J10, J11: the leader reads Chess Club's message feed, posts an important message from the compose bar (the stand-in
 * keeps it and the feed shows it highlighted), opens it, comments on it and deletes it; a message_received broadcast refreshes the feed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupMessagesTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void postReadAndComment() {
        TabActivity home = GroupPath.openGroup(device, "pat@example.org", "mirivex1", "Chess Club");
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("Is there a meeting this week?"), 20_000));

        // post: the send button stays off while the box is empty
        EditText box = (EditText) device.find(R.id.et_message);
        assertTrue(!device.find(R.id.tv_send_message).isEnabled());
        GroupPath.openKeyboard(device, R.id.iv_compose_pen); // the pen opens the keyboard, and the bar its attachment buttons
        box.setText("Tournament on Saturday");
        device.click(R.id.iv_important); // marked important: its row comes back highlighted
        device.click(R.id.tv_send_message);
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("Tournament on Saturday"), 20_000));
        View row = GroupPath.feedRow(home.getWindow().getDecorView(), "Tournament on Saturday");
        assertEquals(ContextCompat.getColor(home, R.color.important_yellow), ((ColorDrawable) row.getBackground()).getColor());

        // detail: comment on it
        GroupPath.tapText(device, "Tournament on Saturday");
        assertTrue(device.runUntilScreen(MessageDetailActivity.class, 20_000));
        Groups.noPlaceholders(device);
        assertEquals("Send", ((TextView) device.find(R.id.tv_message_reply)).getText().toString());
        ((EditText) device.find(R.id.et_message)).setText("Count me in");
        device.click(R.id.tv_message_reply);
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("Count me in"), 20_000));
        ((EditText) device.find(R.id.et_message)).setText("See you there");
        device.click(R.id.tv_message_reply);
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("See you there"), 20_000));
        Groups.noPlaceholders(device); // two comments, each with its time on its own line
        TextView time = ((View) AppDriver.findText(device.current.getWindow().getDecorView(), "See you there").getParent())
                .findViewById(R.id.tv_time);
        assertTrue(time.isShown() && time.getText().length() > 0 && !time.getText().toString().equals("Time"));
        assertFalse(ShadowToast.showedToast("Something went wrong, please try later.")); // the detail and its comments shown whole

        // delete the message (its sender may): its menu, the app's confirmation, the stand-in drops it and the screen closes
        Activity detail = device.current;
        device.click(R.id.iv_edit);
        GroupPath.runClockUntil(device, () -> AppDriver.findText(GroupPath.popupRoot(detail), "Remove") != null, 10_000);
        AppDriver.click(AppDriver.findText(GroupPath.popupRoot(detail), "Remove"));
        assertTrue(GroupPath.runClockUntil(device, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10_000));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.findText(confirm.getWindow().getDecorView(), "Are you sure you want to delete the message?") != null);
        AppDriver.click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(GroupPath.runClockUntil(device, detail::isFinishing, 20_000));
        assertEquals("Message Deleted!", ShadowToast.getTextOfLatestToast());

        // back on the feed, a push's message_received broadcast refreshes it from the stand-in: the message is gone
        GroupPath.returnResult(device, detail, home);
        home.sendBroadcast(new Intent("message_received").putExtra("gid", "CHESS1"));
        assertTrue(GroupPath.runClockUntil(device, () -> !device.texts().contains("Tournament on Saturday"), 20_000));
        assertTrue(device.texts().contains("Is there a meeting this week?"));
    }
}
