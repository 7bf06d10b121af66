/*
 * Injects a MessageRepository into a MessageViewModel that something else has already constructed.
 * injectMembers pulls the repository from the provider, and the static injectMessageRepository
 * does the field assignment itself for callers that already hold a repository.
 */
package com.mirivex.groupchat.mvvm.viewmodel;

import com.mirivex.groupchat.mvvm.repository.MessageRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MessageViewModel_MembersInjector implements MembersInjector<MessageViewModel> {
  private final Provider<MessageRepository> messageRepositoryProvider;

  public MessageViewModel_MembersInjector(
      Provider<MessageRepository> messageRepositoryProvider) {
    this.messageRepositoryProvider = messageRepositoryProvider;
  }

  public static MembersInjector<MessageViewModel> create(
      Provider<MessageRepository> messageRepositoryProvider) {
    return new MessageViewModel_MembersInjector(messageRepositoryProvider);
  }

  @Override
  public void injectMembers(MessageViewModel instance) {
    injectMessageRepository(instance, messageRepositoryProvider.get());
  }

  public static void injectMessageRepository(
      MessageViewModel instance, MessageRepository messageRepository) {
    // The field must be reachable from this class, which works because it sits in the view model's
    // package.
    instance.messageRepository = messageRepository;
  }
}
