/*
 * Wraps the attendance endpoints in RxJava calls that run on an IO thread and hand results to
 * LiveData on the main thread. Push and update return a new LiveData per call, so each caller sees
 * only its own reply. Pull and nudge post into LiveData shared by the repository, which getMembers
 * and getResult expose to any observer.
 */
package com.mirivex.groupchat.mvvm.repository;

import androidx.lifecycle.MutableLiveData;

import com.mirivex.groupchat.api.AttendeesApi;
import com.mirivex.groupchat.mvp.data.FeedResult;
import com.mirivex.groupchat.mvp.data.MembersList;

import java.util.Map;

import javax.inject.Inject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;

/**
 * Attendance calls of the group server (AttendeesApi). A failed call posts null.
 */
public class AttendeesRepository {

    @Inject
    Retrofit retrofit;

    private final MutableLiveData<MembersList> members = new MutableLiveData<>();
    private final MutableLiveData<FeedResult> result = new MutableLiveData<>();

    @Inject
    public AttendeesRepository() {
    }

    /**
     * Builds a fresh proxy from the injected Retrofit on every call; nothing is cached.
     */
    private AttendeesApi api() {
        return retrofit.create(AttendeesApi.class);
    }

    public MutableLiveData<MembersList> getMembers() {
        return members;
    }

    public MutableLiveData<FeedResult> getResult() {
        return result;
    }

    public MutableLiveData<FeedResult> pushAttendeesList(Map<String, String> map) {
        MutableLiveData<FeedResult> data = new MutableLiveData<>();
        api().pushAttendeesList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data::postValue, e -> data.postValue(null));
        return data;
    }

    /**
     * Posts into the shared members LiveData and returns that same object, so a second pull
     * overwrites what the first delivered, and every holder of the returned object sees both.
     */
    public MutableLiveData<MembersList> pullAttendeesList(Map<String, String> map) {
        api().pullAttendeesList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(members::postValue, e -> members.postValue(null));
        return members;
    }

    public MutableLiveData<FeedResult> updateAttendees(Map<String, String> map) {
        MutableLiveData<FeedResult> data = new MutableLiveData<>();
        api().updateAttendees(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data::postValue, e -> data.postValue(null));
        return data;
    }

    /**
     * Returns nothing; the reply, or null on failure, reaches callers only through getResult.
     */
    public void nudgeMember(Map<String, String> map) {
        api().nudgeMember(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result::postValue, e -> result.postValue(null));
    }
}
