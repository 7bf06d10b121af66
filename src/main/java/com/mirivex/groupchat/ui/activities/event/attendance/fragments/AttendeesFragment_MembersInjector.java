/*
 * Fills the attendeesViewModel field of an AttendeesFragment. The constructor or create keeps a
 * Provider, and each injectMembers call asks that provider for a view model and passes it to the
 * static injectAttendeesViewModel. That method only assigns the field, so it can also be called
 * with an instance obtained elsewhere.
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
public final class AttendeesFragment_MembersInjector implements MembersInjector<AttendeesFragment> {
  private final Provider<AttendeesViewModel> attendeesViewModelProvider;

  public AttendeesFragment_MembersInjector(
      Provider<AttendeesViewModel> attendeesViewModelProvider) {
    this.attendeesViewModelProvider = attendeesViewModelProvider;
  }

  public static MembersInjector<AttendeesFragment> create(
      Provider<AttendeesViewModel> attendeesViewModelProvider) {
    return new AttendeesFragment_MembersInjector(attendeesViewModelProvider);
  }

  @Override
  public void injectMembers(AttendeesFragment instance) {
    // A fresh get happens on every injection; whether fragments share one instance depends on how
    // the provider is scoped.
    injectAttendeesViewModel(instance, attendeesViewModelProvider.get());
  }

  public static void injectAttendeesViewModel(AttendeesFragment instance,
      AttendeesViewModel attendeesViewModel) {
    instance.attendeesViewModel = attendeesViewModel;
  }
}
