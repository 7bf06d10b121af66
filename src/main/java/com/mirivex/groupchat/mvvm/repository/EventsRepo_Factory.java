/*
 * Builds EventsRepo objects for Dagger. provideInstance constructs one with no arguments and then
 * fills context and retrofit through EventsRepo_MembersInjector, so the object has neither field
 * until both assignments finish. Each get call repeats this and queries both providers again.
 * newEventsRepo returns an instance with both fields unset.
 */
package com.mirivex.groupchat.mvvm.repository;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class EventsRepo_Factory implements Factory<EventsRepo> {
  private final Provider<Context> contextProvider;

  private final Provider<Retrofit> retrofitProvider;

  /**
   * Both providers are held, not resolved, so nothing is fetched until get runs.
   */
  public EventsRepo_Factory(
      Provider<Context> contextProvider, Provider<Retrofit> retrofitProvider) {
    this.contextProvider = contextProvider;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public EventsRepo get() {
    return provideInstance(contextProvider, retrofitProvider);
  }

  public static EventsRepo provideInstance(
      Provider<Context> contextProvider, Provider<Retrofit> retrofitProvider) {
    EventsRepo instance = new EventsRepo();
    EventsRepo_MembersInjector.injectContext(instance, contextProvider.get());
    EventsRepo_MembersInjector.injectRetrofit(instance, retrofitProvider.get());
    return instance;
  }

  public static EventsRepo_Factory create(
      Provider<Context> contextProvider, Provider<Retrofit> retrofitProvider) {
    return new EventsRepo_Factory(contextProvider, retrofitProvider);
  }

  public static EventsRepo newEventsRepo() {
    return new EventsRepo();
  }
}
