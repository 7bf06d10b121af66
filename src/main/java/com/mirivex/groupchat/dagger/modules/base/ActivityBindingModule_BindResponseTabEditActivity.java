/*
 * Registers ResponseTabEditActivity for member injection: the abstract binding puts the
 * subcomponent's Builder into the factory map keyed by that activity class, and the subcomponent,
 * which lists no modules, satisfies the activity's dependencies from the parent graph.
 */
package com.mirivex.groupchat.dagger.modules.base;

import android.app.Activity;

import com.mirivex.groupchat.dagger.PerActivity;
import com.mirivex.groupchat.ui.activities.event.attendance.ResponseTabEditActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.ActivityKey;
import dagger.android.AndroidInjector;
import dagger.multibindings.IntoMap;

/**
 * The subcomponents attribute makes the nested subcomponent a child of the including component; it
 * must stay in step with the subcomponent type whose Builder is bound below, or the binding cannot
 * be resolved.
 */
@dagger.Module(subcomponents = ActivityBindingModule_BindResponseTabEditActivity.ResponseTabEditActivitySubcomponent.class)
public abstract class ActivityBindingModule_BindResponseTabEditActivity {

    private ActivityBindingModule_BindResponseTabEditActivity() {
    }

    /**
     * This method tells Dagger how to create the
     * {@link ResponseTabEditActivitySubcomponent.Builder}.
     */
    @Binds
    @IntoMap
    @ActivityKey(ResponseTabEditActivity.class)
    abstract AndroidInjector.Factory<? extends Activity>
    bindAndroidInjectorFactory(ResponseTabEditActivitySubcomponent.Builder builder);

    /**
     * A subcomponent implementation of this component.
     */
    @PerActivity
    @Subcomponent
    public interface ResponseTabEditActivitySubcomponent
            extends AndroidInjector<ResponseTabEditActivity> {

        @Subcomponent.Builder
        abstract class Builder
                extends AndroidInjector.Builder<ResponseTabEditActivity> {
        }
    }
}
