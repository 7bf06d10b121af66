/*
 * Declares the HTTP calls that Retrofit turns into requests. Each takes a full or relative URL at
 * call time and emits the raw response body as one String through an RxJava Observable.
 */
package com.talredex.Mirivex.FeedDownloader;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * This interface is used by Retrofit and provides methods for getting data
 */

public interface NetworkApi {

    @GET
    Observable<String> pullData(@Url String url);

    /**
     * Sends the map as URL query parameters and postData as the single form field named a in the
     * encoded body.
     */
    @FormUrlEncoded
    @POST
    Observable<String> pullData(@Url String url, @QueryMap Map<String, String> parameter, @Field("a") String postData);

    @GET
    Observable<String> pullRecruitingData(@Url String url);

    /**
     * Posts to the URL with no request body.
     */
    @POST
    Observable<String> submitRecruitingForm(@Url String url);

    @FormUrlEncoded
    @POST
    Observable<String> submitRecruitingForm(@Url String url, @FieldMap Map<String, String> submittedFormValues);
}
