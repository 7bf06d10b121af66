/*
 * Shows a content item: the "Title" extra sets the screen title, the "name" extra fills a text
 * view, and the "content" extra is rendered as HTML in a WebView.
 */
package com.talredex.Mirivex.Course.Activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

/**
 * Shows the HTML content of a content-type course under its name.
 */
public class ContentDetails extends BaseFrameActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.course_contentdetails_main);
        setActivityTitle(getIntent().getStringExtra("Title"));

        ((TextView) findViewById(R.id.course_contentdetails_name)).setText(getIntent().getStringExtra("name"));
        String content = getIntent().getStringExtra("content");
        WebView webView = (WebView) findViewById(R.id.course_contentdetails_webview);
        // A missing extra becomes an empty string, so the WebView shows a blank page. With a null
        // base URL, relative links and images in the HTML have nothing to resolve against.
        webView.loadDataWithBaseURL(null, content != null ? content : "", "text/html", "UTF-8", null);
    }
}
