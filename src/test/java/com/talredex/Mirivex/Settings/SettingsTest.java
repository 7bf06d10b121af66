/*
 * Opens Settings from the main screen and tests the push-segment row end to end. A choice in the
 * chooser dialog must update the row's summary and be written to shared preferences. A chooser
 * built again must open with that choice checked. Every step acts on AppDriver's current activity,
 * so the steps must run in this order.
 */
package com.talredex.Mirivex.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.TextView;

import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Settings.Activity.SettingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Settings (module 18) from its tile: the push segments of the unit's config, chosen in the segment chooser
 * and kept for the unit; the chooser shows the kept choice when it opens again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void pushSegmentsAreChosenAndKept() {
        device.skipToMainScreen("News");
        device.tapModule("Settings");
        assertTrue(device.runUntilScreen(SettingActivity.class, 10_000));
        // The same TextView is read again after the dialog closes, so the assertion checks that
        // this row updates in place.
        TextView selected = (TextView) device.find(R.id.settings_push_selected);
        assertEquals("None", selected.getText().toString());

        device.click(R.id.settings_push_row);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("All news", chooser.getListView().getAdapter().getItem(0).toString());
        shadowOf(chooser).clickOnItem(0);
        // The positive button commits the checked item. device.run(100) then lets posted
        // main-looper work finish before the summary and the preferences are read.
        AppDriver.click(chooser.getButton(AlertDialog.BUTTON_POSITIVE));
        device.run(100);
        assertEquals("All news", selected.getText().toString());
        // The key holds the string "1" for the first list item, not its label. The null default
        // makes a missing key fail the check.
        assertEquals("1", device.current.getSharedPreferences("u360prefs", Context.MODE_PRIVATE)
                .getString("pushSegments_mirivex", null));

        device.click(R.id.settings_push_row);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // A different dialog object shows that the chooser was rebuilt, so its checked row must
        // come from the stored choice. The check is polled because it may be set by posted work.
        assertTrue(again != chooser);
        assertTrue(device.runUntil(() -> again.getListView().isItemChecked(0), 5_000));
    }
}
