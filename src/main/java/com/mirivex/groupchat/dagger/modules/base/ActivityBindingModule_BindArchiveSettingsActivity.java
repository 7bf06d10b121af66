/*
 * Supplies the dagger.android injector for ArchiveSettingsActivity: a @PerActivity subcomponent
 * with no modules, whose builder is added to the multibound map under
 * ArchiveSettingsActivity.class.
 */
package com.mirivex.groupchat.dagger.modules.base;

import android.app.Activity;

import com.mirivex.groupchat.dagger.PerActivity;
import com.mirivex.groupchat.ui.activities.group.ArchiveSettingsActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.ActivityKey;
import dagger.android.AndroidInjector;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBindingModule_BindArchiveSettingsActivity
    .ArchiveSettingsActivitySubcomponent.class)
public abstract class ActivityBindingModule_BindArchiveSettingsActivity {
  private ActivityBindingModule_BindArchiveSettingsActivity() {}

  @Binds
  @IntoMap
  @ActivityKey(ArchiveSettingsActivity.class)
  abstract AndroidInjector.Factory<? extends Activity> bindAndroidInjectorFactory(
      ArchiveSettingsActivitySubcomponent.Builder builder);

  @Subcomponent
  @PerActivity
  public interface ArchiveSettingsActivitySubcomponent extends
      AndroidInjector<ArchiveSettingsActivity> {
    /**
     * Declaring the builder abstract leaves its implementation to Dagger.
     */
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<ArchiveSettingsActivity> {}
  }
}
