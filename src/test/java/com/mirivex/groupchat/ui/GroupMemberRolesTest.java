package com.mirivex.groupchat.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.mirivex.groupchat.GroupPath;
import com.mirivex.groupchat.ui.activities.member.MemberInfoActivity;
import com.mirivex.groupchat.ui.activities.member.SelectRolesActivity;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * J16: on Sam's member info the leader gives him an alias ("known as"), offers him the leader role
 * (SelectRolesActivity; it shows as pending) and blocks him from Chess Club.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupMemberRolesTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void aliasRoleAndBlock() {
        GroupPath.openGroup(device, "pat@example.org", "mirivex1", "Chess Club");
        GroupPath.openMembers(device, "Sam Cruz");
        GroupPath.tapText(device, "Sam Cruz");
        assertTrue(device.runUntilScreen(MemberInfoActivity.class, 20_000));
        Activity info = device.current;

        // alias: sent by the keyboard's Done, the stand-in keeps it
        EditText alias = (EditText) device.find(R.id.et_user_name_alias);
        alias.setText("Knight");
        AppDriver.pressActionKey(alias);
        assertTrue(GroupPath.runClockUntil(device,
                () -> "AKA alias name updated!".equals(ShadowToast.getTextOfLatestToast()), 20_000));

        // role: Leader is offered, and waits for Sam's answer
        device.click(R.id.tv_change);
        assertTrue(device.runUntilScreen(SelectRolesActivity.class, 10_000));
        Activity roles = device.current;
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("Leader"), 10_000));
        device.tapRow("Leader");
        GroupPath.returnResult(device, roles, info);
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("Leader (Pending Approval)"), 10_000));

        // block: the stand-in takes him out and keeps him out
        device.click(R.id.tv_delete_member);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppDriver.click(popup.getContentView().findViewById(R.id.tv_block));
        assertTrue(GroupPath.runClockUntil(device, info::isFinishing, 20_000));
        assertTrue("User blocked from the Group.".equals(ShadowToast.getTextOfLatestToast()));
    }
}
