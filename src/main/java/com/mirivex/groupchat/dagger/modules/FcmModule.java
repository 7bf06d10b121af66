/*
 * Dagger module that creates FcmApi by building a fresh Retrofit instance on each call, sharing
 * the injected OkHttpClient and using Gson conversion with RxJava 2 call adaptation.
 */
package com.mirivex.groupchat.dagger.modules;

import android.content.Context;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.mirivex.groupchat.api.FcmApi;
import com.talredex.Mirivex.R;

import dagger.Provides;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@dagger.Module
public class FcmModule {

    @Provides
    FcmApi providesFcmApi(OkHttpClient okHttpClient, Context context) {
        return new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(context.getString(R.string.baseGroupsFeedUrl) + context.getString(R.string.groupsfeedVersion) + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(FcmApi.class);
    }
}
