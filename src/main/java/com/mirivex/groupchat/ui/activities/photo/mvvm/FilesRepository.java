/*
 * Fetches a group's file messages through FilesApi on an IO thread and delivers the result on the
 * main thread into one LiveData kept for the repository's lifetime. Every getFiles call starts a
 * new request and returns that same LiveData.
 */
package com.mirivex.groupchat.ui.activities.photo.mvvm;

import androidx.lifecycle.MutableLiveData;

import com.mirivex.groupchat.api.FilesApi;
import com.mirivex.groupchat.mvp.data.MessagesList;

import java.util.Map;

import javax.inject.Inject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;

/**
 * The files shared in a group. A failed call posts null.
 */
public class FilesRepository {

    /**
     * Field-injected, so getFiles can only run after injection has filled it.
     */
    @Inject
    Retrofit retrofit;

    /**
     * All calls share this one LiveData, so an observer from an earlier call also receives the
     * results of later calls.
     */
    private final MutableLiveData<MessagesList> files = new MutableLiveData<>();

    @Inject
    public FilesRepository() {
    }

    public MutableLiveData<MessagesList> getFiles(Map<String, String> map) {
        retrofit.create(FilesApi.class).getFiles(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(files::postValue, e -> files.postValue(null));
        return files;
    }
}
