/*
 * Dagger factory that produces EventsApi by taking an OkHttpClient and a Context from their
 * providers and passing them to EventsModule.providesEventsApi. get() delegates to
 * provideInstance, which resolves both providers and calls proxyProvidesEventsApi, which rejects a
 * null result. Nothing is cached, so each get() builds a new service.
 */
package com.mirivex.groupchat.dagger.modules;

import android.content.Context;

import com.mirivex.groupchat.api.EventsApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class EventsModule_ProvidesEventsApiFactory implements Factory<EventsApi> {
  private final EventsModule module;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Context> contextProvider;

  public EventsModule_ProvidesEventsApiFactory(
      EventsModule module,
      Provider<OkHttpClient> clientProvider,
      Provider<Context> contextProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public EventsApi get() {
    return provideInstance(module, clientProvider, contextProvider);
  }

  public static EventsApi provideInstance(
      EventsModule module,
      Provider<OkHttpClient> clientProvider,
      Provider<Context> contextProvider) {
    // Both providers are resolved on every call, client first; whether the same client and context
    // come back each time depends on how those providers are bound.
    return proxyProvidesEventsApi(module, clientProvider.get(), contextProvider.get());
  }

  public static EventsModule_ProvidesEventsApiFactory create(
      EventsModule module,
      Provider<OkHttpClient> clientProvider,
      Provider<Context> contextProvider) {
    return new EventsModule_ProvidesEventsApiFactory(module, clientProvider, contextProvider);
  }

  public static EventsApi proxyProvidesEventsApi(
      EventsModule instance, OkHttpClient okHttpClient, Context context) {
    // Throws NullPointerException with this message if the module method returns null, so a null
    // never reaches the injection site.
    return Preconditions.checkNotNull(
        instance.providesEventsApi(okHttpClient, context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
