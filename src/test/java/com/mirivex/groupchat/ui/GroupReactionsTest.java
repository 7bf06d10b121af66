package com.mirivex.groupchat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.PopupWindow;

import com.mirivex.groupchat.GroupPath;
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

/**
 * J11: a member reacts to a message in Chess Club's feed (the smiley's bubble, a heart): the stand-in keeps the
 * reaction, the row shows its icon and count, and the reactions list (MessageLikeActivity) names who reacted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupReactionsTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void reactAndSeeWhoReacted() {
        TabActivity home = GroupPath.openGroup(device, "sam@example.org", "mirivex2", "Chess Club");
        String text = "Welcome to the Chess Club group.";
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains(text), 20_000));
        AppDriver.click(row(home, text).findViewById(R.id.iv_smiley));
        PopupWindow bubble = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppDriver.click(bubble.getContentView().findViewById(R.id.emogi_heart));
        assertTrue(GroupPath.runClockUntil(device, () -> reactions(home, text).getChildCount() == 2, 20_000));
        assertEquals(" 1", ((TextView) reactions(home, text).getChildAt(1)).getText().toString()); // the heart, once

        AppDriver.click(row(home, text).findViewById(R.id.message_emoji_layout));
        assertTrue(device.runUntilScreen(MessageLikeActivity.class, 20_000));
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("Sam Cruz"), 20_000));
        assertTrue(device.texts().contains("All (1)"));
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
