/*
 * Lets ActivateNonSmartPhoneUser be injected: the module binds its subcomponent's Builder into the
 * factory map keyed by that activity class. The subcomponent has no modules of its own, so
 * injection draws only on the parent graph's bindings.
 */
package com.mirivex.groupchat.dagger.modules.base;

import android.app.Activity;

import com.mirivex.groupchat.dagger.PerActivity;
import com.mirivex.groupchat.ui.activities.user.ActivateNonSmartPhoneUser;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.ActivityKey;
import dagger.android.AndroidInjector;
import dagger.multibindings.IntoMap;

/**
 * The module's class name differs from the activity it serves; lookup depends only on the
 * ActivityKey value, ActivateNonSmartPhoneUser.class, not on this name.
 */
@dagger.Module(subcomponents = ActivityBindingModule_BindPActivateNonSmartPhoneUser.ActivateNonSmartPhoneUserSubcomponent.class)
public abstract class ActivityBindingModule_BindPActivateNonSmartPhoneUser {

    private ActivityBindingModule_BindPActivateNonSmartPhoneUser() {
    }

    /**
     * This method tells Dagger how to create the
     * {@link ActivateNonSmartPhoneUserSubcomponent.Builder}.
     */
    @Binds
    @IntoMap
    @ActivityKey(ActivateNonSmartPhoneUser.class)
    abstract AndroidInjector.Factory<? extends Activity>
    bindAndroidInjectorFactory(ActivateNonSmartPhoneUserSubcomponent.Builder builder);

    /**
     * A subcomponent implementation of this component.
     */
    @PerActivity
    @Subcomponent
    public interface ActivateNonSmartPhoneUserSubcomponent
            extends AndroidInjector<ActivateNonSmartPhoneUser> {

        /**
         * Seeding the instance and building come entirely from the inherited
         * AndroidInjector.Builder.
         */
        @Subcomponent.Builder
        abstract class Builder
                extends AndroidInjector.Builder<ActivateNonSmartPhoneUser> {
        }
    }
}
