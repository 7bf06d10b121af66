/*
 * Retrofit interface that fetches the archived group list as an RxJava Observable of ArchivedList.
 */
package com.mirivex.groupchat.api;

import com.mirivex.groupchat.mvp.data.ArchivedList;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * Interface to manage archived list
 */
public interface ArchivedListApi {
    /**
     * Each map entry becomes a query parameter on the GET request.
     */
    @GET("grouplist_archived.php")
    Observable<ArchivedList> pullArchivedData(
            @QueryMap Map<String, String> parameters
    );
}
