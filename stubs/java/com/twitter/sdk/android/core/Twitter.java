// Stand-in for Twitter Kit for Android (com.twitter.sdk.android.core.Twitter), which is not served:
// keeps the configuration the app passes at start-up; nothing else is needed by the app's code.
package com.twitter.sdk.android.core;

public class Twitter {

    private static TwitterConfig config;

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }
}
