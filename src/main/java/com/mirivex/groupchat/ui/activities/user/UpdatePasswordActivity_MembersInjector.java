/*
 * Supplies the injected fields of UpdatePasswordActivity from two providers that are held from
 * construction on. Each injectMembers call asks both providers for a value at that moment. The
 * base-class fragment injector is handed to BaseActivity_MembersInjector first, and only then is
 * fcmPresenter assigned directly on the activity.
 */
package com.mirivex.groupchat.ui.activities.user;

import androidx.fragment.app.Fragment;

import com.mirivex.groupchat.mvp.presenter.FcmPresenter;
import com.mirivex.groupchat.ui.activities.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class UpdatePasswordActivity_MembersInjector implements MembersInjector<UpdatePasswordActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> fragmentDispatchingAndroidInjectorProvider;

  private final Provider<FcmPresenter> fcmPresenterProvider;

  public UpdatePasswordActivity_MembersInjector(Provider<DispatchingAndroidInjector<Fragment>> fragmentDispatchingAndroidInjectorProvider, Provider<FcmPresenter> fcmPresenterProvider) {
    this.fragmentDispatchingAndroidInjectorProvider = fragmentDispatchingAndroidInjectorProvider;
    this.fcmPresenterProvider = fcmPresenterProvider;
  }

  /**
   * A static factory with the same result as the constructor, so callers can obtain the injector
   * through the MembersInjector interface.
   */
  public static MembersInjector<UpdatePasswordActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentDispatchingAndroidInjectorProvider, Provider<FcmPresenter> fcmPresenterProvider) {
    return new UpdatePasswordActivity_MembersInjector(fragmentDispatchingAndroidInjectorProvider, fcmPresenterProvider);
  }

  @Override
  public void injectMembers(UpdatePasswordActivity instance) {
    // The inherited field is set through the base class's own injector, so a change to what
    // BaseActivity needs is picked up here without touching this class.
    BaseActivity_MembersInjector.injectFragmentDispatchingAndroidInjector(instance, fragmentDispatchingAndroidInjectorProvider.get());
    injectFcmPresenter(instance, fcmPresenterProvider.get());
  }

  public static void injectFcmPresenter(UpdatePasswordActivity instance,
      FcmPresenter fcmPresenter) {
    // Direct field assignment, so fcmPresenter must stay visible to this package.
    instance.fcmPresenter = fcmPresenter;
  }
}
