/*
 * Drives the Notifications module: the inbox for the current unit, the unit chooser, choosing one
 * unit and then all units, and a notification's detail with its link. Robolectric does not pass an
 * activity result back on its own, so after each choice the test hands the chooser's result to the
 * kept inbox with receiveResult and restores device.current to it.
 */
package com.talredex.Mirivex.Notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.Notifications.Activity.AllUnitNotification;
import com.talredex.Mirivex.Notifications.Activity.NotificationDetails;
import com.talredex.Mirivex.Notifications.Activity.NotificationLanding;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.WebView.Activity.URLWebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The Notifications module from the main screen, on the stand-in's notifications feed
 * (stubs/data/notification2_data_feed.json): the inbox of the current unit with the other units' unread count,
 * the per-unit chooser and its choice, and a notification's detail with its link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NotificationLandingTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void inboxUnitChooserAndDetail() {
        device.skipToMainScreen("News");
        device.tapModule("Notifications");
        assertTrue(device.runUntilScreen(NotificationLanding.class, 10_000));
        Activity inbox = device.current;
        // The "1" is the unread count for the other units, shown on the badge.
        device.waitForTexts("Mirivex", "Snow day: campus closed", "Library books due", "Units", "1");
        // The inbox starts on the current unit, so another unit's notification must not be listed
        // yet.
        assertFalse(device.texts().contains("Northfield open evening"));

        // the chooser: every unit with its unread count; Northfield shows its own notifications
        device.click(R.id.flNotificationBadge);
        assertTrue(device.runUntilScreen(AllUnitNotification.class, 10_000));
        Activity chooser = device.current;
        device.waitForTexts("All notifications", "Mirivex", "Northfield", "1");
        device.clickText("Northfield");
        // Choosing a unit sets the result and finishes the chooser, which is what makes its result
        // available.
        assertTrue(chooser.isFinishing());
        // The chooser's own intent and its result are replayed into the inbox, as the framework
        // would do when the chooser closed.
        shadowOf(inbox).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(),
                shadowOf(chooser).getResultIntent());
        device.current = inbox;
        device.waitForTexts("Northfield", "Northfield open evening");
        assertFalse(device.texts().contains("Snow day: campus closed"));

        // all units, then one notification's detail and its link
        device.click(R.id.flNotificationBadge);
        assertTrue(device.runUntilScreen(AllUnitNotification.class, 10_000));
        chooser = device.current;
        // "All notifications" clears the unit filter, so both units' notifications show below.
        device.clickText("All notifications");
        shadowOf(inbox).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(),
                shadowOf(chooser).getResultIntent());
        device.current = inbox;
        device.waitForTexts("Snow day: campus closed", "Northfield open evening");
        device.clickText("Snow day: campus closed");
        assertTrue(device.runUntilScreen(NotificationDetails.class, 10_000));
        device.waitForTexts("Snow day: campus closed", "Campus Office", "Open link");
        device.clickText("Open link");
        assertTrue(device.runUntilScreen(URLWebView.class, 10_000));
        assertEquals("https://localhost:18443/pages/safety.html", device.current.getIntent().getStringExtra("Link"));
    }
}
