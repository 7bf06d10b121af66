/*
 * Produces UsersViewModel instances wired with a Retrofit object rather than a repository.
 * provideInstance constructs the view model and injects the Retrofit from the provider, and get()
 * repeats this for every request.
 */
package com.mirivex.groupchat.mvvm.viewmodel;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class UsersViewModel_Factory implements Factory<UsersViewModel> {
  private final Provider<Retrofit> retrofitProvider;

  public UsersViewModel_Factory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public UsersViewModel get() {
    return provideInstance(retrofitProvider);
  }

  public static UsersViewModel provideInstance(Provider<Retrofit> retrofitProvider) {
    UsersViewModel instance = new UsersViewModel();
    UsersViewModel_MembersInjector.injectRetrofit(instance, retrofitProvider.get());
    return instance;
  }

  public static UsersViewModel_Factory create(Provider<Retrofit> retrofitProvider) {
    return new UsersViewModel_Factory(retrofitProvider);
  }

  /**
   * Returns a view model whose retrofit field has not been set.
   */
  public static UsersViewModel newUsersViewModel() {
    return new UsersViewModel();
  }
}
