package com.talredex.Mirivex.Dining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.WebView;
import android.widget.EditText;

import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.Dining.Activity.DiningLanding;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.UI.activity.ArcGridUIActivity;
import com.talredex.Mirivex.WebView.Activity.URLWebViewAPI;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/**
 * Dining (31) and the custom module that opens it (24) from their tiles: the stand-in's places, a place's menu
 * folders and items, a linked menu in the browser (where a page's location request waits for the user's answer);
 * the balance through the login task (a wrong password gets the screen's message, the stand-in's user gets the
 * balance); a single place's menus and a sub-folder for module 24.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DiningTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void placesMenusBalanceAndCustomModule() {
        ArcGridUIActivity main = device.skipToMainScreen("News");
        device.tapModule("Dining");
        assertTrue(device.runUntilScreen(DiningLanding.class, 10_000));
        Activity places = device.current;
        assertTrue(device.runUntil(() -> device.texts().containsAll(List.of("Main Dining Hall", "Campus Cafe")), 10_000));

        device.clickText("Main Dining Hall");
        assertTrue(device.runUntil(() -> device.current != places && device.texts().containsAll(List.of("Breakfast", "Weekly Menu")), 10_000));
        Activity hall = device.current;
        device.clickText("Breakfast");
        assertTrue(device.runUntil(() -> device.current != hall && device.texts().containsAll(List.of("Pancakes  $3.50", "With maple syrup")), 10_000));
        device.current = hall;
        device.clickText("Weekly Menu");
        assertTrue(device.runUntilScreen(URLWebViewAPI.class, 10_000));
        assertEquals("https://localhost:18443/pages/visit.html", device.current.getIntent().getStringExtra("Link"));
        // the page asks for the device's location: nothing is granted until the user allows it
        String[] granted = new String[1];
        shadowOf((WebView) device.find(R.id.webview_main_webview)).getWebChromeClient().onGeolocationPermissionsShowPrompt(
                "https://localhost:18443", (origin, allow, retain) -> granted[0] = origin + " " + allow);
        assertEquals(null, granted[0]);
        AppDriver.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE)); // Allow
        assertTrue(device.runUntil(() -> "https://localhost:18443 true".equals(granted[0]), 5_000));

        device.current = places;
        assertEquals("Balance: Your balance could not be found. Check your username and password.",
                balance("student", "wrong"));
        assertEquals("Balance: Meals: 12\nEagle Bucks: 40.00\nSodexo Bucks: 15.50", balance("student", "mirivex1"));

        device.current = main;
        device.tapModule("Meal Plan");
        assertTrue(device.runUntil(() -> device.current instanceof DiningLanding
                && device.texts().containsAll(List.of("Plans", "Opening Hours")), 10_000));
        assertEquals(24, device.current.getIntent().getIntExtra("ModuleID", -1));
        Activity plans = device.current;
        device.clickText("Opening Hours");
        assertTrue(device.runUntil(() -> device.current != plans && device.texts().contains("Weekdays"), 10_000));
        device.clickText("Weekdays");
        assertTrue(device.runUntil(() -> device.texts().contains("8 am to 5 pm"), 10_000));
    }

    /** Logs in from the places screen's Balance button; the title and message of the answer. */
    private String balance(String user, String password) {
        device.click(R.id.common_topbar_righttext);
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) login.findViewById(R.id.dining_login_username)).setText(user);
        ((EditText) login.findViewById(R.id.dining_login_password)).setText(password);
        AppDriver.click(login.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(device.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != login, 20_000));
        AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
        String text = shadowOf(answer).getTitle() + ": " + shadowOf(answer).getMessage();
        answer.dismiss();
        return text;
    }
}
