/*
 * Injects an AttendeesDetailActivity from two providers. The fragment injector goes to the base
 * activity's member through BaseActivity_MembersInjector. A GroupsViewModel is then written into
 * the activity's groupViewModel field. Values come from the providers on each injectMembers call,
 * not at construction.
 */
package com.mirivex.groupchat.ui.activities.event.attendance;

import androidx.fragment.app.Fragment;

import com.mirivex.groupchat.mvvm.viewmodel.GroupsViewModel;
import com.mirivex.groupchat.ui.activities.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class AttendeesDetailActivity_MembersInjector implements MembersInjector<AttendeesDetailActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>>
      fragmentDispatchingAndroidInjectorProvider;

  private final Provider<GroupsViewModel> groupViewModelProvider;

  public AttendeesDetailActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentDispatchingAndroidInjectorProvider,
      Provider<GroupsViewModel> groupViewModelProvider) {
    this.fragmentDispatchingAndroidInjectorProvider = fragmentDispatchingAndroidInjectorProvider;
    this.groupViewModelProvider = groupViewModelProvider;
  }

  public static MembersInjector<AttendeesDetailActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentDispatchingAndroidInjectorProvider,
      Provider<GroupsViewModel> groupViewModelProvider) {
    return new AttendeesDetailActivity_MembersInjector(fragmentDispatchingAndroidInjectorProvider, groupViewModelProvider);
  }

  @Override
  public void injectMembers(AttendeesDetailActivity instance) {
    // The inherited member is set before this class's own field, following the class hierarchy
    // from base to subclass.
    BaseActivity_MembersInjector
        .injectFragmentDispatchingAndroidInjector(instance, fragmentDispatchingAndroidInjectorProvider.get());
    injectGroupViewModel(instance, groupViewModelProvider.get());
  }

  /**
   * Writes the field directly, so the activity's field must not be private. A null argument is
   * stored as is.
   */
  public static void injectGroupViewModel(AttendeesDetailActivity instance,
      GroupsViewModel groupViewModel) {
    instance.groupViewModel = groupViewModel;
  }
}
