/*
 * Supplies a Context on demand by fetching the ApplicationController from its provider and handing
 * it to ApplicationModule.provideContext. The chain runs get(), then provideInstance, then
 * proxyProvideContext; no result is cached, so every get() calls the provider and the module
 * method anew.
 */
package com.mirivex.groupchat.dagger.modules.base;

import android.content.Context;

import com.talredex.Mirivex.ApplicationController.ApplicationController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideContextFactory implements Factory<Context> {
  private final ApplicationModule module;

  private final Provider<ApplicationController> applicationProvider;

  public ApplicationModule_ProvideContextFactory(ApplicationModule module,
      Provider<ApplicationController> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Context get() {
    // Each call delegates to the static path, so a fresh lookup happens on every request.
    return provideInstance(module, applicationProvider);
  }

  public static Context provideInstance(ApplicationModule module,
      Provider<ApplicationController> applicationProvider) {
    return proxyProvideContext(module, applicationProvider.get());
  }

  public static ApplicationModule_ProvideContextFactory create(ApplicationModule module,
      Provider<ApplicationController> applicationProvider) {
    // Static factory that only wraps its arguments; the provider is not called until get().
    return new ApplicationModule_ProvideContextFactory(module, applicationProvider);
  }

  public static Context proxyProvideContext(ApplicationModule instance,
      ApplicationController application) {
    // Guards the module's result: if provideContext returns null, this throws NullPointerException
    // with the message rather than injecting null.
    return Preconditions.checkNotNull(
        instance.provideContext(application),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
