/*
 * Registers VideoUploaderActivity for injection: the nested subcomponent is installed as a child
 * of the including component, and its Builder is bound into the injector factory map under the
 * VideoUploaderActivity class key. The subcomponent names no modules, so the activity's
 * dependencies all come from the parent graph.
 */
package com.mirivex.groupchat.dagger.modules.base;

import android.app.Activity;

import com.mirivex.groupchat.dagger.PerActivity;
import com.mirivex.groupchat.ui.activities.video.VideoUploaderActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.ActivityKey;
import dagger.android.AndroidInjector;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBindingModule_BindVideoUploaderActivity.VideoUploaderActivitySubcomponent.class)
public abstract class ActivityBindingModule_BindVideoUploaderActivity {

    /**
     * If another module in the same component binds VideoUploaderActivity's key into this map,
     * Dagger fails the graph with a duplicate key error.
     */
    private ActivityBindingModule_BindVideoUploaderActivity() {
    }

    /**
     * This method tells Dagger how to create the
     * {@link VideoUploaderActivitySubcomponent.Builder}.
     */
    @Binds
    @IntoMap
    @ActivityKey(VideoUploaderActivity.class)
    abstract AndroidInjector.Factory<? extends Activity>
    bindAndroidInjectorFactory(VideoUploaderActivitySubcomponent.Builder builder);

    /**
     * A subcomponent implementation of this component.
     */
    @PerActivity
    @Subcomponent
    public interface VideoUploaderActivitySubcomponent
            extends AndroidInjector<VideoUploaderActivity> {

        @Subcomponent.Builder
        abstract class Builder
                extends AndroidInjector.Builder<VideoUploaderActivity> {
        }
    }
}
