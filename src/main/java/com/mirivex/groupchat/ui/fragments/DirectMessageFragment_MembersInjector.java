/*
 * Assigns three dependencies to a DirectMessageFragment through Dagger's MembersInjector contract.
 * It holds one Provider for each dependency. injectMembers takes a value from each provider and
 * writes it straight into the fragment's fields, in the order groups view model, message view
 * model, then Retrofit. The static inject methods set a single field without a provider, and the
 * direct writes require those fields to be visible from this package.
 */
package com.mirivex.groupchat.ui.fragments;

import com.mirivex.groupchat.mvvm.viewmodel.GroupsViewModel;
import com.mirivex.groupchat.mvvm.viewmodel.MessageViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class DirectMessageFragment_MembersInjector implements MembersInjector<DirectMessageFragment> {
  private final Provider<GroupsViewModel> groupsViewModelProvider;

  private final Provider<MessageViewModel> messageModelProvider;

  private final Provider<Retrofit> retrofitProvider;

  public DirectMessageFragment_MembersInjector(Provider<GroupsViewModel> groupsViewModelProvider,
      Provider<MessageViewModel> messageModelProvider, Provider<Retrofit> retrofitProvider) {
    this.groupsViewModelProvider = groupsViewModelProvider;
    this.messageModelProvider = messageModelProvider;
    this.retrofitProvider = retrofitProvider;
  }

  /**
   * A static factory that wraps the three providers in a new injector. It performs no injection
   * itself.
   */
  public static MembersInjector<DirectMessageFragment> create(
      Provider<GroupsViewModel> groupsViewModelProvider,
      Provider<MessageViewModel> messageModelProvider, Provider<Retrofit> retrofitProvider) {
    return new DirectMessageFragment_MembersInjector(groupsViewModelProvider, messageModelProvider, retrofitProvider);
  }

  /**
   * Each call invokes get() on every provider. Whether the fragment receives a shared or a new
   * object depends on how each Provider was built.
   */
  @Override
  public void injectMembers(DirectMessageFragment instance) {
    injectGroupsViewModel(instance, groupsViewModelProvider.get());
    injectMessageModel(instance, messageModelProvider.get());
    injectRetrofit(instance, retrofitProvider.get());
  }

  public static void injectGroupsViewModel(DirectMessageFragment instance,
      GroupsViewModel groupsViewModel) {
    instance.groupsViewModel = groupsViewModel;
  }

  public static void injectMessageModel(DirectMessageFragment instance,
      MessageViewModel messageModel) {
    instance.messageModel = messageModel;
  }

  public static void injectRetrofit(DirectMessageFragment instance, Retrofit retrofit) {
    instance.retrofit = retrofit;
  }
}
