/*
 * Wires MemberInfoActivity into injection: the nested subcomponent becomes a child of the
 * component that includes this module, and its Builder is added to the injector factory map under
 * the MemberInfoActivity class key. The subcomponent lists no modules, so the activity's
 * dependencies must all come from the parent graph.
 */
package com.mirivex.groupchat.dagger.modules.base;

import android.app.Activity;

import com.mirivex.groupchat.dagger.PerActivity;
import com.mirivex.groupchat.ui.activities.member.MemberInfoActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.ActivityKey;
import dagger.android.AndroidInjector;
import dagger.multibindings.IntoMap;

/**
 * The subcomponents attribute is what installs the child; without it the Builder in the binding
 * below could not be resolved.
 */
@dagger.Module(subcomponents = ActivityBindingModule_BindMemberInfoActivity.MemberInfoActivitySubcomponent.class)
public abstract class ActivityBindingModule_BindMemberInfoActivity {

    private ActivityBindingModule_BindMemberInfoActivity() {
    }

    /**
     * This method tells Dagger how to create the
     * {@link MemberInfoActivitySubcomponent.Builder}.
     */
    @Binds
    @IntoMap
    @ActivityKey(MemberInfoActivity.class)
    abstract AndroidInjector.Factory<? extends Activity>
    bindAndroidInjectorFactory(MemberInfoActivitySubcomponent.Builder builder);

    /**
     * A subcomponent implementation of this component.
     */
    @PerActivity
    @Subcomponent
    public interface MemberInfoActivitySubcomponent
            extends AndroidInjector<MemberInfoActivity> {

        @Subcomponent.Builder
        abstract class Builder
                extends AndroidInjector.Builder<MemberInfoActivity> {
        }
    }
}
