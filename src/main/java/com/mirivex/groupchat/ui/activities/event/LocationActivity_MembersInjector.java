/*
 * Dagger MembersInjector for LocationActivity that fills its injected fields from two providers.
 * injectMembers first sets the base activity's fragment injector through
 * BaseActivity_MembersInjector, then sets searchApi. Each provider is asked for a value on every
 * injectMembers call.
 */
package com.mirivex.groupchat.ui.activities.event;

import androidx.fragment.app.Fragment;

import com.mirivex.groupchat.api.SearchApi;
import com.mirivex.groupchat.ui.activities.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class LocationActivity_MembersInjector
    implements MembersInjector<LocationActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>>
      fragmentDispatchingAndroidInjectorProvider;

  private final Provider<SearchApi> searchApiProvider;

  public LocationActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentDispatchingAndroidInjectorProvider,
      Provider<SearchApi> searchApiProvider) {
    this.fragmentDispatchingAndroidInjectorProvider = fragmentDispatchingAndroidInjectorProvider;
    this.searchApiProvider = searchApiProvider;
  }

  /**
   * Static factory with the same result as the constructor; it takes the providers, not their
   * values, so nothing is resolved until injectMembers runs.
   */
  public static MembersInjector<LocationActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentDispatchingAndroidInjectorProvider,
      Provider<SearchApi> searchApiProvider) {
    return new LocationActivity_MembersInjector(
        fragmentDispatchingAndroidInjectorProvider, searchApiProvider);
  }

  @Override
  public void injectMembers(LocationActivity instance) {
    BaseActivity_MembersInjector.injectFragmentDispatchingAndroidInjector(
        instance, fragmentDispatchingAndroidInjectorProvider.get());
    injectSearchApi(instance, searchApiProvider.get());
  }

  public static void injectSearchApi(LocationActivity instance, SearchApi searchApi) {
    // The field is written directly, so searchApi must stay visible to this class, which is in the
    // same package.
    instance.searchApi = searchApi;
  }
}
