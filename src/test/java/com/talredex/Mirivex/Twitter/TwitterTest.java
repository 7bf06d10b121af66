/*
 * Follows one path through the module. Each wait needs both the expected activity to be current
 * and a known feed text to be shown, so a screen that has opened but not yet filled its list does
 * not pass. The last step opens a tweet's link in the in-app browser and reads the web view's last
 * loaded URL through Robolectric's shadow.
 */
package com.talredex.Mirivex.Twitter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Twitter.Activity.TwitterCategoryList;
import com.talredex.Mirivex.Twitter.Activity.TwitterFeedList;
import com.talredex.Mirivex.Twitter.Activity.TwitterMain;
import com.talredex.Mirivex.WebView.Activity.URLWebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The Twitter module: the merged tweets of the stand-in's feed, its accounts, one account's tweets, and a tweet's link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TwitterTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void mergedTweetsAccountsAndAnAccountsFeed() {
        device.skipToMainScreen("News");
        device.tapModule("Twitter");
        assertTrue(device.runUntil(() -> device.current instanceof TwitterMain
                && device.texts().contains("Soccer wins the home opener 2-1!"), 10_000));

        device.click(R.id.common_topbar_righttext); // Accounts
        assertTrue(device.runUntil(() -> device.current instanceof TwitterCategoryList
                && device.texts().contains("@MirivexSports"), 10_000));
        // tapRow chooses the row showing this text. The account's own feed is recognised by one of
        // its tweets.
        device.tapRow("@MirivexCollege");
        assertTrue(device.runUntil(() -> device.current instanceof TwitterFeedList
                && device.texts().contains("The library stays open late during exam week."), 10_000));

        // Tapping the tweet's row, not a link inside its text, opens the address it carries.
        device.tapRow("Registration for spring courses opens Monday.");
        assertTrue(device.runUntil(() -> device.current instanceof URLWebView
                && "https://localhost:18443/pages/visit.html".equals(lastUrl()), 10_000));
    }

    /**
     * Null while the browser's web view is not on screen, so the wait condition stays false until
     * the browser opens.
     */
    private String lastUrl() {
        WebView web = (WebView) device.find(R.id.webview_main_webview);
        return web == null ? null : shadowOf(web).getLastLoadedUrl();
    }
}
