package com.talredex.Mirivex.FeedDownloader;

/**
 * Told when an AsyncRequestTask request has been answered.
 */
public interface OnDataReceivedListener {
    void onDataReceived(int requestCode, String response);

    void onDataReceiveError(int requestCode, int responseCode, String response);
}
