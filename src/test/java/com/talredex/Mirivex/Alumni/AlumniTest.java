/*
 * Drives the Alumni menu through the AppDriver rule. The direct call row hands a dial intent to
 * another app, a grid row opens the references screen, and a social icon, found by its content
 * description, opens the web view on its page. Between steps the test puts the saved menu back as
 * the driver's current screen, so each tap starts from that screen.
 */
package com.talredex.Mirivex.Alumni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.talredex.Mirivex.Alumni.Activity.AlumniLanding;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.HtmlReferences.Activity.HtmlReferencesActivity;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.WebView.Activity.URLWebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * The Alumni menu (stubs/data/subModuleConfigFeed/m_20.xml): three social rows make the icon bar, the list rows
 * the grid; a grid row opens the references, the direct call dials, a social icon opens its page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AlumniTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void socialBarAndGridOpenTheirTargets() {
        // The emulated device reports a telephony feature before the app starts, and the call step
        // below expects a dial intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        device.skipToMainScreen("News");
        device.tapModule("Alumni");
        assertTrue(device.runUntilScreen(AlumniLanding.class, 10_000));
        AlumniLanding menu = (AlumniLanding) device.current;
        assertTrue(device.runUntil(() -> device.texts().contains("Give Online"), 10_000));

        device.clickText("Call the Alumni Office");
        // untilOtherApp returns the last dial intent sent after the tap, which carries the number
        // as a tel: URI.
        assertEquals("tel:5550144", device.untilOtherApp(Intent.ACTION_DIAL, 10_000).getDataString());

        device.current = menu;
        device.clickText("Alumni Guide");
        assertTrue(device.runUntilScreen(HtmlReferencesActivity.class, 10_000));
        assertTrue(device.runUntil(() -> device.texts().contains("Policies"), 10_000));

        device.current = menu;
        ArrayList<View> icons = new ArrayList<>();
        // The social icons show no text, so clickText cannot find them; instead they are looked up
        // by content description in the menu's own window.
        menu.getWindow().getDecorView().findViewsWithText(icons, "Alumni on Twitter", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, icons.size());
        AppDriver.click(icons.get(0));
        assertTrue(device.runUntilScreen(URLWebView.class, 10_000));
        assertEquals("https://localhost:18443/pages/twitter.html", device.current.getIntent().getStringExtra("Url"));
    }
}
