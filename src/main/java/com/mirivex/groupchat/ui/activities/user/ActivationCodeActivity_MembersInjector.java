/*
 * Fills the two injected fields of ActivationCodeActivity from Dagger providers. injectMembers
 * first hands the fragment injector to the BaseActivity helper and then sets fcmPresenter, asking
 * each provider for a value on every call.
 */
package com.mirivex.groupchat.ui.activities.user;

import androidx.fragment.app.Fragment;

import com.mirivex.groupchat.mvp.presenter.FcmPresenter;
import com.mirivex.groupchat.ui.activities.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class ActivationCodeActivity_MembersInjector implements MembersInjector<ActivationCodeActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> fragmentDispatchingAndroidInjectorProvider;
  /**
   * Read at injection time rather than at construction, so each injectMembers call gets whatever
   * the provider returns at that moment.
   */
  private final Provider<FcmPresenter> fcmPresenterProvider;

  public ActivationCodeActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentDispatchingAndroidInjectorProvider,
      Provider<FcmPresenter> fcmPresenterProvider) {
    this.fragmentDispatchingAndroidInjectorProvider = fragmentDispatchingAndroidInjectorProvider;
    this.fcmPresenterProvider = fcmPresenterProvider;
  }

  public static MembersInjector<ActivationCodeActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentDispatchingAndroidInjectorProvider,
      Provider<FcmPresenter> fcmPresenterProvider) {
    return new ActivationCodeActivity_MembersInjector(fragmentDispatchingAndroidInjectorProvider, fcmPresenterProvider);
  }

  @Override
  public void injectMembers(ActivationCodeActivity instance) {
    BaseActivity_MembersInjector.injectFragmentDispatchingAndroidInjector(instance, fragmentDispatchingAndroidInjectorProvider.get());
    injectFcmPresenter(instance, fcmPresenterProvider.get());
  }

  /**
   * Writes the activity's field directly, so that field has to stay visible within the package and
   * cannot be private.
   */
  public static void injectFcmPresenter(ActivationCodeActivity instance,
      FcmPresenter fcmPresenter) {
    instance.fcmPresenter = fcmPresenter;
  }
}
