package com.mirivex.groupchat.ui;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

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

/**
 * J10, J11: the leader reads Chess Club's message feed, posts a message from the compose bar (the stand-in keeps
 * it and the feed shows it), opens it and comments on it.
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
        box.setText("Tournament on Saturday");
        device.click(R.id.tv_send_message);
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("Tournament on Saturday"), 20_000));

        // detail: comment on it
        GroupPath.tapText(device, "Tournament on Saturday");
        assertTrue(device.runUntilScreen(MessageDetailActivity.class, 20_000));
        ((EditText) device.find(R.id.et_message)).setText("Count me in");
        device.click(R.id.tv_message_reply);
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("Count me in"), 20_000));
    }
}
