/*
 * Supplies FirebaseAnalytics to Dagger by calling ApplicationModule.providesFirebaseAnalytics with
 * an ApplicationController from the stored provider. get goes through provideInstance, which
 * resolves the provider, to proxyProvidesFirebaseAnalytics, which calls the module and rejects
 * null. Nothing is cached here, so each get reaches the module again.
 */
package com.mirivex.groupchat.dagger.modules.base;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.talredex.Mirivex.ApplicationController.ApplicationController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvidesFirebaseAnalyticsFactory implements Factory<FirebaseAnalytics> {
  private final ApplicationModule module;

  private final Provider<ApplicationController> applicationProvider;

  public ApplicationModule_ProvidesFirebaseAnalyticsFactory(
      ApplicationModule module,
      Provider<ApplicationController> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public FirebaseAnalytics get() {
    return provideInstance(module, applicationProvider);
  }

  public static FirebaseAnalytics provideInstance(
      ApplicationModule module,
      Provider<ApplicationController> applicationProvider) {
    // The controller is fetched at call time, once for each request, not when the factory is
    // created.
    return proxyProvidesFirebaseAnalytics(module, applicationProvider.get());
  }

  public static ApplicationModule_ProvidesFirebaseAnalyticsFactory create(
      ApplicationModule module,
      Provider<ApplicationController> applicationProvider) {
    return new ApplicationModule_ProvidesFirebaseAnalyticsFactory(module, applicationProvider);
  }

  public static FirebaseAnalytics proxyProvidesFirebaseAnalytics(
      ApplicationModule instance,
      ApplicationController application) {
    // A null from providesFirebaseAnalytics makes checkNotNull throw with this message rather than
    // inject null.
    return Preconditions.checkNotNull(instance.providesFirebaseAnalytics(application),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
