package com.mirivex.groupchat.dagger.modules.base;

import androidx.fragment.app.Fragment;

import com.mirivex.groupchat.dagger.PerActivity;
import com.mirivex.groupchat.ui.activities.event.attendance.fragments.ResponseTabFragment;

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
@dagger.Module(subcomponents = FragmentBindingModule_BindResponseTabFragment.ResponseTabFragmentSubcomponent.class)
public abstract class FragmentBindingModule_BindResponseTabFragment {
  /**
   * The private constructor stops this abstract module from being instantiated or subclassed
   * elsewhere.
   */
  private FragmentBindingModule_BindResponseTabFragment() {}

  /**
   * Maps ResponseTabFragment.class to this subcomponent's builder. Lookup is by exact class, so a
   * subclass finds no injector without its own entry. Binding the same key twice makes the graph
   * invalid.
   */
  @Binds
  @IntoMap
  @FragmentKey(ResponseTabFragment.class)
  abstract AndroidInjector.Factory<? extends Fragment> bindAndroidInjectorFactory(ResponseTabFragmentSubcomponent.Builder builder);

  /**
   * This subcomponent is not meant to be instantiated directly by any other class. The framework
   * itself has already set everything up.
   * This subcomponent's Builder, a builder that knows how to construct our subcomponent for us, is
   * used to accomplish the injection. If we were doing it manually, we would right now call an
   * ResponseTabFragmentSubcomponent.Builder to construct the component. Instead, the framework does this
   * and injects the members automatically.
   */
  @Subcomponent
  @PerActivity
  public interface ResponseTabFragmentSubcomponent extends AndroidInjector<ResponseTabFragment> {

    /** Builder for this subcomponent. */
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<ResponseTabFragment> {}
  }
}
