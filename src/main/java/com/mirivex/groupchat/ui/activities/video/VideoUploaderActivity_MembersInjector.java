/*
 * Supplies the fields of VideoUploaderActivity from a single provider. VideoUploaderActivity adds
 * no injected fields of its own, so injectMembers only fills in the fragment dispatching injector
 * it inherits, through BaseActivity_MembersInjector.
 */
package com.mirivex.groupchat.ui.activities.video;

import androidx.fragment.app.Fragment;

import com.mirivex.groupchat.ui.activities.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class VideoUploaderActivity_MembersInjector implements MembersInjector<VideoUploaderActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> fragmentDispatchingAndroidInjectorProvider;

  public VideoUploaderActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentDispatchingAndroidInjectorProvider) {
    this.fragmentDispatchingAndroidInjectorProvider = fragmentDispatchingAndroidInjectorProvider;
  }

  public static MembersInjector<VideoUploaderActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentDispatchingAndroidInjectorProvider) {
    return new VideoUploaderActivity_MembersInjector(fragmentDispatchingAndroidInjectorProvider);
  }

  @Override
  public void injectMembers(VideoUploaderActivity instance) {
    // The provider is queried on each injection, so whatever scope it carries decides whether
    // activities share one injector.
    BaseActivity_MembersInjector.injectFragmentDispatchingAndroidInjector(instance, fragmentDispatchingAndroidInjectorProvider.get());
  }
}
