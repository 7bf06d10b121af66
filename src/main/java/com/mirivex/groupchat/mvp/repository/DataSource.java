/*
 * Fetches group data over HTTP through a Retrofit client and wraps each call in an RxJava Single.
 * The constructor takes the shared GroupDB instance and builds the client once, with a base URL
 * read from app string resources; both request methods then reuse mNetworkApi. getUserGroups
 * writes qualifying members into the database and reports success by whether the database holds
 * groups afterwards. updateUserRoleOrJoinRequest passes the response through, mapping its rc code
 * to success or error.
 */
package com.mirivex.groupchat.mvp.repository;

import android.content.res.Resources;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.mirivex.groupchat.exceptions.DataNotFoundException;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DataSource {

    /**
     * Retrofit proxy for NetworkApi, created once in the constructor and used by both request
     * methods.
     */
    private NetworkApi mNetworkApi;
    private GroupDB database;

    public DataSource() {

        // Shared database handle; getUserGroups writes members into it and then reads availability
        // back from it.
        database = GroupDB.getInstance();

        // Connect, read and write timeouts are each two minutes, so a stalled request can keep a
        // subscription open that long before it fails.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(2L, TimeUnit.MINUTES)
                .connectTimeout(2L, TimeUnit.MINUTES)
                .writeTimeout(2L, TimeUnit.MINUTES)
                .build();

        // The base URL is the groups feed address plus its version string plus a trailing slash.
        // Retrofit rejects a base URL whose path does not end in a slash, and relative paths
        // passed to NetworkApi are appended after it.
        Resources resources = ApplicationController.getContext().getResources();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(resources.getString(R.string.baseGroupsFeedUrl) +resources.getString(R.string.groupsfeedVersion) +"/")
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        mNetworkApi = retrofit.create(NetworkApi.class);
    }

    /**
     * The Single succeeds with an empty Group, not the response, so the fetched data itself is
     * available only through the database.
     */
    public Single<?> getUserGroups(String pathUrl, Map<String, String> queryPermeters) {
        return Single.create(new SingleOnSubscribe<Group>() {
            @Override
            public void subscribe(final SingleEmitter<Group> emitter) throws Exception {
                Disposable d = mNetworkApi.getUserGroups(pathUrl, queryPermeters).subscribe(new Consumer<Group>() {
                    @Override
                    public void accept(Group resp) throws Exception {

                        // Only a non-null response with rc 0 is stored; any other rc skips storage
                        // but still reaches the database check below.
                        if(resp !=null && resp.getRc() == 0) {
                            //Add data to database
                            if(resp.getLeaders()!=null && !resp.getLeaders().isEmpty()) {
                                for (GroupMember member : resp.getLeaders()) {

                                    // Leaders are stored only when their inactive flag is "0".
                                    if(member.getInactive().equalsIgnoreCase("0")){
                                        database.addGroup(Constants.GroupUID, member);
                                    }
                                }
                            }

                            if(resp.getMembers()!=null && !resp.getMembers().isEmpty()) {
                                for(GroupMember member : resp.getMembers()) {

                                    if(member.getInactive().equalsIgnoreCase("0")){
                                        database.addGroup(Constants.GroupUID, member);
                                    }else if(member.getInactive().equalsIgnoreCase("1") && member.getEasyMemberStatus() == 1){
                                        database.addGroup(Constants.GroupUID, member);
                                    }

                                }
                            }
                        }

                        // Success depends on the database, not on this response. If groups stored
                        // earlier exist under Constants.GroupUID, a response with a non-zero rc
                        // still succeeds; an rc 0 response with no qualifying members fails with
                        // DataNotFoundException when nothing was stored before.
                        if(database.isGroupsAvailable(Constants.GroupUID)){
                            emitter.onSuccess(new Group());
                        }else{
                            emitter.onError(new DataNotFoundException("No data found"));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Transport and parsing errors go straight to the caller, without the
                        // database check.
                        emitter.onError(throwable);
                    }
                });
                // Ties the request subscription to the emitter, so disposing the returned Single
                // cancels the HTTP call.
                emitter.setDisposable(d);
            }
        });
    }

    /**
     * Emits the raw response on rc 0. rc 1 becomes an Exception carrying the server message from
     * getRm, and a null response or any other rc gives a fixed generic message.
     */
    public Single<?> updateUserRoleOrJoinRequest(String pathUrl, Map<String, String> queryPermeters) {
        return Single.create(new SingleOnSubscribe<Group>() {
            @Override
            public void subscribe(final SingleEmitter<Group> emitter) throws Exception {
                // The request goes through the getUserGroups endpoint method with the given path
                // and query map.
                mNetworkApi.getUserGroups(pathUrl, queryPermeters).subscribe(new Consumer<Group>() {
                    @Override
                    public void accept(Group resp) throws Exception {

                        if(resp !=null && resp.getRc() == 0) {
                            emitter.onSuccess(resp);
                        }else if(resp !=null && resp.getRc() == 1){
                            emitter.onError(new Exception(resp.getRm()));
                        }else{
                            emitter.onError(new Exception("Something went wrong."));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        emitter.onError(throwable);
                    }
                });
            }
        });
    }

}
