package com.mirivex.groupchat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.mirivex.groupchat.GroupPath;
import com.mirivex.groupchat.ui.activities.message.DirectMessageSessionActivity;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * J12: the leader opens the direct-message tab: the group's other members are listed; without a chosen member the
 * tab refuses with its message; with Sam chosen the stand-in takes the message. The message's thread opens from
 * the messages tab (DirectMessageSessionActivity) and shows a reply sent from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupDirectMessageTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void leaderSendsDirectMessage() {
        GroupPath.openGroup(device, "pat@example.org", "mirivex1", "Chess Club");
        device.click(R.id.iv_message);
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("Sam Cruz"), 20_000));
        assertTrue(!device.texts().contains("Pat Lee"));

        ((EditText) device.find(R.id.et_message)).setText("Can you bring the clocks?");
        device.click(R.id.tv_send);
        assertEquals("Please select a member.", ShadowToast.getTextOfLatestToast());

        GroupPath.tapText(device, "Sam Cruz");
        device.click(R.id.tv_send);
        assertTrue(GroupPath.runClockUntil(device, () -> "Message sent.".equals(ShadowToast.getTextOfLatestToast()), 20_000));

        // the thread: the messages tab lists it, it opens (DirectMessageSessionActivity) and takes a reply
        device.click(R.id.iv_chats);
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("Can you bring the clocks?"), 20_000));
        GroupPath.tapText(device, "Can you bring the clocks?");
        assertTrue(device.runUntilScreen(DirectMessageSessionActivity.class, 20_000));
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("Can you bring the clocks?"), 20_000));
        assertTrue(device.texts().contains("2 members"));
        ((EditText) device.find(R.id.et_dm_reply)).setText("And the score sheets");
        device.click(R.id.tv_dm_reply);
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("And the score sheets"), 20_000));
    }
}
