/*
 * Sets the retrofit field on an existing AttendeesRepository. injectMembers asks the provider for
 * a Retrofit each time it runs. The static injectRetrofit assigns a given instance directly, and
 * the factory uses it; the field must therefore be accessible from this package.
 */
package com.mirivex.groupchat.mvvm.repository;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AttendeesRepository_MembersInjector implements MembersInjector<AttendeesRepository> {
  private final Provider<Retrofit> retrofitProvider;

  public AttendeesRepository_MembersInjector(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  public static MembersInjector<AttendeesRepository> create(Provider<Retrofit> retrofitProvider) {
    return new AttendeesRepository_MembersInjector(retrofitProvider);
  }

  @Override
  public void injectMembers(AttendeesRepository instance) {
    injectRetrofit(instance, retrofitProvider.get());
  }

  public static void injectRetrofit(AttendeesRepository instance, Retrofit retrofit) {
    instance.retrofit = retrofit;
  }
}
