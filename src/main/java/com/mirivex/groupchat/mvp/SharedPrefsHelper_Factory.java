/*
 * Dagger factory for SharedPrefsHelper through its constructor. get and provideInstance pull the
 * SharedPreferences from the provider at call time. newSharedPrefsHelper builds one directly from
 * preferences already in hand.
 */
package com.mirivex.groupchat.mvp;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get builds a new SharedPrefsHelper over the preferences the provider gives; the component
 * memoizes it.
 */
public final class SharedPrefsHelper_Factory implements Factory<SharedPrefsHelper> {
  /**
   * Dereferenced only inside provideInstance, never when the factory is constructed.
   */
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public SharedPrefsHelper_Factory(Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public SharedPrefsHelper get() {
    return provideInstance(sharedPreferencesProvider);
  }

  public static SharedPrefsHelper provideInstance(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    // There is no null check here because a constructor cannot return null.
    return new SharedPrefsHelper(sharedPreferencesProvider.get());
  }

  public static SharedPrefsHelper_Factory create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new SharedPrefsHelper_Factory(sharedPreferencesProvider);
  }

  public static SharedPrefsHelper newSharedPrefsHelper(SharedPreferences sharedPreferences) {
    return new SharedPrefsHelper(sharedPreferences);
  }
}
