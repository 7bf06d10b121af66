/*
 * Opens the Campus Access module from the main screen and waits for its rows. It then checks where
 * the two kinds of row lead: a phone row sends a dial intent with a tel: URI, and a page row
 * starts URLWebView with the address in its "Url" extra.
 */
package com.talredex.Mirivex.CampusAccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.CampusAccess.Activity.CampusAccessLanding;
import com.talredex.Mirivex.WebView.Activity.URLWebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The Campus Access menu (stubs/data/subModuleConfigFeed/m_59.xml): a phone row dials, a page row opens the in-app
 * browser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CampusAccessTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void rowsDialAndOpenPages() {
        device.skipToMainScreen("News");
        device.tapModule("Campus Access");
        assertTrue(device.runUntilScreen(CampusAccessLanding.class, 10_000));
        assertTrue(device.runUntil(() -> device.texts().contains("Gate Office"), 10_000));
        device.assertReadable("Gate Office");

        device.clickText("Gate Office");
        // The dial intent's data is compared as a whole string, so the number must arrive with no
        // spaces or punctuation.
        assertEquals("tel:5550159", device.untilOtherApp(Intent.ACTION_DIAL, 5_000).getDataString());
        device.clickText("Visitor Parking");
        assertTrue(device.runUntilScreen(URLWebView.class, 10_000));
        // The address is read from the "Url" extra of the started activity's intent, so the key
        // name must match on both sides.
        assertEquals("https://localhost:18443/pages/visit.html", device.current.getIntent().getStringExtra("Url"));
    }
}
