/*
 * Writes a Retrofit into the retrofit field of an existing MessageRepository. injectMembers takes
 * it from the provider on each call. The static injectRetrofit assigns a supplied value directly,
 * and MessageRepository_Factory uses it after construction.
 */
package com.mirivex.groupchat.mvvm.repository;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class MessageRepository_MembersInjector implements MembersInjector<MessageRepository> {
  private final Provider<Retrofit> retrofitProvider;

  public MessageRepository_MembersInjector(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  public static MembersInjector<MessageRepository> create(Provider<Retrofit> retrofitProvider) {
    return new MessageRepository_MembersInjector(retrofitProvider);
  }

  @Override
  public void injectMembers(MessageRepository instance) {
    injectRetrofit(instance, retrofitProvider.get());
  }

  public static void injectRetrofit(MessageRepository instance, Retrofit retrofit) {
    instance.retrofit = retrofit;
  }
}
