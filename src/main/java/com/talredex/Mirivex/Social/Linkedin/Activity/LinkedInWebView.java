/*
 * Shows a page in a WebView with JavaScript enabled and hands the OAuth result back to
 * LinkedInLogin. The WebViewClient catches any navigation whose URL begins with the callback
 * prefix. It sends the parsed URI to LinkedInLogin as the intent data and finishes this screen.
 * Other URLs load in place, and the frame's progress bar shows from page start to page finish.
 * Back first steps through the WebView's own history, and only when none is left sends the fixed
 * marker URI.
 */
package com.talredex.Mirivex.Social.Linkedin.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Social.Linkedin.LinkedInConfig;

/**
 * LinkedIn's authorize page ("Link"). When LinkedIn redirects to the OAuth callback, the callback
 * goes back to LinkedInLogin; leaving the page sends LinkedInLogin "KillActivity".
 */
public class LinkedInWebView extends BaseFrameActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.linkedin_webview_activity);
        String title = getIntent().getStringExtra("Title");
        if (title != null) {
            setActivityTitle(title);
        }
        webView = (WebView) findViewById(R.id.linkedin_webview_activity_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the custom-scheme callback itself;
                // the intent carries it instead.
                if (url.startsWith(LinkedInConfig.OAUTH_CALLBACK_URL)) {
                    returnToLogin(Uri.parse(url));
                    return true;
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("Link"));
    }

    private void returnToLogin(Uri data) {
        Intent intent = new Intent(this, LinkedInLogin.class);
        intent.setData(data);
        // With CLEAR_TOP and SINGLE_TOP, a LinkedInLogin already in the task is brought to the top
        // and receives the URI through onNewIntent, and the screens above it are removed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * The frame's back button goes through the same history-then-return path as the hardware back
     * key.
     */
    @Override
    protected void onBackButtonPressed(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            returnToLogin(Uri.parse("KillActivity"));
        }
    }
}
