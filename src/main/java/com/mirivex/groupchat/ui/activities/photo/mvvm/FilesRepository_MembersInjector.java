/*
 * Fills the retrofit field of an existing FilesRepository. injectMembers asks the provider for a
 * value on each call, while the static injectRetrofit takes the value directly and is also the
 * path FilesRepository_Factory uses when it builds an instance.
 */
package com.mirivex.groupchat.ui.activities.photo.mvvm;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class FilesRepository_MembersInjector implements MembersInjector<FilesRepository> {
  private final Provider<Retrofit> retrofitProvider;

  public FilesRepository_MembersInjector(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  public static MembersInjector<FilesRepository> create(Provider<Retrofit> retrofitProvider) {
    return new FilesRepository_MembersInjector(retrofitProvider);
  }

  @Override
  public void injectMembers(FilesRepository instance) {
    injectRetrofit(instance, retrofitProvider.get());
  }

  public static void injectRetrofit(FilesRepository instance, Retrofit retrofit) {
    instance.retrofit = retrofit;
  }
}
