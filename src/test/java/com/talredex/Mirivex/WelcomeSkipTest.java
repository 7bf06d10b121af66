/*
 * Starts the app at its launch activity, taps the skip control and checks the unit then held in
 * GroupDB. It also checks that the main grid screen comes up showing that unit's tiles.
 */
package com.talredex.Mirivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mirivex.groupchat.mvp.database.GroupDB;
import com.talredex.Mirivex.UI.activity.ArcGridUIActivity;
import com.talredex.Mirivex.instance_units.models.Instances;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Job 3 (skip): the default unit is stored selected and the main screen shows its modules. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeSkipTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void skipStoresDefaultUnitAndOpensItsModules() {
        device.launch(Mirivex.class);
        // The first screen gets a 60_000 bound, and the skip view must exist before it can be
        // clicked.
        assertTrue(device.runUntil(() -> device.find(R.id.tv_skip_unit) != null, 60_000));
        device.click(R.id.tv_skip_unit);

        // Selection is read from the GroupDB singleton straight after the click with no wait, so
        // the store has to happen during the click itself.
        List<Instances.InstanceItem> selected = GroupDB.getInstance().getSelectedInstances();
        assertEquals(1, selected.size());
        assertEquals("mirivex", selected.get(0).getInstanceName());
        assertEquals("1001", selected.get(0).getInstanceId());

        assertTrue(device.runUntilScreen(ArcGridUIActivity.class, 60_000));
        // News and Calendar are two of the unit's tiles, and each label is checked as a separate
        // text.
        assertTrue(device.runUntil(() -> device.texts().contains("News") && device.texts().contains("Calendar"), 20_000));
    }
}
