package com.mirivex.groupchat.api;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * Interface to call a share endpoint given by an encoded path
 */
public interface FcmApi {
    /**
     * encoded = true keeps slashes in path, so it may span several URL segments.
     */
    @GET("{path}")
    Observable<ResponseBody> share(
            @Path(value = "path", encoded = true) String path,
            @QueryMap Map<String, String> parameters
    );
}
