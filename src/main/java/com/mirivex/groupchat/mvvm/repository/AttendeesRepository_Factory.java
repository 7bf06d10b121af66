/*
 * Builds AttendeesRepository objects for Dagger. get delegates to provideInstance, which calls the
 * no-argument constructor and then sets the retrofit field through the members injector, asking
 * the provider on every call. newAttendeesRepository skips that injection and leaves retrofit
 * unset.
 */
package com.mirivex.groupchat.mvvm.repository;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AttendeesRepository_Factory implements Factory<AttendeesRepository> {
  private final Provider<Retrofit> retrofitProvider;

  public AttendeesRepository_Factory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AttendeesRepository get() {
    return provideInstance(retrofitProvider);
  }

  public static AttendeesRepository provideInstance(Provider<Retrofit> retrofitProvider) {
    AttendeesRepository instance = new AttendeesRepository();
    AttendeesRepository_MembersInjector.injectRetrofit(instance, retrofitProvider.get());
    return instance;
  }

  public static AttendeesRepository_Factory create(Provider<Retrofit> retrofitProvider) {
    return new AttendeesRepository_Factory(retrofitProvider);
  }

  public static AttendeesRepository newAttendeesRepository() {
    return new AttendeesRepository();
  }
}
