/*
 * Registers the app's activities with dagger.android so each one is member-injected through its
 * own subcomponent. Each @ContributesAndroidInjector method yields a @PerActivity subcomponent and
 * an entry, keyed by the return type, in the activity-keyed injector-factory map that
 * AndroidInjectionModule declares. Modules named in an annotation are installed only in that
 * activity's subcomponent, so FcmApi, LoginApi and SearchApi can be injected only in the
 * activities that list them.
 */
package com.mirivex.groupchat.dagger.modules.base;

import com.mirivex.groupchat.dagger.PerActivity;
import com.mirivex.groupchat.dagger.modules.FcmModule;
import com.mirivex.groupchat.dagger.modules.LoginModule;
import com.mirivex.groupchat.dagger.modules.SearchModule;
import com.mirivex.groupchat.ui.activities.TabActivity;
import com.mirivex.groupchat.ui.activities.event.EventDetailActivity;
import com.mirivex.groupchat.ui.activities.event.LocationActivity;
import com.mirivex.groupchat.ui.activities.event.attendance.AddAttendeesActivity;
import com.mirivex.groupchat.ui.activities.event.attendance.AttendeesActivity;
import com.mirivex.groupchat.ui.activities.event.attendance.AttendeesDetailActivity;
import com.mirivex.groupchat.ui.activities.event.attendance.EditAttendance;
import com.mirivex.groupchat.ui.activities.event.attendance.ResponseTabEditActivity;
import com.mirivex.groupchat.ui.activities.group.ArchiveSettingsActivity;
import com.mirivex.groupchat.ui.activities.group.GroupListActivity;
import com.mirivex.groupchat.ui.activities.group_duplicate.CreateDuplicateGroup;
import com.mirivex.groupchat.ui.activities.group_duplicate.InviteMemberActivity;
import com.mirivex.groupchat.ui.activities.member.MemberInfoActivity;
import com.mirivex.groupchat.ui.activities.photo.PhotoGridActivity;
import com.mirivex.groupchat.ui.activities.photo.PhotoViewPagerActivity;
import com.mirivex.groupchat.ui.activities.user.ActivateNonSmartPhoneUser;
import com.mirivex.groupchat.ui.activities.user.ActivationCodeActivity;
import com.mirivex.groupchat.ui.activities.user.GroupLoginActivity;
import com.mirivex.groupchat.ui.activities.user.RegisterUserActivity;
import com.mirivex.groupchat.ui.activities.user.UpdatePasswordActivity;
import com.mirivex.groupchat.ui.activities.video.VideoUploaderActivity;
import com.talredex.Mirivex.UI.activity.ArcGridUIActivity;

import dagger.android.AndroidInjectionModule;
import dagger.android.ContributesAndroidInjector;

/**
 * This module binds each activity with @ContributesAndroidInjector with the {@link
 *  dagger.android.ActivityKey}.
 */
@dagger.Module(includes = AndroidInjectionModule.class)
public abstract class ActivityBindingModule {

  /**
   * Installing FcmModule gives this activity's subcomponent an FcmApi binding that activities
   * without the module lack.
   */
  @PerActivity
  @ContributesAndroidInjector(modules = FcmModule.class)
  abstract ActivationCodeActivity bindActivationCodeActivity();

  @PerActivity
  @ContributesAndroidInjector
  abstract AddAttendeesActivity bindAddAttendeesActivity();

  @PerActivity
  @ContributesAndroidInjector
  abstract ArcGridUIActivity bindArcGridUIActivity();

  @PerActivity
  @ContributesAndroidInjector
  abstract ArchiveSettingsActivity bindArchiveSettingsActivity();

  @PerActivity
  @ContributesAndroidInjector
  abstract AttendeesActivity bindAttendeesActivity();

  @PerActivity
  @ContributesAndroidInjector
  abstract AttendeesDetailActivity bindAttendeesDetailActivity();

  /**
   * The braces form a one-element module array, equivalent to the single-class form used
   * elsewhere.
   */
  @PerActivity
  @ContributesAndroidInjector(modules = {FcmModule.class})
  abstract GroupListActivity bindGroupListActivity();

  @PerActivity
  @ContributesAndroidInjector
  abstract EditAttendance bindEditAttendance();

  /**
   * The only binding here that installs two modules, so this activity can inject both LoginApi and
   * FcmApi.
   */
  @PerActivity
  @ContributesAndroidInjector(modules = {LoginModule.class, FcmModule.class})
  abstract GroupLoginActivity bindGroupLoginActivity();

  @PerActivity
  @ContributesAndroidInjector(modules = FcmModule.class)
  abstract UpdatePasswordActivity bindUpdatePasswordActivity();

  @PerActivity
  @ContributesAndroidInjector(modules = FcmModule.class)
  abstract RegisterUserActivity bindRegisterUserActivity();

  @PerActivity
  @ContributesAndroidInjector
  abstract TabActivity bindTabActivity();

  @PerActivity
  @ContributesAndroidInjector
  abstract MemberInfoActivity bindMemberInfoActivity();

  /**
   * The only binding that installs SearchModule, so SearchApi is injectable in this activity
   * alone.
   */
  @PerActivity
  @ContributesAndroidInjector(modules = SearchModule.class)
  abstract LocationActivity bindLocationActivity();

  @PerActivity
  @ContributesAndroidInjector
  abstract EventDetailActivity bindEventDetailActivity();

  @PerActivity
  @ContributesAndroidInjector
  abstract ResponseTabEditActivity bindResponseTabEditActivity();

  /**
   * The map key comes from the return type, so two methods returning the same activity type would
   * fail as duplicate map keys.
   */
  @PerActivity
  @ContributesAndroidInjector
  abstract ActivateNonSmartPhoneUser bindPActivateNonSmartPhoneUser();

  @PerActivity
  @ContributesAndroidInjector
  abstract InviteMemberActivity bindInviteMemberActivity();

  @PerActivity
  @ContributesAndroidInjector
  abstract VideoUploaderActivity bindVideoUploaderActivity();

  /**
   * The method name and the activity class differ; the registered key is CreateDuplicateGroup,
   * taken from the return type.
   */
  @PerActivity
  @ContributesAndroidInjector
  abstract CreateDuplicateGroup bindDuplicateGroupActivity();

    @PerActivity
    @ContributesAndroidInjector
    abstract PhotoViewPagerActivity bindPhotoViewPagerActivity();

    @PerActivity
    @ContributesAndroidInjector
    abstract PhotoGridActivity bindPhotoGridActivity();

}
