/*
 * Fills the repository field of an existing FilesViewModel. injectMembers asks the provider for a
 * repository on each call, while the static injectRepository takes the value directly and is also
 * the path FilesViewModel_Factory uses when it builds an instance.
 */
package com.mirivex.groupchat.ui.activities.photo.mvvm;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FilesViewModel_MembersInjector implements MembersInjector<FilesViewModel> {
  private final Provider<FilesRepository> repositoryProvider;

  public FilesViewModel_MembersInjector(Provider<FilesRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<FilesViewModel> create(
      Provider<FilesRepository> repositoryProvider) {
    return new FilesViewModel_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(FilesViewModel instance) {
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectRepository(FilesViewModel instance, FilesRepository repository) {
    instance.repository = repository;
  }
}
