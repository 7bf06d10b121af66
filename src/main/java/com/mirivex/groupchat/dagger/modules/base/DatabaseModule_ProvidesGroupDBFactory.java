/*
 * Adapts DatabaseModule.providesGroupDB to Dagger's Factory. get resolves the Application provider
 * through provideInstance and passes the result to proxyProvidesGroupDB, which calls the module
 * and checks for null. create and the constructor only store the module and the provider.
 */
package com.mirivex.groupchat.dagger.modules.base;

import android.app.Application;

import com.mirivex.groupchat.mvp.database.GroupDB;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls providesGroupDB on every get(); this class keeps no instance, so any single-instance
 * guarantee must come from outside this class.
 */
public final class DatabaseModule_ProvidesGroupDBFactory implements Factory<GroupDB> {
  private final DatabaseModule module;

  private final Provider<Application> applicationProvider;

  public DatabaseModule_ProvidesGroupDBFactory(
      DatabaseModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public GroupDB get() {
    return provideInstance(module, applicationProvider);
  }

  public static GroupDB provideInstance(
      DatabaseModule module,
      Provider<Application> applicationProvider) {
    // The Application is fetched even though providesGroupDB does not read it, so the provider is
    // still invoked on every call.
    return proxyProvidesGroupDB(module, applicationProvider.get());
  }

  public static DatabaseModule_ProvidesGroupDBFactory create(
      DatabaseModule module,
      Provider<Application> applicationProvider) {
    return new DatabaseModule_ProvidesGroupDBFactory(module, applicationProvider);
  }

  public static GroupDB proxyProvidesGroupDB(
      DatabaseModule instance,
      Application application) {
    // If GroupDB.getInstance() returns null, checkNotNull throws with this message rather than
    // injecting null.
    return Preconditions.checkNotNull(instance.providesGroupDB(application),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
