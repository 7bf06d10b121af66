/*
 * Sets the two @Inject fields of an existing LoginPresenter, either from its stored providers
 * through injectMembers or from given values through the static helpers, which
 * LoginPresenter_Factory also calls.
 */
package com.mirivex.groupchat.mvp.presenter;

import android.content.Context;

import com.mirivex.groupchat.mvp.SharedPrefsHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginPresenter_MembersInjector implements MembersInjector<LoginPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<SharedPrefsHelper> sharedPrefsHelperProvider;

  public LoginPresenter_MembersInjector(Provider<Context> contextProvider,
      Provider<SharedPrefsHelper> sharedPrefsHelperProvider) {
    this.contextProvider = contextProvider;
    this.sharedPrefsHelperProvider = sharedPrefsHelperProvider;
  }

  public static MembersInjector<LoginPresenter> create(
      Provider<Context> contextProvider, Provider<SharedPrefsHelper> sharedPrefsHelperProvider) {
    return new LoginPresenter_MembersInjector(contextProvider, sharedPrefsHelperProvider);
  }

  @Override
  public void injectMembers(LoginPresenter instance) {
    // Each provider is queried once per injectMembers call.
    injectContext(instance, contextProvider.get());
    injectSharedPrefsHelper(instance, sharedPrefsHelperProvider.get());
  }

  public static void injectContext(LoginPresenter instance, Context context) {
    // A direct field write works because the field is package-private and this class is in
    // LoginPresenter's package.
    instance.context = context;
  }

  public static void injectSharedPrefsHelper(
      LoginPresenter instance, SharedPrefsHelper sharedPrefsHelper) {
    instance.sharedPrefsHelper = sharedPrefsHelper;
  }
}
