/*
 * Registers PhotoGridActivity for injection: the subcomponent's Builder is placed in the injector
 * factory map under the PhotoGridActivity class key, and the subcomponent, which declares no
 * modules, injects the activity from the parent graph's bindings.
 */
package com.mirivex.groupchat.dagger.modules.base;

import android.app.Activity;

import com.mirivex.groupchat.dagger.PerActivity;
import com.mirivex.groupchat.ui.activities.photo.PhotoGridActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.ActivityKey;
import dagger.android.AndroidInjector;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBindingModule_BindPhotoGridActivity.PhotoGridActivitySubcomponent.class)
public abstract class ActivityBindingModule_BindPhotoGridActivity {

    private ActivityBindingModule_BindPhotoGridActivity() {
    }

    /**
     * This method tells Dagger how to create the
     * {@link PhotoGridActivitySubcomponent.Builder}.
     */
    @Binds
    @IntoMap
    @ActivityKey(PhotoGridActivity.class)
    abstract AndroidInjector.Factory<? extends Activity>
    bindAndroidInjectorFactory(PhotoGridActivitySubcomponent.Builder builder);

    /**
     * A subcomponent implementation of this component.
     */
    @PerActivity
    @Subcomponent
    public interface PhotoGridActivitySubcomponent
            extends AndroidInjector<PhotoGridActivity> {

        /**
         * Extending AndroidInjector.Builder gives create(instance), which seeds the activity and
         * calls build(); that is why the binding above can expose this Builder as a Factory.
         */
        @Subcomponent.Builder
        abstract class Builder
                extends AndroidInjector.Builder<PhotoGridActivity> {
        }
    }
}
