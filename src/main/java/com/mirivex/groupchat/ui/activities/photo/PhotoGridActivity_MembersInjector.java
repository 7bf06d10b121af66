/*
 * Dagger members injector for PhotoGridActivity. It keeps a Provider of the fragment
 * DispatchingAndroidInjector, and on each injectMembers call it takes a value from the provider
 * and passes it to BaseActivity_MembersInjector's static setter. The activity therefore gets the
 * field its base activity declares, and create is a static factory that wraps the same
 * constructor.
 */
package com.mirivex.groupchat.ui.activities.photo;

import androidx.fragment.app.Fragment;

import com.mirivex.groupchat.ui.activities.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class PhotoGridActivity_MembersInjector implements MembersInjector<PhotoGridActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>>
      fragmentDispatchingAndroidInjectorProvider;

  public PhotoGridActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentDispatchingAndroidInjectorProvider) {
    this.fragmentDispatchingAndroidInjectorProvider = fragmentDispatchingAndroidInjectorProvider;
  }

  public static MembersInjector<PhotoGridActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentDispatchingAndroidInjectorProvider) {
    return new PhotoGridActivity_MembersInjector(fragmentDispatchingAndroidInjectorProvider);
  }

  @Override
  public void injectMembers(PhotoGridActivity instance) {
    // get is called per injection rather than at construction, so the provider's binding decides
    // whether instances are shared.
    BaseActivity_MembersInjector.injectFragmentDispatchingAndroidInjector(
        instance, fragmentDispatchingAndroidInjectorProvider.get());
  }
}
