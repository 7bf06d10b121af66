/*
 * Fills the injected members of an InviteMemberActivity through Dagger's MembersInjector contract.
 * The fragment-dispatching injector is passed to BaseActivity_MembersInjector for the base-class
 * field. The GroupsViewModel is written straight into the activity's field.
 */
package com.mirivex.groupchat.ui.activities.group_duplicate;

import androidx.fragment.app.Fragment;

import com.mirivex.groupchat.mvvm.viewmodel.GroupsViewModel;
import com.mirivex.groupchat.ui.activities.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class InviteMemberActivity_MembersInjector
    implements MembersInjector<InviteMemberActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>>
      fragmentDispatchingAndroidInjectorProvider;

  private final Provider<GroupsViewModel> groupsViewModelProvider;

  public InviteMemberActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentDispatchingAndroidInjectorProvider,
      Provider<GroupsViewModel> groupsViewModelProvider) {
    this.fragmentDispatchingAndroidInjectorProvider = fragmentDispatchingAndroidInjectorProvider;
    this.groupsViewModelProvider = groupsViewModelProvider;
  }

  /**
   * Same as calling the constructor: the two providers are only stored, and nothing is requested
   * from them yet.
   */
  public static MembersInjector<InviteMemberActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentDispatchingAndroidInjectorProvider,
      Provider<GroupsViewModel> groupsViewModelProvider) {
    return new InviteMemberActivity_MembersInjector(
        fragmentDispatchingAndroidInjectorProvider, groupsViewModelProvider);
  }

  @Override
  public void injectMembers(InviteMemberActivity instance) {
    // The base field is filled first, then the view model. Each injection asks the providers
    // afresh, so instance reuse depends on their bindings.
    BaseActivity_MembersInjector.injectFragmentDispatchingAndroidInjector(
        instance, fragmentDispatchingAndroidInjectorProvider.get());
    injectGroupsViewModel(instance, groupsViewModelProvider.get());
  }

  public static void injectGroupsViewModel(
      InviteMemberActivity instance, GroupsViewModel groupsViewModel) {
    // Direct assignment with no null check, so the activity's groupsViewModel field cannot be
    // private.
    instance.groupsViewModel = groupsViewModel;
  }
}
