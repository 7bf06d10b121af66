/*
 * Sets the GroupDB field of an existing SplashPresenter, either from the stored provider in
 * injectMembers or from a given value through the static injectDatabase, which
 * SplashPresenter_Factory also uses.
 */
package com.mirivex.groupchat.mvp.presenter;

import com.mirivex.groupchat.mvp.database.GroupDB;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplashPresenter_MembersInjector implements MembersInjector<SplashPresenter> {
  private final Provider<GroupDB> databaseProvider;

  public SplashPresenter_MembersInjector(Provider<GroupDB> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  public static MembersInjector<SplashPresenter> create(Provider<GroupDB> databaseProvider) {
    return new SplashPresenter_MembersInjector(databaseProvider);
  }

  @Override
  public void injectMembers(SplashPresenter instance) {
    injectDatabase(instance, databaseProvider.get());
  }

  public static void injectDatabase(SplashPresenter instance, GroupDB database) {
    // Works because the field is package-private and this class is in the same package.
    instance.database = database;
  }
}
