/*
 * Retrofit interface for login, where the caller picks the endpoint path at call time and gets
 * back a Group.
 */
package com.mirivex.groupchat.api;

import com.mirivex.groupchat.mvp.data.Group;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * Interface for API Calls to Login
 */
public interface LoginApi {
    /**
     * With an encoded path, slashes in path stay unescaped, so it can name a nested route.
     */
    @GET("{path}")
    Observable<Group> login(
            @Path(value = "path", encoded = true) String path,
            @QueryMap Map<String, String> parameters
    );
}
