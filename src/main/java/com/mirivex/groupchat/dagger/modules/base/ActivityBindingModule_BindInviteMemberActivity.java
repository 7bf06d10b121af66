/*
 * Connects InviteMemberActivity to member injection: the module's abstract binding adds the nested
 * subcomponent's Builder to the factory map under the InviteMemberActivity class key. The
 * subcomponent names no modules, so every dependency the activity needs must come from the parent
 * component's bindings.
 */
package com.mirivex.groupchat.dagger.modules.base;

import android.app.Activity;

import com.mirivex.groupchat.dagger.PerActivity;
import com.mirivex.groupchat.ui.activities.group_duplicate.InviteMemberActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.ActivityKey;
import dagger.android.AndroidInjector;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBindingModule_BindInviteMemberActivity.InviteMemberActivitySubcomponent.class)
public abstract class ActivityBindingModule_BindInviteMemberActivity {

    /**
     * The module holds only an abstract binding method, so Dagger never needs an instance of it;
     * the private constructor keeps it from being created elsewhere.
     */
    private ActivityBindingModule_BindInviteMemberActivity() {
    }

    /**
     * This method tells Dagger how to create the
     * {@link InviteMemberActivitySubcomponent.Builder}.
     */
    @Binds
    @IntoMap
    @ActivityKey(InviteMemberActivity.class)
    abstract AndroidInjector.Factory<? extends Activity>
    bindAndroidInjectorFactory(InviteMemberActivitySubcomponent.Builder builder);

    /**
     * A subcomponent implementation of this component.
     */
    @PerActivity
    @Subcomponent
    public interface InviteMemberActivitySubcomponent
            extends AndroidInjector<InviteMemberActivity> {

        @Subcomponent.Builder
        abstract class Builder
                extends AndroidInjector.Builder<InviteMemberActivity> {
        }
    }
}
