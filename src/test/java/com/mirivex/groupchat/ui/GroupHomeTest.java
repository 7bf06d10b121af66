package com.mirivex.groupchat.ui;

import static org.junit.Assert.assertTrue;

import com.mirivex.groupchat.GroupPath;
import com.mirivex.groupchat.ui.activities.TabActivity;
import com.mirivex.groupchat.ui.activities.setting.GroupSettingsActivity;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * J9: the group home: the leader logs in and opens Chess Club: its header, the messages tab (first), the events
 * tab with the stand-in's event, and the leader's settings entry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupHomeTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void leaderOpensGroupHome() {
        TabActivity home = GroupPath.openGroup(device, "pat@example.org", "mirivex1", "Chess Club");
        assertTrue(device.texts().contains("Group Code: CHESS1"));
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("Welcome to the Chess Club group."), 20_000));

        device.click(R.id.iv_events);
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("Club night"), 20_000));

        device.click(R.id.iv_settings);
        assertTrue(device.runUntilScreen(GroupSettingsActivity.class, 20_000));
        assertTrue(device.texts().containsAll(List.of("Group Settings", "iCal", "FAQs")));
        Groups.noPlaceholders(device);
    }
}
