/*
 * Registers an injector for GroupListActivity: the subcomponent's Builder goes into the factory
 * map keyed by that activity class. The subcomponent includes FcmModule, so bindings from that
 * module are available when this activity is injected, alongside everything the parent graph
 * exposes, but the parent itself does not see them.
 */
package com.mirivex.groupchat.dagger.modules.base;

import android.app.Activity;

import com.mirivex.groupchat.dagger.PerActivity;
import com.mirivex.groupchat.dagger.modules.FcmModule;
import com.mirivex.groupchat.ui.activities.group.GroupListActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.ActivityKey;
import dagger.android.AndroidInjector;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBindingModule_BindGroupListActivity.GroupListActivitySubcomponent.class)
public abstract class ActivityBindingModule_BindGroupListActivity {

    private ActivityBindingModule_BindGroupListActivity() {
    }

    /**
     * This method tells Dagger how to create the
     * {@link GroupListActivitySubcomponent.Builder}.
     */
    @Binds
    @IntoMap
    @ActivityKey(GroupListActivity.class)
    abstract AndroidInjector.Factory<? extends Activity>
    bindAndroidInjectorFactory(GroupListActivitySubcomponent.Builder builder);

    /**
     * A subcomponent implementation of this component.
     */
    @PerActivity
    @Subcomponent(modules = FcmModule.class)
    public interface GroupListActivitySubcomponent
            extends AndroidInjector<GroupListActivity> {

        /**
         * Inherited create(instance) seeds the activity and calls build(); the abstract binding
         * above relies on this to treat the Builder as an AndroidInjector.Factory.
         */
        @Subcomponent.Builder
        abstract class Builder
                extends AndroidInjector.Builder<GroupListActivity> {
        }
    }
}
