/*
 * Supplies SharedPreferences to Dagger by calling ApplicationModule.provideSharedPrefs with an
 * ApplicationController taken from the stored provider. get hands off to provideInstance, which
 * resolves the provider, and then to proxyProvideSharedPrefs, which calls the module and rejects a
 * null result. No result is kept, so each get asks the module again.
 */
package com.mirivex.groupchat.dagger.modules.base;

import android.content.SharedPreferences;

import com.talredex.Mirivex.ApplicationController.ApplicationController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * A {@link Factory} for {@link SharedPreferences} instances.
 *
 */
public final class ApplicationModule_ProvideSharedPrefsFactory
    implements Factory<SharedPreferences> {
  private final ApplicationModule module;

  private final Provider<ApplicationController> applicationProvider;

  public ApplicationModule_ProvideSharedPrefsFactory(
      ApplicationModule module,
      Provider<ApplicationController> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideInstance(module, applicationProvider);
  }

  public static SharedPreferences provideInstance(
      ApplicationModule module,
      Provider<ApplicationController> applicationProvider) {
    // applicationProvider.get() runs on every call rather than in the constructor, so the
    // controller is looked up only when preferences are requested.
    return proxyProvideSharedPrefs(module, applicationProvider.get());
  }

  public static ApplicationModule_ProvideSharedPrefsFactory create(
      ApplicationModule module,
      Provider<ApplicationController> applicationProvider) {
    return new ApplicationModule_ProvideSharedPrefsFactory(module, applicationProvider);
  }

  public static SharedPreferences proxyProvideSharedPrefs(
      ApplicationModule instance,
      ApplicationController application) {
    // If provideSharedPrefs returns null, checkNotNull throws a NullPointerException with this
    // message instead of passing null to the injection site.
    return Preconditions.checkNotNull(instance.provideSharedPrefs(application),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
