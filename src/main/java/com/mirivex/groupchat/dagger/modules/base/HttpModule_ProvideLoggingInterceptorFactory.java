/*
 * Dagger factory around HttpModule.provideLoggingInterceptor. get delegates to provideInstance,
 * which delegates to the proxy, where the module's return value is null-checked.
 */
package com.mirivex.groupchat.dagger.modules.base;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.Interceptor;

/**
 * Supplies the @Named("LOGGING") interceptor; provideLoggingInterceptor builds a new one on every
 * get().
 */
public final class HttpModule_ProvideLoggingInterceptorFactory implements Factory<Interceptor> {
  private final HttpModule module;

  public HttpModule_ProvideLoggingInterceptorFactory(HttpModule module) {
    this.module = module;
  }

  @Override
  public Interceptor get() {
    return provideInstance(module);
  }

  public static Interceptor provideInstance(HttpModule module) {
    return proxyProvideLoggingInterceptor(module);
  }

  public static HttpModule_ProvideLoggingInterceptorFactory create(HttpModule module) {
    return new HttpModule_ProvideLoggingInterceptorFactory(module);
  }

  public static Interceptor proxyProvideLoggingInterceptor(HttpModule instance) {
    // A null interceptor throws NullPointerException with this message instead of being handed on.
    return Preconditions.checkNotNull(instance.provideLoggingInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
