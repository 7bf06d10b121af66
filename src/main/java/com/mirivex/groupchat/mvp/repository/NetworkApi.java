/*
 * Retrofit description of the group feed endpoints. Every method issues a GET to a caller-supplied
 * path under the base URL, adds arbitrary query parameters, and returns an RxJava Observable of
 * the parsed JSON body.
 */
package com.mirivex.groupchat.mvp.repository;

import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.appMaintenance.Maintenaces;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface NetworkApi {

    /**
     * encoded = true inserts the path as given, so slashes in it form several URL segments instead
     * of being percent-escaped.
     */
    @GET("{path}")
    Observable<Group> getUserGroups(  @Path(value = "path",encoded = true) String path, @QueryMap Map<String, String> queryPermeters);

    @GET("{path}")
    Observable<Maintenaces> getAppMaintenance(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> queryPermeters);

    @GET("{path}")
    Observable<Group> updateUserRole(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> queryPermeters);

    @GET("{path}")
    Observable<Group> updateJoinRequest( @Path(value = "path",encoded = true) String path, @QueryMap Map<String, String> queryPermeters);

    @GET("{path}")
    Observable<Group> getLastActivity( @Path(value = "path",encoded = true) String path, @QueryMap Map<String, String> queryPermeters);

}
