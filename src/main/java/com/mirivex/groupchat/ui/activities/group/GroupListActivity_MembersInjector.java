/*
 * Supplies a GroupListActivity with its three injected fields from stored Providers. injectMembers
 * first fills the fragment injector declared on the base activity through
 * BaseActivity_MembersInjector. It then sets the FCM presenter and the groups view model through
 * this class's own static setters. Each call asks every provider for a value again.
 */
package com.mirivex.groupchat.ui.activities.group;

import androidx.fragment.app.Fragment;

import com.mirivex.groupchat.mvp.presenter.FcmPresenter;
import com.mirivex.groupchat.mvvm.viewmodel.GroupsViewModel;
import com.mirivex.groupchat.ui.activities.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class GroupListActivity_MembersInjector implements MembersInjector<GroupListActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> fragmentDispatchingAndroidInjectorProvider;

  private final Provider<FcmPresenter> fcmPresenterProvider;

  private final Provider<GroupsViewModel> groupsViewModelProvider;

  public GroupListActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentDispatchingAndroidInjectorProvider,
      Provider<FcmPresenter> fcmPresenterProvider,
      Provider<GroupsViewModel> groupsViewModelProvider) {
    this.fragmentDispatchingAndroidInjectorProvider = fragmentDispatchingAndroidInjectorProvider;
    this.fcmPresenterProvider = fcmPresenterProvider;
    this.groupsViewModelProvider = groupsViewModelProvider;
  }

  public static MembersInjector<GroupListActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentDispatchingAndroidInjectorProvider,
      Provider<FcmPresenter> fcmPresenterProvider,
      Provider<GroupsViewModel> groupsViewModelProvider) {
    return new GroupListActivity_MembersInjector(fragmentDispatchingAndroidInjectorProvider, fcmPresenterProvider, groupsViewModelProvider);
  }

  @Override
  public void injectMembers(GroupListActivity instance) {
    // The base-class field is set first, by the base injector's own method, so the base activity's
    // injection logic is reused here rather than repeated.
    BaseActivity_MembersInjector.injectFragmentDispatchingAndroidInjector(instance, fragmentDispatchingAndroidInjectorProvider.get());
    injectFcmPresenter(instance, fcmPresenterProvider.get());
    injectGroupsViewModel(instance, groupsViewModelProvider.get());
  }

  // The static setters assign fields directly, so fcmPresenter and groupsViewModel must stay
  // visible to this package; they can also be called with instances obtained elsewhere.
  public static void injectFcmPresenter(GroupListActivity instance, FcmPresenter fcmPresenter) {
    instance.fcmPresenter = fcmPresenter;
  }

  public static void injectGroupsViewModel(GroupListActivity instance,
      GroupsViewModel groupsViewModel) {
    instance.groupsViewModel = groupsViewModel;
  }
}
