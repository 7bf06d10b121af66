/*
 * Supplies MessageViewModel instances to the injection graph: each get() builds a new view model
 * and sets its repository from the provider, so the provider is asked once per call.
 */
package com.mirivex.groupchat.mvvm.viewmodel;

import com.mirivex.groupchat.mvvm.repository.MessageRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory that builds a MessageViewModel through its no-argument constructor and then sets
 * the repository field.
 */
public final class MessageViewModel_Factory implements Factory<MessageViewModel> {
  private final Provider<MessageRepository> messageRepositoryProvider;

  public MessageViewModel_Factory(Provider<MessageRepository> messageRepositoryProvider) {
    this.messageRepositoryProvider = messageRepositoryProvider;
  }

  @Override
  public MessageViewModel get() {
    return provideInstance(messageRepositoryProvider);
  }

  public static MessageViewModel provideInstance(
      Provider<MessageRepository> messageRepositoryProvider) {
    // The repository is a member, not a constructor argument, so the object must exist before it
    // can be filled in.
    MessageViewModel instance = new MessageViewModel();
    MessageViewModel_MembersInjector.injectMessageRepository(
        instance, messageRepositoryProvider.get());
    return instance;
  }

  public static MessageViewModel_Factory create(
      Provider<MessageRepository> messageRepositoryProvider) {
    return new MessageViewModel_Factory(messageRepositoryProvider);
  }

  /**
   * Returns a view model with no repository set.
   */
  public static MessageViewModel newMessageViewModel() {
    return new MessageViewModel();
  }
}
