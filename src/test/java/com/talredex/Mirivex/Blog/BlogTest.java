package com.talredex.Mirivex.Blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.EditText;

import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.Blog.Activity.Blog;
import com.talredex.Mirivex.Blog.Activity.BlogCategoryList;
import com.talredex.Mirivex.Common.Activity.NewsDetails;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.WebView.Activity.URLWebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * The Blog module from the main screen, on the stand-in's blog feed (stubs/data/blogFeed.xml): the list and its
 * search filter, the categories, a post in the shared news detail screen (its spreadsheet and PDF links
 * downloaded from the stand-in and handed to a viewer, its full story in the in-app browser), and a link-only post in the browser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BlogTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void listSearchCategoriesDetailAndDownload() throws Exception {
        device.skipToMainScreen("News");
        device.tapModule("Blog");
        assertTrue(device.runUntilScreen(Blog.class, 10_000));
        Activity blog = device.current;
        device.waitForTexts("A week of science fairs", "Choir tour dates", "Robotics club results", "Categories");

        // the search filter keeps the matching titles
        ((EditText) device.find(R.id.twitter_main_searchText)).setText("Choir");
        assertTrue(device.runUntil(() -> !device.texts().contains("Robotics club results"), 10_000));
        device.waitForTexts("Choir tour dates");
        ((EditText) device.find(R.id.twitter_main_searchText)).setText(""); // erased by hand: every title again
        device.waitForTexts("Robotics club results");
        ((EditText) device.find(R.id.twitter_main_searchText)).setText("Choir");
        assertTrue(device.runUntil(() -> !device.texts().contains("Robotics club results"), 10_000));
        device.click(R.id.twitter_main_searchicon);
        device.waitForTexts("Robotics club results");

        // a link-only post opens in the in-app browser
        device.clickText("Choir tour dates");
        assertTrue(device.runUntilScreen(URLWebView.class, 10_000));
        assertEquals("https://localhost:18443/pages/visit.html", device.current.getIntent().getStringExtra("Link"));

        // a post with a body opens in the news detail screen; its full story in the browser
        device.current = blog;
        device.clickText("A week of science fairs");
        assertTrue(device.runUntilScreen(NewsDetails.class, 10_000));
        Activity detail = device.current;
        device.waitForTexts("A week of science fairs");
        WebView body = (WebView) device.find(R.id.common_newsdetails_Content);
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("Our science fair ran all week."));
        assertTrue(device.texts().contains("Full Story")); // the button's word, on it
        device.click(R.id.common_newsdetails_fullstory);
        assertTrue(device.runUntilScreen(URLWebView.class, 10_000));
        assertEquals("https://localhost:18443/pages/visit.html", device.current.getIntent().getStringExtra("Link"));

        // its spreadsheet link: downloaded from the stand-in into the app's files, then opened in a viewer
        device.current = detail;
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("xls", "application/vnd.ms-excel");
        assertFalse(shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body,
                "https://localhost:18443/pages/timetable.xls"));
        assertTrue(device.runUntil(() -> !device.otherApps.isEmpty(), 15_000));
        Intent sheet = device.otherApps.get(0);
        assertEquals("application/vnd.ms-excel", sheet.getType());
        assertEquals("content://com.talredex.Mirivex.fileprovider/files/com.talredex.Mirivex/timetable.xls",
                sheet.getDataString());
        assertTrue(new String(Files.readAllBytes(new File(detail.getFilesDir(),
                detail.getPackageName() + "/timetable.xls").toPath())).startsWith("Day\tSubject"));
        // a link to a file the stand-in lacks: the failed download is told, and nothing is opened or kept
        assertFalse(shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body,
                "https://localhost:18443/pages/gone.xls"));
        assertTrue(device.runUntil(() -> "Download failed!".equals(ShadowToast.getTextOfLatestToast()), 15_000));
        assertEquals(1, device.otherApps.size());
        assertFalse(new File(detail.getFilesDir(), detail.getPackageName() + "/gone.xls").exists());

        // its PDF link: downloaded from the stand-in into the app's files, then opened in a PDF viewer
        String pdf = "https://localhost:18443/pages/handbook.pdf";
        assertTrue(shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, pdf));
        File saved = new File(detail.getFilesDir(), detail.getPackageName() + "/handbook.pdf");
        assertTrue(device.runUntil(() -> device.otherApps.size() > 1, 15_000));
        assertTrue(new String(Files.readAllBytes(saved.toPath())).startsWith("%PDF-1.4"));
        Intent viewer = device.otherApps.get(device.otherApps.size() - 1);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("content://com.talredex.Mirivex.fileprovider/files/com.talredex.Mirivex/handbook.pdf",
                viewer.getDataString());

        // categories: Music lists its post only
        device.chooseCategory(blog, BlogCategoryList.class, new String[]{"Science", "Music"}, "Music", Blog.class);
        device.waitForTexts("Choir tour dates");
        assertFalse(device.texts().contains("A week of science fairs"));
    }
}
