/*
 * Dagger members injector for PhotoViewPagerActivity. It stores a Provider of the fragment
 * DispatchingAndroidInjector and, in injectMembers, delegates to BaseActivity_MembersInjector to
 * set the base activity's injector field. This is the same pattern as the photo grid injector, and
 * the static create method only wraps the constructor.
 */
package com.mirivex.groupchat.ui.activities.photo;

import androidx.fragment.app.Fragment;

import com.mirivex.groupchat.ui.activities.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class PhotoViewPagerActivity_MembersInjector
    implements MembersInjector<PhotoViewPagerActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>>
      fragmentDispatchingAndroidInjectorProvider;

  public PhotoViewPagerActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentDispatchingAndroidInjectorProvider) {
    this.fragmentDispatchingAndroidInjectorProvider = fragmentDispatchingAndroidInjectorProvider;
  }

  public static MembersInjector<PhotoViewPagerActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentDispatchingAndroidInjectorProvider) {
    return new PhotoViewPagerActivity_MembersInjector(
        fragmentDispatchingAndroidInjectorProvider);
  }

  @Override
  public void injectMembers(PhotoViewPagerActivity instance) {
    // The provider is queried at injection time, so each activity instance receives whatever the
    // binding supplies then.
    BaseActivity_MembersInjector.injectFragmentDispatchingAndroidInjector(
        instance, fragmentDispatchingAndroidInjectorProvider.get());
  }
}
