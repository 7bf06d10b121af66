package com.talredex.Mirivex.FeedDownloader;

/**
 * Told when an XML feed task has finished: status is 200 when the feed was parsed, 502 otherwise.
 */
public interface OnFeedRetreivedListener {
    void onFeedRetrevied(int status);
}
