package com.mirivex.groupchat.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.mirivex.groupchat.GroupPath;
import com.mirivex.groupchat.ui.activities.TabActivity;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J18: the leader opens Chess Club's settings (loaded from the stand-in), renames the group and saves: the
 * stand-in keeps the name and the group home's header shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupLeaderSettingsTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void leaderRenamesGroup() {
        TabActivity home = GroupPath.openGroup(device, "pat@example.org", "mirivex1", "Chess Club");
        GroupPath.openLeaderSettings(device, "Chess Club");
        EditText name = (EditText) device.find(R.id.tv_name);
        name.setText("Chess Club Seniors");
        device.click(R.id.common_topbar_righttext);
        Activity settings = device.current;
        assertTrue(GroupPath.runClockUntil(device, settings::isFinishing, 20_000));
        GroupPath.returnResult(device, settings, home);
        assertTrue(GroupPath.runClockUntil(device, () -> device.texts().contains("Chess Club Seniors"), 20_000));
    }
}
