/*
 * Injects an EventsRepo into an EventsViewModel that is already built. injectMembers reads the
 * provider at call time, while injectEventsRepo assigns a given repo and is shared with
 * EventsViewModel_Factory.
 */
package com.mirivex.groupchat.mvvm.viewmodel;

import com.mirivex.groupchat.mvvm.repository.EventsRepo;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EventsViewModel_MembersInjector implements MembersInjector<EventsViewModel> {
  private final Provider<EventsRepo> eventsRepoProvider;

  public EventsViewModel_MembersInjector(Provider<EventsRepo> eventsRepoProvider) {
    this.eventsRepoProvider = eventsRepoProvider;
  }

  public static MembersInjector<EventsViewModel> create(Provider<EventsRepo> eventsRepoProvider) {
    return new EventsViewModel_MembersInjector(eventsRepoProvider);
  }

  @Override
  public void injectMembers(EventsViewModel instance) {
    injectEventsRepo(instance, eventsRepoProvider.get());
  }

  public static void injectEventsRepo(EventsViewModel instance, EventsRepo eventsRepo) {
    // Assigns without a null check, so a null repo from the caller is stored as it is.
    instance.eventsRepo = eventsRepo;
  }
}
