/*
 * Dagger Factory for SplashPresenter that passes the NetworkApi to the constructor and then sets
 * the GroupDB field through SplashPresenter_MembersInjector, returning a new presenter on each
 * get().
 */
package com.mirivex.groupchat.mvp.presenter;

import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.mvp.repository.NetworkApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SplashPresenter_Factory implements Factory<SplashPresenter> {
  private final Provider<NetworkApi> networkApiProvider;

  private final Provider<GroupDB> databaseProvider;

  public SplashPresenter_Factory(Provider<NetworkApi> networkApiProvider,
      Provider<GroupDB> databaseProvider) {
    this.networkApiProvider = networkApiProvider;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public SplashPresenter get() {
    return provideInstance(networkApiProvider, databaseProvider);
  }

  public static SplashPresenter provideInstance(Provider<NetworkApi> networkApiProvider,
      Provider<GroupDB> databaseProvider) {
    // Order matters: the object must exist before injectDatabase can fill its field.
    SplashPresenter instance = new SplashPresenter(networkApiProvider.get());
    SplashPresenter_MembersInjector.injectDatabase(instance, databaseProvider.get());
    return instance;
  }

  public static SplashPresenter_Factory create(Provider<NetworkApi> networkApiProvider,
      Provider<GroupDB> databaseProvider) {
    return new SplashPresenter_Factory(networkApiProvider, databaseProvider);
  }

  /**
   * Skips field injection, so database stays null until it is injected separately.
   */
  public static SplashPresenter newSplashPresenter(NetworkApi networkApi) {
    return new SplashPresenter(networkApi);
  }
}
