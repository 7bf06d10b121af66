/*
 * Injects an EventDetailActivity with two values. The first is the fragment injector it inherits
 * from BaseActivity, set through the base injector's static method; the second is a
 * SharedPrefsHelper. Each injectMembers call pulls one value from each provider and fills the
 * inherited field first, then the activity's own field.
 */
package com.mirivex.groupchat.ui.activities.event;

import androidx.fragment.app.Fragment;

import com.mirivex.groupchat.mvp.SharedPrefsHelper;
import com.mirivex.groupchat.ui.activities.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

/**
 * EventDetailActivity is passed where a BaseActivity is expected, so it must remain a subclass of
 * BaseActivity for this to compile.
 */
public final class EventDetailActivity_MembersInjector implements MembersInjector<EventDetailActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>>
      fragmentDispatchingAndroidInjectorProvider;

  private final Provider<SharedPrefsHelper> sharedPrefsHelperProvider;

  public EventDetailActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>>
          fragmentDispatchingAndroidInjectorProvider,
      Provider<SharedPrefsHelper> sharedPrefsHelperProvider) {
    this.fragmentDispatchingAndroidInjectorProvider = fragmentDispatchingAndroidInjectorProvider;
    this.sharedPrefsHelperProvider = sharedPrefsHelperProvider;
  }

  public static MembersInjector<EventDetailActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>>
          fragmentDispatchingAndroidInjectorProvider,
      Provider<SharedPrefsHelper> sharedPrefsHelperProvider) {
    return new EventDetailActivity_MembersInjector(fragmentDispatchingAndroidInjectorProvider,
        sharedPrefsHelperProvider);
  }

  @Override
  public void injectMembers(EventDetailActivity instance) {
    BaseActivity_MembersInjector.injectFragmentDispatchingAndroidInjector(instance,
        fragmentDispatchingAndroidInjectorProvider.get());
    injectSharedPrefsHelper(instance, sharedPrefsHelperProvider.get());
  }

  /**
   * Kept static so other injectors can set this field directly. The field must be visible from
   * this package.
   */
  public static void injectSharedPrefsHelper(EventDetailActivity instance,
      SharedPrefsHelper sharedPrefsHelper) {
    instance.sharedPrefsHelper = sharedPrefsHelper;
  }
}
