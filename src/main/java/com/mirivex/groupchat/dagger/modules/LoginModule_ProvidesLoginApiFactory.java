/*
 * Dagger factory that satisfies LoginApi requests in any subcomponent that installs LoginModule.
 * get() routes through provideInstance, which resolves the client and context providers, into
 * proxyProvidesLoginApi, which calls the module method and refuses a null result.
 */
package com.mirivex.groupchat.dagger.modules;

import android.content.Context;

import com.mirivex.groupchat.api.LoginApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Supplies LoginApi through LoginModule.providesLoginApi. It holds no instance, so each get()
 * yields a new service object.
 */
public final class LoginModule_ProvidesLoginApiFactory implements Factory<LoginApi> {
  private final LoginModule module;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Context> contextProvider;

  public LoginModule_ProvidesLoginApiFactory(
      LoginModule module,
      Provider<OkHttpClient> clientProvider,
      Provider<Context> contextProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public LoginApi get() {
    return provideInstance(module, clientProvider, contextProvider);
  }

  public static LoginApi provideInstance(
      LoginModule module,
      Provider<OkHttpClient> clientProvider,
      Provider<Context> contextProvider) {
    // Providers are resolved here, client before context, so a failure in either occurs before the
    // module method runs.
    return proxyProvidesLoginApi(module, clientProvider.get(), contextProvider.get());
  }

  public static LoginModule_ProvidesLoginApiFactory create(
      LoginModule module,
      Provider<OkHttpClient> clientProvider,
      Provider<Context> contextProvider) {
    // Only wraps the arguments; no provider is resolved when the factory is constructed.
    return new LoginModule_ProvidesLoginApiFactory(module, clientProvider, contextProvider);
  }

  public static LoginApi proxyProvidesLoginApi(
      LoginModule instance, OkHttpClient okHttpClient, Context context) {
    // Enforces that a @Provides method without @Nullable may not yield null; a null result throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.providesLoginApi(okHttpClient, context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
