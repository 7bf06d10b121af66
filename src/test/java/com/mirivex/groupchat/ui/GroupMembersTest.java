package com.mirivex.groupchat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import com.mirivex.groupchat.GroupPath;
import com.mirivex.groupchat.ui.activities.member.MemberInfoActivity;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;

import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * J16: the leader lists Chess Club's members (the delete bar only in the delete mode that Edit members opens, where
 * a member's Remove takes Kim, who joined from her device, out of the group), opens one's info and removes her from
 * the group.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupMembersTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void membersAndMemberInfo() throws Exception {
        String kim = GroupPath.memberCall("group_member_reassign", "lf=0&e=kim%40example.org&p=mirivex3", "uid");
        GroupPath.memberCall("group_join_feed", "uid=" + kim + "&gi=CHESS1", "rc");
        GroupPath.openGroup(device, "pat@example.org", "mirivex1", "Chess Club");
        GroupPath.openMembers(device, "Sam Cruz");
        // the delete bar shows in the delete mode only, which Edit members opens and Cancel closes
        assertTrue(!device.find(R.id.layout_delete_members).isShown());
        GroupPath.tapText(device, "Edit members");
        assertTrue(device.find(R.id.tv_delete_members).isShown());
        device.run(100); // the list redraws its rows in the delete mode
        View own = Groups.listRow(device, "Pat Lee", R.id.rv_members); // no removal, nor its word, on one's own row
        assertTrue(!own.findViewById(R.id.iv_remove_member).isShown() && AppDriver.findText(own, "Remove") == null);
        AppDriver.click(Groups.listRow(device, "Kim Park", R.id.rv_members).findViewById(R.id.iv_remove_member));
        assertTrue(GroupPath.runClockUntil(device, () -> !device.texts().contains("Kim Park"), 20_000));
        assertEquals("Member Deleted", ShadowToast.getTextOfLatestToast());
        device.click(R.id.tv_delete_cancel);
        assertTrue(!device.find(R.id.layout_delete_members).isShown());
        device.run(100); // the list redraws its rows out of the delete mode
        GroupPath.tapText(device, "Sam Cruz");
        assertTrue(device.runUntilScreen(MemberInfoActivity.class, 20_000));
        Activity info = device.current;
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("Sam Cruz"), 10_000));
        assertTrue(Collections.disjoint(device.texts(), List.of("Child", "Guest"))); // a student: neither section

        // remove her: the stand-in takes her out and the screen closes with the app's word for it
        device.click(R.id.tv_delete_member);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppDriver.click(popup.getContentView().findViewById(R.id.tv_remove));
        assertTrue(GroupPath.runClockUntil(device, info::isFinishing, 20_000));
        assertEquals("User removed from the Group.", ShadowToast.getTextOfLatestToast());
    }
}
