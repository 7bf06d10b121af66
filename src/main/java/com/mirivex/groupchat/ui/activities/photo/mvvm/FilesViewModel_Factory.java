/*
 * Creates FilesViewModel objects for a Dagger graph. Each get or provideInstance call builds a new
 * view model and sets its repository field through FilesViewModel_MembersInjector, taking the
 * repository from the provider at call time.
 */
package com.mirivex.groupchat.ui.activities.photo.mvvm;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FilesViewModel_Factory implements Factory<FilesViewModel> {
  private final Provider<FilesRepository> repositoryProvider;

  public FilesViewModel_Factory(Provider<FilesRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public FilesViewModel get() {
    return provideInstance(repositoryProvider);
  }

  public static FilesViewModel provideInstance(Provider<FilesRepository> repositoryProvider) {
    FilesViewModel instance = new FilesViewModel();
    FilesViewModel_MembersInjector.injectRepository(instance, repositoryProvider.get());
    return instance;
  }

  public static FilesViewModel_Factory create(Provider<FilesRepository> repositoryProvider) {
    return new FilesViewModel_Factory(repositoryProvider);
  }

  /**
   * Unlike provideInstance, this leaves the repository field unset.
   */
  public static FilesViewModel newFilesViewModel() {
    return new FilesViewModel();
  }
}
