/*
 * Builds MessageRepository objects for Dagger. Each get calls provideInstance, which constructs
 * the repository with its no-argument constructor and then writes the Retrofit from the provider
 * into its retrofit field via MessageRepository_MembersInjector. newMessageRepository returns an
 * uninjected instance.
 */
package com.mirivex.groupchat.mvvm.repository;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class MessageRepository_Factory implements Factory<MessageRepository> {
  private final Provider<Retrofit> retrofitProvider;

  public MessageRepository_Factory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MessageRepository get() {
    return provideInstance(retrofitProvider);
  }

  public static MessageRepository provideInstance(Provider<Retrofit> retrofitProvider) {
    MessageRepository instance = new MessageRepository();
    MessageRepository_MembersInjector.injectRetrofit(instance, retrofitProvider.get());
    return instance;
  }

  /**
   * Stores the provider without resolving it.
   */
  public static MessageRepository_Factory create(Provider<Retrofit> retrofitProvider) {
    return new MessageRepository_Factory(retrofitProvider);
  }

  public static MessageRepository newMessageRepository() {
    return new MessageRepository();
  }
}
