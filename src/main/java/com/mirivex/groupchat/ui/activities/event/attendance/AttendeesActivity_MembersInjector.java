/*
 * Injects an AttendeesActivity, whose only injected member is the fragment injector it inherits,
 * so injectMembers just passes the provider's value to BaseActivity_MembersInjector.
 */
package com.mirivex.groupchat.ui.activities.event.attendance;

import androidx.fragment.app.Fragment;

import com.mirivex.groupchat.ui.activities.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class AttendeesActivity_MembersInjector implements MembersInjector<AttendeesActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>>
      fragmentDispatchingAndroidInjectorProvider;

  public AttendeesActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentDispatchingAndroidInjectorProvider) {
    this.fragmentDispatchingAndroidInjectorProvider = fragmentDispatchingAndroidInjectorProvider;
  }

  /**
   * Factory equivalent to calling the constructor.
   */
  public static MembersInjector<AttendeesActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentDispatchingAndroidInjectorProvider) {
    return new AttendeesActivity_MembersInjector(fragmentDispatchingAndroidInjectorProvider);
  }

  @Override
  public void injectMembers(AttendeesActivity instance) {
    // get() runs on every injection, so each call assigns whatever the provider yields at that
    // moment.
    BaseActivity_MembersInjector
        .injectFragmentDispatchingAndroidInjector(instance, fragmentDispatchingAndroidInjectorProvider.get());
  }
}
