/*
 * Sets the injected fields of an existing EventsPresenter from two providers.
 * EventsPresenter_Factory calls the same static inject methods after construction, so both paths
 * fill the fields the same way.
 */
package com.mirivex.groupchat.mvp.presenter;

import android.content.Context;

import com.mirivex.groupchat.mvp.SharedPrefsHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EventsPresenter_MembersInjector implements MembersInjector<EventsPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<SharedPrefsHelper> sharedPrefsHelperProvider;

  public EventsPresenter_MembersInjector(Provider<Context> contextProvider,
      Provider<SharedPrefsHelper> sharedPrefsHelperProvider) {
    this.contextProvider = contextProvider;
    this.sharedPrefsHelperProvider = sharedPrefsHelperProvider;
  }

  public static MembersInjector<EventsPresenter> create(Provider<Context> contextProvider,
      Provider<SharedPrefsHelper> sharedPrefsHelperProvider) {
    return new EventsPresenter_MembersInjector(contextProvider, sharedPrefsHelperProvider);
  }

  /**
   * Asks each provider once per instance; the two fields are independent, so their order doesn't
   * matter.
   */
  @Override
  public void injectMembers(EventsPresenter instance) {
    injectContext(instance, contextProvider.get());
    injectSharedPrefsHelper(instance, sharedPrefsHelperProvider.get());
  }

  /**
   * Writes the package-visible field directly, which only works from the presenter's own package.
   */
  public static void injectContext(EventsPresenter instance, Context context) {
    instance.context = context;
  }

  public static void injectSharedPrefsHelper(EventsPresenter instance,
      SharedPrefsHelper sharedPrefsHelper) {
    instance.sharedPrefsHelper = sharedPrefsHelper;
  }
}
