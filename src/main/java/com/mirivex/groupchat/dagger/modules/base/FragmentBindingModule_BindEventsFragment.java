package com.mirivex.groupchat.dagger.modules.base;

import androidx.fragment.app.Fragment;

import com.mirivex.groupchat.dagger.PerFragment;
import com.mirivex.groupchat.dagger.modules.EventsModule;
import com.mirivex.groupchat.ui.fragments.EventsFragment;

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
@dagger.Module(subcomponents = FragmentBindingModule_BindEventsFragment.EventsFragmentSubcomponent.class)
public abstract class FragmentBindingModule_BindEventsFragment {
  /**
   * The private constructor stops this abstract module from being instantiated or subclassed
   * elsewhere.
   */
  private FragmentBindingModule_BindEventsFragment() {}

  /**
   * Maps EventsFragment.class to this builder. Only fragments injected through this entry get
   * EventsModule's bindings, because that module is installed in this subcomponent and nowhere
   * else in these files.
   */
  @Binds
  @IntoMap
  @FragmentKey(EventsFragment.class)
  abstract AndroidInjector.Factory<? extends Fragment> bindAndroidInjectorFactory(EventsFragmentSubcomponent.Builder builder);

  /**
   * This subcomponent is not meant to be instantiated directly by any other class. The framework
   * itself has already set everything up.
   * This subcomponent's Builder, a builder that knows how to construct our subcomponent for us, is
   * used to accomplish the injection. If we were doing it manually, we would right now call an
   * EventsFragmentSubcomponent.Builder to construct the component. Instead, the framework does this
   * and injects the members automatically.
   */
  @Subcomponent(modules = EventsModule.class)
  @PerFragment
  public interface EventsFragmentSubcomponent extends AndroidInjector<EventsFragment> {

    /** Builder for this subcomponent. */
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<EventsFragment> {}
  }
}
