/*
 * Gives a ResponseTabFragment its viewModel field: injectMembers pulls an AttendeesViewModel from
 * the stored Provider and hands it to the static injectViewModel, which just assigns it.
 */
package com.mirivex.groupchat.ui.activities.event.attendance.fragments;

import com.mirivex.groupchat.mvvm.viewmodel.AttendeesViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ResponseTabFragment_MembersInjector implements MembersInjector<ResponseTabFragment> {
  private final Provider<AttendeesViewModel> viewModelProvider;

  public ResponseTabFragment_MembersInjector(Provider<AttendeesViewModel> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<ResponseTabFragment> create(
      Provider<AttendeesViewModel> viewModelProvider) {
    return new ResponseTabFragment_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(ResponseTabFragment instance) {
    injectViewModel(instance, viewModelProvider.get());
  }

  public static void injectViewModel(ResponseTabFragment instance,
      AttendeesViewModel viewModel) {
    // The field is written directly from this class, so it cannot be private in
    // ResponseTabFragment, and the fragment should read it only after injection has run.
    instance.viewModel = viewModel;
  }
}
