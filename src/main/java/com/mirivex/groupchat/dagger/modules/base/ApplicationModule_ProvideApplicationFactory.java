/*
 * Supplies an Application on request by pulling the ApplicationController from its provider and
 * passing it through ApplicationModule.provideApplication. get() goes through provideInstance to
 * proxyProvideApplication; nothing is cached, so each call asks the provider again and re-runs the
 * module method.
 */
package com.mirivex.groupchat.dagger.modules.base;

import android.app.Application;

import com.talredex.Mirivex.ApplicationController.ApplicationController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideApplicationFactory implements Factory<Application> {
  private final ApplicationModule module;

  /**
   * This is queried on every get() rather than once at construction.
   */
  private final Provider<ApplicationController> applicationProvider;

  public ApplicationModule_ProvideApplicationFactory(ApplicationModule module,
      Provider<ApplicationController> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Application get() {
    return provideInstance(module, applicationProvider);
  }

  public static Application provideInstance(ApplicationModule module,
      Provider<ApplicationController> applicationProvider) {
    // The controller is fetched from the provider only at this point, so it is never resolved
    // until an Application is actually requested.
    return proxyProvideApplication(module, applicationProvider.get());
  }

  public static ApplicationModule_ProvideApplicationFactory create(ApplicationModule module,
      Provider<ApplicationController> applicationProvider) {
    return new ApplicationModule_ProvideApplicationFactory(module, applicationProvider);
  }

  public static Application proxyProvideApplication(ApplicationModule instance,
      ApplicationController application) {
    // A null result from the module method throws NullPointerException with this message instead
    // of being injected.
    return Preconditions.checkNotNull(
        instance.provideApplication(application),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
