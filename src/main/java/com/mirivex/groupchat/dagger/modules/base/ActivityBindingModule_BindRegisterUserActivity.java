/*
 * Makes RegisterUserActivity injectable: the module adds the subcomponent's Builder to the
 * injector factory map under that activity's class key. The subcomponent includes FcmModule, so
 * that module's bindings are available to this activity on top of the parent graph, while the
 * parent does not see them.
 */
package com.mirivex.groupchat.dagger.modules.base;

import android.app.Activity;

import com.mirivex.groupchat.dagger.PerActivity;
import com.mirivex.groupchat.dagger.modules.FcmModule;
import com.mirivex.groupchat.ui.activities.user.RegisterUserActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.ActivityKey;
import dagger.android.AndroidInjector;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBindingModule_BindRegisterUserActivity.RegisterUserActivitySubcomponent.class)
public abstract class ActivityBindingModule_BindRegisterUserActivity {

    private ActivityBindingModule_BindRegisterUserActivity() {
    }

    /**
     * This method tells Dagger how to create the
     * {@link RegisterUserActivitySubcomponent.Builder}.
     */
    @Binds
    @IntoMap
    @ActivityKey(RegisterUserActivity.class)
    abstract AndroidInjector.Factory<? extends Activity>
    bindAndroidInjectorFactory(RegisterUserActivitySubcomponent.Builder builder);

    /**
     * A subcomponent implementation of this component.
     */
    @PerActivity
    @Subcomponent(modules = FcmModule.class)
    public interface RegisterUserActivitySubcomponent
            extends AndroidInjector<RegisterUserActivity> {

        /**
         * The inherited create(instance) seeds the RegisterUserActivity and then builds the
         * subcomponent, so no members need to be declared here.
         */
        @Subcomponent.Builder
        abstract class Builder
                extends AndroidInjector.Builder<RegisterUserActivity> {
        }
    }
}
