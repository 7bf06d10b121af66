package com.talredex.Mirivex.FeedDownloader;

import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Told, for each task of a list, when its JSON array has been read; itemId names the task.
 */
public interface OnGsonListArrayListener {
    void onGsonListItemReceived(ArrayList<?> list, int status, Object itemId);

    ArrayList<? extends Parcelable> getModelList();
}
