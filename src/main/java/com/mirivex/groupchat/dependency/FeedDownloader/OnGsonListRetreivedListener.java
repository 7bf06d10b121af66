package com.mirivex.groupchat.dependency.FeedDownloader;

import android.os.Parcelable;

import java.util.ArrayList;

public interface OnGsonListRetreivedListener {

    /** The list the downloaded or cached items are read into. */
    ArrayList<? extends Parcelable> getModelList();

    Parcelable.Creator getModelCreator();

    void onGsonListReceived(ArrayList list, int statusCode);
}
