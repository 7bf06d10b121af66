/*
 * Dagger module that supplies a Picasso downloading through the injected OkHttp client, and an
 * ImageRequester wrapping that Picasso.
 */
package com.mirivex.groupchat.dagger.modules.base;

import android.content.Context;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.mirivex.groupchat.utilities.ImageRequester;
import com.squareup.picasso.Picasso;

import dagger.Provides;
import okhttp3.OkHttpClient;

@dagger.Module
public class ImageModule {

    /**
     * A Picasso that loads through the app's shared OkHttp client.
     */
    @Provides
    static Picasso provideDefaultPicasso(Context context, OkHttpClient client) {
        return new Picasso.Builder(context)
                .downloader(new OkHttp3Downloader(client))
                .build();
    }

    /**
     * An instance method, unlike the static Picasso provider, so Dagger needs a module object to
     * call it.
     */
    @Provides
    ImageRequester provideImageRequester(Picasso picasso) {
        return new ImageRequester(picasso);
    }
}
