package com.talredex.Mirivex.Utils;

import java.net.HttpCookie;
import java.net.URI;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps the cookies that the login requests set (Set-Cookie headers), so that a web view can be
 * given the session of a login made outside it.
 */
public class CookieManager {

    private final java.net.CookieManager store = new java.net.CookieManager();

    /**
     * Stores the cookies of a connection's response, for the connection's URL.
     */
    public void storeCookies(URLConnection connection) {
        try {
            Map<String, List<String>> headers = connection.getHeaderFields();
            store.put(connection.getURL().toURI(), headers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored cookies that go to url, as "name=value" lines that the caller sets on domain in
     * WebView's CookieManager.
     */
    public List<String> getCookies(String url, String domain) {
        List<String> cookies = new ArrayList<>();
        try {
            for (HttpCookie cookie : store.getCookieStore().get(new URI(url))) {
                cookies.add(cookie.getName() + "=" + cookie.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cookies;
    }
}
