/*
 * Fills a FilesTabFragment's viewModel field with a FilesViewModel taken from the supplied
 * provider. injectMembers gets one instance per call and passes it to the static injectViewModel,
 * which assigns the field directly.
 */
package com.mirivex.groupchat.ui.activities.photo.fragments;

import com.mirivex.groupchat.ui.activities.photo.mvvm.FilesViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FilesTabFragment_MembersInjector implements MembersInjector<FilesTabFragment> {
  private final Provider<FilesViewModel> viewModelProvider;

  public FilesTabFragment_MembersInjector(Provider<FilesViewModel> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<FilesTabFragment> create(
      Provider<FilesViewModel> viewModelProvider) {
    return new FilesTabFragment_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(FilesTabFragment instance) {
    // A new get() is made for each injected fragment, so whether fragments share a view model
    // depends on how the provider is scoped.
    injectViewModel(instance, viewModelProvider.get());
  }

  public static void injectViewModel(FilesTabFragment instance, FilesViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
