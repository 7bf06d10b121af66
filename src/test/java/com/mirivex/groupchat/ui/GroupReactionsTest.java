package com.mirivex.groupchat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.PopupWindow;

import com.mirivex.groupchat.GroupPath;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.ui.activities.TabActivity;
import com.mirivex.groupchat.ui.activities.message.MessageLikeActivity;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * J11: a member reacts to a message in Chess Club's feed (the smiley's bubble, a heart): the stand-in keeps the
 * reaction, the row shows its icon and count, and the reactions list (MessageLikeActivity) names who reacted; its
 * filter (a drawer listing each reaction) shows those of one reaction.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupReactionsTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void reactAndSeeWhoReacted() throws Exception {
        TabActivity home = GroupPath.openGroup(device, "sam@example.org", "mirivex2", "Chess Club");
        String text = "Welcome to the Chess Club group.";
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains(text), 20_000));
        GroupPath.tapInFeedRow(device, home, text, R.id.iv_smiley);
        PopupWindow bubble = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppDriver.click(bubble.getContentView().findViewById(R.id.emogi_heart));
        assertTrue(GroupPath.runClockUntil(device, () -> reactions(home, text).getChildCount() == 2, 20_000));
        assertEquals(" 1", ((TextView) reactions(home, text).getChildAt(1)).getText().toString()); // the heart, once

        // Pat gives it a thumbs-up, from his device
        String pat = GroupPath.memberCall("group_member_reassign", "lf=0&e=pat%40example.org&p=mirivex1", "uid");
        String at = "uid=" + pat + "&gid=" + ((GroupMember) home.getIntent().getParcelableExtra("key_group_members")).getGroupId();
        String msid = GroupPath.memberCall("group_chats_feed", at + "&nords=1&pn=1", "MessageId"); // the older message
        GroupPath.memberCall("group_message_likes_post", at + "&msid=" + msid + "&emoji=2", "rc");

        GroupPath.tapInFeedRow(device, home, text, R.id.message_emoji_layout);
        assertTrue(device.runUntilScreen(MessageLikeActivity.class, 20_000));
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("Sam Cruz"), 20_000));
        assertTrue(device.texts().containsAll(List.of("Pat Lee", "All (2)")));
        device.click(R.id.list_header_right_icon); // Filter: the drawer lists the heart and the thumbs-up, once each
        assertEquals(2, ((ViewGroup) device.find(R.id.drawer_list)).getChildCount());
        device.clickText("(1)"); // the heart
        assertTrue(device.runUntil(() -> device.texts().contains("Sam Cruz") && !device.texts().contains("Pat Lee"), 10_000));
    }

    /** The reactions shown under the feed row with the text. */
    private static ViewGroup reactions(TabActivity home, String text) {
        return row(home, text).findViewById(R.id.message_emoji_layout);
    }

    /** The feed row that shows the text. */
    private static View row(TabActivity home, String text) {
        return GroupPath.feedRow(home.getWindow().getDecorView(), text);
    }
}
