/*
 * Supplies PhotoViewPagerActivity's injector: the nested subcomponent is installed as a child of
 * the including component through the subcomponents attribute, and its Builder is bound into the
 * factory map keyed by the PhotoViewPagerActivity class. No modules are listed, so every
 * dependency comes from the parent graph.
 */
package com.mirivex.groupchat.dagger.modules.base;

import android.app.Activity;

import com.mirivex.groupchat.dagger.PerActivity;
import com.mirivex.groupchat.ui.activities.photo.PhotoViewPagerActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.ActivityKey;
import dagger.android.AndroidInjector;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBindingModule_BindPhotoViewPagerActivity.PhotoViewPagerActivitySubcomponent.class)
public abstract class ActivityBindingModule_BindPhotoViewPagerActivity {

    /**
     * Only an abstract binding method exists, so no instance of this module is ever needed, and
     * the private constructor keeps one from being made.
     */
    private ActivityBindingModule_BindPhotoViewPagerActivity() {
    }

    /**
     * This method tells Dagger how to create the
     * {@link PhotoViewPagerActivitySubcomponent.Builder}.
     */
    @Binds
    @IntoMap
    @ActivityKey(PhotoViewPagerActivity.class)
    abstract AndroidInjector.Factory<? extends Activity>
    bindAndroidInjectorFactory(PhotoViewPagerActivitySubcomponent.Builder builder);

    /**
     * A subcomponent implementation of this component.
     */
    @PerActivity
    @Subcomponent
    public interface PhotoViewPagerActivitySubcomponent
            extends AndroidInjector<PhotoViewPagerActivity> {

        @Subcomponent.Builder
        abstract class Builder
                extends AndroidInjector.Builder<PhotoViewPagerActivity> {
        }
    }
}
