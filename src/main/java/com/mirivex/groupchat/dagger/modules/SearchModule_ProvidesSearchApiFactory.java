/*
 * Dagger factory that supplies SearchApi by handing the injected OkHttpClient and Context to
 * SearchModule.providesSearchApi. The instance method get() and the static provideInstance share
 * one path, so a caller holding only the module and the providers can use provideInstance directly
 * and still get the same null check.
 */
package com.mirivex.groupchat.dagger.modules;

import android.content.Context;

import com.mirivex.groupchat.api.SearchApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Supplies SearchApi through SearchModule.providesSearchApi. It stores nothing, so every get()
 * invokes that method again.
 */
public final class SearchModule_ProvidesSearchApiFactory implements Factory<SearchApi> {
  private final SearchModule module;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Context> contextProvider;

  public SearchModule_ProvidesSearchApiFactory(
      SearchModule module,
      Provider<OkHttpClient> clientProvider,
      Provider<Context> contextProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public SearchApi get() {
    return provideInstance(module, clientProvider, contextProvider);
  }

  public static SearchApi provideInstance(
      SearchModule module,
      Provider<OkHttpClient> clientProvider,
      Provider<Context> contextProvider) {
    // Each call pulls values from both providers; whether those values are shared instances
    // depends on how the providers are bound.
    return proxyProvidesSearchApi(module, clientProvider.get(), contextProvider.get());
  }

  public static SearchModule_ProvidesSearchApiFactory create(
      SearchModule module,
      Provider<OkHttpClient> clientProvider,
      Provider<Context> contextProvider) {
    return new SearchModule_ProvidesSearchApiFactory(module, clientProvider, contextProvider);
  }

  public static SearchApi proxyProvidesSearchApi(
      SearchModule instance, OkHttpClient okHttpClient, Context context) {
    // A null from the module method becomes a NullPointerException carrying this message instead
    // of reaching the injection site.
    return Preconditions.checkNotNull(
        instance.providesSearchApi(okHttpClient, context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
