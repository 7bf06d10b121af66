package com.mirivex.groupchat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;

import com.mirivex.groupchat.GroupPath;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.ui.activities.TabActivity;
import com.mirivex.groupchat.ui.activities.group.ArchiveSettingsActivity;
import com.mirivex.groupchat.ui.activities.group.GroupListActivity;
import com.mirivex.groupchat.ui.activities.setting.GroupIconsPickerActivity;
import com.mirivex.groupchat.ui.activities.user.RegisterUserActivity;
import com.mirivex.groupchat.utilities.Constants;
import com.soundcloud.android.crop.CropImageActivity;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J18: the leader opens Chess Club's settings (loaded from the stand-in), picks a default wallpaper and crops it
 * (the stand-in keeps it), renames the group and saves: the stand-in keeps the name and the group home's header
 * shows it. The leader closes the group: it shows among the closed groups (the stand-in keeps it); reopened from
 * there (its settings), it is no longer among them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupLeaderSettingsTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void leaderSetsWallpaperAndRenamesGroup() throws Exception {
        TabActivity home = GroupPath.openGroup(device, "pat@example.org", "mirivex1", "Chess Club");
        Activity settings = GroupPath.openLeaderSettings(device, "Chess Club");

        // a default wallpaper from the picker's grid, cropped: saved at once, the stand-in keeps it
        device.click(R.id.layout_wallpaper);
        assertTrue(device.runUntilScreen(GroupIconsPickerActivity.class, 10_000));
        GridView grid = (GridView) device.find(R.id.gridView);
        assertTrue(device.runUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2, 10_000));
        String picked = (String) grid.getAdapter().getItem(1);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        assertTrue(device.runUntilScreen(CropImageActivity.class, 15_000));
        device.run(500);
        device.click(R.id.btn_done);
        assertTrue(GroupPath.runClockUntil(device, () -> device.current == settings
                && "Group settings updated successfully.".equals(ShadowToast.getTextOfLatestToast()), 20_000));
        String gid = ((GroupMember) home.getIntent().getParcelableExtra("key_group_members")).getGroupId();
        assertEquals(picked, GroupPath.memberCall("group_config_feed", "uid=" + Constants.GroupUID + "&gid=" + gid, "Wallpaper"));

        EditText name = (EditText) device.find(R.id.tv_name);
        name.setText("Chess Club Seniors");
        device.click(R.id.common_topbar_righttext);
        assertTrue(GroupPath.runClockUntil(device, settings::isFinishing, 20_000));
        GroupPath.returnResult(device, settings, home);
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("Chess Club Seniors"), 20_000));

        // close the group (after the code's question): it leaves my groups for the closed ones, whose row opens it
        // again, and its settings reopen it
        GroupPath.openLeaderSettings(device, "Chess Club Seniors");
        device.click(R.id.btn_close_group);
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1)); // Yes
        assertTrue(GroupPath.runClockUntil(device, () -> device.current instanceof GroupListActivity
                && "You have close the group.".equals(ShadowToast.getTextOfLatestToast()), 20_000));
        openClosedGroups();
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("Chess Club Seniors"), 20_000));
        // the screen asks for its list twice (at its start and on resume): the second may rebuild it under the tap
        GroupPath.tapInRow(device, "closed group", () -> Groups.listRow(device, "Chess Club Seniors", R.id.archive_list),
                R.id.tv_rejoin_group);
        assertTrue(device.runUntilScreen(TabActivity.class, 10_000));
        GroupPath.openLeaderSettings(device, "Chess Club Seniors");
        device.click(R.id.btn_reopen_group);
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1)); // Yes
        assertTrue(GroupPath.runClockUntil(device, () -> device.current instanceof GroupListActivity
                && "Group reopen successfully.".equals(ShadowToast.getTextOfLatestToast()), 20_000));
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("Chess Club Seniors"), 20_000));
        openClosedGroups();
        assertTrue(GroupPath.runClockUntil(device, () -> ShadowDialog.getLatestDialog() != null && AppDriver.findText(ShadowDialog
                .getLatestDialog().getWindow().getDecorView(), "Currently, you do not have any closed groups.") != null, 20_000));
    }

    /** From the group list: the settings hub's closed groups. */
    private void openClosedGroups() {
        device.click(R.id.iv_group_profile);
        assertTrue(device.runUntilScreen(RegisterUserActivity.class, 10_000));
        device.click(R.id.layout_archive_group);
        assertTrue(device.runUntilScreen(ArchiveSettingsActivity.class, 10_000));
    }
}
