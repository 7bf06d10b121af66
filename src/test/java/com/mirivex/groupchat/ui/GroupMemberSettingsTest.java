package com.mirivex.groupchat.ui;

import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.mirivex.groupchat.GroupPath;
import com.mirivex.groupchat.ui.activities.group.GroupListActivity;
import com.mirivex.groupchat.ui.activities.setting.GroupMemberSettingsActivity;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * J9, J18: a member's gear opens the member's settings; she leaves Chess Club (after the app's confirmation), the
 * stand-in takes her out and her group list, fetched again, no longer holds it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupMemberSettingsTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void memberLeavesGroup() {
        GroupPath.openGroup(device, "sam@example.org", "mirivex2", "Chess Club");
        device.click(R.id.iv_settings);
        assertTrue(device.runUntilScreen(GroupMemberSettingsActivity.class, 20_000));
        assertTrue(device.texts().contains("Chess Club"));

        device.click(R.id.tv_leave_group);
        assertTrue(GroupPath.runClockUntil(device, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10_000));
        AppDriver.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(device.runUntilScreen(GroupListActivity.class, 20_000));
        GroupPath.runClockUntil(device, () -> false, 5_000); // the list's own fetch from the stand-in, 3 s on
        assertTrue(device.texts().contains("Groups"));
        assertTrue(!device.texts().contains("Chess Club"));
    }
}
