/*
 * Builds GroupRepository objects for Dagger. provideInstance calls the no-argument constructor,
 * then sets appContext and retrofit in that order through GroupRepository_MembersInjector, asking
 * each provider once per call. Every get therefore returns a newly constructed repository, even if
 * the providers hand back shared objects. newGroupRepository returns one with neither field set.
 */
package com.mirivex.groupchat.mvvm.repository;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class GroupRepository_Factory implements Factory<GroupRepository> {
  private final Provider<Context> appContextProvider;

  private final Provider<Retrofit> retrofitProvider;

  public GroupRepository_Factory(
      Provider<Context> appContextProvider, Provider<Retrofit> retrofitProvider) {
    this.appContextProvider = appContextProvider;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public GroupRepository get() {
    return provideInstance(appContextProvider, retrofitProvider);
  }

  public static GroupRepository provideInstance(
      Provider<Context> appContextProvider, Provider<Retrofit> retrofitProvider) {
    GroupRepository instance = new GroupRepository();
    GroupRepository_MembersInjector.injectAppContext(instance, appContextProvider.get());
    GroupRepository_MembersInjector.injectRetrofit(instance, retrofitProvider.get());
    return instance;
  }

  /**
   * create only wraps the providers; nothing is resolved until get runs.
   */
  public static GroupRepository_Factory create(
      Provider<Context> appContextProvider, Provider<Retrofit> retrofitProvider) {
    return new GroupRepository_Factory(appContextProvider, retrofitProvider);
  }

  public static GroupRepository newGroupRepository() {
    return new GroupRepository();
  }
}
