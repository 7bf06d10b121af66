/*
 * Builds the OkHttpClient for the Dagger graph from four dependencies taken from their providers:
 * Context, the unqualified network Interceptor, the @Named("LOGGING") Interceptor and
 * SharedPrefsHelper. get delegates to provideInstance, which resolves the providers and ends in
 * proxyProvidesOkHttpClient. That method forwards them to NetworkModule.providesOkHttpClient and
 * checks the result for null. No caching happens in this class: each get call runs the module
 * method again.
 */
package com.mirivex.groupchat.dagger.modules.base;

import android.content.Context;

import com.mirivex.groupchat.mvp.SharedPrefsHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class NetworkModule_ProvidesOkHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Interceptor> networkInterceptorProvider;

  private final Provider<Interceptor> loggingInterceptorProvider;

  private final Provider<SharedPrefsHelper> sharedPrefsHelperProvider;

  public NetworkModule_ProvidesOkHttpClientFactory(
      NetworkModule module,
      Provider<Context> contextProvider,
      Provider<Interceptor> networkInterceptorProvider,
      Provider<Interceptor> loggingInterceptorProvider,
      Provider<SharedPrefsHelper> sharedPrefsHelperProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.networkInterceptorProvider = networkInterceptorProvider;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.sharedPrefsHelperProvider = sharedPrefsHelperProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideInstance(
        module,
        contextProvider,
        networkInterceptorProvider,
        loggingInterceptorProvider,
        sharedPrefsHelperProvider);
  }

  public static OkHttpClient provideInstance(
      NetworkModule module,
      Provider<Context> contextProvider,
      Provider<Interceptor> networkInterceptorProvider,
      Provider<Interceptor> loggingInterceptorProvider,
      Provider<SharedPrefsHelper> sharedPrefsHelperProvider) {
    // Providers are resolved in parameter order before the module method runs, so a failure in any
    // of them aborts before a client is built.
    return proxyProvidesOkHttpClient(
        module,
        contextProvider.get(),
        networkInterceptorProvider.get(),
        loggingInterceptorProvider.get(),
        sharedPrefsHelperProvider.get());
  }

  public static NetworkModule_ProvidesOkHttpClientFactory create(
      NetworkModule module,
      Provider<Context> contextProvider,
      Provider<Interceptor> networkInterceptorProvider,
      Provider<Interceptor> loggingInterceptorProvider,
      Provider<SharedPrefsHelper> sharedPrefsHelperProvider) {
    return new NetworkModule_ProvidesOkHttpClientFactory(
        module,
        contextProvider,
        networkInterceptorProvider,
        loggingInterceptorProvider,
        sharedPrefsHelperProvider);
  }

  /**
   * Argument order matters here: the two Interceptors share a type, so swapping them still
   * compiles but installs the logging interceptor in the network slot.
   */
  public static OkHttpClient proxyProvidesOkHttpClient(
      NetworkModule instance,
      Context context,
      Interceptor networkInterceptor,
      Interceptor loggingInterceptor,
      SharedPrefsHelper prefsHelper) {
    return Preconditions.checkNotNull(
        instance.providesOkHttpClient(
            context, networkInterceptor, loggingInterceptor, prefsHelper),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
