/*
 * Registers ArcGridUIActivity for injection: the @Binds method maps the activity class to this
 * subcomponent's builder, which dagger.android uses to create a subcomponent and inject the
 * activity's fields.
 */
package com.mirivex.groupchat.dagger.modules.base;

import android.app.Activity;

import com.mirivex.groupchat.dagger.PerActivity;
import com.talredex.Mirivex.UI.activity.ArcGridUIActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.ActivityKey;
import dagger.android.AndroidInjector;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBindingModule_BindArcGridUIActivity
    .ArcGridUIActivitySubcomponent.class)
public abstract class ActivityBindingModule_BindArcGridUIActivity {
  private ActivityBindingModule_BindArcGridUIActivity() {}

  @Binds
  @IntoMap
  @ActivityKey(ArcGridUIActivity.class)
  abstract AndroidInjector.Factory<? extends Activity> bindAndroidInjectorFactory(
      ArcGridUIActivitySubcomponent.Builder builder);

  @Subcomponent
  @PerActivity
  public interface ArcGridUIActivitySubcomponent extends
      AndroidInjector<ArcGridUIActivity> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<ArcGridUIActivity> {}
  }
}
