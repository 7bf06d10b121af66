/*
 * Builds Picasso instances for Dagger from a Context and an OkHttpClient by calling the static
 * ImageModule.provideDefaultPicasso. No module instance is held because that method is static. get
 * resolves both providers on each call and passes them to proxyProvideDefaultPicasso, which
 * rejects a null result.
 */
package com.mirivex.groupchat.dagger.modules.base;

import android.content.Context;

import com.squareup.picasso.Picasso;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ImageModule_ProvideDefaultPicassoFactory implements Factory<Picasso> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpClient> clientProvider;

  public ImageModule_ProvideDefaultPicassoFactory(
      Provider<Context> contextProvider,
      Provider<OkHttpClient> clientProvider) {
    this.contextProvider = contextProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public Picasso get() {
    return provideInstance(contextProvider, clientProvider);
  }

  public static Picasso provideInstance(
      Provider<Context> contextProvider,
      Provider<OkHttpClient> clientProvider) {
    // The Context is resolved before the client, and both are fetched again on every get, so no
    // Picasso is cached here.
    return proxyProvideDefaultPicasso(contextProvider.get(), clientProvider.get());
  }

  public static ImageModule_ProvideDefaultPicassoFactory create(
      Provider<Context> contextProvider,
      Provider<OkHttpClient> clientProvider) {
    return new ImageModule_ProvideDefaultPicassoFactory(contextProvider, clientProvider);
  }

  public static Picasso proxyProvideDefaultPicasso(Context context, OkHttpClient client) {
    // A null from provideDefaultPicasso throws a NullPointerException with this message.
    return Preconditions.checkNotNull(ImageModule.provideDefaultPicasso(context, client), "Cannot return null from a non-@Nullable @Provides method");
  }
}
