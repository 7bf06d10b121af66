// Stand-in for Google Analytics' Tracker (com.google.android.gms:play-services-analytics), which
// is not served: it keeps the screen name and the hits it is sent, and sends nothing.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {

    private String screenName;
    private final List<Map<String, String>> hits = new ArrayList<>();

    Tracker() {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public synchronized void send(Map<String, String> hit) {
        hits.add(hit);
    }
}
