/*
 * Runs the event endpoints on an IO thread and posts their outcomes to three shared LiveData
 * objects: the event list, a share Uri for an exported attendee file, and the result of a delete.
 * Callers start a request with a void method and read its outcome through the matching observe
 * method. A failure anywhere in a chain posts null instead.
 */
package com.mirivex.groupchat.mvvm.repository;

import android.content.Context;
import android.net.Uri;

import androidx.lifecycle.MutableLiveData;

import com.mirivex.groupchat.api.EventsApi;
import com.mirivex.groupchat.mvp.data.FeedResult;
import com.mirivex.groupchat.mvp.data.GroupEvents;
import com.mirivex.groupchat.utilities.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import javax.inject.Inject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;

/**
 * Event calls of the group server (EventsApi). A failed call posts null.
 */
public class EventsRepo {

    /**
     * Injected context whose cache folder receives exported files and which is handed to FileUtils
     * to build the Uri.
     */
    @Inject
    Context context;

    @Inject
    Retrofit retrofit;

    private final MutableLiveData<GroupEvents> events = new MutableLiveData<>();
    private final MutableLiveData<Uri> shareResult = new MutableLiveData<>();
    private final MutableLiveData<FeedResult> feedResult = new MutableLiveData<>();

    @Inject
    public EventsRepo() {
    }

    private EventsApi api() {
        return retrofit.create(EventsApi.class);
    }

    public MutableLiveData<GroupEvents> observeEvents() {
        return events;
    }

    public MutableLiveData<Uri> observeShareResult() {
        return shareResult;
    }

    public MutableLiveData<FeedResult> observeFeedResult() {
        return feedResult;
    }

    public void getAttendeesEventList(HashMap<String, String> map) {
        api().getAttendeesEventList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(events::postValue, e -> events.postValue(null));
    }

    /**
     * Saves the exported list as fileName in the app's cache folder and posts its shareable Uri.
     */
    public void exportAttendeesList(String fileName, HashMap<String, String> map) {
        api().exportAttendeesList(map)
                .map(body -> {
                    File file = new File(context.getCacheDir(), fileName);
                    // FileOutputStream truncates an existing file of the same name.
                    // Try-with-resources closes both streams, and an IOException thrown here
                    // travels to the error handler, which posts null.
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[4096];
                        int read;
                        // Copies in 4096-byte chunks until read returns -1; a 10,000-byte body
                        // takes three reads of 4096, 4096 and 1808 bytes.
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    }
                    return FileUtils.getFileUri(context, file);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(shareResult::postValue, e -> shareResult.postValue(null));
    }

    public void deleteEvents(HashMap<String, String> map) {
        api().deleteEvents(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(feedResult::postValue, e -> feedResult.postValue(null));
    }
}
