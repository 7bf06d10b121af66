/*
 * Drives the app from the main screen into the Weather tile under Robolectric and checks the
 * forecast rows shown against the served feed.
 */
package com.talredex.Mirivex.Weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.Weather.Activity.Weather;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The Weather module (14) from its tile: the stand-in's forecast, one row a day, in °C as the unit's config asks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WeatherTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void forecastOfTheFeed() {
        device.skipToMainScreen("News");
        device.tapModule("Weather");
        assertTrue(device.runUntilScreen(Weather.class, 10_000));
        // The tile passes its module number in the ModuleID extra, and the default of -1 makes a
        // missing extra fail the check.
        assertEquals(14, device.current.getIntent().getIntExtra("ModuleID", -1));
        // Day, condition and the temperature pair are separate entries in texts(), so the check
        // covers all six strings for the two days rather than whole rows.
        assertTrue(device.runUntil(() -> device.texts().containsAll(java.util.List.of(
                "Monday", "Sunny", "20°C / 10°C", "Tuesday", "Light rain", "15°C / 5°C")), 10_000));
    }
}
