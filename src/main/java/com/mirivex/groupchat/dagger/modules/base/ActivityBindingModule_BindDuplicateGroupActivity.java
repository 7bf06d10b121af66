/*
 * Provides the subcomponent used to inject CreateDuplicateGroup and registers its builder in the
 * activity-keyed injector-factory map.
 */
package com.mirivex.groupchat.dagger.modules.base;

import android.app.Activity;

import com.mirivex.groupchat.dagger.PerActivity;
import com.mirivex.groupchat.ui.activities.group_duplicate.CreateDuplicateGroup;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.ActivityKey;
import dagger.android.AndroidInjector;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBindingModule_BindDuplicateGroupActivity
    .CreateDuplicateGroupSubcomponent.class)
public abstract class ActivityBindingModule_BindDuplicateGroupActivity {
  private ActivityBindingModule_BindDuplicateGroupActivity() {}

  /**
   * The map key is CreateDuplicateGroup.class, matching the return type in the binding module;
   * dagger.android looks up entries by the runtime class of the activity being injected.
   */
  @Binds
  @IntoMap
  @ActivityKey(CreateDuplicateGroup.class)
  abstract AndroidInjector.Factory<? extends Activity> bindAndroidInjectorFactory(
      CreateDuplicateGroupSubcomponent.Builder builder);

  @Subcomponent
  @PerActivity
  public interface CreateDuplicateGroupSubcomponent extends
      AndroidInjector<CreateDuplicateGroup> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<CreateDuplicateGroup> {}
  }
}
