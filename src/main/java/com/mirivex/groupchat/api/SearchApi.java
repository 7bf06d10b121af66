/*
 * Retrofit interface that fetches place search results from a full URL.
 */
package com.mirivex.groupchat.api;

import com.mirivex.groupchat.places.PlacesData;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Interface to manage places search
 */
public interface SearchApi {
    @GET
    Observable<PlacesData> search(
            @Url String url
    );
}
