/*
 * Declares how the app's OkHttpClient and Retrofit are built. The client is assembled from
 * injected interceptors plus a header interceptor backed by SharedPrefsHelper, and Retrofit wraps
 * that client with Gson conversion and RxJava2 call adapters. Both methods are @Singleton, so
 * consumers in a component share one client and one Retrofit. HttpModule is pulled into any
 * component that installs this module.
 */
package com.mirivex.groupchat.dagger.modules.base;

import android.content.Context;

import androidx.annotation.Nullable;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.mirivex.groupchat.mvp.SharedPrefsHelper;
import com.mirivex.groupchat.mvp.data.http.HeaderInterceptor;
import com.mirivex.groupchat.mvp.data.http.HttpClientBuilder;
import com.talredex.Mirivex.R;

import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@dagger.Module(includes = HttpModule.class)
public class NetworkModule {

    @Provides
    @Singleton
    OkHttpClient providesOkHttpClient(Context context,
                                      Interceptor networkInterceptor,
                                      @Named("LOGGING") Interceptor loggingInterceptor,
                                      SharedPrefsHelper helper) {
        // The app name resource doubles as the cache name. The cache size of 50 and the timeout of
        // 60 are handed to HttpClientBuilder, which decides their units.
        return buildOkHttpClient(context,
                context.getString(R.string.app_name),
                50,
                networkInterceptor,
                loggingInterceptor,
                new HeaderInterceptor(helper));
    }

    private OkHttpClient buildOkHttpClient(Context context, String cacheName, int cacheSize,
                                           @Nullable Interceptor networkInterceptor,
                                           @Nullable Interceptor loggingInterceptor,
                                           @Nullable Interceptor headerInterceptor) {
        return new HttpClientBuilder(context)
                .setTimeouts(60)
                .setCache(cacheName, cacheSize)
                .setNetworkInterceptor(networkInterceptor)
                .setLoggingInterceptor(loggingInterceptor)
                .setWireFormatHeaderInterceptor(headerInterceptor)
                .enableSocketLog(true)
                .build();
    }

    @Provides
    @Singleton
    Retrofit providesRetrofit(Context context,
                              OkHttpClient client) {
        return new Retrofit.Builder()
                .client(client)
                .baseUrl(context.getString(R.string.baseGroupsFeedUrl) + context.getString(R.string.groupsfeedVersion) + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
