/*
 * Dagger member injector for MessageFragment: injectMembers takes a MessageViewModel from the
 * provider on each call and writes it directly into the fragment's messageViewModel field, which
 * therefore must not be private.
 */
package com.mirivex.groupchat.ui.fragments;

import com.mirivex.groupchat.mvvm.viewmodel.MessageViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MessageFragment_MembersInjector implements MembersInjector<MessageFragment> {
  private final Provider<MessageViewModel> messageViewModelProvider;

  public MessageFragment_MembersInjector(Provider<MessageViewModel> messageViewModelProvider) {
    this.messageViewModelProvider = messageViewModelProvider;
  }

  public static MembersInjector<MessageFragment> create(
      Provider<MessageViewModel> messageViewModelProvider) {
    return new MessageFragment_MembersInjector(messageViewModelProvider);
  }

  @Override
  public void injectMembers(MessageFragment instance) {
    injectMessageViewModel(instance, messageViewModelProvider.get());
  }

  /**
   * Needs no injector instance; injectMembers calls it with the provider's value.
   */
  public static void injectMessageViewModel(MessageFragment instance,
      MessageViewModel messageViewModel) {
    instance.messageViewModel = messageViewModel;
  }
}
