/*
 * Opens the Student Life tile and waits for the custom module to list its two sub-modules,
 * checking that "Old page" is not among them. The map entry must open the campus map with the
 * parent's module id 101 and show its place. The page entry must open the browser with the visit
 * page in the Url extra.
 */
package com.talredex.Mirivex.CustomModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.CustomModule.Activity.CustomModule;
import com.talredex.Mirivex.WebView.Activity.URLWebView;
import com.talredex.Mirivex.XCampusMap.Activity.CampusMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The custom module (101) from its tile: its enabled sub-modules from the stand-in's sub-module config, each
 * opened through the router (an in-code module with the parent's id, a page in the browser).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CustomModuleTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void subModulesOpenThroughTheRouter() {
        device.skipToMainScreen("News");
        device.tapModule("Student Life");
        assertTrue(device.runUntilScreen(CustomModule.class, 10_000));
        CustomModule custom = (CustomModule) device.current;
        assertTrue(device.runUntil(() -> device.texts().containsAll(java.util.List.of("Where to find us", "Plan a visit")), 10_000));
        // "Old page" must not appear among the listed sub-modules.
        assertFalse(device.texts().contains("Old page"));

        device.clickText("Where to find us");
        assertTrue(device.runUntilScreen(CampusMap.class, 10_000));
        // The sub-module opens with the parent's id, 101, rather than an id of its own.
        assertEquals(101, device.current.getIntent().getIntExtra("ModuleID", -1));
        assertTrue(device.runUntil(() -> device.texts().contains("Main Hall"), 10_000));

        // The driver is pointed back at the custom module before the second entry is tapped.
        device.current = custom;
        device.clickText("Plan a visit");
        assertTrue(device.runUntilScreen(URLWebView.class, 10_000));
        // This browser screen reads its address from the Url extra, not from Link.
        assertEquals("https://localhost:18443/pages/visit.html", device.current.getIntent().getStringExtra("Url"));
    }
}
