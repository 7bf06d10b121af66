/*
 * Wraps HttpModule.provideNetworkInterceptor as a Dagger Factory. get goes through provideInstance
 * to proxyProvideNetworkInterceptor, which calls the module and rejects null. No provider is
 * needed because the module method takes no arguments.
 */
package com.mirivex.groupchat.dagger.modules.base;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.Interceptor;

public final class HttpModule_ProvideNetworkInterceptorFactory implements Factory<Interceptor> {
  private final HttpModule module;

  public HttpModule_ProvideNetworkInterceptorFactory(HttpModule module) {
    this.module = module;
  }

  @Override
  public Interceptor get() {
    return provideInstance(module);
  }

  public static Interceptor provideInstance(HttpModule module) {
    return proxyProvideNetworkInterceptor(module);
  }

  public static HttpModule_ProvideNetworkInterceptorFactory create(HttpModule module) {
    return new HttpModule_ProvideNetworkInterceptorFactory(module);
  }

  public static Interceptor proxyProvideNetworkInterceptor(HttpModule instance) {
    // The module returns its shared static pass-through instance, so every get yields the same
    // object.
    return Preconditions.checkNotNull(instance.provideNetworkInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
