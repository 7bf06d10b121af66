/*
 * Walks the district screens reached from the Schools tile, where the Info menu's rows open school
 * lists that are read by title or heading. Before the tile is tapped a second time, device.current
 * is set back to the main screen so the driver acts on the grid. Each wait names the screen class
 * it expects. The two private helpers find an Info row by its text and read the shared list view's
 * rows.
 */
package com.talredex.Mirivex.District;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.District.Activity.DistrictCategoryActivity;
import com.talredex.Mirivex.District.Activity.SchoolLanding;
import com.talredex.Mirivex.Info.Activity.Info;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.UI.activity.ArcGridUIActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The district screens from the Schools tile (an Info module of the district, 409): My Schools lists the
 * district's schools from the stand-in; District Categories lists the categories, and a category opens its
 * school landing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DistrictTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void schoolsAndDistrictCategories() {
        // Kept so the tile can be tapped again from the grid.
        ArcGridUIActivity main = device.skipToMainScreen("News");
        device.tapModule("Schools");
        assertTrue(device.runUntilScreen(Info.class, 10_000));
        // The Info rows are loaded after the screen opens, so the wait is for a row's text and not
        // just the screen.
        assertTrue(device.runUntil(() -> device.texts().contains("My Schools"), 10_000));
        AppDriver.click(infoRow("My Schools"));
        assertTrue(device.runUntilScreen(SchoolLanding.class, 10_000));
        // The first entry is a heading row, read from district_header_text; the three schools
        // follow in this order.
        assertTrue(device.runUntil(() -> rows().equals(List.of("Schools", "Mirivex Elementary School",
                "Mirivex Middle School", "Mirivex High School")), 10_000));

        device.current = main;
        device.tapModule("Schools");
        // With device.current reset to the grid, the wait ends only when a new Info screen is
        // current and shows its rows.
        assertTrue(device.runUntil(() -> device.current instanceof Info && device.texts().contains("District Categories"), 10_000));
        AppDriver.click(infoRow("District Categories"));
        assertTrue(device.runUntilScreen(DistrictCategoryActivity.class, 10_000));
        assertTrue(device.runUntil(() -> rows().equals(List.of("Elementary", "Secondary")), 10_000));
        ListView list = (ListView) device.find(R.id.common_baseretreivelistactivity_list);
        // Taps the first row, "Elementary", by position rather than by text.
        AppDriver.click(list.getChildAt(0));
        assertTrue(device.runUntilScreen(SchoolLanding.class, 10_000));
        // The landing shows the name of the tapped category.
        assertTrue(device.texts().contains("Elementary"));
        assertTrue(device.runUntil(() -> rows().contains("Mirivex Elementary School"), 10_000));
    }

    /** The Info screen's row showing the title. */
    private View infoRow(String title) {
        // The rows sit inside the first child of info_main_listlayout.
        ViewGroup rows = (ViewGroup) ((ViewGroup) device.find(R.id.info_main_listlayout)).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            ArrayList<View> out = new ArrayList<>();
            // FIND_VIEWS_WITH_TEXT matches text case-insensitively and by containment, so the
            // first row whose text includes the title is returned.
            rows.getChildAt(i).findViewsWithText(out, title, View.FIND_VIEWS_WITH_TEXT);
            if (!out.isEmpty()) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** The texts of the list's rows: headings and the first text of each row. */
    private List<String> rows() {
        ListView list = (ListView) device.find(R.id.common_baseretreivelistactivity_list);
        List<String> out = new ArrayList<>();
        // getChildCount counts only the rows laid out on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.moda_row_title);
            if (title == null) {
                // A row without a row title is read as a heading; each row is expected to carry
                // one of the two ids.
                title = list.getChildAt(i).findViewById(R.id.district_header_text);
            }
            out.add(title.getText().toString());
        }
        return out;
    }
}
