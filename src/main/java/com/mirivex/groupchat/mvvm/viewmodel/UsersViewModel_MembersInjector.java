/*
 * Assigns a Retrofit instance to the retrofit field of an existing UsersViewModel, taking it from
 * the stored provider in injectMembers or from the argument in the static injectRetrofit.
 */
package com.mirivex.groupchat.mvvm.viewmodel;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class UsersViewModel_MembersInjector implements MembersInjector<UsersViewModel> {
  private final Provider<Retrofit> retrofitProvider;

  public UsersViewModel_MembersInjector(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  public static MembersInjector<UsersViewModel> create(Provider<Retrofit> retrofitProvider) {
    return new UsersViewModel_MembersInjector(retrofitProvider);
  }

  @Override
  public void injectMembers(UsersViewModel instance) {
    // The provider is read at injection time, not when this injector is constructed.
    injectRetrofit(instance, retrofitProvider.get());
  }

  public static void injectRetrofit(UsersViewModel instance, Retrofit retrofit) {
    instance.retrofit = retrofit;
  }
}
