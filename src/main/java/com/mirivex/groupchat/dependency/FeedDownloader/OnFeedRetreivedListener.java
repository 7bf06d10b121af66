/*
 * Callback given only the status code of a finished feed request.
 */
package com.mirivex.groupchat.dependency.FeedDownloader;

public interface OnFeedRetreivedListener {

    void onFeedRetrevied(int statusCode);
}
