package com.mirivex.groupchat.dagger.modules;

import android.content.Context;

import com.mirivex.groupchat.api.SearchApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Supplies SearchApi through SearchModule.providesNetworkApi. It stores nothing, so every get()
 * invokes that method again.
 */
public final class SearchModule_ProvidesNetworkApiFactory implements Factory<SearchApi> {
  private final SearchModule module;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Context> contextProvider;

  public SearchModule_ProvidesNetworkApiFactory(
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
    // Client and context are pulled from their providers per call, not captured in the
    // constructor.
    return proxyProvidesNetworkApi(module, clientProvider.get(), contextProvider.get());
  }

  public static SearchModule_ProvidesNetworkApiFactory create(
      SearchModule module,
      Provider<OkHttpClient> clientProvider,
      Provider<Context> contextProvider) {
    return new SearchModule_ProvidesNetworkApiFactory(module, clientProvider, contextProvider);
  }

  public static SearchApi proxyProvidesNetworkApi(
      SearchModule instance, OkHttpClient okHttpClient, Context context) {
    return Preconditions.checkNotNull(
        instance.providesNetworkApi(okHttpClient, context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
