package com.talredex.Mirivex.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.facebook.internal.NativeProtocol;
import com.facebook.internal.WebDialog;
import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.WebView.Activity.URLWebViewAPI;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The News module from the main screen, on the stand-in's news feeds (stubs/data/newsFeed*, newsCategoryFeed):
 * the landing's header story and list, a story's detail (HTML body, share sheet, full story in the in-app
 * browser, its pictures), and the categories, whose choice reloads the landing with that category's stories.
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
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("open until 22:00"));

        // the header story: full story in the in-app browser, then its pictures
        device.current = landing;
        device.click(R.id.layout_news_header);
        assertTrue(device.runUntilScreen(NewsDetailActivity.class, 10_000));
        Activity detail = device.current;

        // its share sheet: the entries as the code builds them; e-mail and SMS carry the story
        device.click(R.id.common_topbar_sharebutton);
        AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter entries = sheet.getListView().getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < entries.getCount(); i++) {
            View row = entries.getView(i, null, sheet.getListView());
            names.add(((TextView) row.findViewById(R.id.globalshare_service_textViewService)).getText().toString());
        }
        assertEquals(List.of("Facebook", "Twitter", "E-mail", "SMS", "More"), names);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(sheet).clickOnItem(2);
        Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Term starts on Monday", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("https://localhost:18443/pages/visit.html"));
        assertFalse(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("null"));
        shadowOf(sheet).clickOnItem(3);
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals("sms:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("https://localhost:18443/pages/visit.html"));
        assertFalse(sms.getStringExtra("sms_body").endsWith("null"));
        shadowOf(sheet).clickOnItem(1);
        Intent tweet = shadowOf(app).getNextStartedActivity();
        assertTrue(tweet.getDataString().startsWith("https://twitter.com/intent/tweet"));
        assertTrue(tweet.getDataString().contains("Term"));
        shadowOf(sheet).clickOnItem(0); // Facebook: the SDK's share dialog (its screen's web dialog) for the story's link
        assertTrue(device.runUntilScreen(FacebookActivity.class, 10_000));
        assertEquals("https://localhost:18443/pages/visit.html",
                NativeProtocol.getMethodArgumentsFromIntent(device.current.getIntent()).getBundle("params").getString("link"));
        assertTrue(device.runUntil(() -> ShadowDialog.getLatestDialog() instanceof WebDialog, 10_000));
        device.current = detail;

        device.click(R.id.iv_news_detail_full_story);
        assertTrue(device.runUntilScreen(URLWebViewAPI.class, 10_000));
        assertEquals("https://localhost:18443/pages/visit.html", device.current.getIntent().getStringExtra("Link"));
        device.current = detail;
        device.click(R.id.iv_news_detail_header_image);
        assertTrue(device.runUntilScreen(NewsMediaImages.class, 10_000));
        assertEquals("https://localhost:18443/images/news1.png?c=1565C0&w=320&h=180",
                device.current.getIntent().getStringArrayListExtra("key_photo_list").get(0));

        // categories (the feed mixes two): Sports reloads the landing with its stories only; its one story has no MEDIA
        device.chooseCategory(landing, NewsCategory.class, new String[]{"Campus", "Sports"}, "Sports", NewsLanding.class);
        device.waitForTexts("Football team wins the cup");
        assertTrue(!device.texts().contains("Term starts on Monday"));
        device.click(R.id.layout_news_header); // a story with no MEDIA at all
        assertTrue(device.runUntilScreen(NewsDetailActivity.class, 10_000));
    }
}
