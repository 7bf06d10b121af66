/*
 * Drives the app from launch through the add-units link into the instance picker, filters its list
 * by typing "north", selects the single matching row and taps Next. It then checks that both the
 * starting unit and the picked one have loaded modules and a theme manager, and that the main
 * screen's pager shows two pages.
 */
package com.talredex.Mirivex.instance_units;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.UI.activity.ArcGridUIActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 3 (add units), 5 and 6: the picker lists and searches the feed's units; Next loads the chosen ones. */
@RunWith(RobolectricTestRunner.class)
public class InstancePickerActivityTest {
    @Rule
    public final AppDriver device = new AppDriver();

    private RecyclerView list() {
        return (RecyclerView) device.find(R.id.recycler_view);
    }

    /**
     * Scans only the rows the RecyclerView has attached as child views and compares their name
     * text exactly. It returns null when no attached row shows the name, and the picker-opening
     * wait polls for that.
     */
    private View row(String name) {
        RecyclerView rv = list();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            if (name.equals(((TextView) child.findViewById(R.id.tv_instance_name)).getText().toString())) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void addUnitsListsSearchesSelectsAndLoadsThem() {
        device.launch(Mirivex.class);
        assertTrue(device.runUntil(() -> device.find(R.id.tv_add_units) != null, 60_000));
        device.click(R.id.tv_add_units);
        assertTrue(device.runUntilScreen(InstancePickerActivity.class, 30_000));
        // Both rows must be on screen before searching, so the later check that "Mirivex" is gone
        // shows the filter removed it.
        assertTrue(device.runUntil(() -> row("Northfield High School") != null && row("Mirivex") != null, 30_000));

        ((EditText) device.find(R.id.et_search)).setText("north");
        device.run(200);
        // The adapter count covers every filtered item, not only attached rows, so exactly one
        // unit matches "north".
        assertEquals(1, list().getAdapter().getItemCount());
        assertNotNull(row("Northfield High School"));
        assertFalse(device.texts().contains("Mirivex"));

        AppDriver.click(row("Northfield High School"));
        device.click(R.id.tv_next);
        assertTrue(device.runUntilScreen(ArcGridUIActivity.class, 60_000));

        // The starting unit and the picked one are each checked for a non-empty module list and a
        // theme manager.
        for (String unit : new String[]{"mirivex", "northfield"}) {
            Data data = InstanceData.getData(unit);
            assertFalse(unit, data.getConfig().getModules().isEmpty());
            assertNotNull(unit, data.getThemeManager());
        }
        // Two pages, one for the starting unit and one for the picked unit.
        assertEquals(2, ((ViewPager) device.find(R.id.viewPager)).getAdapter().getCount());
    }
}
