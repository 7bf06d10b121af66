package com.mirivex.groupchat.api;

import com.mirivex.groupchat.mvp.data.FeedResult;
import com.mirivex.groupchat.mvp.data.MembersList;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * Interface to manage the attendance of an event
 */
public interface AttendeesApi {

    @GET("group_events_attendees_add.php")
    Observable<FeedResult> pushAttendeesList(@QueryMap Map<String, String> parameters);

    @GET("group_events_attendees.php")
    Observable<MembersList> pullAttendeesList(@QueryMap Map<String, String> parameters);

    @GET("group_events_attendees_update.php")
    Observable<FeedResult> updateAttendees(@QueryMap Map<String, String> parameters);

    @GET("group_events_nudge.php")
    Observable<FeedResult> nudgeMember(@QueryMap Map<String, String> parameters);
}
