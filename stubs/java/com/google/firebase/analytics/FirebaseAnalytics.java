// Stand-in for Google's Firebase Analytics (com.google.firebase:firebase-analytics), which is not
// served: it keeps the user properties and counts the events it is given, and sends nothing.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private final Map<String, String> userProperties = new HashMap<>();
    private final Map<String, Integer> eventCounts = new HashMap<>();
    private String currentScreen;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public synchronized void setUserProperty(String name, String value) {
        userProperties.put(name, value);
    }

    public synchronized void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        currentScreen = screenName;
    }

    public synchronized void logEvent(String name, Bundle params) {
        Integer count = eventCounts.get(name);
        eventCounts.put(name, count == null ? 1 : count + 1);
    }
}
