package com.mirivex.groupchat.api;

import com.mirivex.groupchat.mvp.data.MessagesList;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * Interface to list the files shared in a group (messages with a file attachment)
 */
public interface FilesApi {

    @GET("group_files_list.php")
    Observable<MessagesList> getFiles(@QueryMap Map<String, String> parameters);
}
