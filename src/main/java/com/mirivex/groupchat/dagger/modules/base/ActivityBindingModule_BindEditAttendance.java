/*
 * Wires EditAttendance into the per-activity injection map: the abstract module adds its
 * subcomponent's Builder to a map of injector factories keyed by activity class, and the nested
 * subcomponent, which lists no modules of its own, fills the activity's injected members from
 * bindings it inherits from the parent graph.
 */
package com.mirivex.groupchat.dagger.modules.base;

import android.app.Activity;

import com.mirivex.groupchat.dagger.PerActivity;
import com.mirivex.groupchat.ui.activities.event.attendance.EditAttendance;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.ActivityKey;
import dagger.android.AndroidInjector;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBindingModule_BindEditAttendance.EditAttendanceSubcomponent.class)
public abstract class ActivityBindingModule_BindEditAttendance {

    private ActivityBindingModule_BindEditAttendance() {
    }

    /**
     * This method tells Dagger how to create the
     * {@link EditAttendanceSubcomponent.Builder}.
     */
    @Binds
    @IntoMap
    @ActivityKey(EditAttendance.class)
    abstract AndroidInjector.Factory<? extends Activity>
    bindAndroidInjectorFactory(EditAttendanceSubcomponent.Builder builder);

    /**
     * A subcomponent implementation of this component.
     */
    @PerActivity
    @Subcomponent
    public interface EditAttendanceSubcomponent
            extends AndroidInjector<EditAttendance> {

        /**
         * Extending AndroidInjector.Builder supplies create(instance), which seeds the activity
         * and then builds the subcomponent, so this empty Builder can serve as the map's Factory.
         */
        @Subcomponent.Builder
        abstract class Builder
                extends AndroidInjector.Builder<EditAttendance> {
        }
    }
}
