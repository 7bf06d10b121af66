package com.mirivex.groupchat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.mirivex.groupchat.GroupPath;
import com.mirivex.groupchat.ui.activities.TabActivity;
import com.mirivex.groupchat.ui.activities.member.MembersInviteActivity;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/**
 * J17, J16: the leader's invite tab shares Chess Club's code by e-mail, SMS and the share sheet, invites Kim by
 * quick add (after the form's empty check); Kim shows as pending among the members, the invitation is sent again,
 * then withdrawn.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupInviteTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void inviteAndPendingMember() {
        TabActivity home = GroupPath.openGroup(device, "pat@example.org", "mirivex1", "Chess Club");
        device.click(R.id.iv_share);
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("CHESS1"), 10_000));

        device.click(R.id.layout_email);
        Intent mail = device.untilOtherApp(Intent.ACTION_CHOOSER, 5_000).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Chess Club - Group Invite from Pat Lee", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        device.click(R.id.layout_text);
        Intent sms = device.untilOtherApp(Intent.ACTION_VIEW, 5_000);
        assertEquals("sms:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("Enter the Group Code: CHESS1"));
        device.click(R.id.share_group_code);
        Intent share = device.untilOtherApp(Intent.ACTION_CHOOSER, 5_000).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("CHESS1"));

        // quick add: the empty form's message first, then Kim's address
        device.click(R.id.share_quick_add);
        assertTrue(device.runUntilScreen(MembersInviteActivity.class, 10_000));
        Activity quickAdd = device.current;
        device.click(R.id.common_topbar_righttext);
        assertEquals("Please enter at least one e-mail address.", ShadowToast.getTextOfLatestToast());
        Groups.type(device, R.id.et_emails, "kim@example.org");
        device.click(R.id.common_topbar_righttext);
        GroupPath.returnResult(device, quickAdd, home);
        assertEquals("Invitations sent.", ShadowToast.getTextOfLatestToast());

        // Kim waits among the members: send the invitation again, then withdraw it
        GroupPath.openMembers(device, "Kim Park");
        GroupPath.tapText(device, "Pending");
        StandInServer.OUTBOX.remove("kim@example.org");
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.tvResend));
        assertTrue(GroupPath.runClockUntil(device, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10_000));
        assertEquals("You are invited to join Chess Club, group code CHESS1", StandInServer.OUTBOX.get("kim@example.org"));
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(device.runUntil(() -> { // a row rebuilt under the tap, or just before it, loses the tap: tap again
            try {
                GroupPath.tapText(device, "Pending");
            } catch (AssertionError rebuilt) {
                return false;
            }
            return device.runUntil(() -> ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.tvWithdraw) != null, 2_000);
        }, 20_000));
        Dialog choice = ShadowDialog.getLatestDialog();
        AppDriver.click(choice.findViewById(R.id.tvWithdraw));
        assertTrue(GroupPath.runClockUntil(device, () -> !device.texts().contains("Kim Park"), 20_000));
        assertTrue(device.texts().contains("Sam Cruz"));
    }
}
