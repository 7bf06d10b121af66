/*
 * Follows the Campus Tour module from its tile through the landing, the welcome page and the first
 * tour's map. It then resumes from the saved landing instance to open a second tour as a list. The
 * landing is held in a variable because the test resets device.current to it instead of navigating
 * back. The map's right-arrow button is checked by the geo: intent it starts.
 */
package com.talredex.Mirivex.CampusTour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.CampusTour.Activity.CampusTour;
import com.talredex.Mirivex.CampusTour.Activity.TourList;
import com.talredex.Mirivex.CampusTour.Activity.TourMap;
import com.talredex.Mirivex.CampusTour.Activity.WelcomeTour;
import com.talredex.Mirivex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The Campus Tour module (19) from its tile: the landing with the stand-in's welcome and tours, the welcome page
 * and its start button to the first tour's map, and another tour's list of places.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CampusTourTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void landingWelcomeMapAndList() {
        device.skipToMainScreen("News");
        device.tapModule("Campus Tour");
        assertTrue(device.runUntilScreen(CampusTour.class, 10_000));
        // Saved so the second half of the test can resume from this landing after the map screen
        // has been reached.
        CampusTour landing = (CampusTour) device.current;
        assertTrue(device.runUntil(() -> device.texts().containsAll(java.util.List.of(
                "Welcome to Mirivex", "Main Campus Walk", "Sports Tour")), 10_000));

        device.clickText("Welcome to Mirivex");
        assertTrue(device.runUntilScreen(WelcomeTour.class, 10_000));
        assertTrue(device.texts().contains("Walk the campus at your own pace."));
        device.click(R.id.campustour_welcome_start);
        assertTrue(device.runUntilScreen(TourMap.class, 10_000));
        assertTrue(device.texts().containsAll(java.util.List.of("Main Campus Walk", "Main Hall",
                "1 College Road, Mirivex NY 10001", "Science Library")));
        // The top bar's right arrow starts an outside map app. Its intent is read from the
        // application's queue of started activities, not through AppDriver.
        device.click(R.id.common_topbar_rightarrow);
        Intent map = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The URI carries the coordinates with six decimals and the zoom level as z, so any other
        // number format fails the equality.
        assertEquals("geo:40.712800,-74.006000?z=16", map.getDataString());

        // Setting current directly makes later clickText calls act on the landing screen without
        // pressing back.
        device.current = landing;
        device.clickText("Sports Tour");
        assertTrue(device.runUntilScreen(TourList.class, 10_000));
        assertTrue(device.texts().containsAll(java.util.List.of("Sports Tour", "Field House", "9 Stadium Way, Mirivex NY 10001")));
    }
}
