package com.mirivex.groupchat.ui;

import static org.junit.Assert.assertTrue;

import com.mirivex.groupchat.GroupPath;
import com.mirivex.groupchat.ui.activities.TabActivity;
import com.mirivex.groupchat.ui.activities.member.PendingMembersActivity;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J10: Chorus's leader sees the pending members banner over the message feed (Ann asked to join),
 * reviews it (PendingMembersActivity) and approves Ann: the stand-in takes her in and her row goes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupPendingMembersTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void approvePendingMember() {
        Groups.logIn(device, false, "lee@example.org", "mirivex4");
        assertTrue(device.runUntil(() -> Groups.listRow(device, "Chorus", R.id.group_leader_list_recycler) != null, 20_000));
        GroupPath.tapText(device, "Chorus"); // the row, scrolled to
        assertTrue(device.runUntilScreen(TabActivity.class, 20_000));
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("1 member waiting for approval"), 20_000));
        device.click(R.id.tv_review);
        assertTrue(device.runUntilScreen(PendingMembersActivity.class, 20_000));
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("Ann Bell"), 20_000));
        device.click(R.id.tv_approve);
        // the row goes once the stand-in has taken the approval (it refuses one for a member not waiting)
        assertTrue(GroupPath.runClockUntil(device, () -> !device.texts().contains("Ann Bell"), 20_000));
    }
}
