/*
 * Fills the injected fields of an AddAttendeesActivity from four providers, asking each for a
 * value only when injectMembers runs. The fragment injector goes in through
 * BaseActivity_MembersInjector first. The three view models follow through this class's static
 * helpers, which write the activity's fields directly.
 */
package com.mirivex.groupchat.ui.activities.event.attendance;

import androidx.fragment.app.Fragment;

import com.mirivex.groupchat.mvvm.viewmodel.AttendeesViewModel;
import com.mirivex.groupchat.mvvm.viewmodel.EventsViewModel;
import com.mirivex.groupchat.mvvm.viewmodel.GroupsViewModel;
import com.mirivex.groupchat.ui.activities.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class AddAttendeesActivity_MembersInjector implements MembersInjector<AddAttendeesActivity> {
  /**
   * Its value is stored through the base activity's injector, not through a helper of this class.
   */
  private final Provider<DispatchingAndroidInjector<Fragment>>
      fragmentDispatchingAndroidInjectorProvider;

  /**
   * Supplies AttendeesViewModel values for the activity field named attendanceViewModel.
   */
  private final Provider<AttendeesViewModel> attendanceViewModelProvider;

  private final Provider<GroupsViewModel> groupsViewModelProvider;

  private final Provider<EventsViewModel> eventsViewModelProvider;

  public AddAttendeesActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentDispatchingAndroidInjectorProvider,
      Provider<AttendeesViewModel> attendanceViewModelProvider,
      Provider<GroupsViewModel> groupsViewModelProvider,
      Provider<EventsViewModel> eventsViewModelProvider) {
    this.fragmentDispatchingAndroidInjectorProvider = fragmentDispatchingAndroidInjectorProvider;
    this.attendanceViewModelProvider = attendanceViewModelProvider;
    this.groupsViewModelProvider = groupsViewModelProvider;
    this.eventsViewModelProvider = eventsViewModelProvider;
  }

  /**
   * Static factory taking the same parameters in the same order as the constructor; it only calls
   * it.
   */
  public static MembersInjector<AddAttendeesActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentDispatchingAndroidInjectorProvider,
      Provider<AttendeesViewModel> attendanceViewModelProvider,
      Provider<GroupsViewModel> groupsViewModelProvider,
      Provider<EventsViewModel> eventsViewModelProvider) {
    return new AddAttendeesActivity_MembersInjector(fragmentDispatchingAndroidInjectorProvider, attendanceViewModelProvider, groupsViewModelProvider, eventsViewModelProvider);
  }

  @Override
  public void injectMembers(AddAttendeesActivity instance) {
    // Base class members are set before the subclass fields. Each get() call is made once per
    // injection, so injecting the same activity twice may assign different objects, depending on
    // how each provider is bound.
    BaseActivity_MembersInjector
        .injectFragmentDispatchingAndroidInjector(instance, fragmentDispatchingAndroidInjectorProvider.get());
    injectAttendanceViewModel(instance, attendanceViewModelProvider.get());
    injectGroupsViewModel(instance, groupsViewModelProvider.get());
    injectEventsViewModel(instance, eventsViewModelProvider.get());
  }

  /**
   * Static, so a single field can be set without building an injector; it assigns the argument as
   * is, with no null check.
   */
  public static void injectAttendanceViewModel(AddAttendeesActivity instance,
      AttendeesViewModel attendanceViewModel) {
    instance.attendanceViewModel = attendanceViewModel;
  }

  public static void injectGroupsViewModel(AddAttendeesActivity instance,
      GroupsViewModel groupsViewModel) {
    instance.groupsViewModel = groupsViewModel;
  }

  public static void injectEventsViewModel(AddAttendeesActivity instance,
      EventsViewModel eventsViewModel) {
    instance.eventsViewModel = eventsViewModel;
  }
}
