/*
 * Fills the repository field of an AttendeesViewModel that already exists. injectMembers reads the
 * value from the held provider, while the static injectAttendeesRepository assigns a value passed
 * straight in; the factory in this package also calls it.
 */
package com.mirivex.groupchat.mvvm.viewmodel;

import com.mirivex.groupchat.mvvm.repository.AttendeesRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AttendeesViewModel_MembersInjector
    implements MembersInjector<AttendeesViewModel> {
  private final Provider<AttendeesRepository> attendeesRepositoryProvider;

  public AttendeesViewModel_MembersInjector(
      Provider<AttendeesRepository> attendeesRepositoryProvider) {
    this.attendeesRepositoryProvider = attendeesRepositoryProvider;
  }

  public static MembersInjector<AttendeesViewModel> create(
      Provider<AttendeesRepository> attendeesRepositoryProvider) {
    return new AttendeesViewModel_MembersInjector(attendeesRepositoryProvider);
  }

  @Override
  public void injectMembers(AttendeesViewModel instance) {
    injectAttendeesRepository(instance, attendeesRepositoryProvider.get());
  }

  public static void injectAttendeesRepository(
      AttendeesViewModel instance, AttendeesRepository attendeesRepository) {
    // This is a direct field write, so attendeesRepository in the view model cannot be private; it
    // compiles from here only because both classes share a package.
    instance.attendeesRepository = attendeesRepository;
  }
}
