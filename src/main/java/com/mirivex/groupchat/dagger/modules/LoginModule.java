/*
 * Dagger module supplying LoginApi through a Retrofit client built on the shared OkHttpClient,
 * with Gson bodies and RxJava 2 return types, aimed at the same versioned feed address as the
 * other API modules.
 */
package com.mirivex.groupchat.dagger.modules;

import android.content.Context;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.mirivex.groupchat.api.LoginApi;
import com.talredex.Mirivex.R;

import dagger.Provides;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@dagger.Module
public class LoginModule {

    /**
     * Returns LoginApi; a new Retrofit instance is built on every
     * injection.
     */
    @Provides
    LoginApi providesLoginApi(OkHttpClient okHttpClient, Context context) {
        return new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(context.getString(R.string.baseGroupsFeedUrl) + context.getString(R.string.groupsfeedVersion) + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(LoginApi.class);
    }
}
