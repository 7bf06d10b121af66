package com.talredex.Mirivex.UI;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.mirivex.groupchat.ui.activities.group.GroupWelcome;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.Calendar.Activity.Calendar;
import com.talredex.Mirivex.Emergency.Activity.EmergencyLanding;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.UI.activity.ArcGridUIActivity;
import com.talredex.Mirivex.instance_units.FavouritesFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The bottom bar of the stand-in's config (Home, Events, Groups, Emergency, Favourites in slots 1..5): each
 * button opens what its type routes to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BottomBarTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void eachButtonOpensItsScreen() {
        ArcGridUIActivity main = device.skipToMainScreen("Favourites");

        device.click(R.id.bottombar_chant_label); // Events (type 6)
        assertTrue(device.runUntilScreen(Calendar.class, 10_000));
        device.click(R.id.bottombar_home_label); // Home (type 0), from the module screen's bar
        assertTrue(device.runUntilScreen(ArcGridUIActivity.class, 10_000));

        device.current = main;
        device.click(R.id.bottombar_videos_label); // Groups (type 14): no group user yet
        assertTrue(device.runUntilScreen(GroupWelcome.class, 10_000));

        device.current = main;
        device.click(R.id.bottombar_pics_label); // Emergency (type 15)
        assertTrue(device.runUntilScreen(EmergencyLanding.class, 10_000));

        device.current = main;
        device.click(R.id.bottombar_share_label); // Favourites (type 4): the sheet
        assertTrue(device.runUntil(() -> {
            Fragment sheet = main.getSupportFragmentManager().findFragmentByTag("Favorites");
            return sheet instanceof FavouritesFragment && sheet.isAdded();
        }, 10_000));
    }
}
