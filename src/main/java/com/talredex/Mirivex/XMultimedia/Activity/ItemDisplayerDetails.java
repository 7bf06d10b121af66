package com.talredex.Mirivex.XMultimedia.Activity;

import com.talredex.Mirivex.WebView.Activity.URLWebViewAPI;

/**
 * A multimedia item's page ("Link", "Title", "useBrowser"), shown in the in-app browser.
 */
public class ItemDisplayerDetails extends URLWebViewAPI {
}
