/*
 * Gives a CreateDuplicateGroup activity its two injected dependencies through Dagger's
 * MembersInjector contract. The fragment-dispatching injector goes to
 * BaseActivity_MembersInjector, which sets the base-class field. The GroupsViewModel is assigned
 * here directly.
 */
package com.mirivex.groupchat.ui.activities.group_duplicate;

import androidx.fragment.app.Fragment;

import com.mirivex.groupchat.mvvm.viewmodel.GroupsViewModel;
import com.mirivex.groupchat.ui.activities.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class CreateDuplicateGroup_MembersInjector implements MembersInjector<CreateDuplicateGroup> {
  private final Provider<DispatchingAndroidInjector<Fragment>>
      fragmentDispatchingAndroidInjectorProvider;

  private final Provider<GroupsViewModel> groupsViewModelProvider;

  public CreateDuplicateGroup_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentDispatchingAndroidInjectorProvider,
      Provider<GroupsViewModel> groupsViewModelProvider) {
    this.fragmentDispatchingAndroidInjectorProvider = fragmentDispatchingAndroidInjectorProvider;
    this.groupsViewModelProvider = groupsViewModelProvider;
  }

  /**
   * Static factory that behaves the same as the constructor: it stores the providers and calls
   * none of them until injectMembers runs.
   */
  public static MembersInjector<CreateDuplicateGroup> create(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentDispatchingAndroidInjectorProvider,
      Provider<GroupsViewModel> groupsViewModelProvider) {
    return new CreateDuplicateGroup_MembersInjector(
        fragmentDispatchingAndroidInjectorProvider, groupsViewModelProvider);
  }

  @Override
  public void injectMembers(CreateDuplicateGroup instance) {
    // The base-class field is set before the view model. Each provider's get() is called again on
    // every injection, so whether instances are shared depends on how each provider is bound.
    BaseActivity_MembersInjector.injectFragmentDispatchingAndroidInjector(
        instance, fragmentDispatchingAndroidInjectorProvider.get());
    injectGroupsViewModel(instance, groupsViewModelProvider.get());
  }

  public static void injectGroupsViewModel(
      CreateDuplicateGroup instance, GroupsViewModel groupsViewModel) {
    // Plain field write with no check, so groupsViewModel must stay reachable from this package.
    instance.groupsViewModel = groupsViewModel;
  }
}
