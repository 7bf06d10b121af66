/*
 * Declares the subcomponent that injects ActivationCodeActivity and publishes its builder in the
 * activity-keyed injector-factory map. The @Binds method exposes the builder as an
 * AndroidInjector.Factory under ActivationCodeActivity.class, so injecting that activity looks up
 * this entry and builds the subcomponent.
 */
package com.mirivex.groupchat.dagger.modules.base;

import android.app.Activity;

import com.mirivex.groupchat.dagger.PerActivity;
import com.mirivex.groupchat.dagger.modules.FcmModule;
import com.mirivex.groupchat.ui.activities.user.ActivationCodeActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.ActivityKey;
import dagger.android.AndroidInjector;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBindingModule_BindActivationCodeActivity
    .ActivationCodeActivitySubcomponent.class)
public abstract class ActivityBindingModule_BindActivationCodeActivity {
  private ActivityBindingModule_BindActivationCodeActivity() {}

  @Binds
  @IntoMap
  @ActivityKey(ActivationCodeActivity.class)
  abstract AndroidInjector.Factory<? extends Activity> bindAndroidInjectorFactory(
      ActivationCodeActivitySubcomponent.Builder builder);

  @Subcomponent(modules = FcmModule.class)
  @PerActivity
  public interface ActivationCodeActivitySubcomponent extends
      AndroidInjector<ActivationCodeActivity> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<ActivationCodeActivity> {}
  }
}
