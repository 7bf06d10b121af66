/*
 * Sets the GroupRepository field on a given GroupsViewModel, reading the repository from its
 * provider when injectMembers is called rather than when the injector is created.
 */
package com.mirivex.groupchat.mvvm.viewmodel;

import com.mirivex.groupchat.mvvm.repository.GroupRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GroupsViewModel_MembersInjector implements MembersInjector<GroupsViewModel> {
  private final Provider<GroupRepository> groupRepositoryProvider;

  public GroupsViewModel_MembersInjector(Provider<GroupRepository> groupRepositoryProvider) {
    this.groupRepositoryProvider = groupRepositoryProvider;
  }

  public static MembersInjector<GroupsViewModel> create(
      Provider<GroupRepository> groupRepositoryProvider) {
    return new GroupsViewModel_MembersInjector(groupRepositoryProvider);
  }

  @Override
  public void injectMembers(GroupsViewModel instance) {
    // Each call asks the provider again, so injecting the same view model twice can overwrite the
    // field with another repository instance.
    injectGroupRepository(instance, groupRepositoryProvider.get());
  }

  public static void injectGroupRepository(
      GroupsViewModel instance, GroupRepository groupRepository) {
    instance.groupRepository = groupRepository;
  }
}
