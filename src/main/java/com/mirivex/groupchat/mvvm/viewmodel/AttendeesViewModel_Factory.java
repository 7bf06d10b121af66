/*
 * Builds AttendeesViewModel instances for Dagger. Each get() call constructs a fresh view model
 * with the no-argument constructor, then sets its repository field through
 * AttendeesViewModel_MembersInjector, using a value pulled from the stored provider at that
 * moment.
 */
package com.mirivex.groupchat.mvvm.viewmodel;

import com.mirivex.groupchat.mvvm.repository.AttendeesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AttendeesViewModel_Factory implements Factory<AttendeesViewModel> {
  private final Provider<AttendeesRepository> attendeesRepositoryProvider;

  public AttendeesViewModel_Factory(Provider<AttendeesRepository> attendeesRepositoryProvider) {
    this.attendeesRepositoryProvider = attendeesRepositoryProvider;
  }

  @Override
  public AttendeesViewModel get() {
    return provideInstance(attendeesRepositoryProvider);
  }

  public static AttendeesViewModel provideInstance(
      Provider<AttendeesRepository> attendeesRepositoryProvider) {
    // The view model takes no constructor arguments, so the repository arrives by field injection
    // after construction and the field stays null until the next statement runs.
    AttendeesViewModel instance = new AttendeesViewModel();
    AttendeesViewModel_MembersInjector.injectAttendeesRepository(
        instance, attendeesRepositoryProvider.get());
    return instance;
  }

  public static AttendeesViewModel_Factory create(
      Provider<AttendeesRepository> attendeesRepositoryProvider) {
    return new AttendeesViewModel_Factory(attendeesRepositoryProvider);
  }

  /**
   * Unlike provideInstance, this leaves the repository field unset, so the caller has to inject it
   * before the view model can reach its repository.
   */
  public static AttendeesViewModel newAttendeesViewModel() {
    return new AttendeesViewModel();
  }
}
