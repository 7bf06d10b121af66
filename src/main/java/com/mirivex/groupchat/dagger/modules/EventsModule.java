/*
 * Dagger module that builds the EventsApi service on the injected OkHttpClient, with Gson for
 * request and response bodies and an RxJava 2 call adapter; each call builds a new Retrofit
 * instance.
 */
package com.mirivex.groupchat.dagger.modules;

import android.content.Context;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.mirivex.groupchat.api.EventsApi;
import com.talredex.Mirivex.R;

import dagger.Provides;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@dagger.Module
public class EventsModule {

    @Provides
    EventsApi providesEventsApi(OkHttpClient okHttpClient, Context context) {
        return new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(context.getString(R.string.baseGroupsFeedUrl) + context.getString(R.string.groupsfeedVersion) + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(EventsApi.class);
    }
}
