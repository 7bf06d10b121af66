/*
 * Drives the app's screens under Robolectric through AppDriver and the GroupPath helpers. It opens
 * a group as its leader, lists the administrators, adds another member from the add screen and
 * passes each result back down the activity stack with GroupPath.returnResult. It then picks the
 * second default icon and polls the group's configuration from the server until the chosen icon's
 * file name appears. Each wait is bounded by 10_000 and asserted, so a screen that never opens
 * fails the test at that step.
 */
package com.mirivex.groupchat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;

import com.mirivex.groupchat.GroupPath;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.ui.activities.TabActivity;
import com.mirivex.groupchat.ui.activities.setting.AddAdministratorsActivity;
import com.mirivex.groupchat.ui.activities.setting.AdministratorsActivity;
import com.mirivex.groupchat.ui.activities.setting.GroupIconsPickerActivity;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubs.server.StandInServer;

/**
 * J18: from the settings the leader lists the administrators and adds Sam (the members the background update
 * hands back), then picks a default group icon, which the stand-in keeps as the group's icon.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupAdministratorsTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void administratorsAndIcon() throws Exception {
        // The returned TabActivity is kept because its intent later supplies the group id.
        TabActivity home = GroupPath.openGroup(device, "pat@example.org", "mirivex1", "Chess Club");
        GroupPath.openMembers(device, "Sam Cruz");
        Activity settings = GroupPath.openLeaderSettings(device, "Chess Club");

        // administrators: Pat; add Sam from the group's other members
        device.click(R.id.tv_administrators);
        assertTrue(device.runUntilScreen(AdministratorsActivity.class, 10_000));
        // Captured now because device.current moves on when the next screen opens, and
        // returnResult needs both activities.
        Activity admins = device.current;
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("Pat Lee"), 10_000));
        device.click(R.id.common_topbar_righttext);
        assertTrue(device.runUntilScreen(AddAdministratorsActivity.class, 10_000));
        Activity add = device.current;
        // Waits for the member's row in rv_data before reading it again to click its add view.
        assertTrue(GroupPath.runClockUntil(device, () -> Groups.listRow(device, "Sam Cruz", R.id.rv_data) != null, 10_000));
        AppDriver.click(Groups.listRow(device, "Sam Cruz", R.id.rv_data).findViewById(R.id.tv_add));
        // Delivers the add screen's result to the administrators screen, which shows the toast
        // checked next.
        GroupPath.returnResult(device, add, admins);
        assertEquals("Administrator added!.", ShadowToast.getTextOfLatestToast());
        // Finished first so that returnResult can hand its result back to the settings screen.
        admins.finish();
        GroupPath.returnResult(device, admins, settings);

        // group icon: the second default icon
        device.click(R.id.tv_edit);
        assertTrue(device.runUntilScreen(GroupIconsPickerActivity.class, 10_000));
        Activity picker = device.current;
        GridView grid = (GridView) device.find(R.id.gridView);
        // Needs an adapter and at least two children, because index 1 is clicked next.
        assertTrue(GroupPath.runClockUntil(device, () -> grid.getAdapter() != null && grid.getChildCount() > 1, 10_000));
        AppDriver.click(grid.getChildAt(1));
        GroupPath.returnResult(device, picker, settings);
        // The group id comes from the parcelable "key_group_members" extra on the home screen's
        // intent.
        String gid = ((GroupMember) home.getIntent().getParcelableExtra("key_group_members")).getGroupId();
        // Polls because saving the icon finishes later than the picker's return.
        assertTrue(GroupPath.runClockUntil(device, () -> config(gid).contains("group_icon_music.png"), 10_000));
    }

    /** The group's settings as the stand-in keeps them. */
    private static String config(String gid) {
        // A GET to the config feed, with Constants.GroupUID as uid and a fixed token.
        try (InputStream in = new URL("http://localhost:" + StandInServer.HTTP_PORT + "/groups/v1/group_config_feed?uid="
                + Constants.GroupUID + "&gid=" + gid + "&token=mirivex-groups").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // On any failure it returns "", so the polling predicate simply stays false instead of
            // throwing.
            return "";
        }
    }
}
