/*
 * Fills ApplicationController's package-private activityDispatchingAndroidInjector field from a
 * Dagger provider. create wraps a provider in a new injector, and injectMembers takes one value
 * from the provider on each call and hands it to the static helper, which does the field write.
 * The field is set only when injection runs, during onCreate.
 */
package com.talredex.Mirivex.ApplicationController;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class ApplicationController_MembersInjector implements MembersInjector<ApplicationController> {
    private final Provider<DispatchingAndroidInjector<Activity>> activityDispatchingAndroidInjectorProvider;

    public ApplicationController_MembersInjector(Provider<DispatchingAndroidInjector<Activity>> activityDispatchingAndroidInjectorProvider) {
        this.activityDispatchingAndroidInjectorProvider = activityDispatchingAndroidInjectorProvider;
    }

    public static MembersInjector<ApplicationController> create(Provider<DispatchingAndroidInjector<Activity>> provider) {
        return new ApplicationController_MembersInjector(provider);
    }


    @Override
    public void injectMembers(ApplicationController instance) {
        // The provider is read at injection time rather than at construction, so each call may
        // receive a fresh value.
        injectActivityDispatchingAndroidInjector(instance, activityDispatchingAndroidInjectorProvider.get());
    }

    public static void injectActivityDispatchingAndroidInjector(ApplicationController instance, DispatchingAndroidInjector<Activity> activityDispatchingAndroidInjector) {
        instance.activityDispatchingAndroidInjector = activityDispatchingAndroidInjector;
    }
}
