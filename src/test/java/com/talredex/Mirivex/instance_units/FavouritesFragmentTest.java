package com.talredex.Mirivex.instance_units;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.mvp.database.GroupDB;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.UI.activity.ArcGridUIActivity;
import com.talredex.Mirivex.instance_units.adapters.FavoritesAdapter;
import com.talredex.Mirivex.instance_units.models.Instances;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The favourites sheet of the bottom bar, with the default unit and two picked units stored (as the picker
 * stores them): it lists them; in edit mode a drag reorders and the remove icon drops a unit; a tap on a unit
 * shows its page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FavouritesFragmentTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void sheetListsReordersRemovesAndJumpsToUnits() {
        GroupDB db = GroupDB.getInstance();
        db.addInstance(unit("1001", "mirivex", "Mirivex", 1));
        db.addInstance(unit("1002", "northfield", "Northfield High School", 2));
        db.addInstance(unit("1003", "lakeside", "Lakeside University", 3));
        ArcGridUIActivity main = launchToMainScreen(device);

        View sheet = openSheet(device);
        RecyclerView list = sheet.findViewById(R.id.recycler_view);
        assertTrue(device.runUntil(() -> list.getChildCount() == 3, 10_000));
        assertEquals("[Mirivex, Northfield High School, Lakeside University]", names(list).toString());

        AppDriver.click(sheet.findViewById(R.id.tv_next)); // Edit
        ((FavoritesAdapter) list.getAdapter()).onViewMoved(2, 1); // the drag of Lakeside onto Northfield
        device.run(200);
        assertEquals("[mirivex, lakeside, northfield]", selected());
        AppDriver.click(row(list, "Northfield High School").findViewById(R.id.iv_add_instance)); // remove
        assertTrue(device.runUntil(() -> list.getChildCount() == 2, 10_000));
        assertEquals("[mirivex, lakeside]", selected());

        AppDriver.click(sheet.findViewById(R.id.tv_next)); // Done
        device.run(200);
        AppDriver.click(row(list, "Lakeside University"));
        assertTrue(device.runUntil(() -> main.getSupportFragmentManager().findFragmentByTag("Favorites") == null
                && "lakeside".equals(ApplicationController.getInstanceName()), 10_000));
        assertTrue(main == device.current);
    }

    /** Launches the app with the stored units, up to the main screen showing its bottom bar. */
    public static ArcGridUIActivity launchToMainScreen(AppDriver device) {
        device.launch(Mirivex.class);
        boolean shown = device.runUntilScreen(ArcGridUIActivity.class, 60_000);
        // where start-up stood, should the main screen not come: the screen shown and each unit's loaded modules
        assertTrue("on " + device.current.getClass().getSimpleName() + ", units' modules " + InstanceData.dataMap.entrySet()
                .stream().map(e -> e.getKey() + "=" + e.getValue().getConfig().getModules().size()).collect(Collectors.toList()), shown);
        ArcGridUIActivity main = (ArcGridUIActivity) device.current;
        assertTrue(device.runUntil(() -> device.texts().contains("Favourites"), 10_000));
        return main;
    }

    /** Opens the favourites sheet from the bottom bar's Favourites button; returns its view. */
    public static View openSheet(AppDriver device) {
        device.click(R.id.bottombar_share_label);
        assertTrue(device.runUntil(() -> FavouritesFragment.getInstance().isResumed(), 10_000));
        return FavouritesFragment.getInstance().getView();
    }

    /** A unit stored as selected, as the picker stores it. */
    public static Instances.InstanceItem unit(String id, String instanceName, String name, int sortOrder) {
        Instances.InstanceItem item = new Instances.InstanceItem();
        item.setInstanceId(id);
        item.setInstanceName(instanceName);
        item.setName(name);
        item.setInstanceStatus(1);
        item.setSelected(true);
        item.setSortOrder(sortOrder);
        return item;
    }

    private static String selected() {
        List<String> names = new ArrayList<>();
        for (Instances.InstanceItem item : GroupDB.getInstance().getSelectedInstances()) {
            names.add(item.getInstanceName());
        }
        return names.toString();
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_instance_name)).getText().toString());
        }
        return names;
    }

    public static View row(RecyclerView list, String name) {
        return list.getChildAt(names(list).indexOf(name));
    }
}
