/*
 * Fills the injected fields of a GroupLoginActivity from four providers. The base activity's
 * fragment injector is set through BaseActivity_MembersInjector, and the login presenter, FCM
 * presenter and prefs helper are assigned directly. Direct assignment works because those fields
 * are package-private and this class sits in the same package. The static inject methods can also
 * set a single field on their own.
 */
package com.mirivex.groupchat.ui.activities.user;

import androidx.fragment.app.Fragment;

import com.mirivex.groupchat.mvp.SharedPrefsHelper;
import com.mirivex.groupchat.mvp.presenter.FcmPresenter;
import com.mirivex.groupchat.mvp.presenter.LoginPresenter;
import com.mirivex.groupchat.ui.activities.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class GroupLoginActivity_MembersInjector implements MembersInjector<GroupLoginActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> fragmentDispatchingAndroidInjectorProvider;

  private final Provider<LoginPresenter> presenterProvider;

  private final Provider<FcmPresenter> fcmPresenterProvider;

  private final Provider<SharedPrefsHelper> sharedPrefsHelperProvider;

  public GroupLoginActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentDispatchingAndroidInjectorProvider,
      Provider<LoginPresenter> presenterProvider, Provider<FcmPresenter> fcmPresenterProvider,
      Provider<SharedPrefsHelper> sharedPrefsHelperProvider) {
    this.fragmentDispatchingAndroidInjectorProvider = fragmentDispatchingAndroidInjectorProvider;
    this.presenterProvider = presenterProvider;
    this.fcmPresenterProvider = fcmPresenterProvider;
    this.sharedPrefsHelperProvider = sharedPrefsHelperProvider;
  }

  /**
   * Takes the same four providers as the constructor and simply wraps them.
   */
  public static MembersInjector<GroupLoginActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentDispatchingAndroidInjectorProvider,
      Provider<LoginPresenter> presenterProvider, Provider<FcmPresenter> fcmPresenterProvider,
      Provider<SharedPrefsHelper> sharedPrefsHelperProvider) {
    return new GroupLoginActivity_MembersInjector(fragmentDispatchingAndroidInjectorProvider, presenterProvider, fcmPresenterProvider, sharedPrefsHelperProvider);
  }

  @Override
  public void injectMembers(GroupLoginActivity instance) {
    BaseActivity_MembersInjector.injectFragmentDispatchingAndroidInjector(instance, fragmentDispatchingAndroidInjectorProvider.get());
    injectPresenter(instance, presenterProvider.get());
    injectFcmPresenter(instance, fcmPresenterProvider.get());
    injectSharedPrefsHelper(instance, sharedPrefsHelperProvider.get());
  }

  public static void injectPresenter(GroupLoginActivity instance, LoginPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectFcmPresenter(GroupLoginActivity instance, FcmPresenter fcmPresenter) {
    instance.fcmPresenter = fcmPresenter;
  }

  public static void injectSharedPrefsHelper(GroupLoginActivity instance,
      SharedPrefsHelper sharedPrefsHelper) {
    instance.sharedPrefsHelper = sharedPrefsHelper;
  }
}
