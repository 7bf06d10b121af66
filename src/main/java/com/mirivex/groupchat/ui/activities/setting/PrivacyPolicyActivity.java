/*
 * Shows a web page in a WebView, taking the title and the URL from the intent extras "title" and
 * "url". JavaScript is enabled, and links tapped in the page load in the same view. With no url,
 * or an empty one, nothing is loaded.
 */
package com.mirivex.groupchat.ui.activities.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

public class PrivacyPolicyActivity extends BaseFrameActivity {
    private WebView webView;
    private String url = null;
    private String title = "Privacy Policy";

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_privacy_terms);

        final Intent intent = getIntent();
        // The extra replaces the field's default, so a missing "title" leaves title null.
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        setActivityTitle(title);

        webView = (WebView) findViewById(R.id.webView);

        webView.setWebViewClient(new MyWebViewClient());

        webView.getSettings().setLoadsImagesAutomatically(true);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        if (url != null && !url.isEmpty())
            webView.loadUrl(url);
    }


    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loadUrl keeps every tapped link inside this WebView.
            view.loadUrl(url);
            return true;
        }
    }
}
