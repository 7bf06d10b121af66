/*
 * Declares Dagger-Android injector bindings for nine fragments. Each @ContributesAndroidInjector
 * method makes Dagger generate a subcomponent and a map entry keyed by the fragment class, and
 * Android injection uses that entry to inject the fragment. The scope annotation on each method
 * becomes the scope of its subcomponent, and modules named in the annotation are installed only in
 * that subcomponent. Some fragments use PerActivity and others PerFragment.
 */
package com.mirivex.groupchat.dagger.modules.base;

import com.mirivex.groupchat.dagger.PerActivity;
import com.mirivex.groupchat.dagger.PerFragment;
import com.mirivex.groupchat.dagger.modules.EventsModule;
import com.mirivex.groupchat.ui.activities.event.attendance.fragments.AttendeesFragment;
import com.mirivex.groupchat.ui.activities.event.attendance.fragments.ResponseTabFragment;
import com.mirivex.groupchat.ui.activities.photo.fragments.FilesTabFragment;
import com.mirivex.groupchat.ui.fragments.DirectMessageFragment;
import com.mirivex.groupchat.ui.fragments.EventsFragment;
import com.mirivex.groupchat.ui.fragments.MembersFragment;
import com.mirivex.groupchat.ui.fragments.MessageFragment;
import com.mirivex.groupchat.ui.fragments.PhotosFragment;
import com.talredex.Mirivex.UI.fragments.FragmentTileUI;

import dagger.android.ContributesAndroidInjector;

/**
 * For binding all dagger sub-component injected fragments.
 */

@dagger.Module
public abstract class FragmentBindingModule {

  /**
   * EventsModule is installed only in the EventsFragment subcomponent, so its bindings reach that
   * fragment and none of the others listed here.
   */
  @PerFragment
  @ContributesAndroidInjector(modules = {EventsModule.class})
  abstract EventsFragment bindEventsFragment();

  @PerActivity
  @ContributesAndroidInjector
  abstract AttendeesFragment bindAttendeesFragment();

  @PerActivity
  @ContributesAndroidInjector
  abstract DirectMessageFragment bindDirectMessageFragment();

  @PerFragment
  @ContributesAndroidInjector
  abstract FragmentTileUI bindFragmentTileUI();

  @PerFragment
  @ContributesAndroidInjector
  abstract MembersFragment bindMembersFragment();

  @PerActivity
  @ContributesAndroidInjector
  abstract MessageFragment bindMessageFragment();

  @PerActivity
  @ContributesAndroidInjector
  abstract FilesTabFragment bindFilesTabFragment();

  /**
   * The method name sets the generated module's name, FragmentBindingModule_BindPhotosFragmentt,
   * so renaming the method renames that class.
   */
  @PerActivity
  @ContributesAndroidInjector
  abstract PhotosFragment bindPhotosFragmentt();

  @PerActivity
  @ContributesAndroidInjector
  abstract ResponseTabFragment bindResponseTabFragment();
}
