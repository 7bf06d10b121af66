/*
 * Opens the Campus Map tile from the main screen, waits for place names from the feed, then taps
 * one and checks the view intent it sends to a map app.
 */
package com.talredex.Mirivex.XCampusMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.XCampusMap.Activity.CampusMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The Campus Map module (7) from its tile: the stand-in's places; a place opens in the map app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CampusMapTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void placesOfTheFeedOpenInTheMapApp() {
        device.skipToMainScreen("News");
        device.tapModule("Campus Map");
        assertTrue(device.runUntilScreen(CampusMap.class, 10_000));
        assertTrue(device.runUntil(() -> device.texts().containsAll(java.util.List.of("Main Hall", "Science Library")), 10_000));

        // The click's result is read back at once from Robolectric's queue of started activities,
        // with no wait in between.
        device.clickText("Science Library");
        Intent map = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The URI is geo: with latitude,longitude and the place name as q, its space encoded as
        // %20, whereas the Athletics directions leave the space as it is.
        assertEquals("geo:40.7140,-74.0052?q=Science%20Library", map.getDataString());
    }
}
