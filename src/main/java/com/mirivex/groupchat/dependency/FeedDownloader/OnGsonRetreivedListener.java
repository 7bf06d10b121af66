package com.mirivex.groupchat.dependency.FeedDownloader;

/**
 * Receives the parsed model (null when nothing could be read) and the HTTP status: 200, or 502
 * when the download failed.
 */
public interface OnGsonRetreivedListener {

    void onGsonReceived(Object response, int statusCode);
}
