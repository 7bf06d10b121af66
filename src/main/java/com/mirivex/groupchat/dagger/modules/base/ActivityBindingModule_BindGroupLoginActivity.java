/*
 * Supplies GroupLoginActivity's injector: the module places the subcomponent's Builder in the
 * factory map under the GroupLoginActivity class key. The subcomponent pulls in both LoginModule
 * and FcmModule, so both modules' bindings are available to this activity in addition to the
 * parent graph's.
 */
package com.mirivex.groupchat.dagger.modules.base;

import android.app.Activity;

import com.mirivex.groupchat.dagger.PerActivity;
import com.mirivex.groupchat.dagger.modules.FcmModule;
import com.mirivex.groupchat.dagger.modules.LoginModule;
import com.mirivex.groupchat.ui.activities.user.GroupLoginActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.ActivityKey;
import dagger.android.AndroidInjector;
import dagger.multibindings.IntoMap;

/**
 * If another module in the same component also binds GroupLoginActivity's class key into this map,
 * Dagger rejects the graph with a duplicate map key error.
 */
@dagger.Module(subcomponents = ActivityBindingModule_BindGroupLoginActivity.GroupLoginActivitySubcomponent.class)
public abstract class ActivityBindingModule_BindGroupLoginActivity {

    private ActivityBindingModule_BindGroupLoginActivity() {
    }

    /**
     * This method tells Dagger how to create the
     * {@link GroupLoginActivitySubcomponent.Builder}.
     */
    @Binds
    @IntoMap
    @ActivityKey(GroupLoginActivity.class)
    abstract AndroidInjector.Factory<? extends Activity>
    bindAndroidInjectorFactory(GroupLoginActivitySubcomponent.Builder builder);

    /**
     * A subcomponent implementation of this component.
     */
    @PerActivity
    @Subcomponent(modules = {LoginModule.class, FcmModule.class})
    public interface GroupLoginActivitySubcomponent
            extends AndroidInjector<GroupLoginActivity> {

        // The empty Builder inherits seeding and building from AndroidInjector.Builder.
        @Subcomponent.Builder
        abstract class Builder
                extends AndroidInjector.Builder<GroupLoginActivity> {
        }
    }
}
