package com.talredex.Mirivex.WebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.UI.activity.ArcGridUIActivity;
import com.talredex.Mirivex.WebView.Activity.StaticWebView;
import com.talredex.Mirivex.WebView.Activity.URLWebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

/**
 * The web page modules from the main screen, on the stand-in's pages (stubs/data/pages, staticPageFeed.xml): the
 * in-app browser (Visit Us: its title, share button, a tel: link to the dialer, a PDF download through the download
 * manager opened in a viewer), the static page (About Us) and a page set to open in the outside browser (Donate).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class URLWebViewTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void browserStaticPageAndOutsideBrowser() throws Exception {
        ArcGridUIActivity main = device.skipToMainScreen("News");
        device.tapModule("Visit Us");
        assertTrue(device.runUntilScreen(URLWebView.class, 10_000));
        Activity browser = device.current;
        device.waitForTexts("Visit Us");
        assertEquals(View.VISIBLE, device.find(R.id.common_topbar_sharebutton).getVisibility());
        WebView page = (WebView) device.find(R.id.webview_main_webview);
        String visit = "https://localhost:18443/pages/visit.html";
        assertTrue(device.runUntil(() -> visit.equals(shadowOf(page).getLastLoadedUrl()), 10_000));

        // the page's tel: link goes to the dialer
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link("tel:+15550100")));
        device.run(100);
        Intent dial = device.otherApps.get(device.otherApps.size() - 1);
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:+15550100", dial.getDataString());

        // its PDF link: queued with the download manager into Downloads; once there it opens in a viewer
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Path sdcard = Files.createTempDirectory("sdcard"); // a device's shared storage, public folders inside
        ShadowEnvironment.setExternalStorageDirectory(sdcard);
        ShadowEnvironment.setExternalStoragePublicDirectory(sdcard);
        String pdf = "https://localhost:18443/pages/handbook.pdf";
        shadowOf(page).getDownloadListener().onDownloadStart(pdf, "Mozilla", "attachment; filename=handbook.pdf",
                "application/pdf", 160);
        DownloadManager downloads = (DownloadManager) browser.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = shadowOf(downloads).getRequest(0); // the first id
        assertEquals(Uri.parse(pdf), shadowOf(request).getUri());
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "handbook.pdf");
        assertEquals(Uri.fromFile(saved), shadowOf(request).getDestination());
        saved.getParentFile().mkdirs();
        Files.copy(Paths.get("stubs/data/pages/handbook.pdf"), saved.toPath()); // the download manager's work
        browser.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        device.run(100);
        Intent viewer = device.otherApps.get(device.otherApps.size() - 1);
        assertEquals("application/pdf", viewer.getType());
        assertTrue(viewer.getDataString().startsWith("content://com.talredex.Mirivex.fileprovider/"));
        assertTrue(viewer.getDataString().endsWith("/handbook.pdf"));

        // the static page module shows its page's text
        device.current = main;
        device.tapModule("About Us");
        assertTrue(device.runUntilScreen(StaticWebView.class, 10_000));
        device.waitForTexts("About Us");
        WebView text = (WebView) device.find(R.id.webview_staticpage_webview);
        assertTrue(device.runUntil(() -> shadowOf(text).getLastLoadDataWithBaseURL() != null, 10_000));
        assertTrue(shadowOf(text).getLastLoadDataWithBaseURL().data.contains("founded in 1921"));

        // a page set to open outside goes to the browser
        device.current = main;
        int sent = device.otherApps.size();
        device.tapModule("Donate");
        assertTrue(device.runUntil(() -> device.otherApps.size() > sent, 10_000));
        Intent outside = device.otherApps.get(device.otherApps.size() - 1);
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://localhost:18443/pages/donate.html", outside.getDataString());
    }

    /** A tap on a link of the page, as the web view reports it. */
    private static WebResourceRequest link(String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return true;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }
}
