/*
 * Writes a GroupsViewModel taken from its provider into a MembersFragment's field through Dagger's
 * MembersInjector contract.
 */
package com.mirivex.groupchat.ui.fragments;

import com.mirivex.groupchat.mvvm.viewmodel.GroupsViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MembersFragment_MembersInjector implements MembersInjector<MembersFragment> {
  private final Provider<GroupsViewModel> groupsViewModelProvider;

  public MembersFragment_MembersInjector(Provider<GroupsViewModel> groupsViewModelProvider) {
    this.groupsViewModelProvider = groupsViewModelProvider;
  }

  public static MembersInjector<MembersFragment> create(
      Provider<GroupsViewModel> groupsViewModelProvider) {
    return new MembersFragment_MembersInjector(groupsViewModelProvider);
  }

  /**
   * Calls get() once per injection, so a fragment injected again receives whatever the provider
   * returns at that moment.
   */
  @Override
  public void injectMembers(MembersFragment instance) {
    injectGroupsViewModel(instance, groupsViewModelProvider.get());
  }

  public static void injectGroupsViewModel(MembersFragment instance,
      GroupsViewModel groupsViewModel) {
    instance.groupsViewModel = groupsViewModel;
  }
}
