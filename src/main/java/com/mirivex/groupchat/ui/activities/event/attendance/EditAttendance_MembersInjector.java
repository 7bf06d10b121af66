/*
 * Injects an EditAttendance activity. The inherited fragment injector is set through
 * BaseActivity_MembersInjector, then an EventsViewModel is assigned to the activity's
 * eventsViewModel field. Both providers are kept from construction and are queried only when
 * injectMembers runs, once each per call.
 */
package com.mirivex.groupchat.ui.activities.event.attendance;

import androidx.fragment.app.Fragment;

import com.mirivex.groupchat.mvvm.viewmodel.EventsViewModel;
import com.mirivex.groupchat.ui.activities.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class EditAttendance_MembersInjector implements MembersInjector<EditAttendance> {
  private final Provider<DispatchingAndroidInjector<Fragment>>
      fragmentDispatchingAndroidInjectorProvider;

  private final Provider<EventsViewModel> eventsViewModelProvider;

  public EditAttendance_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentDispatchingAndroidInjectorProvider,
      Provider<EventsViewModel> eventsViewModelProvider) {
    this.fragmentDispatchingAndroidInjectorProvider = fragmentDispatchingAndroidInjectorProvider;
    this.eventsViewModelProvider = eventsViewModelProvider;
  }

  public static MembersInjector<EditAttendance> create(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentDispatchingAndroidInjectorProvider,
      Provider<EventsViewModel> eventsViewModelProvider) {
    return new EditAttendance_MembersInjector(fragmentDispatchingAndroidInjectorProvider, eventsViewModelProvider);
  }

  @Override
  public void injectMembers(EditAttendance instance) {
    BaseActivity_MembersInjector
        .injectFragmentDispatchingAndroidInjector(instance, fragmentDispatchingAndroidInjectorProvider.get());
    // Runs after the base injection, so the inherited member is already set when the view model is
    // assigned.
    injectEventsViewModel(instance, eventsViewModelProvider.get());
  }

  /**
   * Static helper that can be used on its own; it writes the field with no check for null.
   */
  public static void injectEventsViewModel(EditAttendance instance,
      EventsViewModel eventsViewModel) {
    instance.eventsViewModel = eventsViewModel;
  }
}
