/*
 * Fills appContext and retrofit on an existing GroupRepository. injectMembers resolves the
 * application context provider first and the Retrofit provider second, then writes each through
 * its static setter; GroupRepository_Factory calls the same setters right after construction. The
 * setters assign the package-visible fields directly and overwrite any value already there, so
 * calling injectMembers twice replaces both.
 */
package com.mirivex.groupchat.mvvm.repository;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class GroupRepository_MembersInjector implements MembersInjector<GroupRepository> {
  private final Provider<Context> appContextProvider;

  private final Provider<Retrofit> retrofitProvider;

  public GroupRepository_MembersInjector(
      Provider<Context> appContextProvider, Provider<Retrofit> retrofitProvider) {
    this.appContextProvider = appContextProvider;
    this.retrofitProvider = retrofitProvider;
  }

  public static MembersInjector<GroupRepository> create(
      Provider<Context> appContextProvider, Provider<Retrofit> retrofitProvider) {
    return new GroupRepository_MembersInjector(appContextProvider, retrofitProvider);
  }

  @Override
  public void injectMembers(GroupRepository instance) {
    injectAppContext(instance, appContextProvider.get());
    injectRetrofit(instance, retrofitProvider.get());
  }

  public static void injectAppContext(GroupRepository instance, Context appContext) {
    instance.appContext = appContext;
  }

  public static void injectRetrofit(GroupRepository instance, Retrofit retrofit) {
    instance.retrofit = retrofit;
  }
}
