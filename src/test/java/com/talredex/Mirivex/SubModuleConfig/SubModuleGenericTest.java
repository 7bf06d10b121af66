/*
 * Tests each of the three row kinds from one list screen that the test keeps. One row opens an
 * in-app screen, a media row leaves the app with a VIEW intent, and a URL row opens the app's
 * browser. Before each later click, the driver's current activity is set back to the list.
 */
package com.talredex.Mirivex.SubModuleConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.Info.Activity.TermOfUse;
import com.talredex.Mirivex.SubModuleConfig.Activity.SubModuleGeneric;
import com.talredex.Mirivex.WebView.Activity.URLWebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A module the router sends to the generic sub-module list (Student Services, id 29; its rows in
 * stubs/data/subModuleConfigFeed/m_29.xml): an in-code row opens its screen, a media row the player, a URL row the
 * in-app browser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SubModuleGenericTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void eachRowTypeOpensItsScreen() {
        device.skipToMainScreen("News");
        device.tapModule("Student Services");
        assertTrue(device.runUntilScreen(SubModuleGeneric.class, 10_000));
        SubModuleGeneric list = (SubModuleGeneric) device.current;
        // Waiting for a known row makes sure the rows have loaded before any of them is clicked.
        assertTrue(device.runUntil(() -> device.texts().contains("Orientation Podcast"), 10_000));

        device.clickText("Terms of Service");
        assertTrue(device.runUntilScreen(TermOfUse.class, 10_000));

        device.current = list;
        device.clickText("Orientation Podcast");
        // The returned intent must carry the file as its data and an audio wildcard type, the pair
        // that a player app's intent filter matches on.
        Intent player = device.untilOtherApp(Intent.ACTION_VIEW, 5_000);
        assertEquals("https://localhost:18443/pages/orientation.mp3", player.getDataString());
        assertEquals("audio/*", player.getType());

        device.clickText("Visit Us");
        assertTrue(device.runUntilScreen(URLWebView.class, 10_000));
        // The browser screen receives its address as the "Url" extra of its launching intent.
        assertEquals("https://localhost:18443/pages/visit.html", device.current.getIntent().getStringExtra("Url"));
    }
}
