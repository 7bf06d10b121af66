/*
 * Makes AttendeesDetailActivity injectable: the module attaches a @PerActivity subcomponent with
 * no modules and binds its builder into the map keyed by ActivityKey.
 */
package com.mirivex.groupchat.dagger.modules.base;

import android.app.Activity;

import com.mirivex.groupchat.dagger.PerActivity;
import com.mirivex.groupchat.ui.activities.event.attendance.AttendeesDetailActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.ActivityKey;
import dagger.android.AndroidInjector;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBindingModule_BindAttendeesDetailActivity
    .AttendeesDetailActivitySubcomponent.class)
public abstract class ActivityBindingModule_BindAttendeesDetailActivity {
  private ActivityBindingModule_BindAttendeesDetailActivity() {}

  /**
   * Keyed by AttendeesDetailActivity.class; a second entry with the same key in this map would
   * fail as a duplicate.
   */
  @Binds
  @IntoMap
  @ActivityKey(AttendeesDetailActivity.class)
  abstract AndroidInjector.Factory<? extends Activity> bindAndroidInjectorFactory(
      AttendeesDetailActivitySubcomponent.Builder builder);

  /**
   * Extending AndroidInjector<AttendeesDetailActivity> gives the subcomponent its inject method.
   */
  @Subcomponent
  @PerActivity
  public interface AttendeesDetailActivitySubcomponent extends
      AndroidInjector<AttendeesDetailActivity> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<AttendeesDetailActivity> {}
  }
}
