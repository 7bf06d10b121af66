/*
 * Registers an injector for LocationActivity: the subcomponent's Builder is bound into the factory
 * map keyed by that activity class. The subcomponent includes SearchModule, so that module's
 * bindings are available only while injecting this activity, combined with everything the parent
 * graph exposes.
 */
package com.mirivex.groupchat.dagger.modules.base;

import android.app.Activity;

import com.mirivex.groupchat.dagger.PerActivity;
import com.mirivex.groupchat.dagger.modules.SearchModule;
import com.mirivex.groupchat.ui.activities.event.LocationActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.ActivityKey;
import dagger.android.AndroidInjector;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBindingModule_BindLocationActivity.LocationActivitySubcomponent.class)
public abstract class ActivityBindingModule_BindLocationActivity {

    private ActivityBindingModule_BindLocationActivity() {
    }

    /**
     * This method tells Dagger how to create the
     * {@link LocationActivitySubcomponent.Builder}.
     */
    @Binds
    @IntoMap
    @ActivityKey(LocationActivity.class)
    abstract AndroidInjector.Factory<? extends Activity>
    bindAndroidInjectorFactory(LocationActivitySubcomponent.Builder builder);

    /**
     * A subcomponent implementation of this component.
     */
    @PerActivity
    @Subcomponent(modules = SearchModule.class)
    public interface LocationActivitySubcomponent
            extends AndroidInjector<LocationActivity> {

        /**
         * AndroidInjector.Builder provides create(instance), which seeds the LocationActivity and
         * builds this subcomponent, letting the Builder act as the map's Factory.
         */
        @Subcomponent.Builder
        abstract class Builder
                extends AndroidInjector.Builder<LocationActivity> {
        }
    }
}
