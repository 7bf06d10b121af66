package com.mirivex.groupchat.dagger.modules.base;

import androidx.fragment.app.Fragment;

import com.mirivex.groupchat.dagger.PerActivity;
import com.mirivex.groupchat.ui.fragments.DirectMessageFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.android.support.FragmentKey;
import dagger.multibindings.IntoMap;

/**
 * This module is not meant to be instantiated or included in any other module.
 * It is only used to bind the child subcomponent's builder to the parent component
 * so that the framework can find it.
 */
@dagger.Module(subcomponents = FragmentBindingModule_BindDirectMessageFragment.DirectMessageFragmentSubcomponent.class)
public abstract class FragmentBindingModule_BindDirectMessageFragment {
  /**
   * The private constructor stops this abstract module from being instantiated or subclassed
   * elsewhere.
   */
  private FragmentBindingModule_BindDirectMessageFragment() {}

  /**
   * Maps DirectMessageFragment.class to this subcomponent's builder. Only an exact class match
   * finds it, so subclasses need their own binding. A duplicate key for the same fragment class
   * makes the graph invalid.
   */
  @Binds
  @IntoMap
  @FragmentKey(DirectMessageFragment.class)
  abstract AndroidInjector.Factory<? extends Fragment> bindAndroidInjectorFactory(DirectMessageFragmentSubcomponent.Builder builder);

  /**
   * This subcomponent is not meant to be instantiated directly by any other class. The framework
   * itself has already set everything up.
   * This subcomponent's Builder, a builder that knows how to construct our subcomponent for us, is
   * used to accomplish the injection. If we were doing it manually, we would right now call an
   * DirectMessageFragmentSubcomponent.Builder to construct the component. Instead, the framework does this
   * and injects the members automatically.
   */
  @Subcomponent
  @PerActivity
  public interface DirectMessageFragmentSubcomponent extends AndroidInjector<DirectMessageFragment> {

    /** Builder for this subcomponent. */
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<DirectMessageFragment> {}
  }
}
