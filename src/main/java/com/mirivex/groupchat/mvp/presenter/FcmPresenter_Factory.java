/*
 * Dagger factory for FcmPresenter that needs only the API provider; the class has no injected
 * fields, so construction alone gives a complete presenter.
 */
package com.mirivex.groupchat.mvp.presenter;

import com.mirivex.groupchat.api.FcmApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FcmPresenter_Factory implements Factory<FcmPresenter> {
  private final Provider<FcmApi> fcmApiProvider;

  public FcmPresenter_Factory(Provider<FcmApi> fcmApiProvider) {
    this.fcmApiProvider = fcmApiProvider;
  }

  @Override
  public FcmPresenter get() {
    return provideInstance(fcmApiProvider);
  }

  /**
   * Asks the provider on each call, so each get builds a new presenter around whatever API object
   * the provider returns.
   */
  public static FcmPresenter provideInstance(Provider<FcmApi> fcmApiProvider) {
    return new FcmPresenter(fcmApiProvider.get());
  }

  public static FcmPresenter_Factory create(Provider<FcmApi> fcmApiProvider) {
    return new FcmPresenter_Factory(fcmApiProvider);
  }

  public static FcmPresenter newFcmPresenter(FcmApi fcmApi) {
    return new FcmPresenter(fcmApi);
  }
}
