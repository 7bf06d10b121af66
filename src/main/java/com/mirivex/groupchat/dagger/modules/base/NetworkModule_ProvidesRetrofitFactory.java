/*
 * Produces the Retrofit instance for the Dagger graph. It resolves a Context and an OkHttpClient
 * from their providers and passes them to NetworkModule.providesRetrofit, failing with a
 * NullPointerException if the module returns null.
 */
package com.mirivex.groupchat.dagger.modules.base;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class NetworkModule_ProvidesRetrofitFactory implements Factory<Retrofit> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  /**
   * Retrofit is built on whatever client this provider yields, so that client's interceptors,
   * cache and timeouts apply to every Retrofit call.
   */
  private final Provider<OkHttpClient> okHttpClientProvider;

  public NetworkModule_ProvidesRetrofitFactory(
      NetworkModule module,
      Provider<Context> contextProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    return provideInstance(module, contextProvider, okHttpClientProvider);
  }

  public static Retrofit provideInstance(
      NetworkModule module,
      Provider<Context> contextProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    // Each call builds a new Retrofit, because this class keeps no instance. Sharing one depends
    // on the @Singleton scope declared on the module method.
    return proxyProvidesRetrofit(module, contextProvider.get(), okHttpClientProvider.get());
  }

  public static NetworkModule_ProvidesRetrofitFactory create(
      NetworkModule module,
      Provider<Context> contextProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new NetworkModule_ProvidesRetrofitFactory(
        module, contextProvider, okHttpClientProvider);
  }

  public static Retrofit proxyProvidesRetrofit(
      NetworkModule instance, Context context, OkHttpClient client) {
    return Preconditions.checkNotNull(
        instance.providesRetrofit(context, client),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
