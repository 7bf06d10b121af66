/*
 * Creates EventsViewModel objects: get() delegates to the static provideInstance, which constructs
 * the view model and hands it an EventsRepo obtained from the provider through
 * EventsViewModel_MembersInjector.
 */
package com.mirivex.groupchat.mvvm.viewmodel;

import com.mirivex.groupchat.mvvm.repository.EventsRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EventsViewModel_Factory implements Factory<EventsViewModel> {
  private final Provider<EventsRepo> eventsRepoProvider;

  public EventsViewModel_Factory(Provider<EventsRepo> eventsRepoProvider) {
    this.eventsRepoProvider = eventsRepoProvider;
  }

  @Override
  public EventsViewModel get() {
    return provideInstance(eventsRepoProvider);
  }

  public static EventsViewModel provideInstance(Provider<EventsRepo> eventsRepoProvider) {
    EventsViewModel instance = new EventsViewModel();
    // The provider is asked once per view model, so whether view models share a repo depends on
    // what the provider returns.
    EventsViewModel_MembersInjector.injectEventsRepo(instance, eventsRepoProvider.get());
    return instance;
  }

  public static EventsViewModel_Factory create(Provider<EventsRepo> eventsRepoProvider) {
    return new EventsViewModel_Factory(eventsRepoProvider);
  }

  /**
   * Skips injection and leaves eventsRepo unset.
   */
  public static EventsViewModel newEventsViewModel() {
    return new EventsViewModel();
  }
}
