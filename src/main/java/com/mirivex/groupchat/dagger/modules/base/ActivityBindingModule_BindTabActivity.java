/*
 * Wires TabActivity into injection: its subcomponent's Builder is added to the injector factory
 * map under the TabActivity class key, and the subcomponent, declared with no modules, injects the
 * activity using the parent graph's bindings.
 */
package com.mirivex.groupchat.dagger.modules.base;

import android.app.Activity;

import com.mirivex.groupchat.dagger.PerActivity;
import com.mirivex.groupchat.ui.activities.TabActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.ActivityKey;
import dagger.android.AndroidInjector;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBindingModule_BindTabActivity.TabActivitySubcomponent.class)
public abstract class ActivityBindingModule_BindTabActivity {

    private ActivityBindingModule_BindTabActivity() {
    }

    /**
     * This method tells Dagger how to create the
     * {@link TabActivitySubcomponent.Builder}.
     */
    @Binds
    @IntoMap
    @ActivityKey(TabActivity.class)
    abstract AndroidInjector.Factory<? extends Activity>
    bindAndroidInjectorFactory(TabActivitySubcomponent.Builder builder);

    /**
     * A subcomponent implementation of this component.
     */
    @PerActivity
    @Subcomponent
    public interface TabActivitySubcomponent
            extends AndroidInjector<TabActivity> {

        /**
         * AndroidInjector.Builder supplies create(instance), which seeds the TabActivity and calls
         * build(); this is what allows the binding above to treat the Builder as a Factory.
         */
        @Subcomponent.Builder
        abstract class Builder
                extends AndroidInjector.Builder<TabActivity> {
        }
    }
}
