/*
 * Opens the PFT Calculator module from the main screen and checks that its browser screen comes up
 * with the calculator's title. It also checks that the WebView loaded the URL held in the app's
 * resources, and that fetching that URL returns a page with the calculator heading.
 */
package com.talredex.Mirivex.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.calculator.activity.PFT_Calculator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The PFT Calculator module (77) from its tile, whose config gives no page: the in-app browser loads the
 * configured calculator page, which the stand-in serves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PFTCalculatorTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void calculatorPageOpensInTheBrowser() throws Exception {
        device.skipToMainScreen("News");
        device.tapModule("PFT Calculator");
        // Waits until the browser activity is the current screen, failing once the time limit
        // passes.
        assertTrue(device.runUntilScreen(PFT_Calculator.class, 10_000));
        assertTrue(device.texts().contains("PFT Calculator"));
        // Robolectric's WebView shadow records the last URL passed to loadUrl, and that URL is
        // read here.
        String page = shadowOf((WebView) device.find(R.id.webview_main_webview)).getLastLoadedUrl();
        assertEquals(device.current.getString(R.string.pftCalculatorUrl), page);
        // Fetches the loaded URL directly, so the test depends on that address answering with the
        // page.
        try (InputStream in = new URL(page).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>PFT Calculator</h1>"));
        }
    }
}
