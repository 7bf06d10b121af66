/*
 * Opens two modules from one main screen that the test keeps. After the first module starts,
 * AppDriver's current activity is set back to that main screen so the next tap lands there. The
 * LinkedIn sign-in redirect is replayed by hand: the authorize link goes to the page's
 * WebViewClient. The test then checks the token kept in preferences, the landing's first tab page
 * and a switch to a second tab. Each wait polls lastUrl until the expected page has loaded.
 */
package com.talredex.Mirivex.Social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Social.Linkedin.Activity.LinkedInLanding;
import com.talredex.Mirivex.Social.Linkedin.Activity.LinkedInWebView;
import com.talredex.Mirivex.Social.fb.FacebookWallActivity;
import com.talredex.Mirivex.UI.activity.ArcGridUIActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The social modules of the stand-in's config: Facebook shows the page named by the social feed; LinkedIn signs in
 * (the sign-in stand-in grants access at once, the authorize page sends the browser to the app's callback) and its
 * landing shows the tabs, each opening its page from the social feed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SocialTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void facebookPageThenLinkedInSignInAndTabs() {
        ArcGridUIActivity main = device.skipToMainScreen("News");

        device.tapModule("Facebook");
        assertTrue(device.runUntil(() -> device.current instanceof FacebookWallActivity
                && "https://m.facebook.com/mirivexcollege".equals(lastUrl(R.id.webview_main_webview)), 10_000));

        // Without this reset, tapModule would act on the Facebook screen, which is now current.
        device.current = main;
        device.tapModule("LinkedIn");
        assertTrue(device.runUntilScreen(LinkedInWebView.class, 10_000));
        String authorize = device.current.getIntent().getStringExtra("Link");
        // Passing the link as the message puts the actual value into the failure report when the
        // prefix does not match.
        assertTrue(authorize, authorize.startsWith("x-oauthflow-u360linkedin://callback?oauth_token="));
        WebView page = (WebView) device.find(R.id.linkedin_webview_activity_webview);
        // True means the client handles the callback link itself instead of loading it in the
        // page. The landing screen is awaited right after.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, authorize)); // the page's redirect
        assertTrue(device.runUntilScreen(LinkedInLanding.class, 10_000));
        // The null default makes a sign-in that stored no token fail here.
        assertNotNull(device.current.getSharedPreferences("LIKEDIN_OAUTH", 0).getString("linkedin_t", null));

        assertTrue(device.runUntil(() -> "https://localhost:18443/pages/linkedin-join.html".equals(lastUrl(R.id.linkedin_webview)), 10_000));
        assertTrue(device.texts().contains("JOIN"));
        // The JOBS tab is found by its view tag rather than its text, and AppDriver's static click
        // is called on that view directly.
        AppDriver.click(device.current.getWindow().getDecorView().findViewWithTag("JOBS"));
        assertTrue(device.runUntil(() -> "https://localhost:18443/pages/linkedin-jobs.html".equals(lastUrl(R.id.linkedin_webview)), 10_000));
        // The default of -1 makes a missing ModuleID extra fail instead of matching by chance.
        assertEquals(58, device.current.getIntent().getIntExtra("ModuleID", -1));
    }

    /**
     * Returns null while no web view with this id is on the current screen, so a polling condition
     * stays false instead of throwing.
     */
    private String lastUrl(int webViewId) {
        WebView web = (WebView) device.find(webViewId);
        return web == null ? null : shadowOf(web).getLastLoadedUrl();
    }
}
