/*
 * Sends text messages and fetches deleted messages through Retrofit, running each request on an IO
 * thread and delivering on the main thread. A sent message's reply goes to one shared LiveData
 * read through getCreateResponse, while each deleted-message fetch returns a LiveData of its own.
 */
package com.mirivex.groupchat.mvvm.repository;

import androidx.lifecycle.MutableLiveData;

import com.mirivex.groupchat.api.GroupsApi;
import com.mirivex.groupchat.api.MessageApi;
import com.mirivex.groupchat.mvp.data.CreateMessageResponse;
import com.mirivex.groupchat.mvp.data.DeletedMessages;

import java.util.HashMap;

import javax.inject.Inject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;

/**
 * Direct-message calls of the group server. A failed call posts null.
 */
public class MessageRepository {

    @Inject
    Retrofit retrofit;

    private final MutableLiveData<CreateMessageResponse> createResponse = new MutableLiveData<>();

    @Inject
    public MessageRepository() {
    }

    public MutableLiveData<CreateMessageResponse> getCreateResponse() {
        return createResponse;
    }

    /**
     * Returns nothing; the reply, or null on failure, replaces whatever getCreateResponse last
     * held.
     */
    public void createTextMessage(HashMap<String, String> map) {
        retrofit.create(MessageApi.class).createTextMessage(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createResponse::postValue, e -> createResponse.postValue(null));
    }

    public MutableLiveData<DeletedMessages> getDeletedMessageList(HashMap<String, String> map) {
        MutableLiveData<DeletedMessages> data = new MutableLiveData<>();
        // The deleted-message list comes from GroupsApi, not MessageApi.
        retrofit.create(GroupsApi.class).pullDeletedMessage(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data::postValue, e -> data.postValue(null));
        return data;
    }
}
