package com.talredex.Mirivex.WebView.Activity;

import android.os.Bundle;

/**
 * The in-app browser most screens open (ActivityPicker 13/1001/1010, bottom bar, links ...): the
 * URLWebViewAPI page for "Link"/"Url"/"url", which also starts at the "zoomlevel" scale (percent)
 * when one is given.
 */
public class URLWebView extends URLWebViewAPI {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int zoomLevel = getIntent().getIntExtra("zoomlevel", 0);
        if (zoomLevel > 0 && webview != null) {
            webview.setInitialScale(zoomLevel);
        }
    }
}
