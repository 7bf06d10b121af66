package com.mirivex.groupchat.dependency.FeedDownloader;

import android.os.Parcelable;

import java.util.ArrayList;

public interface OnGsonListArrayListener {

    /** The list the downloaded or cached items are read into. */
    ArrayList<? extends Parcelable> getModelList();

    Parcelable.Creator getModelCreator();

    /**
     * Called once per task item; any value but -1 lets the next item run.
     */
    int onGsonListItemReceived(ArrayList list, int statusCode, Object itemId);
}
