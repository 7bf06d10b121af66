/*
 * Wires AddAttendeesActivity into dagger.android: a @PerActivity subcomponent with no modules
 * performs member injection, and its builder is bound into the activity-keyed map as the factory
 * for that class.
 */
package com.mirivex.groupchat.dagger.modules.base;

import android.app.Activity;

import com.mirivex.groupchat.dagger.PerActivity;
import com.mirivex.groupchat.ui.activities.event.attendance.AddAttendeesActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.ActivityKey;
import dagger.android.AndroidInjector;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBindingModule_BindAddAttendeesActivity
    .AddAttendeesActivitySubcomponent.class)
public abstract class ActivityBindingModule_BindAddAttendeesActivity {
  /**
   * The private constructor means the class only carries module annotations and is never
   * instantiated or subclassed.
   */
  private ActivityBindingModule_BindAddAttendeesActivity() {}

  @Binds
  @IntoMap
  @ActivityKey(AddAttendeesActivity.class)
  abstract AndroidInjector.Factory<? extends Activity> bindAndroidInjectorFactory(
      AddAttendeesActivitySubcomponent.Builder builder);

  @Subcomponent
  @PerActivity
  public interface AddAttendeesActivitySubcomponent extends
      AndroidInjector<AddAttendeesActivity> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<AddAttendeesActivity> {}
  }
}
