/*
 * Fills HttpModule's injected sharedPrefsHelper field. injectMembers takes a SharedPrefsHelper
 * from the provider and hands it to injectSharedPrefsHelper, which assigns the field directly.
 */
package com.mirivex.groupchat.dagger.modules.base;

import com.mirivex.groupchat.mvp.SharedPrefsHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HttpModule_MembersInjector implements MembersInjector<HttpModule> {
  private final Provider<SharedPrefsHelper> sharedPrefsHelperProvider;

  public HttpModule_MembersInjector(Provider<SharedPrefsHelper> sharedPrefsHelperProvider) {
    this.sharedPrefsHelperProvider = sharedPrefsHelperProvider;
  }

  public static MembersInjector<HttpModule> create(
      Provider<SharedPrefsHelper> sharedPrefsHelperProvider) {
    return new HttpModule_MembersInjector(sharedPrefsHelperProvider);
  }

  @Override
  public void injectMembers(HttpModule instance) {
    injectSharedPrefsHelper(instance, sharedPrefsHelperProvider.get());
  }

  public static void injectSharedPrefsHelper(HttpModule instance,
      SharedPrefsHelper sharedPrefsHelper) {
    // Direct assignment works because the field is package-private and this class is in the same
    // package; making the field private would break this line.
    instance.sharedPrefsHelper = sharedPrefsHelper;
  }
}
