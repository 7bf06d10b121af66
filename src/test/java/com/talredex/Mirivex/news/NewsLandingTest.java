package com.talredex.Mirivex.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.WebView.Activity.URLWebViewAPI;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The News module from the main screen, on the stand-in's news feeds (stubs/data/newsFeed*, newsCategoryFeed):
 * the landing's header story and list, a story's detail (HTML body, full story in the in-app browser, its
 * pictures), and the categories, whose choice reloads the landing with that category's stories.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewsLandingTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void landingDetailMediaAndCategories() {
        device.skipToMainScreen("News");
        device.tapModule("News");
        assertTrue(device.runUntilScreen(NewsLanding.class, 10_000));
        Activity landing = device.current;
        device.waitForTexts("Term starts on Monday", "Library hours extended");

        // a list story without pictures: its detail shows the HTML body
        device.clickText("Library hours extended");
        assertTrue(device.runUntilScreen(NewsDetailActivity.class, 10_000));
        assertTrue(device.texts().contains("Library hours extended"));
        WebView body = (WebView) device.find(R.id.news_webview);
        assertTrue(shadowOf(body).getLastLoadData().data.contains("open until 22:00"));

        // the header story: full story in the in-app browser, then its pictures
        device.current = landing;
        device.click(R.id.layout_news_header);
        assertTrue(device.runUntilScreen(NewsDetailActivity.class, 10_000));
        Activity detail = device.current;
        device.click(R.id.iv_news_detail_full_story);
        assertTrue(device.runUntilScreen(URLWebViewAPI.class, 10_000));
        assertEquals("https://localhost:18443/pages/visit.html", device.current.getIntent().getStringExtra("Link"));
        device.current = detail;
        device.click(R.id.iv_news_detail_header_image);
        assertTrue(device.runUntilScreen(NewsMediaImages.class, 10_000));
        assertEquals("https://localhost:18443/images/news1.png?c=1565C0&w=320&h=180",
                device.current.getIntent().getStringArrayListExtra("key_photo_list").get(0));

        // categories (the feed mixes two): Sports reloads the landing with its stories only
        device.current = landing;
        device.click(R.id.common_topbar_rightarrow);
        assertTrue(device.runUntilScreen(NewsCategory.class, 10_000));
        device.waitForTexts("Campus", "Sports");
        device.clickText("Sports");
        assertTrue(device.runUntilScreen(NewsLanding.class, 10_000));
        device.waitForTexts("Football team wins the cup");
        assertTrue(!device.texts().contains("Term starts on Monday"));
    }
}
