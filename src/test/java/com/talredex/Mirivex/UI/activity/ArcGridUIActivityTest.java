package com.talredex.Mirivex.UI.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.mirivex.groupchat.ui.activities.group.GroupWelcome;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.UI.fragments.FragmentArcUI;
import com.talredex.Mirivex.UI.fragments.FragmentListUI;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The main screen after skip: the default unit's modules on the arc, in the theme's colours, the switch to the
 * list view, and the logo's hidden gesture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ArcGridUIActivityTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void mainScreenShowsTheUnitThemedInArcAndListViews() {
        ArcGridUIActivity main = device.skipToMainScreen("News");
        assertTrue(shows(main, FragmentArcUI.class, FragmentListUI.class));

        // the theme's colour (stubs/data/themeConfigFeed/mirivex.json: mirivex_blue) on the bottom bar
        ViewGroup bar = (ViewGroup) device.find(R.id.bottombar_layout);
        assertEquals(0xFF1E4D8C, ((ColorDrawable) bar.getChildAt(0).getBackground()).getColor());

        // seven taps on the logo within three seconds: the group welcome screen (no group user yet)
        for (int i = 0; i < 7; i++) {
            device.click(R.id.vertical_curve_logo);
        }
        assertTrue(device.runUntilScreen(GroupWelcome.class, 10_000));

        // back on the main screen, the toggle switches page 0 to the list view with the unit's modules
        device.current = main;
        device.click(R.id.vertical_toggle_Button);
        assertTrue(device.runUntil(() -> shows(main, FragmentListUI.class, FragmentArcUI.class), 10_000));
        ListView list = (ListView) device.find(R.id.ui_list);
        assertEquals(52, list.getAdapter().getCount());
        assertTrue(device.texts().contains("Info"));
    }

    /** Whether the pager shows a page of this type, and none of the other view. */
    private static boolean shows(ArcGridUIActivity main, Class<?> page, Class<?> other) {
        boolean found = false;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            found |= page.isInstance(f);
            if (other.isInstance(f)) {
                return false;
            }
        }
        return found;
    }
}
