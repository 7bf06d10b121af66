package com.talredex.Mirivex.FeedDownloader;

import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Told when a JSON array feed has been read into a list. getModelList is the list handed back
 * when the download fails.
 */
public interface OnGsonListRetreivedListener {
    void onGsonListReceived(ArrayList<?> list, int status);

    ArrayList<? extends Parcelable> getModelList();

    Parcelable.Creator getModelCreator();
}
