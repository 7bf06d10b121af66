/*
 * Dagger module that builds the SearchApi Retrofit service over the injected OkHttp client, with
 * Gson parsing replies and RxJava2 adapting calls.
 */
package com.mirivex.groupchat.dagger.modules;

import android.content.Context;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.mirivex.groupchat.api.SearchApi;
import com.talredex.Mirivex.R;

import dagger.Provides;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@dagger.Module
public class SearchModule {

    /**
     * SearchApi calls absolute URLs (@Url), so the group server's base URL is only Retrofit's
     * required default.
     */
    @Provides
    SearchApi providesSearchApi(OkHttpClient okHttpClient, Context context) {
        // A new Retrofit is built on every call. The joined base URL gets a trailing '/' because
        // Retrofit rejects a base URL without one.
        return new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(context.getString(R.string.baseGroupsFeedUrl) + context.getString(R.string.groupsfeedVersion) + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(SearchApi.class);
    }
}
