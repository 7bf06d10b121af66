/*
 * Fills an EventsFragment's dependencies through Dagger's MembersInjector contract using two
 * providers. The presenter is assigned through BaseFragment_MembersInjector.injectPresenter, which
 * is declared outside this class. The events view model is written directly into the fragment's
 * field by the static method here.
 */
package com.mirivex.groupchat.ui.fragments;

import com.mirivex.groupchat.mvp.presenter.EventsPresenter;
import com.mirivex.groupchat.mvvm.viewmodel.EventsViewModel;
import com.mirivex.groupchat.ui.fragments.base.BaseFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EventsFragment_MembersInjector implements MembersInjector<EventsFragment> {
  private final Provider<EventsPresenter> presenterProvider;

  private final Provider<EventsViewModel> eventsViewModelProvider;

  public EventsFragment_MembersInjector(Provider<EventsPresenter> presenterProvider,
      Provider<EventsViewModel> eventsViewModelProvider) {
    this.presenterProvider = presenterProvider;
    this.eventsViewModelProvider = eventsViewModelProvider;
  }

  public static MembersInjector<EventsFragment> create(Provider<EventsPresenter> presenterProvider,
      Provider<EventsViewModel> eventsViewModelProvider) {
    return new EventsFragment_MembersInjector(presenterProvider, eventsViewModelProvider);
  }

  @Override
  public void injectMembers(EventsFragment instance) {
    // The presenter is set before the view model, and each value comes from a fresh get() call on
    // its provider.
    BaseFragment_MembersInjector.injectPresenter(instance, presenterProvider.get());
    injectEventsViewModel(instance, eventsViewModelProvider.get());
  }

  public static void injectEventsViewModel(EventsFragment instance,
      EventsViewModel eventsViewModel) {
    instance.eventsViewModel = eventsViewModel;
  }
}
