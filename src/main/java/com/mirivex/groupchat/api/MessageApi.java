/*
 * Retrofit interface for sending messages. Text messages send their data as query parameters. File
 * messages send a multipart body and keep their parameters in the query string. Every call returns
 * an Observable of CreateMessageResponse.
 */
package com.mirivex.groupchat.api;

import com.mirivex.groupchat.mvp.data.CreateMessageResponse;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;

/**
 * Interface to Manage Messages in the Group
 */
public interface MessageApi {
    // ===============================  REQUEST CALLS   ================================
    @POST("group_send_direct_message.php")
    Observable<CreateMessageResponse> createTextMessage(
            @QueryMap(encoded = true) Map<String, String> parameters
    );

    /**
     * The encoded query map sends values as given, so callers must URL-encode them first.
     */
    @POST("group_send_direct_single_message.php")
    Observable<CreateMessageResponse> createDirectMessage(
            @QueryMap(encoded = true) Map<String, String> parameters
    );

    /**
     * Same endpoint as the two group multipart calls below, but with no file part.
     */
    @POST("group_message_create.php")
    Observable<CreateMessageResponse> createGroupTextMessage(
            @QueryMap(encoded = true) Map<String, String> parameters
    );

    /**
     * A multipart request carrying a file part and a thumbnail part; params are encoded by
     * Retrofit.
     */
    @Multipart
    @POST("group_message_create.php")
    Observable<CreateMessageResponse> uploadFileWithThumbnail(
            @QueryMap Map<String, String> params,
            @Part MultipartBody.Part file,
            @Part MultipartBody.Part thumbnail
    );

    @Multipart
    @POST("group_send_direct_single_message.php")
    Observable<CreateMessageResponse> createMessage(
            @QueryMap Map<String, String> params,
            @Part MultipartBody.Part file
    );

    @Multipart
    @POST("group_message_create.php")
    Observable<CreateMessageResponse> createGroupMessage(
            @QueryMap Map<String, String> params,
            @Part MultipartBody.Part file
    );
}
