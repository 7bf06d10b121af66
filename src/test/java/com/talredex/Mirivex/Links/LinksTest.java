/*
 * Checks where each kind of link in the Links list leads: a PDF is downloaded and handed to a
 * viewer, a video goes to another app, a page opens in the in-app web view, and a secured link
 * opens PkardWebViewActivity. A PDF viewer is registered with the package manager first, so the
 * PDF intent can resolve. Opening the PDF closes the list, so the test reopens the module and
 * keeps that new Links activity for the later steps.
 */
package com.talredex.Mirivex.Links;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Links.Activity.Links;
import com.talredex.Mirivex.UI.activity.ArcGridUIActivity;
import com.talredex.Mirivex.WebView.Activity.URLWebView;
import com.talredex.Mirivex.pkard.PkardWebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The Links module (stubs/data/linkFeed.xml): a PDF link downloads the file and opens the viewer, a video link the
 * player, a page link the in-app browser, a pkard-secured link the CAC page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LinksTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void eachLinkKindOpensWhereItShould() throws Exception {
        // Registers a viewer activity for ACTION_VIEW of application/pdf in Robolectric's package
        // manager, so a PDF app can be found.
        IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW);
        pdf.addCategory(Intent.CATEGORY_DEFAULT);
        pdf.addDataType("application/pdf");
        ComponentName viewer = new ComponentName("org.example.pdf", "org.example.pdf.Viewer");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer, pdf);

        device.skipToMainScreen("News");
        device.tapModule("Links");
        assertTrue(device.runUntilScreen(Links.class, 10_000));
        assertTrue(device.runUntil(() -> device.texts().contains("Secure Portal"), 10_000));

        device.clickText("Campus Map (PDF)");
        // The download is written under ApplicationController.ImageCacheDir at this relative path.
        File file = new File(ApplicationController.ImageCacheDir, "com.talredex.Mirivex/evacuation.pdf");
        // A length above zero shows that bytes were written, not only that the file was created.
        assertTrue(device.runUntil(() -> file.length() > 0, 10_000));
        // the viewer opened, the list closes (DownloadPdfTask.checkPDFApp): back on the main screen, open it again
        assertTrue(device.runUntilScreen(ArcGridUIActivity.class, 10_000));
        device.tapModule("Links");
        // Both conditions are needed, because the texts of the previous screen could match before
        // the new list has loaded.
        assertTrue(device.runUntil(() -> device.current instanceof Links && device.texts().contains("Secure Portal"), 10_000));
        Links links = (Links) device.current;

        device.clickText("Welcome Video");
        // A video link is handed to another app with ACTION_VIEW and its URL as the data.
        assertEquals("https://localhost:18443/pages/welcome.mp4", device.untilOtherApp(Intent.ACTION_VIEW, 5_000).getDataString());

        device.clickText("Visit the Campus");
        assertTrue(device.runUntilScreen(URLWebView.class, 10_000));
        assertEquals("https://localhost:18443/pages/visit.html", device.current.getIntent().getStringExtra("Link"));

        // The web view is now current, so the kept list is restored before the last link is
        // tapped.
        device.current = links;
        device.clickText("Secure Portal");
        assertTrue(device.runUntilScreen(PkardWebViewActivity.class, 10_000));
        assertEquals("https://localhost:18443/pages/safety.html", device.current.getIntent().getStringExtra("Link"));
    }
}
