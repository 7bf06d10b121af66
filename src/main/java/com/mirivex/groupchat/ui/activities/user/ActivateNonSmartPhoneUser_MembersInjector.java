/*
 * Fills the injected fields of an ActivateNonSmartPhoneUser from two providers. injectMembers
 * first sets the fragment injector through BaseActivity_MembersInjector, then sets the
 * UsersViewModel. It calls get() on each provider once per call, so each injection receives
 * whatever instance its provider returns at that moment. create is a static factory that only
 * calls the constructor.
 */
package com.mirivex.groupchat.ui.activities.user;

import androidx.fragment.app.Fragment;

import com.mirivex.groupchat.mvvm.viewmodel.UsersViewModel;
import com.mirivex.groupchat.ui.activities.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class ActivateNonSmartPhoneUser_MembersInjector implements MembersInjector<ActivateNonSmartPhoneUser> {
    private final Provider<DispatchingAndroidInjector<Fragment>> fragmentDispatchingAndroidInjectorProvider;

    private final Provider<UsersViewModel> usersViewModelProvider;

    public ActivateNonSmartPhoneUser_MembersInjector(
            Provider<DispatchingAndroidInjector<Fragment>> fragmentDispatchingAndroidInjectorProvider,
            Provider<UsersViewModel> usersViewModelProvider) {
        this.fragmentDispatchingAndroidInjectorProvider = fragmentDispatchingAndroidInjectorProvider;
        this.usersViewModelProvider = usersViewModelProvider;
    }

    public static MembersInjector<ActivateNonSmartPhoneUser> create(
            Provider<DispatchingAndroidInjector<Fragment>> fragmentDispatchingAndroidInjectorProvider,
            Provider<UsersViewModel> usersViewModelProvider) {
        return new ActivateNonSmartPhoneUser_MembersInjector(
                fragmentDispatchingAndroidInjectorProvider, usersViewModelProvider);
    }

    @Override
    public void injectMembers(ActivateNonSmartPhoneUser instance) {
        BaseActivity_MembersInjector.injectFragmentDispatchingAndroidInjector(
                instance, fragmentDispatchingAndroidInjectorProvider.get());
        injectUsersViewModel(instance, usersViewModelProvider.get());
    }

    public static void injectUsersViewModel(
            ActivateNonSmartPhoneUser instance, UsersViewModel usersViewModel) {
        // Writes the field directly, so usersViewModel must stay visible from this package.
        instance.usersViewModel = usersViewModel;
    }
}
