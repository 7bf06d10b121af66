/*
 * Fetches a leader's archived-group list over Retrofit and reports the outcome on three LiveData
 * objects. Each fetchArchivedLeader call runs the request on an IO thread, delivers to the main
 * thread, and posts the list to a LiveData made for that call. Success also posts the reply's rc
 * and rm on getResult. Failure posts null for the list and a result with rc 1 on
 * observeFeedResult, so an observer of only one of the two result streams misses the other
 * outcome.
 */
package com.mirivex.groupchat.mvvm.repository;

import androidx.lifecycle.MutableLiveData;

import com.mirivex.groupchat.api.ArchivedListApi;
import com.mirivex.groupchat.mvp.data.ArchivedList;
import com.mirivex.groupchat.mvp.data.FeedResult;

import java.util.HashMap;

import javax.inject.Inject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;

/**
 * Closed (archived) groups of a leader. A failed call posts null, and its error text on the
 * feed result.
 */
public class ArchivedListRepository {

    /**
     * Set by field injection after the empty constructor runs; every fetch builds its API proxy
     * from it.
     */
    @Inject
    Retrofit retrofit;

    private final MutableLiveData<FeedResult> resultData = new MutableLiveData<>();
    private final MutableLiveData<FeedResult> feedResultData = new MutableLiveData<>();

    @Inject
    public ArchivedListRepository() {
    }

    public MutableLiveData<FeedResult> getResult() {
        return resultData;
    }

    public MutableLiveData<FeedResult> observeFeedResult() {
        return feedResultData;
    }

    public MutableLiveData<ArchivedList> fetchArchivedLeader(HashMap<String, String> map) {
        MutableLiveData<ArchivedList> data = new MutableLiveData<>();
        retrofit.create(ArchivedListApi.class).pullArchivedData(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    data.postValue(list);
                    FeedResult result = new FeedResult();
                    result.rc = list.getRc();
                    result.rm = list.getRm();
                    resultData.postValue(result);
                }, e -> {
                    data.postValue(null);
                    FeedResult result = new FeedResult();
                    result.rc = 1;
                    result.rm = e.getMessage();
                    feedResultData.postValue(result);
                });
        return data;
    }
}
