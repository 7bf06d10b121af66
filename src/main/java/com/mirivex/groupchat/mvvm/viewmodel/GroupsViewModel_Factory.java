/*
 * Supplies GroupsViewModel instances whose groupRepository is filled right after construction.
 * create wraps a provider in a factory, get builds one view model per call, and newGroupsViewModel
 * builds one without any repository.
 */
package com.mirivex.groupchat.mvvm.viewmodel;

import com.mirivex.groupchat.mvvm.repository.GroupRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GroupsViewModel_Factory implements Factory<GroupsViewModel> {
  private final Provider<GroupRepository> groupRepositoryProvider;

  public GroupsViewModel_Factory(Provider<GroupRepository> groupRepositoryProvider) {
    this.groupRepositoryProvider = groupRepositoryProvider;
  }

  @Override
  public GroupsViewModel get() {
    return provideInstance(groupRepositoryProvider);
  }

  public static GroupsViewModel provideInstance(Provider<GroupRepository> groupRepositoryProvider) {
    // The view model is constructed before its repository is injected, so groupRepository is still
    // null while its constructor runs.
    GroupsViewModel instance = new GroupsViewModel();
    GroupsViewModel_MembersInjector.injectGroupRepository(
        instance, groupRepositoryProvider.get());
    return instance;
  }

  public static GroupsViewModel_Factory create(
      Provider<GroupRepository> groupRepositoryProvider) {
    return new GroupsViewModel_Factory(groupRepositoryProvider);
  }

  public static GroupsViewModel newGroupsViewModel() {
    return new GroupsViewModel();
  }
}
