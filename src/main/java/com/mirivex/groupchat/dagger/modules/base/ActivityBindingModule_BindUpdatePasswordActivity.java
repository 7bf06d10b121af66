/*
 * Provides UpdatePasswordActivity's injector: the module binds its subcomponent's Builder into the
 * factory map keyed by that activity class. The subcomponent includes FcmModule, so that module's
 * bindings are available when this activity is injected, in addition to the parent component's
 * bindings.
 */
package com.mirivex.groupchat.dagger.modules.base;

import android.app.Activity;

import com.mirivex.groupchat.dagger.PerActivity;
import com.mirivex.groupchat.dagger.modules.FcmModule;
import com.mirivex.groupchat.ui.activities.user.UpdatePasswordActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.ActivityKey;
import dagger.android.AndroidInjector;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBindingModule_BindUpdatePasswordActivity.UpdatePasswordActivitySubcomponent.class)
public abstract class ActivityBindingModule_BindUpdatePasswordActivity {

    /**
     * The module holds only an abstract binding, so Dagger never creates an instance of it; the
     * private constructor keeps other code from doing so.
     */
    private ActivityBindingModule_BindUpdatePasswordActivity() {
    }

    /**
     * This method tells Dagger how to create the
     * {@link UpdatePasswordActivitySubcomponent.Builder}.
     */
    @Binds
    @IntoMap
    @ActivityKey(UpdatePasswordActivity.class)
    abstract AndroidInjector.Factory<? extends Activity>
    bindAndroidInjectorFactory(UpdatePasswordActivitySubcomponent.Builder builder);

    /**
     * A subcomponent implementation of this component.
     */
    @PerActivity
    @Subcomponent(modules = FcmModule.class)
    public interface UpdatePasswordActivitySubcomponent
            extends AndroidInjector<UpdatePasswordActivity> {

        /**
         * Seeding and building come from the inherited AndroidInjector.Builder.
         */
        @Subcomponent.Builder
        abstract class Builder
                extends AndroidInjector.Builder<UpdatePasswordActivity> {
        }
    }
}
