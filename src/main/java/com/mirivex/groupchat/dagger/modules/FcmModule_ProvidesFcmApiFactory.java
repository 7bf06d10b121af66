/*
 * Dagger factory for FcmApi. get() passes through provideInstance, which fetches the OkHttpClient
 * and Context from their providers, and then proxyProvidesFcmApi calls FcmModule.providesFcmApi
 * and fails fast on a null result. The factory keeps only the module and the two providers, so
 * every get() yields a newly built service.
 */
package com.mirivex.groupchat.dagger.modules;

import android.content.Context;

import com.mirivex.groupchat.api.FcmApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class FcmModule_ProvidesFcmApiFactory implements Factory<FcmApi> {
  private final FcmModule module;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Context> contextProvider;

  public FcmModule_ProvidesFcmApiFactory(
      FcmModule module,
      Provider<OkHttpClient> clientProvider,
      Provider<Context> contextProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public FcmApi get() {
    return provideInstance(module, clientProvider, contextProvider);
  }

  public static FcmApi provideInstance(
      FcmModule module,
      Provider<OkHttpClient> clientProvider,
      Provider<Context> contextProvider) {
    return proxyProvidesFcmApi(module, clientProvider.get(), contextProvider.get());
  }

  public static FcmModule_ProvidesFcmApiFactory create(
      FcmModule module,
      Provider<OkHttpClient> clientProvider,
      Provider<Context> contextProvider) {
    // Static creation entry point; it only wraps the arguments and resolves no provider until
    // get() is called.
    return new FcmModule_ProvidesFcmApiFactory(module, clientProvider, contextProvider);
  }

  public static FcmApi proxyProvidesFcmApi(
      FcmModule instance, OkHttpClient okHttpClient, Context context) {
    // A null from providesFcmApi surfaces here as a NullPointerException rather than being
    // injected.
    return Preconditions.checkNotNull(
        instance.providesFcmApi(okHttpClient, context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
