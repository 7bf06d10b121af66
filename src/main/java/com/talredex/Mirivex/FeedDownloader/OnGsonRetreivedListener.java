package com.talredex.Mirivex.FeedDownloader;

/**
 * Told when a JSON feed has been read into its model object.
 */
public interface OnGsonRetreivedListener {
    void onGsonReceived(Object model, int status);
}
