/*
 * Retrofit declarations for the group event calls. Each method returns an Observable that sends
 * the GET when subscribed. Every query parameter comes from the caller's map.
 */
package com.mirivex.groupchat.api;

import com.mirivex.groupchat.mvp.data.FeedResult;
import com.mirivex.groupchat.mvp.data.GroupEvents;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * Interface to manage group events
 */
public interface EventsApi {

    /**
     * Downloads a report from the full URL given as the encoded path.
     */
    @GET("{path}")
    Observable<ResponseBody> share(
            @Path(value = "path", encoded = true) String path,
            @QueryMap Map<String, String> parameters
    );

    /**
     * The reply body is converted to GroupEvents. Nothing is added to the query beyond the map.
     */
    @GET("group_events_attendance_history.php")
    Observable<GroupEvents> getAttendeesEventList(
            @QueryMap Map<String, String> parameters
    );

    /**
     * The raw ResponseBody is returned, so the caller reads the exported bytes itself.
     */
    @GET("group_events_attendance_export.php")
    Observable<ResponseBody> exportAttendeesList(
            @QueryMap Map<String, String> parameters
    );

    /**
     * FeedResult carries the rc and rm outcome, so callers check rc as well as the HTTP result.
     */
    @GET("group_events_delete.php")
    Observable<FeedResult> deleteEvents(
            @QueryMap Map<String, String> parameters
    );
}
