/*
 * Dagger Factory that builds a LoginPresenter from three providers: the LoginApi goes into the
 * constructor, then the Context and SharedPrefsHelper are set as fields through
 * LoginPresenter_MembersInjector.
 */
package com.mirivex.groupchat.mvp.presenter;

import android.content.Context;

import com.mirivex.groupchat.api.LoginApi;
import com.mirivex.groupchat.mvp.SharedPrefsHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginPresenter_Factory implements Factory<LoginPresenter> {
  private final Provider<LoginApi> loginApiProvider;

  private final Provider<Context> contextProvider;

  private final Provider<SharedPrefsHelper> sharedPrefsHelperProvider;

  public LoginPresenter_Factory(Provider<LoginApi> loginApiProvider,
      Provider<Context> contextProvider, Provider<SharedPrefsHelper> sharedPrefsHelperProvider) {
    this.loginApiProvider = loginApiProvider;
    this.contextProvider = contextProvider;
    this.sharedPrefsHelperProvider = sharedPrefsHelperProvider;
  }

  @Override
  public LoginPresenter get() {
    // Builds a new instance on every call; nothing is cached here.
    return provideInstance(loginApiProvider, contextProvider, sharedPrefsHelperProvider);
  }

  public static LoginPresenter provideInstance(Provider<LoginApi> loginApiProvider,
      Provider<Context> contextProvider, Provider<SharedPrefsHelper> sharedPrefsHelperProvider) {
    // The constructor must run first so the field injections below have an object to fill.
    LoginPresenter instance = new LoginPresenter(loginApiProvider.get());
    LoginPresenter_MembersInjector.injectContext(instance, contextProvider.get());
    LoginPresenter_MembersInjector.injectSharedPrefsHelper(instance, sharedPrefsHelperProvider.get());
    return instance;
  }

  public static LoginPresenter_Factory create(Provider<LoginApi> loginApiProvider,
      Provider<Context> contextProvider, Provider<SharedPrefsHelper> sharedPrefsHelperProvider) {
    return new LoginPresenter_Factory(loginApiProvider, contextProvider, sharedPrefsHelperProvider);
  }

  /**
   * Only calls the constructor, so context and sharedPrefsHelper stay unset until the caller
   * injects them.
   */
  public static LoginPresenter newLoginPresenter(LoginApi loginApi) {
    return new LoginPresenter(loginApi);
  }
}
