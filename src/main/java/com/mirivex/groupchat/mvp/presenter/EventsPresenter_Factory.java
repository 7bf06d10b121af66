/*
 * Dagger factory for EventsPresenter. It keeps one provider per dependency, calls the constructor
 * with the API, then fills the context and shared prefs fields through
 * EventsPresenter_MembersInjector. Each get or provideInstance call asks every provider again, so
 * whether instances are shared depends on the providers.
 */
package com.mirivex.groupchat.mvp.presenter;

import android.content.Context;

import com.mirivex.groupchat.api.EventsApi;
import com.mirivex.groupchat.mvp.SharedPrefsHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EventsPresenter_Factory implements Factory<EventsPresenter> {
  private final Provider<EventsApi> eventsApiProvider;

  private final Provider<Context> contextProvider;

  private final Provider<SharedPrefsHelper> sharedPrefsHelperProvider;

  public EventsPresenter_Factory(Provider<EventsApi> eventsApiProvider,
      Provider<Context> contextProvider, Provider<SharedPrefsHelper> sharedPrefsHelperProvider) {
    this.eventsApiProvider = eventsApiProvider;
    this.contextProvider = contextProvider;
    this.sharedPrefsHelperProvider = sharedPrefsHelperProvider;
  }

  @Override
  public EventsPresenter get() {
    return provideInstance(eventsApiProvider, contextProvider, sharedPrefsHelperProvider);
  }

  public static EventsPresenter provideInstance(Provider<EventsApi> eventsApiProvider,
      Provider<Context> contextProvider, Provider<SharedPrefsHelper> sharedPrefsHelperProvider) {
    // Field injection has to follow construction, since the two fields are set on the finished
    // instance; only the API goes through the constructor.
    EventsPresenter instance = new EventsPresenter(eventsApiProvider.get());
    EventsPresenter_MembersInjector.injectContext(instance, contextProvider.get());
    EventsPresenter_MembersInjector.injectSharedPrefsHelper(instance, sharedPrefsHelperProvider.get());
    return instance;
  }

  public static EventsPresenter_Factory create(Provider<EventsApi> eventsApiProvider,
      Provider<Context> contextProvider, Provider<SharedPrefsHelper> sharedPrefsHelperProvider) {
    return new EventsPresenter_Factory(eventsApiProvider, contextProvider, sharedPrefsHelperProvider);
  }

  /**
   * Builds without field injection, so context and sharedPrefsHelper stay null until the members
   * injector sets them, and share needs context to make the Uri.
   */
  public static EventsPresenter newEventsPresenter(EventsApi eventsApi) {
    return new EventsPresenter(eventsApi);
  }
}
