/*
 * Assigns context and retrofit on an existing EventsRepo. injectMembers pulls one value from each
 * provider, context first, and hands them to the static setters. The factory calls those setters
 * directly with values from its own providers. Because the setters write the fields directly,
 * EventsRepo must expose these fields to its package, and any value passed in, null included, is
 * stored unchanged.
 */
package com.mirivex.groupchat.mvvm.repository;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class EventsRepo_MembersInjector implements MembersInjector<EventsRepo> {
  private final Provider<Context> contextProvider;

  private final Provider<Retrofit> retrofitProvider;

  public EventsRepo_MembersInjector(
      Provider<Context> contextProvider, Provider<Retrofit> retrofitProvider) {
    this.contextProvider = contextProvider;
    this.retrofitProvider = retrofitProvider;
  }

  public static MembersInjector<EventsRepo> create(
      Provider<Context> contextProvider, Provider<Retrofit> retrofitProvider) {
    return new EventsRepo_MembersInjector(contextProvider, retrofitProvider);
  }

  @Override
  public void injectMembers(EventsRepo instance) {
    injectContext(instance, contextProvider.get());
    injectRetrofit(instance, retrofitProvider.get());
  }

  public static void injectContext(EventsRepo instance, Context context) {
    instance.context = context;
  }

  public static void injectRetrofit(EventsRepo instance, Retrofit retrofit) {
    instance.retrofit = retrofit;
  }
}
