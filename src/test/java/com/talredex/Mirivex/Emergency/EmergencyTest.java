/*
 * Taps through the emergency menu and checks what each row does: the dial intent it sends, the
 * screen it opens or the download it starts. The menu activity and the main grid are kept, because
 * each dial or new screen moves the driver on. So device.current is set back to one of them before
 * the next tap. untilOtherApp returns the outgoing intent with the given action, and each dial is
 * checked by its tel: URI.
 */
package com.talredex.Mirivex.Emergency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.Emergency.Activity.EmergencyDirectory;
import com.talredex.Mirivex.Emergency.Activity.EmergencyLanding;
import com.talredex.Mirivex.Emergency.Activity.EmergencyLinks;
import com.talredex.Mirivex.UI.activity.ArcGridUIActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The emergency menu of the stand-in (stubs/data/subModuleConfigFeed/m_26.xml): a number row dials, the direct
 * call row dials the number of the direct call feed, the important numbers list (directoryFeed) dials with the
 * unit's ISD prefix, the links (m_33.xml) download their PDF; the Direct Call tile dials its own feed's number.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EmergencyTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void emergencyRowsDialAndOpenTheirLists() {
        // The telephony feature is switched on in the shadow package manager before the main
        // screen starts.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        ArcGridUIActivity main = device.skipToMainScreen("Emergency");
        device.tapModule("Emergency");
        assertTrue(device.runUntilScreen(EmergencyLanding.class, 10_000));
        EmergencyLanding menu = (EmergencyLanding) device.current;
        assertTrue(device.runUntil(() -> device.texts().contains("Emergency Links"), 10_000));

        device.clickText("Campus Police");
        // A number row dials the number as listed, with no prefix.
        assertEquals("tel:5550100", device.untilOtherApp(Intent.ACTION_DIAL, 5_000).getDataString());
        device.clickText("Call Security");
        assertEquals("tel:5550144", device.untilOtherApp(Intent.ACTION_DIAL, 10_000).getDataString());

        device.current = menu;
        device.clickText("Important Numbers");
        assertTrue(device.runUntilScreen(EmergencyDirectory.class, 10_000));
        assertTrue(device.runUntil(() -> device.texts().contains("Campus Security"), 10_000));
        device.clickText("Poison Control");
        // Unlike the rows above, this list puts the unit's 0 in front of the number: 5550122
        // becomes tel:05550122.
        assertEquals("tel:05550122", device.untilOtherApp(Intent.ACTION_DIAL, 5_000).getDataString());

        device.current = menu;
        device.clickText("Emergency Links");
        assertTrue(device.runUntilScreen(EmergencyLinks.class, 10_000));
        assertTrue(device.runUntil(() -> device.texts().contains("Weather Alerts"), 10_000));
        device.clickText("Evacuation Plan");
        // The PDF lands under the app's files directory, in a folder named after the package.
        File pdf = new File(RuntimeEnvironment.getApplication().getFilesDir(), "com.talredex.Mirivex/evacuation.pdf");
        // File.length() is 0 while the file is absent, so this one wait covers both the download
        // starting and the file gaining content.
        assertTrue(device.runUntil(() -> pdf.length() > 0, 10_000));

        device.current = main;
        device.tapModule("Direct Call");
        // The tile dials straight from the grid, with no menu in between.
        assertEquals("tel:5550187", device.untilOtherApp(Intent.ACTION_DIAL, 10_000).getDataString());
    }

}
