/*
 * Creates FilesRepository objects for a Dagger graph. Each get or provideInstance call builds a
 * new repository and sets its retrofit field through FilesRepository_MembersInjector, using
 * whatever Retrofit the provider returns at that moment.
 */
package com.mirivex.groupchat.ui.activities.photo.mvvm;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class FilesRepository_Factory implements Factory<FilesRepository> {
  private final Provider<Retrofit> retrofitProvider;

  public FilesRepository_Factory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public FilesRepository get() {
    return provideInstance(retrofitProvider);
  }

  public static FilesRepository provideInstance(Provider<Retrofit> retrofitProvider) {
    FilesRepository instance = new FilesRepository();
    FilesRepository_MembersInjector.injectRetrofit(instance, retrofitProvider.get());
    return instance;
  }

  public static FilesRepository_Factory create(Provider<Retrofit> retrofitProvider) {
    return new FilesRepository_Factory(retrofitProvider);
  }

  /**
   * Unlike provideInstance, this leaves the retrofit field unset.
   */
  public static FilesRepository newFilesRepository() {
    return new FilesRepository();
  }
}
