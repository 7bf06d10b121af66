/*
 * Drives the Info screen through AppDriver and checks what each row does: the phone, mail and web
 * rows, sharing the app, clearing the cache, the seven-tap device-info upload, terms of use and
 * accessibility. Each step taps a view on device.current and then waits for an outgoing intent, a
 * new screen, a popup or a toast. Opening another screen moves device.current away, so the test
 * keeps the Info activity and puts it back before the next row is tapped. The cache check shares
 * one SharedPreferences file with the app, so the test seeds a key there and then checks that it
 * is gone.
 */
package com.talredex.Mirivex.Info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.Info.Activity.Accessibility;
import com.talredex.Mirivex.Info.Activity.Info;
import com.talredex.Mirivex.Info.Activity.TermOfUse;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.WebView.Activity.URLWebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The Info module (stubs/data/subModuleConfigFeed/m_28.xml): phone, mail and web rows, terms of use
 * (termsOfUseFeed.xml), share the app, e-mail support, clear cache, and the hidden device-info upload (seven taps
 * on the background) whose reply the stand-in gives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InfoTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own driver.
     */
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void infoRowsDoTheirJobs() {
        device.skipToMainScreen("Info");
        device.tapModule("Info");
        assertTrue(device.runUntilScreen(Info.class, 10_000));
        // Later steps move device.current to other screens, so the test keeps this reference to
        // come back to the Info rows.
        Info info = (Info) device.current;
        assertTrue(device.runUntil(() -> device.texts().contains("Terms of Use"), 10_000));
        assertTrue(device.texts().contains("Version 1.0"));

        device.click(R.id.info_main_phone);
        // A dial intent carries the number as a tel: URI, so its data string is compared rather
        // than an extra.
        assertEquals("tel:5550123", device.untilOtherApp(Intent.ACTION_DIAL, 5_000).getDataString());
        device.click(R.id.info_main_emailof);
        // Mail goes out through a chooser that wraps the real send intent in EXTRA_INTENT, so the
        // test unwraps it before reading the addresses.
        Intent mail = device.untilOtherApp(Intent.ACTION_CHOOSER, 5_000).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("info@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        device.clickText("E-mail support");
        mail = device.untilOtherApp(Intent.ACTION_CHOOSER, 5_000).getParcelableExtra(Intent.EXTRA_INTENT);
        // The support mail's body holds device details, and "OS Version" is one label that is
        // checked for.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("OS Version"));
        assertEquals("help@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        device.click(R.id.info_main_webof);
        assertTrue(device.runUntilScreen(URLWebView.class, 10_000));
        assertEquals("https://localhost:18443/web/", device.current.getIntent().getStringExtra("Link"));

        // device.current still points at the web view, so it is set back to let clickText find the
        // Info rows.
        device.current = info;
        device.clickText("Share this app");
        AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(sheet.isShowing());
        shadowOf(sheet).clickOnItem(2); // E-mail: the app's own share texts
        mail = device.untilOtherApp(Intent.ACTION_CHOOSER, 5_000).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Have a look at this app", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("I use this app for news, events and more of my school. Get it too.", mail.getStringExtra(Intent.EXTRA_TEXT));
        sheet.dismiss();

        // The preferences name must match the file the app clears, otherwise the key written here
        // would never be touched.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
        prefs.edit().putString("directory_username", "student").apply();
        device.clickText("Clear Cache");
        // Clear Cache asks for confirmation in a PopupWindow, not a dialog, so the test reaches it
        // through the application shadow and taps its remove view.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppDriver.click(popup.getContentView().findViewById(R.id.tv_remove));
        assertFalse(prefs.contains("directory_username"));

        // the background shows below the rows, where it takes the taps
        View background = device.find(R.id.info_main_bgimage);
        // Starts from the background's visible area and later raises its top to the rows' bottom
        // edge. For example, a background at 0..1280 with rows ending at 700 gives taps within
        // 700..1280.
        Rect below = new Rect();
        Rect rows = new Rect();
        background.getGlobalVisibleRect(below);
        ((View) device.find(R.id.info_main_listlayout).getParent()).getGlobalVisibleRect(rows);
        below.top = rows.bottom;
        for (int i = 0; i < 7; i++) {
            AppDriver.touch(background, below);
        }
        assertTrue(device.runUntil(() -> { // the uploader reports 2 s after the reply
            // Each check idles the main looper 500 ms forward, so the 2 s delay is covered after
            // about four checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return "Result : Success".equals(ShadowToast.getTextOfLatestToast());
        }, 10_000));

        device.clickText("Terms of Use");
        assertTrue(device.runUntilScreen(TermOfUse.class, 10_000));
        // The terms text arrives asynchronously after the screen opens, which is why the test
        // waits for it.
        assertTrue(device.runUntil(() -> device.texts().contains("Use the Mirivex app kindly and at your own risk."), 10_000));

        device.current = info;
        device.clickText("Accessibility");
        assertTrue(device.runUntilScreen(Accessibility.class, 10_000));
    }
}
