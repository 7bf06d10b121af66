/*
 * Makes EventDetailActivity injectable: the module's subcomponents attribute turns the nested
 * subcomponent into a child of whichever component includes this module. The abstract binding adds
 * that child's Builder to the factory map under EventDetailActivity's class key, where it is
 * looked up when the activity asks to be injected.
 */
package com.mirivex.groupchat.dagger.modules.base;

import android.app.Activity;

import com.mirivex.groupchat.dagger.PerActivity;
import com.mirivex.groupchat.ui.activities.event.EventDetailActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.ActivityKey;
import dagger.android.AndroidInjector;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBindingModule_BindEventDetailActivity.EventDetailActivitySubcomponent.class)
public abstract class ActivityBindingModule_BindEventDetailActivity {

    private ActivityBindingModule_BindEventDetailActivity() {
    }

    /**
     * This method tells Dagger how to create the
     * {@link EventDetailActivitySubcomponent.Builder}.
     */
    @Binds
    @IntoMap
    @ActivityKey(EventDetailActivity.class)
    abstract AndroidInjector.Factory<? extends Activity>
    bindAndroidInjectorFactory(EventDetailActivitySubcomponent.Builder builder);

    /**
     * A subcomponent implementation of this component.
     */
    @PerActivity
    @Subcomponent
    public interface EventDetailActivitySubcomponent
            extends AndroidInjector<EventDetailActivity> {

        /**
         * No members are declared here; seeding the activity instance and building the
         * subcomponent both come from the inherited AndroidInjector.Builder.
         */
        @Subcomponent.Builder
        abstract class Builder
                extends AndroidInjector.Builder<EventDetailActivity> {
        }
    }
}
