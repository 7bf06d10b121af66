/*
 * Connects AttendeesActivity to its own @PerActivity subcomponent and registers that
 * subcomponent's builder in the activity-keyed injector-factory map, from which dagger.android
 * fetches it when the activity is injected.
 */
package com.mirivex.groupchat.dagger.modules.base;

import android.app.Activity;

import com.mirivex.groupchat.dagger.PerActivity;
import com.mirivex.groupchat.ui.activities.event.attendance.AttendeesActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.ActivityKey;
import dagger.android.AndroidInjector;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBindingModule_BindAttendeesActivity
    .AttendeesActivitySubcomponent.class)
public abstract class ActivityBindingModule_BindAttendeesActivity {
  private ActivityBindingModule_BindAttendeesActivity() {}

  @Binds
  @IntoMap
  @ActivityKey(AttendeesActivity.class)
  abstract AndroidInjector.Factory<? extends Activity> bindAndroidInjectorFactory(
      AttendeesActivitySubcomponent.Builder builder);

  @Subcomponent
  @PerActivity
  public interface AttendeesActivitySubcomponent extends
      AndroidInjector<AttendeesActivity> {
    /**
     * Builder.create(activity) seeds the subcomponent with the activity instance before build(),
     * so the activity itself can be injected inside it.
     */
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<AttendeesActivity> {}
  }
}
