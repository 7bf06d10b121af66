/*
 * Wires the application's object graph for dependency injection. A root component holds
 * application-wide providers for the context, a shared-preferences helper, an HTTP client and a
 * Retrofit instance. It also holds one builder and implementation pair for each of 22 activity
 * types and 9 fragment types. The application is injected with a dispatcher keyed by activity
 * class; twenty of the activity subcomponents in turn hand their activity a dispatcher keyed by
 * fragment class, and every fragment subcomponent reads the root's providers directly. The helper,
 * client and Retrofit are created once, on first use, and shared; presenters, APIs, view models
 * and repositories are obtained anew on every injection. The builder must receive the application
 * before build, and initialize must assign providers in dependency order before any injection
 * runs.
 */
package com.mirivex.groupchat.dagger.components;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.google.common.collect.ImmutableMap;
import com.mirivex.groupchat.api.EventsApi;
import com.mirivex.groupchat.api.FcmApi;
import com.mirivex.groupchat.api.LoginApi;
import com.mirivex.groupchat.api.SearchApi;
import com.mirivex.groupchat.dagger.modules.EventsModule;
import com.mirivex.groupchat.dagger.modules.EventsModule_ProvidesEventsApiFactory;
import com.mirivex.groupchat.dagger.modules.FcmModule;
import com.mirivex.groupchat.dagger.modules.FcmModule_ProvidesFcmApiFactory;
import com.mirivex.groupchat.dagger.modules.LoginModule;
import com.mirivex.groupchat.dagger.modules.LoginModule_ProvidesLoginApiFactory;
import com.mirivex.groupchat.dagger.modules.SearchModule;
import com.mirivex.groupchat.dagger.modules.SearchModule_ProvidesSearchApiFactory;
import com.mirivex.groupchat.dagger.modules.base.ActivityBindingModule_BindActivationCodeActivity;
import com.mirivex.groupchat.dagger.modules.base.ActivityBindingModule_BindAddAttendeesActivity;
import com.mirivex.groupchat.dagger.modules.base.ActivityBindingModule_BindArcGridUIActivity;
import com.mirivex.groupchat.dagger.modules.base.ActivityBindingModule_BindArchiveSettingsActivity;
import com.mirivex.groupchat.dagger.modules.base.ActivityBindingModule_BindAttendeesActivity;
import com.mirivex.groupchat.dagger.modules.base.ActivityBindingModule_BindAttendeesDetailActivity;
import com.mirivex.groupchat.dagger.modules.base.ActivityBindingModule_BindDuplicateGroupActivity;
import com.mirivex.groupchat.dagger.modules.base.ActivityBindingModule_BindEditAttendance;
import com.mirivex.groupchat.dagger.modules.base.ActivityBindingModule_BindEventDetailActivity;
import com.mirivex.groupchat.dagger.modules.base.ActivityBindingModule_BindGroupListActivity;
import com.mirivex.groupchat.dagger.modules.base.ActivityBindingModule_BindGroupLoginActivity;
import com.mirivex.groupchat.dagger.modules.base.ActivityBindingModule_BindInviteMemberActivity;
import com.mirivex.groupchat.dagger.modules.base.ActivityBindingModule_BindLocationActivity;
import com.mirivex.groupchat.dagger.modules.base.ActivityBindingModule_BindMemberInfoActivity;
import com.mirivex.groupchat.dagger.modules.base.ActivityBindingModule_BindPActivateNonSmartPhoneUser;
import com.mirivex.groupchat.dagger.modules.base.ActivityBindingModule_BindPhotoGridActivity;
import com.mirivex.groupchat.dagger.modules.base.ActivityBindingModule_BindPhotoViewPagerActivity;
import com.mirivex.groupchat.dagger.modules.base.ActivityBindingModule_BindRegisterUserActivity;
import com.mirivex.groupchat.dagger.modules.base.ActivityBindingModule_BindResponseTabEditActivity;
import com.mirivex.groupchat.dagger.modules.base.ActivityBindingModule_BindTabActivity;
import com.mirivex.groupchat.dagger.modules.base.ActivityBindingModule_BindUpdatePasswordActivity;
import com.mirivex.groupchat.dagger.modules.base.ActivityBindingModule_BindVideoUploaderActivity;
import com.mirivex.groupchat.dagger.modules.base.ApplicationModule;
import com.mirivex.groupchat.dagger.modules.base.ApplicationModule_ProvideContextFactory;
import com.mirivex.groupchat.dagger.modules.base.ApplicationModule_ProvideSharedPrefsFactory;
import com.mirivex.groupchat.dagger.modules.base.FragmentBindingModule_BindAttendeesFragment;
import com.mirivex.groupchat.dagger.modules.base.FragmentBindingModule_BindDirectMessageFragment;
import com.mirivex.groupchat.dagger.modules.base.FragmentBindingModule_BindEventsFragment;
import com.mirivex.groupchat.dagger.modules.base.FragmentBindingModule_BindFilesTabFragment;
import com.mirivex.groupchat.dagger.modules.base.FragmentBindingModule_BindFragmentTileUI;
import com.mirivex.groupchat.dagger.modules.base.FragmentBindingModule_BindMembersFragment;
import com.mirivex.groupchat.dagger.modules.base.FragmentBindingModule_BindMessageFragment;
import com.mirivex.groupchat.dagger.modules.base.FragmentBindingModule_BindPhotosFragmentt;
import com.mirivex.groupchat.dagger.modules.base.FragmentBindingModule_BindResponseTabFragment;
import com.mirivex.groupchat.dagger.modules.base.HttpModule;
import com.mirivex.groupchat.dagger.modules.base.HttpModule_ProvideLoggingInterceptorFactory;
import com.mirivex.groupchat.dagger.modules.base.HttpModule_ProvideNetworkInterceptorFactory;
import com.mirivex.groupchat.dagger.modules.base.NetworkModule;
import com.mirivex.groupchat.dagger.modules.base.NetworkModule_ProvidesOkHttpClientFactory;
import com.mirivex.groupchat.dagger.modules.base.NetworkModule_ProvidesRetrofitFactory;
import com.mirivex.groupchat.mvp.SharedPrefsHelper;
import com.mirivex.groupchat.mvp.SharedPrefsHelper_Factory;
import com.mirivex.groupchat.mvp.presenter.EventsPresenter;
import com.mirivex.groupchat.mvp.presenter.EventsPresenter_Factory;
import com.mirivex.groupchat.mvp.presenter.EventsPresenter_MembersInjector;
import com.mirivex.groupchat.mvp.presenter.FcmPresenter;
import com.mirivex.groupchat.mvp.presenter.FcmPresenter_Factory;
import com.mirivex.groupchat.mvp.presenter.LoginPresenter;
import com.mirivex.groupchat.mvp.presenter.LoginPresenter_Factory;
import com.mirivex.groupchat.mvp.presenter.LoginPresenter_MembersInjector;
import com.mirivex.groupchat.mvvm.repository.AttendeesRepository;
import com.mirivex.groupchat.mvvm.repository.AttendeesRepository_Factory;
import com.mirivex.groupchat.mvvm.repository.AttendeesRepository_MembersInjector;
import com.mirivex.groupchat.mvvm.repository.EventsRepo;
import com.mirivex.groupchat.mvvm.repository.EventsRepo_Factory;
import com.mirivex.groupchat.mvvm.repository.EventsRepo_MembersInjector;
import com.mirivex.groupchat.mvvm.repository.GroupRepository;
import com.mirivex.groupchat.mvvm.repository.GroupRepository_Factory;
import com.mirivex.groupchat.mvvm.repository.GroupRepository_MembersInjector;
import com.mirivex.groupchat.mvvm.repository.MessageRepository;
import com.mirivex.groupchat.mvvm.repository.MessageRepository_Factory;
import com.mirivex.groupchat.mvvm.repository.MessageRepository_MembersInjector;
import com.mirivex.groupchat.mvvm.viewmodel.AttendeesViewModel;
import com.mirivex.groupchat.mvvm.viewmodel.AttendeesViewModel_Factory;
import com.mirivex.groupchat.mvvm.viewmodel.AttendeesViewModel_MembersInjector;
import com.mirivex.groupchat.mvvm.viewmodel.EventsViewModel;
import com.mirivex.groupchat.mvvm.viewmodel.EventsViewModel_Factory;
import com.mirivex.groupchat.mvvm.viewmodel.EventsViewModel_MembersInjector;
import com.mirivex.groupchat.mvvm.viewmodel.GroupsViewModel;
import com.mirivex.groupchat.mvvm.viewmodel.GroupsViewModel_Factory;
import com.mirivex.groupchat.mvvm.viewmodel.GroupsViewModel_MembersInjector;
import com.mirivex.groupchat.mvvm.viewmodel.MessageViewModel;
import com.mirivex.groupchat.mvvm.viewmodel.MessageViewModel_Factory;
import com.mirivex.groupchat.mvvm.viewmodel.MessageViewModel_MembersInjector;
import com.mirivex.groupchat.mvvm.viewmodel.UsersViewModel;
import com.mirivex.groupchat.mvvm.viewmodel.UsersViewModel_Factory;
import com.mirivex.groupchat.mvvm.viewmodel.UsersViewModel_MembersInjector;
import com.mirivex.groupchat.ui.activities.TabActivity;
import com.mirivex.groupchat.ui.activities.base.BaseActivity_MembersInjector;
import com.mirivex.groupchat.ui.activities.event.EventDetailActivity;
import com.mirivex.groupchat.ui.activities.event.EventDetailActivity_MembersInjector;
import com.mirivex.groupchat.ui.activities.event.LocationActivity;
import com.mirivex.groupchat.ui.activities.event.LocationActivity_MembersInjector;
import com.mirivex.groupchat.ui.activities.event.attendance.AddAttendeesActivity;
import com.mirivex.groupchat.ui.activities.event.attendance.AddAttendeesActivity_MembersInjector;
import com.mirivex.groupchat.ui.activities.event.attendance.AttendeesActivity;
import com.mirivex.groupchat.ui.activities.event.attendance.AttendeesDetailActivity;
import com.mirivex.groupchat.ui.activities.event.attendance.AttendeesDetailActivity_MembersInjector;
import com.mirivex.groupchat.ui.activities.event.attendance.EditAttendance;
import com.mirivex.groupchat.ui.activities.event.attendance.EditAttendance_MembersInjector;
import com.mirivex.groupchat.ui.activities.event.attendance.ResponseTabEditActivity;
import com.mirivex.groupchat.ui.activities.event.attendance.fragments.AttendeesFragment;
import com.mirivex.groupchat.ui.activities.event.attendance.fragments.AttendeesFragment_MembersInjector;
import com.mirivex.groupchat.ui.activities.event.attendance.fragments.ResponseTabFragment;
import com.mirivex.groupchat.ui.activities.event.attendance.fragments.ResponseTabFragment_MembersInjector;
import com.mirivex.groupchat.ui.activities.group.ArchiveSettingsActivity;
import com.mirivex.groupchat.ui.activities.group.GroupListActivity;
import com.mirivex.groupchat.ui.activities.group.GroupListActivity_MembersInjector;
import com.mirivex.groupchat.ui.activities.group_duplicate.CreateDuplicateGroup;
import com.mirivex.groupchat.ui.activities.group_duplicate.CreateDuplicateGroup_MembersInjector;
import com.mirivex.groupchat.ui.activities.group_duplicate.InviteMemberActivity;
import com.mirivex.groupchat.ui.activities.group_duplicate.InviteMemberActivity_MembersInjector;
import com.mirivex.groupchat.ui.activities.member.MemberInfoActivity;
import com.mirivex.groupchat.ui.activities.member.MemberInfoActivity_MembersInjector;
import com.mirivex.groupchat.ui.activities.photo.PhotoGridActivity;
import com.mirivex.groupchat.ui.activities.photo.PhotoViewPagerActivity;
import com.mirivex.groupchat.ui.activities.photo.fragments.FilesTabFragment;
import com.mirivex.groupchat.ui.activities.photo.fragments.FilesTabFragment_MembersInjector;
import com.mirivex.groupchat.ui.activities.photo.mvvm.FilesRepository;
import com.mirivex.groupchat.ui.activities.photo.mvvm.FilesRepository_Factory;
import com.mirivex.groupchat.ui.activities.photo.mvvm.FilesRepository_MembersInjector;
import com.mirivex.groupchat.ui.activities.photo.mvvm.FilesViewModel;
import com.mirivex.groupchat.ui.activities.photo.mvvm.FilesViewModel_Factory;
import com.mirivex.groupchat.ui.activities.photo.mvvm.FilesViewModel_MembersInjector;
import com.mirivex.groupchat.ui.activities.user.ActivateNonSmartPhoneUser;
import com.mirivex.groupchat.ui.activities.user.ActivateNonSmartPhoneUser_MembersInjector;
import com.mirivex.groupchat.ui.activities.user.ActivationCodeActivity;
import com.mirivex.groupchat.ui.activities.user.ActivationCodeActivity_MembersInjector;
import com.mirivex.groupchat.ui.activities.user.GroupLoginActivity;
import com.mirivex.groupchat.ui.activities.user.GroupLoginActivity_MembersInjector;
import com.mirivex.groupchat.ui.activities.user.RegisterUserActivity;
import com.mirivex.groupchat.ui.activities.user.RegisterUserActivity_MembersInjector;
import com.mirivex.groupchat.ui.activities.user.UpdatePasswordActivity;
import com.mirivex.groupchat.ui.activities.user.UpdatePasswordActivity_MembersInjector;
import com.mirivex.groupchat.ui.activities.video.VideoUploaderActivity;
import com.mirivex.groupchat.ui.fragments.DirectMessageFragment;
import com.mirivex.groupchat.ui.fragments.DirectMessageFragment_MembersInjector;
import com.mirivex.groupchat.ui.fragments.EventsFragment;
import com.mirivex.groupchat.ui.fragments.EventsFragment_MembersInjector;
import com.mirivex.groupchat.ui.fragments.MembersFragment;
import com.mirivex.groupchat.ui.fragments.MembersFragment_MembersInjector;
import com.mirivex.groupchat.ui.fragments.MessageFragment;
import com.mirivex.groupchat.ui.fragments.MessageFragment_MembersInjector;
import com.mirivex.groupchat.ui.fragments.PhotosFragment;
import com.mirivex.groupchat.ui.fragments.base.BaseFragment_MembersInjector;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.ApplicationController.ApplicationController_MembersInjector;
import com.talredex.Mirivex.UI.activity.ArcGridUIActivity;
import com.talredex.Mirivex.UI.activity.ArcGridUIActivity_MembersInjector;
import com.talredex.Mirivex.UI.adapter.GridAdapter_Factory;
import com.talredex.Mirivex.UI.fragments.FragmentTileUI;
import com.talredex.Mirivex.UI.fragments.FragmentTileUI_MembersInjector;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class DaggerApplicationComponent implements ApplicationComponent {

  /**
   * Application instance copied from the builder at the end of initialize. getContext passes it,
   * together with applicationModule, to the module's context method, so both fields must be set
   * before any subcomponent injects something that needs a context.
   */
  private ApplicationController application;

  /**
   * Module whose context method getContext calls directly on every request. It is the same module
   * object the context and shared-preferences factories received in initialize, so every context
   * lookup in the component goes through this one instance.
   */
  private ApplicationModule applicationModule;

  /**
   * This and the activity builder provider fields that follow are each assigned once in initialize
   * to an anonymous provider that returns a new, unseeded builder on every get. Each activity
   * injection therefore works on its own builder and subcomponent, and no state carries from one
   * activity instance to the next. After initialize, these fields are read only when the activity
   * map is built.
   */
  private Provider<
          ActivityBindingModule_BindArcGridUIActivity.ArcGridUIActivitySubcomponent.Builder>
      arcGridUIActivitySubcomponentBuilderProvider;

  /**
   * The builder this provider returns is one of the few that carries modules (login and fcm), so
   * every group login activity injection also creates fresh module objects.
   */
  private Provider<
          ActivityBindingModule_BindGroupLoginActivity.GroupLoginActivitySubcomponent.Builder>
      groupLoginActivitySubcomponentBuilderProvider;

  private Provider<
          ActivityBindingModule_BindRegisterUserActivity.RegisterUserActivitySubcomponent.Builder>
      registerUserActivitySubcomponentBuilderProvider;

  private Provider<
          ActivityBindingModule_BindActivationCodeActivity.ActivationCodeActivitySubcomponent
              .Builder>
      activationCodeActivitySubcomponentBuilderProvider;

  private Provider<
          ActivityBindingModule_BindUpdatePasswordActivity.UpdatePasswordActivitySubcomponent
              .Builder>
      updatePasswordActivitySubcomponentBuilderProvider;

  private Provider<
          ActivityBindingModule_BindGroupListActivity.GroupListActivitySubcomponent.Builder>
      groupListActivitySubcomponentBuilderProvider;

  private Provider<ActivityBindingModule_BindTabActivity.TabActivitySubcomponent.Builder>
      tabActivitySubcomponentBuilderProvider;

  private Provider<
          ActivityBindingModule_BindEventDetailActivity.EventDetailActivitySubcomponent.Builder>
      eventDetailActivitySubcomponentBuilderProvider;

  /**
   * The location builder this provider returns creates its own search module on build, so each
   * location activity injection uses a new module.
   */
  private Provider<
          ActivityBindingModule_BindLocationActivity.LocationActivitySubcomponent.Builder>
      locationActivitySubcomponentBuilderProvider;

  private Provider<
          ActivityBindingModule_BindDuplicateGroupActivity.CreateDuplicateGroupSubcomponent.Builder>
      createDuplicateGroupSubcomponentBuilderProvider;

  private Provider<
          ActivityBindingModule_BindInviteMemberActivity.InviteMemberActivitySubcomponent.Builder>
      inviteMemberActivitySubcomponentBuilderProvider;

  private Provider<
          ActivityBindingModule_BindPhotoGridActivity.PhotoGridActivitySubcomponent.Builder>
      photoGridActivitySubcomponentBuilderProvider;

  private Provider<
          ActivityBindingModule_BindVideoUploaderActivity.VideoUploaderActivitySubcomponent
              .Builder>
      videoUploaderActivitySubcomponentBuilderProvider;

  private Provider<
          ActivityBindingModule_BindAttendeesActivity.AttendeesActivitySubcomponent.Builder>
      attendeesActivitySubcomponentBuilderProvider;

  private Provider<
          ActivityBindingModule_BindAddAttendeesActivity.AddAttendeesActivitySubcomponent.Builder>
      addAttendeesActivitySubcomponentBuilderProvider;

  private Provider<
          ActivityBindingModule_BindAttendeesDetailActivity.AttendeesDetailActivitySubcomponent
              .Builder>
      attendeesDetailActivitySubcomponentBuilderProvider;

  private Provider<
          ActivityBindingModule_BindEditAttendance.EditAttendanceSubcomponent.Builder>
      editAttendanceSubcomponentBuilderProvider;

  private Provider<
          ActivityBindingModule_BindMemberInfoActivity.MemberInfoActivitySubcomponent
              .Builder>
      memberInfoActivitySubcomponentBuilderProvider;

  private Provider<
          ActivityBindingModule_BindPhotoViewPagerActivity.PhotoViewPagerActivitySubcomponent
              .Builder>
      photoViewPagerActivitySubcomponentBuilderProvider;

  private Provider<
          ActivityBindingModule_BindPActivateNonSmartPhoneUser
              .ActivateNonSmartPhoneUserSubcomponent.Builder>
      activateNonSmartPhoneUserSubcomponentBuilderProvider;

  /**
   * The archive settings subcomponent reached through this provider has an empty inject, so
   * resolving it sets no fields on the activity.
   */
  private Provider<
          ActivityBindingModule_BindArchiveSettingsActivity.ArchiveSettingsActivitySubcomponent
              .Builder>
      archiveSettingsActivitySubcomponentBuilderProvider;

  private Provider<
          ActivityBindingModule_BindResponseTabEditActivity.ResponseTabEditActivitySubcomponent
              .Builder>
      responseTabEditActivitySubcomponentBuilderProvider;

  /**
   * Wraps the application so that factories needing it as a Provider can take it; InstanceFactory
   * hands back the same object on every get.
   */
  private Provider<ApplicationController> applicationProvider;

  /**
   * Unscoped: each get calls the application module's context method again, and nothing here
   * caches the result. Only the HTTP client and Retrofit factories receive it.
   */
  private ApplicationModule_ProvideContextFactory provideContextProvider;

  /**
   * Unscoped network interceptor factory. The only shown reader is the cached HTTP client factory,
   * so its value is requested when that client is first built.
   */
  private HttpModule_ProvideNetworkInterceptorFactory provideNetworkInterceptorProvider;

  /**
   * Unscoped logging interceptor factory, read only by the HTTP client factory, like the network
   * interceptor factory above.
   */
  private HttpModule_ProvideLoggingInterceptorFactory provideLoggingInterceptorProvider;

  /**
   * Unscoped shared-preferences factory whose only reader is the helper factory; because the
   * helper is cached, the preferences are requested through this path once.
   */
  private ApplicationModule_ProvideSharedPrefsFactory provideSharedPrefsProvider;

  /**
   * Cached with DoubleCheck in initialize. The first get creates the helper and every later get,
   * from the root or any subcomponent, returns that same object. The login presenter, the events
   * presenter, the group login activity and the event detail activity all receive this one
   * instance.
   */
  private Provider<SharedPrefsHelper> sharedPrefsHelperProvider;

  /**
   * Cached HTTP client shared by every API-building method and by Retrofit. Its factory takes the
   * context, both interceptors and the helper provider, so those fields must be assigned before
   * this one.
   */
  private Provider<OkHttpClient> providesOkHttpClientProvider;

  /**
   * Cached Retrofit instance built over the cached client. Every repository, the users view model
   * and the direct message fragment receive this single object, whatever subcomponent asks for it.
   */
  private Provider<Retrofit> providesRetrofitProvider;

  /**
   * This and the following fragment builder provider fields are read by the fragment maps inside
   * the activity subcomponents, yet they live on the root. A fragment subcomponent therefore sees
   * only root-level bindings and nothing held by the activity subcomponent that dispatched it.
   */
  private Provider<
          FragmentBindingModule_BindFragmentTileUI.FragmentTileUISubcomponent.Builder>
      fragmentTileUISubcomponentBuilderProvider;

  private Provider<
          FragmentBindingModule_BindEventsFragment.EventsFragmentSubcomponent.Builder>
      eventsFragmentSubcomponentBuilderProvider;

  private Provider<
          FragmentBindingModule_BindMembersFragment.MembersFragmentSubcomponent.Builder>
      membersFragmentSubcomponentBuilderProvider;

  private Provider<
          FragmentBindingModule_BindMessageFragment.MessageFragmentSubcomponent.Builder>
      messageFragmentSubcomponentBuilderProvider;

  private Provider<
          FragmentBindingModule_BindFilesTabFragment.FilesTabFragmentSubcomponent.Builder>
      filesTabFragmentSubcomponentBuilderProvider;

  private Provider<
          FragmentBindingModule_BindPhotosFragmentt.PhotosFragmentSubcomponent.Builder>
      photosFragmentSubcomponentBuilderProvider;

  private Provider<
          FragmentBindingModule_BindAttendeesFragment.AttendeesFragmentSubcomponent.Builder>
      attendeesFragmentSubcomponentBuilderProvider;

  private Provider<
          FragmentBindingModule_BindResponseTabFragment.ResponseTabFragmentSubcomponent
              .Builder>
      responseTabFragmentSubcomponentBuilderProvider;

  private Provider<
          FragmentBindingModule_BindDirectMessageFragment.DirectMessageFragmentSubcomponent
              .Builder>
      directMessageFragmentSubcomponentBuilderProvider;

  /**
   * Private, so a component exists only through Builder.build, which has already filled every
   * module and checked the application before initialize reads them.
   */
  private DaggerApplicationComponent(Builder builder) {
    // Runs all provider wiring in the constructor, so the component is fully wired before any
    // caller can reach inject.
    initialize(builder);
  }

  /**
   * Entry point for creating the component. The caller must pass the application through
   * application() before build; otherwise build throws IllegalStateException naming the
   * application class.
   */
  public static ApplicationComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Builds a new immutable map on each call, from activity class to that activity's builder
   * provider, with 22 entries. The raw Provider casts are needed because Java generics are
   * invariant: a provider of a specific builder type is not a provider of AndroidInjector.Factory,
   * even though each builder implements that interface. Guava's ImmutableMap.Builder throws
   * IllegalArgumentException at build if the same key is put twice, so each activity class may
   * appear only once.
   */
  private Map<
          Class<? extends Activity>,
              Provider<AndroidInjector.Factory<? extends Activity>>>
      getMapOfClassOfAndProviderOfFactoryOf() {
    // Keys are exact classes and the dispatcher looks up an activity by its runtime class. For
    // example, a GroupLoginActivity finds groupLoginActivitySubcomponentBuilderProvider; a
    // subclass of a listed activity would need an entry of its own, and put order does not affect
    // lookup.
    return ImmutableMap
        .<Class<? extends Activity>,
            Provider<AndroidInjector.Factory<? extends Activity>>>
            builder()
        .put(ArcGridUIActivity.class, (Provider) arcGridUIActivitySubcomponentBuilderProvider)
        .put(GroupLoginActivity.class, (Provider) groupLoginActivitySubcomponentBuilderProvider)
        .put(RegisterUserActivity.class, (Provider) registerUserActivitySubcomponentBuilderProvider)
        .put(
            ActivationCodeActivity.class,
            (Provider) activationCodeActivitySubcomponentBuilderProvider)
        .put(
            UpdatePasswordActivity.class,
            (Provider) updatePasswordActivitySubcomponentBuilderProvider)
        .put(GroupListActivity.class, (Provider) groupListActivitySubcomponentBuilderProvider)
        .put(TabActivity.class, (Provider) tabActivitySubcomponentBuilderProvider)
        .put(EventDetailActivity.class, (Provider) eventDetailActivitySubcomponentBuilderProvider)
        .put(LocationActivity.class, (Provider) locationActivitySubcomponentBuilderProvider)
        .put(
            CreateDuplicateGroup.class,
            (Provider) createDuplicateGroupSubcomponentBuilderProvider)
        .put(
            InviteMemberActivity.class,
            (Provider) inviteMemberActivitySubcomponentBuilderProvider)
        .put(PhotoGridActivity.class, (Provider) photoGridActivitySubcomponentBuilderProvider)
        .put(
            VideoUploaderActivity.class,
            (Provider) videoUploaderActivitySubcomponentBuilderProvider)
        .put(
            AttendeesActivity.class,
            (Provider) attendeesActivitySubcomponentBuilderProvider)
        .put(
            AddAttendeesActivity.class,
            (Provider) addAttendeesActivitySubcomponentBuilderProvider)
        .put(
            AttendeesDetailActivity.class,
            (Provider) attendeesDetailActivitySubcomponentBuilderProvider)
        .put(
            EditAttendance.class,
            (Provider) editAttendanceSubcomponentBuilderProvider)
        .put(
            MemberInfoActivity.class,
            (Provider) memberInfoActivitySubcomponentBuilderProvider)
        .put(
            PhotoViewPagerActivity.class,
            (Provider) photoViewPagerActivitySubcomponentBuilderProvider)
        .put(
            ActivateNonSmartPhoneUser.class,
            (Provider) activateNonSmartPhoneUserSubcomponentBuilderProvider)
        .put(
            ArchiveSettingsActivity.class,
            (Provider) archiveSettingsActivitySubcomponentBuilderProvider)
        .put(
            ResponseTabEditActivity.class,
            (Provider) responseTabEditActivitySubcomponentBuilderProvider)
        .build();
  }

  /**
   * Wraps the activity map in a dispatcher. When an activity is injected, the dispatcher looks up
   * its runtime class, gets a fresh builder from the matching provider, seeds it with the
   * activity, builds the subcomponent and calls its inject. The only caller is
   * injectApplicationController, so one map is built per application injection.
   */
  private DispatchingAndroidInjector<Activity> getDispatchingAndroidInjectorOfActivity() {
    return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
        getMapOfClassOfAndProviderOfFactoryOf());
  }

  /**
   * Calls the module's context method directly with the fields copied in initialize, rather than
   * going through provideContextProvider. Nothing is cached, so each call repeats the module call.
   * The inner subcomponents reach this method as the outer getContext when they build APIs,
   * presenters and repositories.
   */
  private Context getContext() {
    return ApplicationModule_ProvideContextFactory.proxyProvideContext(
        applicationModule, application);
  }

  /**
   * Assigns every provider field in dependency order: the activity and fragment builder providers
   * first, then the application, context, interceptors and preferences, then the cached helper,
   * HTTP client and Retrofit. A factory keeps the provider reference it is given, so each provider
   * must be assigned before another one captures it. Moving the HTTP client line above the helper
   * line, for instance, would hand that factory a null helper provider. No network object is
   * created here; DoubleCheck defers creation until the first get.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Anonymous provider that captures the outer component and returns a new builder on each get.
    // The built subcomponent therefore reaches the root's cached helper, client and Retrofit
    // through that captured reference.
    this.arcGridUIActivitySubcomponentBuilderProvider =
        new Provider<ActivityBindingModule_BindArcGridUIActivity.ArcGridUIActivitySubcomponent.Builder>() {
          @Override
          public ActivityBindingModule_BindArcGridUIActivity.ArcGridUIActivitySubcomponent.Builder
              get() {
            return new ArcGridUIActivitySubcomponentBuilder();
          }
        };
    // Same pattern as the arc grid provider; the group login builder it returns will also create
    // login and fcm modules when built.
    this.groupLoginActivitySubcomponentBuilderProvider =
        new Provider<ActivityBindingModule_BindGroupLoginActivity.GroupLoginActivitySubcomponent.Builder>() {
          @Override
          public ActivityBindingModule_BindGroupLoginActivity.GroupLoginActivitySubcomponent
                  .Builder
              get() {
            return new GroupLoginActivitySubcomponentBuilder();
          }
        };
    // Returns a new register user builder per get; that builder creates its own fcm module on
    // build.
    this.registerUserActivitySubcomponentBuilderProvider =
        new Provider<ActivityBindingModule_BindRegisterUserActivity.RegisterUserActivitySubcomponent.Builder>() {
          @Override
          public ActivityBindingModule_BindRegisterUserActivity
                  .RegisterUserActivitySubcomponent.Builder
              get() {
            return new RegisterUserActivitySubcomponentBuilder();
          }
        };
    this.activationCodeActivitySubcomponentBuilderProvider =
        new Provider<ActivityBindingModule_BindActivationCodeActivity
            .ActivationCodeActivitySubcomponent.Builder>() {
          @Override
          public ActivityBindingModule_BindActivationCodeActivity
                  .ActivationCodeActivitySubcomponent.Builder
              get() {
            return new ActivationCodeActivitySubcomponentBuilder();
          }
        };
    this.updatePasswordActivitySubcomponentBuilderProvider =
        new Provider<ActivityBindingModule_BindUpdatePasswordActivity
            .UpdatePasswordActivitySubcomponent.Builder>() {
          @Override
          public ActivityBindingModule_BindUpdatePasswordActivity
                  .UpdatePasswordActivitySubcomponent.Builder
              get() {
            return new UpdatePasswordActivitySubcomponentBuilder();
          }
        };
    this.groupListActivitySubcomponentBuilderProvider =
        new Provider<ActivityBindingModule_BindGroupListActivity.GroupListActivitySubcomponent.Builder>() {
          @Override
          public ActivityBindingModule_BindGroupListActivity.GroupListActivitySubcomponent
                  .Builder
              get() {
            return new GroupListActivitySubcomponentBuilder();
          }
        };
    // Tab activity builders carry no modules, so the provider only allocates an empty builder.
    this.tabActivitySubcomponentBuilderProvider =
        new Provider<ActivityBindingModule_BindTabActivity.TabActivitySubcomponent.Builder>() {
          @Override
          public ActivityBindingModule_BindTabActivity.TabActivitySubcomponent.Builder get() {
            return new TabActivitySubcomponentBuilder();
          }
        };
    this.eventDetailActivitySubcomponentBuilderProvider =
        new Provider<ActivityBindingModule_BindEventDetailActivity
            .EventDetailActivitySubcomponent.Builder>() {
          @Override
          public ActivityBindingModule_BindEventDetailActivity
                  .EventDetailActivitySubcomponent.Builder
              get() {
            return new EventDetailActivitySubcomponentBuilder();
          }
        };
    this.locationActivitySubcomponentBuilderProvider =
        new Provider<ActivityBindingModule_BindLocationActivity.LocationActivitySubcomponent.Builder>() {
          @Override
          public ActivityBindingModule_BindLocationActivity.LocationActivitySubcomponent.Builder
              get() {
            return new LocationActivitySubcomponentBuilder();
          }
        };
    this.createDuplicateGroupSubcomponentBuilderProvider =
        new Provider<ActivityBindingModule_BindDuplicateGroupActivity
            .CreateDuplicateGroupSubcomponent.Builder>() {
          @Override
          public ActivityBindingModule_BindDuplicateGroupActivity
                  .CreateDuplicateGroupSubcomponent.Builder
              get() {
            return new CreateDuplicateGroupSubcomponentBuilder();
          }
        };
    this.inviteMemberActivitySubcomponentBuilderProvider =
        new Provider<ActivityBindingModule_BindInviteMemberActivity.InviteMemberActivitySubcomponent.Builder>() {
          @Override
          public ActivityBindingModule_BindInviteMemberActivity
                  .InviteMemberActivitySubcomponent.Builder
              get() {
            return new InviteMemberActivitySubcomponentBuilder();
          }
        };
    this.photoGridActivitySubcomponentBuilderProvider =
        new Provider<ActivityBindingModule_BindPhotoGridActivity.PhotoGridActivitySubcomponent.Builder>() {
          @Override
          public ActivityBindingModule_BindPhotoGridActivity.PhotoGridActivitySubcomponent.Builder
              get() {
            return new PhotoGridActivitySubcomponentBuilder();
          }
        };
    this.videoUploaderActivitySubcomponentBuilderProvider =
        new Provider<ActivityBindingModule_BindVideoUploaderActivity
            .VideoUploaderActivitySubcomponent.Builder>() {
          @Override
          public ActivityBindingModule_BindVideoUploaderActivity
                  .VideoUploaderActivitySubcomponent.Builder
              get() {
            return new VideoUploaderActivitySubcomponentBuilder();
          }
        };
    this.attendeesActivitySubcomponentBuilderProvider =
        new Provider<ActivityBindingModule_BindAttendeesActivity.AttendeesActivitySubcomponent.Builder>() {
          @Override
          public ActivityBindingModule_BindAttendeesActivity.AttendeesActivitySubcomponent
                  .Builder
              get() {
            return new AttendeesActivitySubcomponentBuilder();
          }
        };
    this.addAttendeesActivitySubcomponentBuilderProvider =
        new Provider<ActivityBindingModule_BindAddAttendeesActivity
            .AddAttendeesActivitySubcomponent.Builder>() {
          @Override
          public ActivityBindingModule_BindAddAttendeesActivity
                  .AddAttendeesActivitySubcomponent.Builder
              get() {
            return new AddAttendeesActivitySubcomponentBuilder();
          }
        };
    this.attendeesDetailActivitySubcomponentBuilderProvider =
        new Provider<ActivityBindingModule_BindAttendeesDetailActivity
            .AttendeesDetailActivitySubcomponent.Builder>() {
          @Override
          public ActivityBindingModule_BindAttendeesDetailActivity
                  .AttendeesDetailActivitySubcomponent.Builder
              get() {
            return new AttendeesDetailActivitySubcomponentBuilder();
          }
        };
    this.editAttendanceSubcomponentBuilderProvider =
        new Provider<ActivityBindingModule_BindEditAttendance.EditAttendanceSubcomponent.Builder>() {
          @Override
          public ActivityBindingModule_BindEditAttendance.EditAttendanceSubcomponent.Builder get() {
            return new EditAttendanceSubcomponentBuilder();
          }
        };
    this.memberInfoActivitySubcomponentBuilderProvider =
        new Provider<ActivityBindingModule_BindMemberInfoActivity
            .MemberInfoActivitySubcomponent.Builder>() {
          @Override
          public ActivityBindingModule_BindMemberInfoActivity
                  .MemberInfoActivitySubcomponent.Builder
              get() {
            return new MemberInfoActivitySubcomponentBuilder();
          }
        };
    this.photoViewPagerActivitySubcomponentBuilderProvider =
        new Provider<ActivityBindingModule_BindPhotoViewPagerActivity
            .PhotoViewPagerActivitySubcomponent.Builder>() {
          @Override
          public ActivityBindingModule_BindPhotoViewPagerActivity
                  .PhotoViewPagerActivitySubcomponent.Builder
              get() {
            return new PhotoViewPagerActivitySubcomponentBuilder();
          }
        };
    this.activateNonSmartPhoneUserSubcomponentBuilderProvider =
        new Provider<ActivityBindingModule_BindPActivateNonSmartPhoneUser
            .ActivateNonSmartPhoneUserSubcomponent.Builder>() {
          @Override
          public ActivityBindingModule_BindPActivateNonSmartPhoneUser
                  .ActivateNonSmartPhoneUserSubcomponent.Builder
              get() {
            return new ActivateNonSmartPhoneUserSubcomponentBuilder();
          }
        };
    this.archiveSettingsActivitySubcomponentBuilderProvider =
        new Provider<ActivityBindingModule_BindArchiveSettingsActivity
            .ArchiveSettingsActivitySubcomponent.Builder>() {
          @Override
          public ActivityBindingModule_BindArchiveSettingsActivity
                  .ArchiveSettingsActivitySubcomponent.Builder
              get() {
            return new ArchiveSettingsActivitySubcomponentBuilder();
          }
        };
    // Last activity builder provider. Like the archive settings one, the subcomponent it leads to
    // injects nothing into its activity.
    this.responseTabEditActivitySubcomponentBuilderProvider =
        new Provider<ActivityBindingModule_BindResponseTabEditActivity
            .ResponseTabEditActivitySubcomponent.Builder>() {
          @Override
          public ActivityBindingModule_BindResponseTabEditActivity
                  .ResponseTabEditActivitySubcomponent.Builder
              get() {
            return new ResponseTabEditActivitySubcomponentBuilder();
          }
        };
    // Fragment builder providers follow the same pattern as the activity ones: a new builder each
    // time a fragment of that class is injected. Unlike the activity providers, they are
    // referenced by the fragment maps of twenty activity subcomponents.
    this.fragmentTileUISubcomponentBuilderProvider =
        new Provider<FragmentBindingModule_BindFragmentTileUI
            .FragmentTileUISubcomponent.Builder>() {
          @Override
          public FragmentBindingModule_BindFragmentTileUI.FragmentTileUISubcomponent.Builder get() {
            return new FragmentTileUISubcomponentBuilder();
          }
        };
    // The events fragment builder returned here creates an events module on build, so each events
    // fragment injection builds its API from a new module.
    this.eventsFragmentSubcomponentBuilderProvider =
        new Provider<FragmentBindingModule_BindEventsFragment.EventsFragmentSubcomponent.Builder>() {
          @Override
          public FragmentBindingModule_BindEventsFragment.EventsFragmentSubcomponent.Builder get() {
            return new EventsFragmentSubcomponentBuilder();
          }
        };
    this.membersFragmentSubcomponentBuilderProvider =
        new Provider<FragmentBindingModule_BindMembersFragment
            .MembersFragmentSubcomponent.Builder>() {
          @Override
          public FragmentBindingModule_BindMembersFragment.MembersFragmentSubcomponent.Builder
              get() {
            return new MembersFragmentSubcomponentBuilder();
          }
        };
    this.messageFragmentSubcomponentBuilderProvider =
        new Provider<FragmentBindingModule_BindMessageFragment
            .MessageFragmentSubcomponent.Builder>() {
          @Override
          public FragmentBindingModule_BindMessageFragment.MessageFragmentSubcomponent.Builder
              get() {
            return new MessageFragmentSubcomponentBuilder();
          }
        };
    this.filesTabFragmentSubcomponentBuilderProvider =
        new Provider<FragmentBindingModule_BindFilesTabFragment
            .FilesTabFragmentSubcomponent.Builder>() {
          @Override
          public FragmentBindingModule_BindFilesTabFragment.FilesTabFragmentSubcomponent.Builder
              get() {
            return new FilesTabFragmentSubcomponentBuilder();
          }
        };
    // Photos fragment builders lead to a subcomponent whose inject is empty, so this provider's
    // result sets no fields.
    this.photosFragmentSubcomponentBuilderProvider =
        new Provider<FragmentBindingModule_BindPhotosFragmentt
            .PhotosFragmentSubcomponent.Builder>() {
          @Override
          public FragmentBindingModule_BindPhotosFragmentt.PhotosFragmentSubcomponent.Builder
              get() {
            return new PhotosFragmentSubcomponentBuilder();
          }
        };
    this.attendeesFragmentSubcomponentBuilderProvider =
        new Provider<FragmentBindingModule_BindAttendeesFragment
            .AttendeesFragmentSubcomponent.Builder>() {
          @Override
          public FragmentBindingModule_BindAttendeesFragment.AttendeesFragmentSubcomponent.Builder
              get() {
            return new AttendeesFragmentSubcomponentBuilder();
          }
        };
    this.responseTabFragmentSubcomponentBuilderProvider =
        new Provider<FragmentBindingModule_BindResponseTabFragment
            .ResponseTabFragmentSubcomponent.Builder>() {
          @Override
          public FragmentBindingModule_BindResponseTabFragment.ResponseTabFragmentSubcomponent
                  .Builder
              get() {
            return new ResponseTabFragmentSubcomponentBuilder();
          }
        };
    this.directMessageFragmentSubcomponentBuilderProvider =
        new Provider<FragmentBindingModule_BindDirectMessageFragment
            .DirectMessageFragmentSubcomponent.Builder>() {
          @Override
          public FragmentBindingModule_BindDirectMessageFragment.DirectMessageFragmentSubcomponent
                  .Builder
              get() {
            return new DirectMessageFragmentSubcomponentBuilder();
          }
        };
    // Builder.build has already thrown if the application was never set, so the wrapped instance
    // here is never null.
    this.applicationProvider = InstanceFactory.create(builder.application);
    // Context factory over the application module and applicationProvider; unscoped, so each get
    // calls the module method again.
    this.provideContextProvider =
        ApplicationModule_ProvideContextFactory.create(
            builder.applicationModule, applicationProvider);
    // The HttpModule comes from the builder, which has no setter for it, so build always supplies
    // a new HttpModule here.
    this.provideNetworkInterceptorProvider =
        HttpModule_ProvideNetworkInterceptorFactory.create(builder.httpModule);
    // Logging interceptor factory on the same HttpModule instance as the network interceptor
    // factory above.
    this.provideLoggingInterceptorProvider =
        HttpModule_ProvideLoggingInterceptorFactory.create(builder.httpModule);
    // Shared-preferences factory over the same module and application provider as the context
    // factory, so both read the same application object.
    this.provideSharedPrefsProvider =
        ApplicationModule_ProvideSharedPrefsFactory.create(
            builder.applicationModule, applicationProvider);
    // Caches the helper. It must be assigned before the HTTP client line, which passes
    // sharedPrefsHelperProvider as an argument.
    this.sharedPrefsHelperProvider =
        DoubleCheck.provider(
            SharedPrefsHelper_Factory.create(provideSharedPrefsProvider));
    // Caches the HTTP client. Its factory receives the context factory, both interceptor factories
    // and the cached helper provider, all assigned above; reordering these lines would pass null
    // providers into this factory.
    this.providesOkHttpClientProvider =
        DoubleCheck.provider(
            NetworkModule_ProvidesOkHttpClientFactory.create(
                builder.networkModule,
                provideContextProvider,
                provideNetworkInterceptorProvider,
                provideLoggingInterceptorProvider,
                sharedPrefsHelperProvider));
    // Copied here for getContext. These fields are assigned after the providers, which works
    // because getContext runs only from inject methods, after the constructor has returned.
    this.applicationModule = builder.applicationModule;
    this.application = builder.application;
    // Caches Retrofit over the cached client provider. The first Retrofit request therefore also
    // creates the client if no API method has done so yet, and later requests reuse both objects.
    this.providesRetrofitProvider =
        DoubleCheck.provider(
            NetworkModule_ProvidesRetrofitFactory.create(
                builder.networkModule, provideContextProvider, providesOkHttpClientProvider));
  }

  /**
   * Public injection point for the application; the work happens in injectApplicationController.
   */
  @Override
  public void inject(ApplicationController app) {
    injectApplicationController(app);
  }

  /**
   * Sets only the activity dispatcher on the application. Each call builds a new dispatcher and a
   * new 22-entry map, so injecting twice replaces the first dispatcher with an equivalent new one.
   */
  private ApplicationController injectApplicationController(ApplicationController instance) {
    ApplicationController_MembersInjector.injectActivityDispatchingAndroidInjector(
        instance, getDispatchingAndroidInjectorOfActivity());
    return instance;
  }

  /**
   * Builder for the arc grid activity's subcomponent. It needs no module, only the activity as
   * seed; the dispatcher seeds it, then calls build.
   */
  private final class ArcGridUIActivitySubcomponentBuilder
      extends ActivityBindingModule_BindArcGridUIActivity.ArcGridUIActivitySubcomponent.Builder {
    private ArcGridUIActivity seedInstance;

    /**
     * Returns a new implementation only after a seed was set; an unseeded builder fails with
     * IllegalStateException naming the activity class.
     */
    @Override
    public ActivityBindingModule_BindArcGridUIActivity.ArcGridUIActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(ArcGridUIActivity.class.getCanonicalName() + " must be set");
      }
      return new ArcGridUIActivitySubcomponentImpl(this);
    }

    /**
     * Preconditions.checkNotNull throws NullPointerException for a null activity, so a builder
     * that reaches build with a seed always holds a non-null one.
     */
    @Override
    public void seedInstance(ArcGridUIActivity activity) {
      this.seedInstance = Preconditions.checkNotNull(activity);
    }
  }

  /**
   * Arc grid activity subcomponent. It sets only the fragment dispatcher, through the activity's
   * own members injector rather than the base activity injector that the other activity
   * subcomponents use.
   */
  private final class ArcGridUIActivitySubcomponentImpl
      implements ActivityBindingModule_BindArcGridUIActivity.ArcGridUIActivitySubcomponent {
    private ArcGridUIActivitySubcomponentImpl(ArcGridUIActivitySubcomponentBuilder builder) {}

    /**
     * Nine-entry map from fragment class to the root's fragment builder providers, rebuilt on each
     * call; every activity subcomponent that has a fragment map uses these same nine entries. The
     * raw casts follow the same generics rule as the root's activity map.
     */
    private Map<
            Class<? extends Fragment>,
                Provider<AndroidInjector.Factory<? extends Fragment>>>
        getMapOfClassOfAndProviderOfFactoryOf() {
      return ImmutableMap
          .<Class<? extends Fragment>,
              Provider<AndroidInjector.Factory<? extends Fragment>>>
              builder()
          .put(
              FragmentTileUI.class, (Provider) fragmentTileUISubcomponentBuilderProvider)
          .put(
              EventsFragment.class, (Provider) eventsFragmentSubcomponentBuilderProvider)
          .put(
              MembersFragment.class, (Provider) membersFragmentSubcomponentBuilderProvider)
          .put(
              MessageFragment.class, (Provider) messageFragmentSubcomponentBuilderProvider)
          .put(
              FilesTabFragment.class, (Provider) filesTabFragmentSubcomponentBuilderProvider)
          .put(
              PhotosFragment.class, (Provider) photosFragmentSubcomponentBuilderProvider)
          .put(
              AttendeesFragment.class,
              (Provider) attendeesFragmentSubcomponentBuilderProvider)
          .put(
              ResponseTabFragment.class,
              (Provider) responseTabFragmentSubcomponentBuilderProvider)
          .put(
              DirectMessageFragment.class,
              (Provider) directMessageFragmentSubcomponentBuilderProvider)
          .build();
    }

    /**
     * Dispatcher over the fragment map. A fragment of one of the nine classes is injected through
     * a new fragment subcomponent, whatever activity hosts it.
     */
    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
          getMapOfClassOfAndProviderOfFactoryOf());
    }

    @Override
    public void inject(ArcGridUIActivity activity) {
      injectArcGridUIActivity(activity);
    }

    /**
     * Creates a new fragment dispatcher for each activity injection and stores it in the activity;
     * no other field is set on this activity.
     */
    private ArcGridUIActivity injectArcGridUIActivity(ArcGridUIActivity instance) {
      ArcGridUIActivity_MembersInjector.injectFragmentDispatchingAndroidInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      return instance;
    }
  }

  /**
   * Builder for the group login subcomponent that also owns a LoginModule and an FcmModule. It has
   * no setter for either module, so build always creates both, once per activity injection.
   */
  private final class GroupLoginActivitySubcomponentBuilder
      extends ActivityBindingModule_BindGroupLoginActivity.GroupLoginActivitySubcomponent.Builder {
    private LoginModule loginModule;

    private FcmModule fcmModule;

    private GroupLoginActivity seedInstance;

    @Override
    public ActivityBindingModule_BindGroupLoginActivity.GroupLoginActivitySubcomponent build() {
      // A null module means none was supplied, so build creates a default one. This runs before
      // the seed check, so the modules exist even when build then throws.
      if (loginModule == null) {
        this.loginModule = new LoginModule();
      }
      if (fcmModule == null) {
        this.fcmModule = new FcmModule();
      }
      // Seed check comes last among the build steps; without a seed, build throws after the
      // modules have already been created.
      if (seedInstance == null) {
        throw new IllegalStateException(GroupLoginActivity.class.getCanonicalName() + " must be set");
      }
      return new GroupLoginActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(GroupLoginActivity activity) {
      // A null activity is rejected here with NullPointerException, before build can be called.
      this.seedInstance = Preconditions.checkNotNull(activity);
    }
  }

  /**
   * Group login subcomponent. It keeps the two modules copied from the builder and uses them to
   * build a new LoginApi and FcmApi each time the activity is injected.
   */
  private final class GroupLoginActivitySubcomponentImpl
      implements ActivityBindingModule_BindGroupLoginActivity.GroupLoginActivitySubcomponent {
    private LoginModule loginModule;

    private FcmModule fcmModule;

    private GroupLoginActivitySubcomponentImpl(GroupLoginActivitySubcomponentBuilder builder) {

      initialize(builder);
    }

    /**
     * Copies the module references. build has already replaced any null module, so neither field
     * is null after this.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final GroupLoginActivitySubcomponentBuilder builder) {
      this.loginModule = builder.loginModule;
      this.fcmModule = builder.fcmModule;
    }

    /**
     * Same nine-entry fragment map as in the arc grid subcomponent. It resolves against the root's
     * fragment providers, so the login modules held here are not visible to fragments.
     */
    private Map<
            Class<? extends Fragment>,
                Provider<AndroidInjector.Factory<? extends Fragment>>>
        getMapOfClassOfAndProviderOfFactoryOf() {
      return ImmutableMap
          .<Class<? extends Fragment>,
              Provider<AndroidInjector.Factory<? extends Fragment>>>
              builder()
          .put(
              FragmentTileUI.class, (Provider) fragmentTileUISubcomponentBuilderProvider)
          .put(
              EventsFragment.class, (Provider) eventsFragmentSubcomponentBuilderProvider)
          .put(
              MembersFragment.class, (Provider) membersFragmentSubcomponentBuilderProvider)
          .put(
              MessageFragment.class, (Provider) messageFragmentSubcomponentBuilderProvider)
          .put(
              FilesTabFragment.class, (Provider) filesTabFragmentSubcomponentBuilderProvider)
          .put(
              PhotosFragment.class, (Provider) photosFragmentSubcomponentBuilderProvider)
          .put(
              AttendeesFragment.class,
              (Provider) attendeesFragmentSubcomponentBuilderProvider)
          .put(
              ResponseTabFragment.class,
              (Provider) responseTabFragmentSubcomponentBuilderProvider)
          .put(
              DirectMessageFragment.class,
              (Provider) directMessageFragmentSubcomponentBuilderProvider)
          .build();
    }

    /**
     * Fragment dispatcher for the group login activity; a new map and dispatcher are built on each
     * activity injection.
     */
    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
          getMapOfClassOfAndProviderOfFactoryOf());
    }

    /**
     * Builds the login API from the login module, the cached HTTP client and the application
     * context. The unqualified getContext resolves to the outer component's method, since this
     * inner class declares none. The module method runs on every call; nothing here caches the
     * API.
     */
    private LoginApi getLoginApi() {
      return LoginModule_ProvidesLoginApiFactory.proxyProvidesLoginApi(
          loginModule, providesOkHttpClientProvider.get(), getContext());
    }

    /**
     * Creates the presenter around a new LoginApi through the factory, then sets its context and
     * helper fields. The presenter is complete only after injectLoginPresenter returns, which
     * happens before it reaches the activity.
     */
    private LoginPresenter getLoginPresenter() {
      return injectLoginPresenter(LoginPresenter_Factory.newLoginPresenter(getLoginApi()));
    }

    /**
     * FcmApi built from this subcomponent's fcm module with the same cached client and context as
     * the login API, so both APIs share one HTTP client.
     */
    private FcmApi getFcmApi() {
      return FcmModule_ProvidesFcmApiFactory.proxyProvidesFcmApi(
          fcmModule, providesOkHttpClientProvider.get(), getContext());
    }

    /**
     * The fcm presenter needs only its API; unlike the login presenter, it has no member injection
     * step.
     */
    private FcmPresenter getFcmPresenter() {
      return FcmPresenter_Factory.newFcmPresenter(getFcmApi());
    }

    @Override
    public void inject(GroupLoginActivity activity) {
      injectGroupLoginActivity(activity);
    }

    /**
     * Sets the context from the root's getContext and the helper from the cached provider. The
     * helper inside this presenter is the same object the activity receives below.
     */
    private LoginPresenter injectLoginPresenter(LoginPresenter instance) {
      LoginPresenter_MembersInjector.injectContext(
          instance, DaggerApplicationComponent.this.getContext());
      LoginPresenter_MembersInjector.injectSharedPrefsHelper(
          instance, sharedPrefsHelperProvider.get());
      return instance;
    }

    /**
     * Injection order: fragment dispatcher through the base activity injector, then the login
     * presenter, the fcm presenter and the shared helper. One injection thus creates two API
     * objects, two presenters and one map, and calls the HTTP client provider twice, which returns
     * one cached client.
     */
    private GroupLoginActivity injectGroupLoginActivity(GroupLoginActivity instance) {
      BaseActivity_MembersInjector.injectFragmentDispatchingAndroidInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      GroupLoginActivity_MembersInjector.injectPresenter(instance, getLoginPresenter());
      GroupLoginActivity_MembersInjector.injectFcmPresenter(instance, getFcmPresenter());
      GroupLoginActivity_MembersInjector.injectSharedPrefsHelper(
          instance, sharedPrefsHelperProvider.get());
      return instance;
    }
  }

  /**
   * Builder for the register user subcomponent; it owns an fcm module, which build creates because
   * no setter exists for it.
   */
  private final class RegisterUserActivitySubcomponentBuilder
      extends ActivityBindingModule_BindRegisterUserActivity.RegisterUserActivitySubcomponent
          .Builder {
    private FcmModule fcmModule;

    private RegisterUserActivity seedInstance;

    @Override
    public ActivityBindingModule_BindRegisterUserActivity.RegisterUserActivitySubcomponent build() {
      // Default fcm module created before the seed check, in the same order as the group login
      // builder.
      if (fcmModule == null) {
        this.fcmModule = new FcmModule();
      }
      if (seedInstance == null) {
        // Error message built from the canonical class name, so a missing seed is reported with
        // the register activity's full name.
        throw new IllegalStateException(RegisterUserActivity.class.getCanonicalName() + " must be set");
      }
      return new RegisterUserActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(RegisterUserActivity activity) {
      this.seedInstance = Preconditions.checkNotNull(activity);
    }
  }

  /**
   * Register user subcomponent: besides the fragment dispatcher, it supplies only an fcm presenter
   * built on a new FcmApi.
   */
  private final class RegisterUserActivitySubcomponentImpl
      implements ActivityBindingModule_BindRegisterUserActivity.RegisterUserActivitySubcomponent {
    private FcmModule fcmModule;

    private RegisterUserActivitySubcomponentImpl(RegisterUserActivitySubcomponentBuilder builder) {

      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final RegisterUserActivitySubcomponentBuilder builder) {
      // Module reference copied from the builder; never null after build.
      this.fcmModule = builder.fcmModule;
    }

    /**
     * Nine-entry fragment map pointing at the root's fragment providers, as in the other activity
     * subcomponents.
     */
    private Map<
            Class<? extends Fragment>,
                Provider<AndroidInjector.Factory<? extends Fragment>>>
        getMapOfClassOfAndProviderOfFactoryOf() {
      return ImmutableMap
          .<Class<? extends Fragment>,
              Provider<AndroidInjector.Factory<? extends Fragment>>>
              builder()
          .put(
              FragmentTileUI.class, (Provider) fragmentTileUISubcomponentBuilderProvider)
          .put(
              EventsFragment.class, (Provider) eventsFragmentSubcomponentBuilderProvider)
          .put(
              MembersFragment.class, (Provider) membersFragmentSubcomponentBuilderProvider)
          .put(
              MessageFragment.class, (Provider) messageFragmentSubcomponentBuilderProvider)
          .put(
              FilesTabFragment.class, (Provider) filesTabFragmentSubcomponentBuilderProvider)
          .put(
              PhotosFragment.class, (Provider) photosFragmentSubcomponentBuilderProvider)
          .put(
              AttendeesFragment.class,
              (Provider) attendeesFragmentSubcomponentBuilderProvider)
          .put(
              ResponseTabFragment.class,
              (Provider) responseTabFragmentSubcomponentBuilderProvider)
          .put(
              DirectMessageFragment.class,
              (Provider) directMessageFragmentSubcomponentBuilderProvider)
          .build();
    }

    /**
     * Dispatcher over a map rebuilt on each call; it is used only while injecting the register
     * activity.
     */
    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
          getMapOfClassOfAndProviderOfFactoryOf());
    }

    /**
     * Builds a new FcmApi from this subcomponent's module, the cached client and the root context
     * on each call.
     */
    private FcmApi getFcmApi() {
      return FcmModule_ProvidesFcmApiFactory.proxyProvidesFcmApi(
          fcmModule, providesOkHttpClientProvider.get(), getContext());
    }

    /**
     * Presenter constructed directly around the API, with no field injection afterward.
     */
    private FcmPresenter getFcmPresenter() {
      return FcmPresenter_Factory.newFcmPresenter(getFcmApi());
    }

    @Override
    public void inject(RegisterUserActivity activity) {
      injectRegisterUserActivity(activity);
    }

    /**
     * Sets the fragment dispatcher first, then the fcm presenter; the activity receives no helper
     * or view model here.
     */
    private RegisterUserActivity injectRegisterUserActivity(RegisterUserActivity instance) {
      BaseActivity_MembersInjector.injectFragmentDispatchingAndroidInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      RegisterUserActivity_MembersInjector.injectFcmPresenter(instance, getFcmPresenter());
      return instance;
    }
  }

  /**
   * Builder for the activation code subcomponent; it creates an fcm module on build, as the
   * register user builder does.
   */
  private final class ActivationCodeActivitySubcomponentBuilder
      extends ActivityBindingModule_BindActivationCodeActivity.ActivationCodeActivitySubcomponent
          .Builder {
    private FcmModule fcmModule;

    private ActivationCodeActivity seedInstance;

    @Override
    public ActivityBindingModule_BindActivationCodeActivity.ActivationCodeActivitySubcomponent
        build() {
      // Default module creation; because the builder exposes no setter, this branch runs on every
      // build.
      if (fcmModule == null) {
        this.fcmModule = new FcmModule();
      }
      if (seedInstance == null) {
        // Throws when the activity never seeded the builder, which keeps inject from running for
        // an unknown instance.
        throw new IllegalStateException(ActivationCodeActivity.class.getCanonicalName() + " must be set");
      }
      return new ActivationCodeActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(ActivationCodeActivity activity) {
      this.seedInstance = Preconditions.checkNotNull(activity);
    }
  }

  /**
   * Activation code subcomponent: a fragment dispatcher plus an fcm presenter over a new API,
   * built per injection.
   */
  private final class ActivationCodeActivitySubcomponentImpl
      implements ActivityBindingModule_BindActivationCodeActivity.ActivationCodeActivitySubcomponent {
    private FcmModule fcmModule;

    /**
     * Constructor delegates to initialize, which only copies the fcm module.
     */
    private ActivationCodeActivitySubcomponentImpl(ActivationCodeActivitySubcomponentBuilder builder) {

      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ActivationCodeActivitySubcomponentBuilder builder) {
      this.fcmModule = builder.fcmModule;
    }

    private Map<
            Class<? extends Fragment>,
                Provider<AndroidInjector.Factory<? extends Fragment>>>
        getMapOfClassOfAndProviderOfFactoryOf() {
      // Same nine fragment entries; a fragment inside this activity gets its own fragment
      // subcomponent with root bindings only.
      return ImmutableMap
          .<Class<? extends Fragment>,
              Provider<AndroidInjector.Factory<? extends Fragment>>>
              builder()
          .put(
              FragmentTileUI.class, (Provider) fragmentTileUISubcomponentBuilderProvider)
          .put(
              EventsFragment.class, (Provider) eventsFragmentSubcomponentBuilderProvider)
          .put(
              MembersFragment.class, (Provider) membersFragmentSubcomponentBuilderProvider)
          .put(
              MessageFragment.class, (Provider) messageFragmentSubcomponentBuilderProvider)
          .put(
              FilesTabFragment.class, (Provider) filesTabFragmentSubcomponentBuilderProvider)
          .put(
              PhotosFragment.class, (Provider) photosFragmentSubcomponentBuilderProvider)
          .put(
              AttendeesFragment.class,
              (Provider) attendeesFragmentSubcomponentBuilderProvider)
          .put(
              ResponseTabFragment.class,
              (Provider) responseTabFragmentSubcomponentBuilderProvider)
          .put(
              DirectMessageFragment.class,
              (Provider) directMessageFragmentSubcomponentBuilderProvider)
          .build();
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
          getMapOfClassOfAndProviderOfFactoryOf());
    }

    /**
     * New FcmApi per call, sharing the cached client with every other API in the component.
     */
    private FcmApi getFcmApi() {
      return FcmModule_ProvidesFcmApiFactory.proxyProvidesFcmApi(
          fcmModule, providesOkHttpClientProvider.get(), getContext());
    }

    private FcmPresenter getFcmPresenter() {
      return FcmPresenter_Factory.newFcmPresenter(getFcmApi());
    }

    @Override
    public void inject(ActivationCodeActivity activity) {
      injectActivationCodeActivity(activity);
    }

    /**
     * Two fields set in order: fragment dispatcher, then fcm presenter.
     */
    private ActivationCodeActivity injectActivationCodeActivity(ActivationCodeActivity instance) {
      BaseActivity_MembersInjector.injectFragmentDispatchingAndroidInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      ActivationCodeActivity_MembersInjector.injectFcmPresenter(instance, getFcmPresenter());
      return instance;
    }
  }

  /**
   * Builder for the update password subcomponent; the fcm module is its only module and is always
   * created on build.
   */
  private final class UpdatePasswordActivitySubcomponentBuilder
      extends ActivityBindingModule_BindUpdatePasswordActivity.UpdatePasswordActivitySubcomponent
          .Builder {
    private FcmModule fcmModule;

    private UpdatePasswordActivity seedInstance;

    @Override
    public ActivityBindingModule_BindUpdatePasswordActivity.UpdatePasswordActivitySubcomponent
        build() {
      // Supplies the fcm module when build is reached with none set, before the seed is checked.
      if (fcmModule == null) {
        this.fcmModule = new FcmModule();
      }
      if (seedInstance == null) {
        throw new IllegalStateException(UpdatePasswordActivity.class.getCanonicalName() + " must be set");
      }
      return new UpdatePasswordActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(UpdatePasswordActivity activity) {
      // Null activity rejected with NullPointerException.
      this.seedInstance = Preconditions.checkNotNull(activity);
    }
  }

  /**
   * Update password subcomponent; its injection mirrors the activation code one, a fragment
   * dispatcher and an fcm presenter.
   */
  private final class UpdatePasswordActivitySubcomponentImpl
      implements ActivityBindingModule_BindUpdatePasswordActivity.UpdatePasswordActivitySubcomponent {
    private FcmModule fcmModule;

    private UpdatePasswordActivitySubcomponentImpl(
        UpdatePasswordActivitySubcomponentBuilder builder) {

      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final UpdatePasswordActivitySubcomponentBuilder builder) {
      // Copies the module; the subcomponent holds it for as long as the subcomponent lives, which
      // here is one injection.
      this.fcmModule = builder.fcmModule;
    }

    private Map<
            Class<? extends Fragment>,
                Provider<AndroidInjector.Factory<? extends Fragment>>>
        getMapOfClassOfAndProviderOfFactoryOf() {
      // Fragment map with the same nine entries, all pointing at root-level providers.
      return ImmutableMap
          .<Class<? extends Fragment>,
              Provider<AndroidInjector.Factory<? extends Fragment>>>
              builder()
          .put(
              FragmentTileUI.class, (Provider) fragmentTileUISubcomponentBuilderProvider)
          .put(
              EventsFragment.class, (Provider) eventsFragmentSubcomponentBuilderProvider)
          .put(
              MembersFragment.class, (Provider) membersFragmentSubcomponentBuilderProvider)
          .put(
              MessageFragment.class, (Provider) messageFragmentSubcomponentBuilderProvider)
          .put(
              FilesTabFragment.class, (Provider) filesTabFragmentSubcomponentBuilderProvider)
          .put(
              PhotosFragment.class, (Provider) photosFragmentSubcomponentBuilderProvider)
          .put(
              AttendeesFragment.class,
              (Provider) attendeesFragmentSubcomponentBuilderProvider)
          .put(
              ResponseTabFragment.class,
              (Provider) responseTabFragmentSubcomponentBuilderProvider)
          .put(
              DirectMessageFragment.class,
              (Provider) directMessageFragmentSubcomponentBuilderProvider)
          .build();
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
          getMapOfClassOfAndProviderOfFactoryOf());
    }

    /**
     * Builds the update password screen's FcmApi through the module, the cached client and the
     * root context.
     */
    private FcmApi getFcmApi() {
      return FcmModule_ProvidesFcmApiFactory.proxyProvidesFcmApi(
          fcmModule, providesOkHttpClientProvider.get(), getContext());
    }

    private FcmPresenter getFcmPresenter() {
      return FcmPresenter_Factory.newFcmPresenter(getFcmApi());
    }

    @Override
    public void inject(UpdatePasswordActivity activity) {
      injectUpdatePasswordActivity(activity);
    }

    /**
     * Fragment dispatcher first, then a presenter built over a new FcmApi.
     */
    private UpdatePasswordActivity injectUpdatePasswordActivity(UpdatePasswordActivity instance) {
      BaseActivity_MembersInjector.injectFragmentDispatchingAndroidInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      UpdatePasswordActivity_MembersInjector.injectFcmPresenter(instance, getFcmPresenter());
      return instance;
    }
  }

  /**
   * Builder for the group list subcomponent; it owns an fcm module and creates one on build.
   */
  private final class GroupListActivitySubcomponentBuilder
      extends ActivityBindingModule_BindGroupListActivity.GroupListActivitySubcomponent.Builder {
    private FcmModule fcmModule;

    private GroupListActivity seedInstance;

    @Override
    public ActivityBindingModule_BindGroupListActivity.GroupListActivitySubcomponent build() {
      // Default fcm module, created before the seed check like the other fcm-carrying builders.
      if (fcmModule == null) {
        this.fcmModule = new FcmModule();
      }
      if (seedInstance == null) {
        throw new IllegalStateException(GroupListActivity.class.getCanonicalName() + " must be set");
      }
      return new GroupListActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(GroupListActivity activity) {
      this.seedInstance = Preconditions.checkNotNull(activity);
    }
  }

  /**
   * Group list subcomponent. It injects a fragment dispatcher, an fcm presenter and a groups view
   * model backed by its own new repository.
   */
  private final class GroupListActivitySubcomponentImpl
      implements ActivityBindingModule_BindGroupListActivity.GroupListActivitySubcomponent {
    private FcmModule fcmModule;

    private GroupListActivitySubcomponentImpl(GroupListActivitySubcomponentBuilder builder) {

      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final GroupListActivitySubcomponentBuilder builder) {
      // Copies the fcm module; the group repository needs no module and gets its inputs from the
      // root.
      this.fcmModule = builder.fcmModule;
    }

    private Map<
            Class<? extends Fragment>,
                Provider<AndroidInjector.Factory<? extends Fragment>>>
        getMapOfClassOfAndProviderOfFactoryOf() {
      // Nine-entry fragment map; the members and direct message fragments reached through it build
      // their own groups view models rather than sharing this activity's one.
      return ImmutableMap
          .<Class<? extends Fragment>,
              Provider<AndroidInjector.Factory<? extends Fragment>>>
              builder()
          .put(
              FragmentTileUI.class, (Provider) fragmentTileUISubcomponentBuilderProvider)
          .put(
              EventsFragment.class, (Provider) eventsFragmentSubcomponentBuilderProvider)
          .put(
              MembersFragment.class, (Provider) membersFragmentSubcomponentBuilderProvider)
          .put(
              MessageFragment.class, (Provider) messageFragmentSubcomponentBuilderProvider)
          .put(
              FilesTabFragment.class, (Provider) filesTabFragmentSubcomponentBuilderProvider)
          .put(
              PhotosFragment.class, (Provider) photosFragmentSubcomponentBuilderProvider)
          .put(
              AttendeesFragment.class,
              (Provider) attendeesFragmentSubcomponentBuilderProvider)
          .put(
              ResponseTabFragment.class,
              (Provider) responseTabFragmentSubcomponentBuilderProvider)
          .put(
              DirectMessageFragment.class,
              (Provider) directMessageFragmentSubcomponentBuilderProvider)
          .build();
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
          getMapOfClassOfAndProviderOfFactoryOf());
    }

    /**
     * New FcmApi per call over the cached client.
     */
    private FcmApi getFcmApi() {
      return FcmModule_ProvidesFcmApiFactory.proxyProvidesFcmApi(
          fcmModule, providesOkHttpClientProvider.get(), getContext());
    }

    private FcmPresenter getFcmPresenter() {
      return FcmPresenter_Factory.newFcmPresenter(getFcmApi());
    }

    /**
     * Obtains a repository through its factory, then sets its context and Retrofit fields; each
     * call yields a separately injected repository.
     */
    private GroupRepository getGroupRepository() {
      return injectGroupRepository(GroupRepository_Factory.newGroupRepository());
    }

    /**
     * Obtains a view model through its factory and injects a new repository into it, so two calls
     * give two view models with two repositories.
     */
    private GroupsViewModel getGroupsViewModel() {
      return injectGroupsViewModel(GroupsViewModel_Factory.newGroupsViewModel());
    }

    @Override
    public void inject(GroupListActivity activity) {
      injectGroupListActivity(activity);
    }

    /**
     * The repository receives the root context and the cached Retrofit; Retrofit's get is called
     * here, so the first such call may also build the HTTP client.
     */
    private GroupRepository injectGroupRepository(GroupRepository instance) {
      GroupRepository_MembersInjector.injectAppContext(
          instance, DaggerApplicationComponent.this.getContext());
      GroupRepository_MembersInjector.injectRetrofit(instance, providesRetrofitProvider.get());
      return instance;
    }

    /**
     * Field-injects the repository built by getGroupRepository; the view model has no other
     * injected field in this subcomponent.
     */
    private GroupsViewModel injectGroupsViewModel(GroupsViewModel instance) {
      GroupsViewModel_MembersInjector.injectGroupRepository(instance, getGroupRepository());
      return instance;
    }

    /**
     * Order: fragment dispatcher, fcm presenter, then groups view model. For one injection this
     * builds one FcmApi, one presenter, one repository and one view model, and asks the cached
     * providers for the client and Retrofit once each.
     */
    private GroupListActivity injectGroupListActivity(GroupListActivity instance) {
      BaseActivity_MembersInjector.injectFragmentDispatchingAndroidInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      GroupListActivity_MembersInjector.injectFcmPresenter(instance, getFcmPresenter());
      GroupListActivity_MembersInjector.injectGroupsViewModel(instance, getGroupsViewModel());
      return instance;
    }
  }

  /**
   * Builder for the tab activity subcomponent; it carries no modules, so build only checks the
   * seed.
   */
  private final class TabActivitySubcomponentBuilder
      extends ActivityBindingModule_BindTabActivity.TabActivitySubcomponent.Builder {
    private TabActivity seedInstance;

    @Override
    public ActivityBindingModule_BindTabActivity.TabActivitySubcomponent build() {
      // Fails when the tab activity was not seeded; no module creation precedes this check.
      if (seedInstance == null) {
        throw new IllegalStateException(TabActivity.class.getCanonicalName() + " must be set");
      }
      return new TabActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(TabActivity activity) {
      this.seedInstance = Preconditions.checkNotNull(activity);
    }
  }

  /**
   * Tab activity subcomponent: it gives the activity only a fragment dispatcher, so the fragments
   * hosted in the tabs rely entirely on their own subcomponents.
   */
  private final class TabActivitySubcomponentImpl
      implements ActivityBindingModule_BindTabActivity.TabActivitySubcomponent {
    private TabActivitySubcomponentImpl(TabActivitySubcomponentBuilder builder) {}

    private Map<
            Class<? extends Fragment>,
                Provider<AndroidInjector.Factory<? extends Fragment>>>
        getMapOfClassOfAndProviderOfFactoryOf() {
      // Map entries for all nine fragment classes; tab fragments such as events, members or
      // messages are resolved here.
      return ImmutableMap
          .<Class<? extends Fragment>,
              Provider<AndroidInjector.Factory<? extends Fragment>>>
              builder()
          .put(
              FragmentTileUI.class, (Provider) fragmentTileUISubcomponentBuilderProvider)
          .put(
              EventsFragment.class, (Provider) eventsFragmentSubcomponentBuilderProvider)
          .put(
              MembersFragment.class, (Provider) membersFragmentSubcomponentBuilderProvider)
          .put(
              MessageFragment.class, (Provider) messageFragmentSubcomponentBuilderProvider)
          .put(
              FilesTabFragment.class, (Provider) filesTabFragmentSubcomponentBuilderProvider)
          .put(
              PhotosFragment.class, (Provider) photosFragmentSubcomponentBuilderProvider)
          .put(
              AttendeesFragment.class,
              (Provider) attendeesFragmentSubcomponentBuilderProvider)
          .put(
              ResponseTabFragment.class,
              (Provider) responseTabFragmentSubcomponentBuilderProvider)
          .put(
              DirectMessageFragment.class,
              (Provider) directMessageFragmentSubcomponentBuilderProvider)
          .build();
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
          getMapOfClassOfAndProviderOfFactoryOf());
    }

    @Override
    public void inject(TabActivity activity) {
      injectTabActivity(activity);
    }

    /**
     * Sets only the fragment dispatcher, through the base activity members injector.
     */
    private TabActivity injectTabActivity(TabActivity instance) {
      BaseActivity_MembersInjector.injectFragmentDispatchingAndroidInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      return instance;
    }
  }

  /**
   * Builder for the event detail subcomponent; no modules, only a seed.
   */
  private final class EventDetailActivitySubcomponentBuilder
      extends ActivityBindingModule_BindEventDetailActivity.EventDetailActivitySubcomponent
          .Builder {
    private EventDetailActivity seedInstance;

    @Override
    public ActivityBindingModule_BindEventDetailActivity.EventDetailActivitySubcomponent build() {
      if (seedInstance == null) {
        // Throws IllegalStateException with the event detail class name when no seed was given.
        throw new IllegalStateException(EventDetailActivity.class.getCanonicalName() + " must be set");
      }
      return new EventDetailActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(EventDetailActivity activity) {
      this.seedInstance = Preconditions.checkNotNull(activity);
    }
  }

  /**
   * Event detail subcomponent: a fragment dispatcher plus the shared preferences helper.
   */
  private final class EventDetailActivitySubcomponentImpl
      implements ActivityBindingModule_BindEventDetailActivity.EventDetailActivitySubcomponent {
    private EventDetailActivitySubcomponentImpl(EventDetailActivitySubcomponentBuilder builder) {}

    private Map<
            Class<? extends Fragment>,
                Provider<AndroidInjector.Factory<? extends Fragment>>>
        getMapOfClassOfAndProviderOfFactoryOf() {
      // Same nine fragment entries as the other activity maps.
      return ImmutableMap
          .<Class<? extends Fragment>,
              Provider<AndroidInjector.Factory<? extends Fragment>>>
              builder()
          .put(
              FragmentTileUI.class, (Provider) fragmentTileUISubcomponentBuilderProvider)
          .put(
              EventsFragment.class, (Provider) eventsFragmentSubcomponentBuilderProvider)
          .put(
              MembersFragment.class, (Provider) membersFragmentSubcomponentBuilderProvider)
          .put(
              MessageFragment.class, (Provider) messageFragmentSubcomponentBuilderProvider)
          .put(
              FilesTabFragment.class, (Provider) filesTabFragmentSubcomponentBuilderProvider)
          .put(
              PhotosFragment.class, (Provider) photosFragmentSubcomponentBuilderProvider)
          .put(
              AttendeesFragment.class,
              (Provider) attendeesFragmentSubcomponentBuilderProvider)
          .put(
              ResponseTabFragment.class,
              (Provider) responseTabFragmentSubcomponentBuilderProvider)
          .put(
              DirectMessageFragment.class,
              (Provider) directMessageFragmentSubcomponentBuilderProvider)
          .build();
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
          getMapOfClassOfAndProviderOfFactoryOf());
    }

    @Override
    public void inject(EventDetailActivity activity) {
      injectEventDetailActivity(activity);
    }

    /**
     * Sets the fragment dispatcher, then the helper from the cached provider, which is the same
     * helper object the presenters hold.
     */
    private EventDetailActivity injectEventDetailActivity(EventDetailActivity instance) {
      BaseActivity_MembersInjector.injectFragmentDispatchingAndroidInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      EventDetailActivity_MembersInjector.injectSharedPrefsHelper(
          instance, sharedPrefsHelperProvider.get());
      return instance;
    }
  }

  /**
   * Builder for the location subcomponent, owning a search module that build creates because there
   * is no setter.
   */
  private final class LocationActivitySubcomponentBuilder
      extends ActivityBindingModule_BindLocationActivity.LocationActivitySubcomponent.Builder {
    private SearchModule searchModule;

    private LocationActivity seedInstance;

    @Override
    public ActivityBindingModule_BindLocationActivity.LocationActivitySubcomponent build() {
      // Default search module, created before the seed check.
      if (searchModule == null) {
        this.searchModule = new SearchModule();
      }
      if (seedInstance == null) {
        throw new IllegalStateException(LocationActivity.class.getCanonicalName() + " must be set");
      }
      return new LocationActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(LocationActivity activity) {
      this.seedInstance = Preconditions.checkNotNull(activity);
    }
  }

  /**
   * Location subcomponent: a fragment dispatcher plus a search API built from its module on each
   * injection.
   */
  private final class LocationActivitySubcomponentImpl
      implements ActivityBindingModule_BindLocationActivity.LocationActivitySubcomponent {
    private SearchModule searchModule;

    private LocationActivitySubcomponentImpl(LocationActivitySubcomponentBuilder builder) {

      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final LocationActivitySubcomponentBuilder builder) {
      // Copies the search module reference, non-null after build.
      this.searchModule = builder.searchModule;
    }

    private Map<
            Class<? extends Fragment>,
                Provider<AndroidInjector.Factory<? extends Fragment>>>
        getMapOfClassOfAndProviderOfFactoryOf() {
      // Nine fragment entries, shared with every other activity subcomponent that has a map.
      return ImmutableMap
          .<Class<? extends Fragment>,
              Provider<AndroidInjector.Factory<? extends Fragment>>>
              builder()
          .put(
              FragmentTileUI.class, (Provider) fragmentTileUISubcomponentBuilderProvider)
          .put(
              EventsFragment.class, (Provider) eventsFragmentSubcomponentBuilderProvider)
          .put(
              MembersFragment.class, (Provider) membersFragmentSubcomponentBuilderProvider)
          .put(
              MessageFragment.class, (Provider) messageFragmentSubcomponentBuilderProvider)
          .put(
              FilesTabFragment.class, (Provider) filesTabFragmentSubcomponentBuilderProvider)
          .put(
              PhotosFragment.class, (Provider) photosFragmentSubcomponentBuilderProvider)
          .put(
              AttendeesFragment.class,
              (Provider) attendeesFragmentSubcomponentBuilderProvider)
          .put(
              ResponseTabFragment.class,
              (Provider) responseTabFragmentSubcomponentBuilderProvider)
          .put(
              DirectMessageFragment.class,
              (Provider) directMessageFragmentSubcomponentBuilderProvider)
          .build();
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
          getMapOfClassOfAndProviderOfFactoryOf());
    }

    /**
     * Builds the search API from the module, the cached HTTP client and the root context; the
     * unqualified getContext resolves to the outer component.
     */
    private SearchApi getSearchApi() {
      return SearchModule_ProvidesSearchApiFactory.proxyProvidesSearchApi(
          searchModule, providesOkHttpClientProvider.get(), getContext());
    }

    @Override
    public void inject(LocationActivity activity) {
      injectLocationActivity(activity);
    }

    /**
     * Fragment dispatcher first, then the search API; the activity gets no presenter or view
     * model.
     */
    private LocationActivity injectLocationActivity(LocationActivity instance) {
      BaseActivity_MembersInjector.injectFragmentDispatchingAndroidInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      LocationActivity_MembersInjector.injectSearchApi(instance, getSearchApi());
      return instance;
    }
  }

  /**
   * Builder for the duplicate group subcomponent; no modules, so build only checks the seed.
   */
  private final class CreateDuplicateGroupSubcomponentBuilder
      extends ActivityBindingModule_BindDuplicateGroupActivity.CreateDuplicateGroupSubcomponent
          .Builder {
    private CreateDuplicateGroup seedInstance;

    @Override
    public ActivityBindingModule_BindDuplicateGroupActivity.CreateDuplicateGroupSubcomponent
        build() {
      if (seedInstance == null) {
        // Missing seed reported with the duplicate group class's canonical name.
        throw new IllegalStateException(CreateDuplicateGroup.class.getCanonicalName() + " must be set");
      }
      return new CreateDuplicateGroupSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(CreateDuplicateGroup group) {
      this.seedInstance = Preconditions.checkNotNull(group);
    }
  }

  /**
   * Duplicate group subcomponent: a fragment dispatcher plus a groups view model over a new
   * repository.
   */
  private final class CreateDuplicateGroupSubcomponentImpl
      implements ActivityBindingModule_BindDuplicateGroupActivity.CreateDuplicateGroupSubcomponent {
    private CreateDuplicateGroupSubcomponentImpl(CreateDuplicateGroupSubcomponentBuilder builder) {}

    private Map<
            Class<? extends Fragment>,
                Provider<AndroidInjector.Factory<? extends Fragment>>>
        getMapOfClassOfAndProviderOfFactoryOf() {
      // Fragment map with the nine shared entries.
      return ImmutableMap
          .<Class<? extends Fragment>,
              Provider<AndroidInjector.Factory<? extends Fragment>>>
              builder()
          .put(
              FragmentTileUI.class, (Provider) fragmentTileUISubcomponentBuilderProvider)
          .put(
              EventsFragment.class, (Provider) eventsFragmentSubcomponentBuilderProvider)
          .put(
              MembersFragment.class, (Provider) membersFragmentSubcomponentBuilderProvider)
          .put(
              MessageFragment.class, (Provider) messageFragmentSubcomponentBuilderProvider)
          .put(
              FilesTabFragment.class, (Provider) filesTabFragmentSubcomponentBuilderProvider)
          .put(
              PhotosFragment.class, (Provider) photosFragmentSubcomponentBuilderProvider)
          .put(
              AttendeesFragment.class,
              (Provider) attendeesFragmentSubcomponentBuilderProvider)
          .put(
              ResponseTabFragment.class,
              (Provider) responseTabFragmentSubcomponentBuilderProvider)
          .put(
              DirectMessageFragment.class,
              (Provider) directMessageFragmentSubcomponentBuilderProvider)
          .build();
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
          getMapOfClassOfAndProviderOfFactoryOf());
    }

    /**
     * New repository per call, injected with the root context and the cached Retrofit.
     */
    private GroupRepository getGroupRepository() {
      return injectGroupRepository(GroupRepository_Factory.newGroupRepository());
    }

    /**
     * New view model per call, wired to a new repository.
     */
    private GroupsViewModel getGroupsViewModel() {
      return injectGroupsViewModel(GroupsViewModel_Factory.newGroupsViewModel());
    }

    @Override
    public void inject(CreateDuplicateGroup group) {
      injectCreateDuplicateGroup(group);
    }

    /**
     * Repository field order: context first, then Retrofit; the two are independent, so the order
     * carries no dependency.
     */
    private GroupRepository injectGroupRepository(GroupRepository instance) {
      GroupRepository_MembersInjector.injectAppContext(
          instance, DaggerApplicationComponent.this.getContext());
      GroupRepository_MembersInjector.injectRetrofit(instance, providesRetrofitProvider.get());
      return instance;
    }

    private GroupsViewModel injectGroupsViewModel(GroupsViewModel instance) {
      GroupsViewModel_MembersInjector.injectGroupRepository(instance, getGroupRepository());
      return instance;
    }

    /**
     * Sets the fragment dispatcher, then the groups view model; one injection builds one
     * repository and one view model.
     */
    private CreateDuplicateGroup injectCreateDuplicateGroup(CreateDuplicateGroup instance) {
      BaseActivity_MembersInjector.injectFragmentDispatchingAndroidInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      CreateDuplicateGroup_MembersInjector.injectGroupsViewModel(instance, getGroupsViewModel());
      return instance;
    }
  }

  /**
   * Builder for the invite member subcomponent, with a seed and no modules.
   */
  private final class InviteMemberActivitySubcomponentBuilder
      extends ActivityBindingModule_BindInviteMemberActivity.InviteMemberActivitySubcomponent
          .Builder {
    private InviteMemberActivity seedInstance;

    @Override
    public ActivityBindingModule_BindInviteMemberActivity.InviteMemberActivitySubcomponent build() {
      if (seedInstance == null) {
        // Throws when inject is reached without the invite member activity having been seeded.
        throw new IllegalStateException(InviteMemberActivity.class.getCanonicalName() + " must be set");
      }
      return new InviteMemberActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(InviteMemberActivity activity) {
      this.seedInstance = Preconditions.checkNotNull(activity);
    }
  }

  /**
   * Invite member subcomponent, identical in shape to the duplicate group one: a fragment
   * dispatcher and a groups view model.
   */
  private final class InviteMemberActivitySubcomponentImpl
      implements ActivityBindingModule_BindInviteMemberActivity.InviteMemberActivitySubcomponent {
    private InviteMemberActivitySubcomponentImpl(InviteMemberActivitySubcomponentBuilder builder) {}

    private Map<
            Class<? extends Fragment>,
                Provider<AndroidInjector.Factory<? extends Fragment>>>
        getMapOfClassOfAndProviderOfFactoryOf() {
      // Nine-entry fragment map over the root's providers.
      return ImmutableMap
          .<Class<? extends Fragment>,
              Provider<AndroidInjector.Factory<? extends Fragment>>>
              builder()
          .put(
              FragmentTileUI.class, (Provider) fragmentTileUISubcomponentBuilderProvider)
          .put(
              EventsFragment.class, (Provider) eventsFragmentSubcomponentBuilderProvider)
          .put(
              MembersFragment.class, (Provider) membersFragmentSubcomponentBuilderProvider)
          .put(
              MessageFragment.class, (Provider) messageFragmentSubcomponentBuilderProvider)
          .put(
              FilesTabFragment.class, (Provider) filesTabFragmentSubcomponentBuilderProvider)
          .put(
              PhotosFragment.class, (Provider) photosFragmentSubcomponentBuilderProvider)
          .put(
              AttendeesFragment.class,
              (Provider) attendeesFragmentSubcomponentBuilderProvider)
          .put(
              ResponseTabFragment.class,
              (Provider) responseTabFragmentSubcomponentBuilderProvider)
          .put(
              DirectMessageFragment.class,
              (Provider) directMessageFragmentSubcomponentBuilderProvider)
          .build();
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
          getMapOfClassOfAndProviderOfFactoryOf());
    }

    /**
     * Repository built and injected per call; it is not shared with the duplicate group or group
     * list activities.
     */
    private GroupRepository getGroupRepository() {
      return injectGroupRepository(GroupRepository_Factory.newGroupRepository());
    }

    private GroupsViewModel getGroupsViewModel() {
      return injectGroupsViewModel(GroupsViewModel_Factory.newGroupsViewModel());
    }

    @Override
    public void inject(InviteMemberActivity activity) {
      injectInviteMemberActivity(activity);
    }

    /**
     * Injects the root context and the cached Retrofit into the repository.
     */
    private GroupRepository injectGroupRepository(GroupRepository instance) {
      GroupRepository_MembersInjector.injectAppContext(
          instance, DaggerApplicationComponent.this.getContext());
      GroupRepository_MembersInjector.injectRetrofit(instance, providesRetrofitProvider.get());
      return instance;
    }

    private GroupsViewModel injectGroupsViewModel(GroupsViewModel instance) {
      GroupsViewModel_MembersInjector.injectGroupRepository(instance, getGroupRepository());
      return instance;
    }

    /**
     * Fragment dispatcher, then groups view model.
     */
    private InviteMemberActivity injectInviteMemberActivity(InviteMemberActivity instance) {
      BaseActivity_MembersInjector.injectFragmentDispatchingAndroidInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      InviteMemberActivity_MembersInjector.injectGroupsViewModel(instance, getGroupsViewModel());
      return instance;
    }
  }

  /**
   * Builder for the photo grid subcomponent, seed only.
   */
  private final class PhotoGridActivitySubcomponentBuilder
      extends ActivityBindingModule_BindPhotoGridActivity.PhotoGridActivitySubcomponent.Builder {
    private PhotoGridActivity seedInstance;

    @Override
    public ActivityBindingModule_BindPhotoGridActivity.PhotoGridActivitySubcomponent build() {
      if (seedInstance == null) {
        // Seed check; photo grid has no modules to default.
        throw new IllegalStateException(PhotoGridActivity.class.getCanonicalName() + " must be set");
      }
      return new PhotoGridActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(PhotoGridActivity activity) {
      this.seedInstance = Preconditions.checkNotNull(activity);
    }
  }

  /**
   * Photo grid subcomponent: it provides only the fragment dispatcher.
   */
  private final class PhotoGridActivitySubcomponentImpl
      implements ActivityBindingModule_BindPhotoGridActivity.PhotoGridActivitySubcomponent {
    private PhotoGridActivitySubcomponentImpl(PhotoGridActivitySubcomponentBuilder builder) {}

    private Map<
            Class<? extends Fragment>,
                Provider<AndroidInjector.Factory<? extends Fragment>>>
        getMapOfClassOfAndProviderOfFactoryOf() {
      // Nine fragment entries, including the files tab and photos fragments.
      return ImmutableMap
          .<Class<? extends Fragment>,
              Provider<AndroidInjector.Factory<? extends Fragment>>>
              builder()
          .put(
              FragmentTileUI.class, (Provider) fragmentTileUISubcomponentBuilderProvider)
          .put(
              EventsFragment.class, (Provider) eventsFragmentSubcomponentBuilderProvider)
          .put(
              MembersFragment.class, (Provider) membersFragmentSubcomponentBuilderProvider)
          .put(
              MessageFragment.class, (Provider) messageFragmentSubcomponentBuilderProvider)
          .put(
              FilesTabFragment.class, (Provider) filesTabFragmentSubcomponentBuilderProvider)
          .put(
              PhotosFragment.class, (Provider) photosFragmentSubcomponentBuilderProvider)
          .put(
              AttendeesFragment.class,
              (Provider) attendeesFragmentSubcomponentBuilderProvider)
          .put(
              ResponseTabFragment.class,
              (Provider) responseTabFragmentSubcomponentBuilderProvider)
          .put(
              DirectMessageFragment.class,
              (Provider) directMessageFragmentSubcomponentBuilderProvider)
          .build();
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
          getMapOfClassOfAndProviderOfFactoryOf());
    }

    @Override
    public void inject(PhotoGridActivity activity) {
      injectPhotoGridActivity(activity);
    }

    /**
     * Sets only the fragment dispatcher; any view model the photo fragments need is supplied by
     * their own subcomponents.
     */
    private PhotoGridActivity injectPhotoGridActivity(PhotoGridActivity instance) {
      BaseActivity_MembersInjector.injectFragmentDispatchingAndroidInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      return instance;
    }
  }

  /**
   * Builder for the video uploader subcomponent, seed only.
   */
  private final class VideoUploaderActivitySubcomponentBuilder
      extends ActivityBindingModule_BindVideoUploaderActivity.VideoUploaderActivitySubcomponent
          .Builder {
    private VideoUploaderActivity seedInstance;

    @Override
    public ActivityBindingModule_BindVideoUploaderActivity.VideoUploaderActivitySubcomponent
        build() {
      if (seedInstance == null) {
        // Throws IllegalStateException naming the video uploader class if unseeded.
        throw new IllegalStateException(VideoUploaderActivity.class.getCanonicalName() + " must be set");
      }
      return new VideoUploaderActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(VideoUploaderActivity activity) {
      this.seedInstance = Preconditions.checkNotNull(activity);
    }
  }

  /**
   * Video uploader subcomponent: a fragment dispatcher and nothing else.
   */
  private final class VideoUploaderActivitySubcomponentImpl
      implements ActivityBindingModule_BindVideoUploaderActivity.VideoUploaderActivitySubcomponent {
    private VideoUploaderActivitySubcomponentImpl(
        VideoUploaderActivitySubcomponentBuilder builder) {}

    private Map<
            Class<? extends Fragment>,
                Provider<AndroidInjector.Factory<? extends Fragment>>>
        getMapOfClassOfAndProviderOfFactoryOf() {
      // Same nine-entry fragment map.
      return ImmutableMap
          .<Class<? extends Fragment>,
              Provider<AndroidInjector.Factory<? extends Fragment>>>
              builder()
          .put(
              FragmentTileUI.class, (Provider) fragmentTileUISubcomponentBuilderProvider)
          .put(
              EventsFragment.class, (Provider) eventsFragmentSubcomponentBuilderProvider)
          .put(
              MembersFragment.class, (Provider) membersFragmentSubcomponentBuilderProvider)
          .put(
              MessageFragment.class, (Provider) messageFragmentSubcomponentBuilderProvider)
          .put(
              FilesTabFragment.class, (Provider) filesTabFragmentSubcomponentBuilderProvider)
          .put(
              PhotosFragment.class, (Provider) photosFragmentSubcomponentBuilderProvider)
          .put(
              AttendeesFragment.class,
              (Provider) attendeesFragmentSubcomponentBuilderProvider)
          .put(
              ResponseTabFragment.class,
              (Provider) responseTabFragmentSubcomponentBuilderProvider)
          .put(
              DirectMessageFragment.class,
              (Provider) directMessageFragmentSubcomponentBuilderProvider)
          .build();
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
          getMapOfClassOfAndProviderOfFactoryOf());
    }

    @Override
    public void inject(VideoUploaderActivity activity) {
      injectVideoUploaderActivity(activity);
    }

    /**
     * Only the fragment dispatcher is injected.
     */
    private VideoUploaderActivity injectVideoUploaderActivity(VideoUploaderActivity instance) {
      BaseActivity_MembersInjector.injectFragmentDispatchingAndroidInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      return instance;
    }
  }

  /**
   * Builder for the attendees activity subcomponent, seed only.
   */
  private final class AttendeesActivitySubcomponentBuilder
      extends ActivityBindingModule_BindAttendeesActivity.AttendeesActivitySubcomponent.Builder {
    private AttendeesActivity seedInstance;

    @Override
    public ActivityBindingModule_BindAttendeesActivity.AttendeesActivitySubcomponent build() {
      if (seedInstance == null) {
        // Missing seed is reported with the attendees activity class name.
        throw new IllegalStateException(AttendeesActivity.class.getCanonicalName() + " must be set");
      }
      return new AttendeesActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(AttendeesActivity activity) {
      this.seedInstance = Preconditions.checkNotNull(activity);
    }
  }

  /**
   * Attendees activity subcomponent: only a fragment dispatcher; the attendees and response tab
   * fragments it hosts get their view models from their own subcomponents.
   */
  private final class AttendeesActivitySubcomponentImpl
      implements ActivityBindingModule_BindAttendeesActivity.AttendeesActivitySubcomponent {
    private AttendeesActivitySubcomponentImpl(AttendeesActivitySubcomponentBuilder builder) {}

    private Map<
            Class<? extends Fragment>,
                Provider<AndroidInjector.Factory<? extends Fragment>>>
        getMapOfClassOfAndProviderOfFactoryOf() {
      // Fragment map entries, among them the attendees and response tab fragments.
      return ImmutableMap
          .<Class<? extends Fragment>,
              Provider<AndroidInjector.Factory<? extends Fragment>>>
              builder()
          .put(
              FragmentTileUI.class, (Provider) fragmentTileUISubcomponentBuilderProvider)
          .put(
              EventsFragment.class, (Provider) eventsFragmentSubcomponentBuilderProvider)
          .put(
              MembersFragment.class, (Provider) membersFragmentSubcomponentBuilderProvider)
          .put(
              MessageFragment.class, (Provider) messageFragmentSubcomponentBuilderProvider)
          .put(
              FilesTabFragment.class, (Provider) filesTabFragmentSubcomponentBuilderProvider)
          .put(
              PhotosFragment.class, (Provider) photosFragmentSubcomponentBuilderProvider)
          .put(
              AttendeesFragment.class,
              (Provider) attendeesFragmentSubcomponentBuilderProvider)
          .put(
              ResponseTabFragment.class,
              (Provider) responseTabFragmentSubcomponentBuilderProvider)
          .put(
              DirectMessageFragment.class,
              (Provider) directMessageFragmentSubcomponentBuilderProvider)
          .build();
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
          getMapOfClassOfAndProviderOfFactoryOf());
    }

    @Override
    public void inject(AttendeesActivity activity) {
      injectAttendeesActivity(activity);
    }

    /**
     * Sets only the fragment dispatcher.
     */
    private AttendeesActivity injectAttendeesActivity(AttendeesActivity instance) {
      BaseActivity_MembersInjector.injectFragmentDispatchingAndroidInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      return instance;
    }
  }

  /**
   * Builder for the add attendees subcomponent, seed only.
   */
  private final class AddAttendeesActivitySubcomponentBuilder
      extends ActivityBindingModule_BindAddAttendeesActivity.AddAttendeesActivitySubcomponent
          .Builder {
    private AddAttendeesActivity seedInstance;

    @Override
    public ActivityBindingModule_BindAddAttendeesActivity.AddAttendeesActivitySubcomponent
        build() {
      if (seedInstance == null) {
        // Seed check before the implementation is created.
        throw new IllegalStateException(AddAttendeesActivity.class.getCanonicalName() + " must be set");
      }
      return new AddAttendeesActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(AddAttendeesActivity activity) {
      this.seedInstance = Preconditions.checkNotNull(activity);
    }
  }

  /**
   * Add attendees subcomponent. It injects a fragment dispatcher plus three view models
   * (attendees, groups, events), each over its own new repository.
   */
  private final class AddAttendeesActivitySubcomponentImpl
      implements ActivityBindingModule_BindAddAttendeesActivity.AddAttendeesActivitySubcomponent {
    private AddAttendeesActivitySubcomponentImpl(AddAttendeesActivitySubcomponentBuilder builder) {}

    private Map<
            Class<? extends Fragment>,
                Provider<AndroidInjector.Factory<? extends Fragment>>>
        getMapOfClassOfAndProviderOfFactoryOf() {
      // Nine fragment entries, as in every activity map here.
      return ImmutableMap
          .<Class<? extends Fragment>,
              Provider<AndroidInjector.Factory<? extends Fragment>>>
              builder()
          .put(
              FragmentTileUI.class, (Provider) fragmentTileUISubcomponentBuilderProvider)
          .put(
              EventsFragment.class, (Provider) eventsFragmentSubcomponentBuilderProvider)
          .put(
              MembersFragment.class, (Provider) membersFragmentSubcomponentBuilderProvider)
          .put(
              MessageFragment.class, (Provider) messageFragmentSubcomponentBuilderProvider)
          .put(
              FilesTabFragment.class, (Provider) filesTabFragmentSubcomponentBuilderProvider)
          .put(
              PhotosFragment.class, (Provider) photosFragmentSubcomponentBuilderProvider)
          .put(
              AttendeesFragment.class,
              (Provider) attendeesFragmentSubcomponentBuilderProvider)
          .put(
              ResponseTabFragment.class,
              (Provider) responseTabFragmentSubcomponentBuilderProvider)
          .put(
              DirectMessageFragment.class,
              (Provider) directMessageFragmentSubcomponentBuilderProvider)
          .build();
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
          getMapOfClassOfAndProviderOfFactoryOf());
    }

    /**
     * Repository per call, receiving only the cached Retrofit, with no context.
     */
    private AttendeesRepository getAttendeesRepository() {
      return injectAttendeesRepository(AttendeesRepository_Factory.newAttendeesRepository());
    }

    /**
     * View model per call over a new attendees repository.
     */
    private AttendeesViewModel getAttendeesViewModel() {
      return injectAttendeesViewModel(AttendeesViewModel_Factory.newAttendeesViewModel());
    }

    /**
     * Group repository per call, injected with the root context and the cached Retrofit.
     */
    private GroupRepository getGroupRepository() {
      return injectGroupRepository(GroupRepository_Factory.newGroupRepository());
    }

    private GroupsViewModel getGroupsViewModel() {
      return injectGroupsViewModel(GroupsViewModel_Factory.newGroupsViewModel());
    }

    /**
     * Events repository per call, with context and the cached Retrofit.
     */
    private EventsRepo getEventsRepo() {
      return injectEventsRepo(EventsRepo_Factory.newEventsRepo());
    }

    /**
     * Events view model per call over a new events repository.
     */
    private EventsViewModel getEventsViewModel() {
      return injectEventsViewModel(EventsViewModel_Factory.newEventsViewModel());
    }

    @Override
    public void inject(AddAttendeesActivity activity) {
      injectAddAttendeesActivity(activity);
    }

    /**
     * Only Retrofit is set on the attendees repository; it takes no context here.
     */
    private AttendeesRepository injectAttendeesRepository(AttendeesRepository instance) {
      AttendeesRepository_MembersInjector.injectRetrofit(instance, providesRetrofitProvider.get());
      return instance;
    }

    private AttendeesViewModel injectAttendeesViewModel(AttendeesViewModel instance) {
      AttendeesViewModel_MembersInjector.injectAttendeesRepository(
          instance, getAttendeesRepository());
      return instance;
    }

    private GroupRepository injectGroupRepository(GroupRepository instance) {
      GroupRepository_MembersInjector.injectAppContext(
          instance, DaggerApplicationComponent.this.getContext());
      GroupRepository_MembersInjector.injectRetrofit(instance, providesRetrofitProvider.get());
      return instance;
    }

    private GroupsViewModel injectGroupsViewModel(GroupsViewModel instance) {
      GroupsViewModel_MembersInjector.injectGroupRepository(instance, getGroupRepository());
      return instance;
    }

    /**
     * Context is set before Retrofit; these two fields are independent of each other.
     */
    private EventsRepo injectEventsRepo(EventsRepo instance) {
      EventsRepo_MembersInjector.injectContext(
          instance, DaggerApplicationComponent.this.getContext());
      EventsRepo_MembersInjector.injectRetrofit(instance, providesRetrofitProvider.get());
      return instance;
    }

    private EventsViewModel injectEventsViewModel(EventsViewModel instance) {
      EventsViewModel_MembersInjector.injectEventsRepo(instance, getEventsRepo());
      return instance;
    }

    /**
     * Order: fragment dispatcher, attendance view model, groups view model, events view model. One
     * injection builds three repositories and three view models, and calls Retrofit's get three
     * times, which returns one cached instance.
     */
    private AddAttendeesActivity injectAddAttendeesActivity(AddAttendeesActivity instance) {
      BaseActivity_MembersInjector.injectFragmentDispatchingAndroidInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      AddAttendeesActivity_MembersInjector.injectAttendanceViewModel(
          instance, getAttendeesViewModel());
      AddAttendeesActivity_MembersInjector.injectGroupsViewModel(instance, getGroupsViewModel());
      AddAttendeesActivity_MembersInjector.injectEventsViewModel(instance, getEventsViewModel());
      return instance;
    }
  }

  /**
   * Builder for the attendees detail subcomponent, seed only.
   */
  private final class AttendeesDetailActivitySubcomponentBuilder
      extends ActivityBindingModule_BindAttendeesDetailActivity.AttendeesDetailActivitySubcomponent
          .Builder {
    private AttendeesDetailActivity seedInstance;

    @Override
    public ActivityBindingModule_BindAttendeesDetailActivity.AttendeesDetailActivitySubcomponent
        build() {
      if (seedInstance == null) {
        // Throws when no attendees detail activity was seeded.
        throw new IllegalStateException(AttendeesDetailActivity.class.getCanonicalName() + " must be set");
      }
      return new AttendeesDetailActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(AttendeesDetailActivity activity) {
      this.seedInstance = Preconditions.checkNotNull(activity);
    }
  }

  /**
   * Attendees detail subcomponent: a fragment dispatcher plus a groups view model.
   */
  private final class AttendeesDetailActivitySubcomponentImpl
      implements ActivityBindingModule_BindAttendeesDetailActivity.AttendeesDetailActivitySubcomponent {
    private AttendeesDetailActivitySubcomponentImpl(
        AttendeesDetailActivitySubcomponentBuilder builder) {}

    private Map<
            Class<? extends Fragment>,
                Provider<AndroidInjector.Factory<? extends Fragment>>>
        getMapOfClassOfAndProviderOfFactoryOf() {
      // Same nine fragment entries.
      return ImmutableMap
          .<Class<? extends Fragment>,
              Provider<AndroidInjector.Factory<? extends Fragment>>>
              builder()
          .put(
              FragmentTileUI.class, (Provider) fragmentTileUISubcomponentBuilderProvider)
          .put(
              EventsFragment.class, (Provider) eventsFragmentSubcomponentBuilderProvider)
          .put(
              MembersFragment.class, (Provider) membersFragmentSubcomponentBuilderProvider)
          .put(
              MessageFragment.class, (Provider) messageFragmentSubcomponentBuilderProvider)
          .put(
              FilesTabFragment.class, (Provider) filesTabFragmentSubcomponentBuilderProvider)
          .put(
              PhotosFragment.class, (Provider) photosFragmentSubcomponentBuilderProvider)
          .put(
              AttendeesFragment.class,
              (Provider) attendeesFragmentSubcomponentBuilderProvider)
          .put(
              ResponseTabFragment.class,
              (Provider) responseTabFragmentSubcomponentBuilderProvider)
          .put(
              DirectMessageFragment.class,
              (Provider) directMessageFragmentSubcomponentBuilderProvider)
          .build();
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
          getMapOfClassOfAndProviderOfFactoryOf());
    }

    /**
     * New repository per call with context and Retrofit.
     */
    private GroupRepository getGroupRepository() {
      return injectGroupRepository(GroupRepository_Factory.newGroupRepository());
    }

    private GroupsViewModel getGroupsViewModel() {
      return injectGroupsViewModel(GroupsViewModel_Factory.newGroupsViewModel());
    }

    @Override
    public void inject(AttendeesDetailActivity activity) {
      injectAttendeesDetailActivity(activity);
    }

    private GroupRepository injectGroupRepository(GroupRepository instance) {
      GroupRepository_MembersInjector.injectAppContext(
          instance, DaggerApplicationComponent.this.getContext());
      GroupRepository_MembersInjector.injectRetrofit(instance, providesRetrofitProvider.get());
      return instance;
    }

    private GroupsViewModel injectGroupsViewModel(GroupsViewModel instance) {
      GroupsViewModel_MembersInjector.injectGroupRepository(instance, getGroupRepository());
      return instance;
    }

    /**
     * Sets the fragment dispatcher, then the groups view model through the injectGroupViewModel
     * members method.
     */
    private AttendeesDetailActivity injectAttendeesDetailActivity(
        AttendeesDetailActivity instance) {
      BaseActivity_MembersInjector.injectFragmentDispatchingAndroidInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      AttendeesDetailActivity_MembersInjector.injectGroupViewModel(
          instance, getGroupsViewModel());
      return instance;
    }
  }

  /**
   * Builder for the edit attendance subcomponent, seed only.
   */
  private final class EditAttendanceSubcomponentBuilder
      extends ActivityBindingModule_BindEditAttendance.EditAttendanceSubcomponent.Builder {
    private EditAttendance seedInstance;

    @Override
    public ActivityBindingModule_BindEditAttendance.EditAttendanceSubcomponent build() {
      if (seedInstance == null) {
        // Seed check naming the edit attendance class.
        throw new IllegalStateException(EditAttendance.class.getCanonicalName() + " must be set");
      }
      return new EditAttendanceSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(EditAttendance attendance) {
      this.seedInstance = Preconditions.checkNotNull(attendance);
    }
  }

  /**
   * Edit attendance subcomponent: a fragment dispatcher plus an events view model.
   */
  private final class EditAttendanceSubcomponentImpl
      implements ActivityBindingModule_BindEditAttendance.EditAttendanceSubcomponent {
    private EditAttendanceSubcomponentImpl(EditAttendanceSubcomponentBuilder builder) {}

    private Map<
            Class<? extends Fragment>,
                Provider<AndroidInjector.Factory<? extends Fragment>>>
        getMapOfClassOfAndProviderOfFactoryOf() {
      // Fragment map with the nine shared entries.
      return ImmutableMap
          .<Class<? extends Fragment>,
              Provider<AndroidInjector.Factory<? extends Fragment>>>
              builder()
          .put(
              FragmentTileUI.class, (Provider) fragmentTileUISubcomponentBuilderProvider)
          .put(
              EventsFragment.class, (Provider) eventsFragmentSubcomponentBuilderProvider)
          .put(
              MembersFragment.class, (Provider) membersFragmentSubcomponentBuilderProvider)
          .put(
              MessageFragment.class, (Provider) messageFragmentSubcomponentBuilderProvider)
          .put(
              FilesTabFragment.class, (Provider) filesTabFragmentSubcomponentBuilderProvider)
          .put(
              PhotosFragment.class, (Provider) photosFragmentSubcomponentBuilderProvider)
          .put(
              AttendeesFragment.class,
              (Provider) attendeesFragmentSubcomponentBuilderProvider)
          .put(
              ResponseTabFragment.class,
              (Provider) responseTabFragmentSubcomponentBuilderProvider)
          .put(
              DirectMessageFragment.class,
              (Provider) directMessageFragmentSubcomponentBuilderProvider)
          .build();
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
          getMapOfClassOfAndProviderOfFactoryOf());
    }

    /**
     * New events repository per call.
     */
    private EventsRepo getEventsRepo() {
      return injectEventsRepo(EventsRepo_Factory.newEventsRepo());
    }

    private EventsViewModel getEventsViewModel() {
      return injectEventsViewModel(EventsViewModel_Factory.newEventsViewModel());
    }

    @Override
    public void inject(EditAttendance attendance) {
      injectEditAttendance(attendance);
    }

    /**
     * Injects the root context and the cached Retrofit into the events repository.
     */
    private EventsRepo injectEventsRepo(EventsRepo instance) {
      EventsRepo_MembersInjector.injectContext(
          instance, DaggerApplicationComponent.this.getContext());
      EventsRepo_MembersInjector.injectRetrofit(instance, providesRetrofitProvider.get());
      return instance;
    }

    private EventsViewModel injectEventsViewModel(EventsViewModel instance) {
      EventsViewModel_MembersInjector.injectEventsRepo(instance, getEventsRepo());
      return instance;
    }

    /**
     * Fragment dispatcher first, then the events view model backed by its own repository.
     */
    private EditAttendance injectEditAttendance(EditAttendance instance) {
      BaseActivity_MembersInjector.injectFragmentDispatchingAndroidInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      EditAttendance_MembersInjector.injectEventsViewModel(instance, getEventsViewModel());
      return instance;
    }
  }

  /**
   * Builder for the member info subcomponent, seed only.
   */
  private final class MemberInfoActivitySubcomponentBuilder
      extends ActivityBindingModule_BindMemberInfoActivity.MemberInfoActivitySubcomponent.Builder {
    private MemberInfoActivity seedInstance;

    @Override
    public ActivityBindingModule_BindMemberInfoActivity.MemberInfoActivitySubcomponent build() {
      if (seedInstance == null) {
        // Throws with the member info class name if unseeded.
        throw new IllegalStateException(MemberInfoActivity.class.getCanonicalName() + " must be set");
      }
      return new MemberInfoActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(MemberInfoActivity activity) {
      this.seedInstance = Preconditions.checkNotNull(activity);
    }
  }

  /**
   * Member info subcomponent: a fragment dispatcher plus a groups view model.
   */
  private final class MemberInfoActivitySubcomponentImpl
      implements ActivityBindingModule_BindMemberInfoActivity.MemberInfoActivitySubcomponent {
    private MemberInfoActivitySubcomponentImpl(MemberInfoActivitySubcomponentBuilder builder) {}

    private Map<
            Class<? extends Fragment>,
                Provider<AndroidInjector.Factory<? extends Fragment>>>
        getMapOfClassOfAndProviderOfFactoryOf() {
      // Nine-entry fragment map.
      return ImmutableMap
          .<Class<? extends Fragment>,
              Provider<AndroidInjector.Factory<? extends Fragment>>>
              builder()
          .put(
              FragmentTileUI.class, (Provider) fragmentTileUISubcomponentBuilderProvider)
          .put(
              EventsFragment.class, (Provider) eventsFragmentSubcomponentBuilderProvider)
          .put(
              MembersFragment.class, (Provider) membersFragmentSubcomponentBuilderProvider)
          .put(
              MessageFragment.class, (Provider) messageFragmentSubcomponentBuilderProvider)
          .put(
              FilesTabFragment.class, (Provider) filesTabFragmentSubcomponentBuilderProvider)
          .put(
              PhotosFragment.class, (Provider) photosFragmentSubcomponentBuilderProvider)
          .put(
              AttendeesFragment.class,
              (Provider) attendeesFragmentSubcomponentBuilderProvider)
          .put(
              ResponseTabFragment.class,
              (Provider) responseTabFragmentSubcomponentBuilderProvider)
          .put(
              DirectMessageFragment.class,
              (Provider) directMessageFragmentSubcomponentBuilderProvider)
          .build();
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
          getMapOfClassOfAndProviderOfFactoryOf());
    }

    private GroupRepository getGroupRepository() {
      return injectGroupRepository(GroupRepository_Factory.newGroupRepository());
    }

    private GroupsViewModel getGroupsViewModel() {
      return injectGroupsViewModel(GroupsViewModel_Factory.newGroupsViewModel());
    }

    @Override
    public void inject(MemberInfoActivity activity) {
      injectMemberInfoActivity(activity);
    }

    /**
     * Repository receives the root context and the cached Retrofit.
     */
    private GroupRepository injectGroupRepository(GroupRepository instance) {
      GroupRepository_MembersInjector.injectAppContext(
          instance, DaggerApplicationComponent.this.getContext());
      GroupRepository_MembersInjector.injectRetrofit(instance, providesRetrofitProvider.get());
      return instance;
    }

    private GroupsViewModel injectGroupsViewModel(GroupsViewModel instance) {
      GroupsViewModel_MembersInjector.injectGroupRepository(instance, getGroupRepository());
      return instance;
    }

    /**
     * Fragment dispatcher, then groups view model.
     */
    private MemberInfoActivity injectMemberInfoActivity(MemberInfoActivity instance) {
      BaseActivity_MembersInjector.injectFragmentDispatchingAndroidInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      MemberInfoActivity_MembersInjector.injectGroupsViewModel(instance, getGroupsViewModel());
      return instance;
    }
  }

  /**
   * Builder for the photo view pager subcomponent, seed only.
   */
  private final class PhotoViewPagerActivitySubcomponentBuilder
      extends ActivityBindingModule_BindPhotoViewPagerActivity.PhotoViewPagerActivitySubcomponent
          .Builder {
    private PhotoViewPagerActivity seedInstance;

    @Override
    public ActivityBindingModule_BindPhotoViewPagerActivity.PhotoViewPagerActivitySubcomponent
        build() {
      if (seedInstance == null) {
        // Seed check for the photo view pager activity.
        throw new IllegalStateException(PhotoViewPagerActivity.class.getCanonicalName() + " must be set");
      }
      return new PhotoViewPagerActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(PhotoViewPagerActivity activity) {
      this.seedInstance = Preconditions.checkNotNull(activity);
    }
  }

  /**
   * Photo view pager subcomponent: only a fragment dispatcher.
   */
  private final class PhotoViewPagerActivitySubcomponentImpl
      implements ActivityBindingModule_BindPhotoViewPagerActivity.PhotoViewPagerActivitySubcomponent {
    private PhotoViewPagerActivitySubcomponentImpl(
        PhotoViewPagerActivitySubcomponentBuilder builder) {}

    private Map<
            Class<? extends Fragment>,
                Provider<AndroidInjector.Factory<? extends Fragment>>>
        getMapOfClassOfAndProviderOfFactoryOf() {
      // Same nine fragment entries.
      return ImmutableMap
          .<Class<? extends Fragment>,
              Provider<AndroidInjector.Factory<? extends Fragment>>>
              builder()
          .put(
              FragmentTileUI.class, (Provider) fragmentTileUISubcomponentBuilderProvider)
          .put(
              EventsFragment.class, (Provider) eventsFragmentSubcomponentBuilderProvider)
          .put(
              MembersFragment.class, (Provider) membersFragmentSubcomponentBuilderProvider)
          .put(
              MessageFragment.class, (Provider) messageFragmentSubcomponentBuilderProvider)
          .put(
              FilesTabFragment.class, (Provider) filesTabFragmentSubcomponentBuilderProvider)
          .put(
              PhotosFragment.class, (Provider) photosFragmentSubcomponentBuilderProvider)
          .put(
              AttendeesFragment.class,
              (Provider) attendeesFragmentSubcomponentBuilderProvider)
          .put(
              ResponseTabFragment.class,
              (Provider) responseTabFragmentSubcomponentBuilderProvider)
          .put(
              DirectMessageFragment.class,
              (Provider) directMessageFragmentSubcomponentBuilderProvider)
          .build();
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
          getMapOfClassOfAndProviderOfFactoryOf());
    }

    @Override
    public void inject(PhotoViewPagerActivity activity) {
      injectPhotoViewPagerActivity(activity);
    }

    /**
     * Sets only the fragment dispatcher.
     */
    private PhotoViewPagerActivity injectPhotoViewPagerActivity(
        PhotoViewPagerActivity instance) {
      BaseActivity_MembersInjector.injectFragmentDispatchingAndroidInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      return instance;
    }
  }

  /**
   * Builder for the non-smartphone user activation subcomponent, seed only.
   */
  private final class ActivateNonSmartPhoneUserSubcomponentBuilder
      extends ActivityBindingModule_BindPActivateNonSmartPhoneUser
          .ActivateNonSmartPhoneUserSubcomponent.Builder {
    private ActivateNonSmartPhoneUser seedInstance;

    @Override
    public ActivityBindingModule_BindPActivateNonSmartPhoneUser.ActivateNonSmartPhoneUserSubcomponent
        build() {
      if (seedInstance == null) {
        // Throws IllegalStateException naming ActivateNonSmartPhoneUser when unseeded.
        throw new IllegalStateException(ActivateNonSmartPhoneUser.class.getCanonicalName() + " must be set");
      }
      return new ActivateNonSmartPhoneUserSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(ActivateNonSmartPhoneUser user) {
      this.seedInstance = Preconditions.checkNotNull(user);
    }
  }

  /**
   * Subcomponent for activating a non-smartphone user: a fragment dispatcher plus a users view
   * model.
   */
  private final class ActivateNonSmartPhoneUserSubcomponentImpl
      implements ActivityBindingModule_BindPActivateNonSmartPhoneUser
          .ActivateNonSmartPhoneUserSubcomponent {
    private ActivateNonSmartPhoneUserSubcomponentImpl(
        ActivateNonSmartPhoneUserSubcomponentBuilder builder) {}

    private Map<
            Class<? extends Fragment>,
                Provider<AndroidInjector.Factory<? extends Fragment>>>
        getMapOfClassOfAndProviderOfFactoryOf() {
      // Nine fragment entries pointing at root providers.
      return ImmutableMap
          .<Class<? extends Fragment>,
              Provider<AndroidInjector.Factory<? extends Fragment>>>
              builder()
          .put(
              FragmentTileUI.class, (Provider) fragmentTileUISubcomponentBuilderProvider)
          .put(
              EventsFragment.class, (Provider) eventsFragmentSubcomponentBuilderProvider)
          .put(
              MembersFragment.class, (Provider) membersFragmentSubcomponentBuilderProvider)
          .put(
              MessageFragment.class, (Provider) messageFragmentSubcomponentBuilderProvider)
          .put(
              FilesTabFragment.class, (Provider) filesTabFragmentSubcomponentBuilderProvider)
          .put(
              PhotosFragment.class, (Provider) photosFragmentSubcomponentBuilderProvider)
          .put(
              AttendeesFragment.class,
              (Provider) attendeesFragmentSubcomponentBuilderProvider)
          .put(
              ResponseTabFragment.class,
              (Provider) responseTabFragmentSubcomponentBuilderProvider)
          .put(
              DirectMessageFragment.class,
              (Provider) directMessageFragmentSubcomponentBuilderProvider)
          .build();
    }

    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
          getMapOfClassOfAndProviderOfFactoryOf());
    }

    /**
     * New users view model per call, with no repository in between.
     */
    private UsersViewModel getUsersViewModel() {
      return injectUsersViewModel(UsersViewModel_Factory.newUsersViewModel());
    }

    @Override
    public void inject(ActivateNonSmartPhoneUser user) {
      injectActivateNonSmartPhoneUser(user);
    }

    /**
     * The view model receives the cached Retrofit directly, unlike the other view models, which
     * take a repository.
     */
    private UsersViewModel injectUsersViewModel(UsersViewModel instance) {
      UsersViewModel_MembersInjector.injectRetrofit(instance, providesRetrofitProvider.get());
      return instance;
    }

    /**
     * Fragment dispatcher first, then the users view model.
     */
    private ActivateNonSmartPhoneUser injectActivateNonSmartPhoneUser(
        ActivateNonSmartPhoneUser instance) {
      BaseActivity_MembersInjector.injectFragmentDispatchingAndroidInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      ActivateNonSmartPhoneUser_MembersInjector.injectUsersViewModel(
          instance, getUsersViewModel());
      return instance;
    }
  }

  /**
   * Builder for the archive settings subcomponent, seed only.
   */
  private final class ArchiveSettingsActivitySubcomponentBuilder
      extends ActivityBindingModule_BindArchiveSettingsActivity.ArchiveSettingsActivitySubcomponent
          .Builder {
    private ArchiveSettingsActivity seedInstance;

    @Override
    public ActivityBindingModule_BindArchiveSettingsActivity.ArchiveSettingsActivitySubcomponent
        build() {
      if (seedInstance == null) {
        // Seed check; an unseeded builder throws even though the subcomponent injects nothing.
        throw new IllegalStateException(ArchiveSettingsActivity.class.getCanonicalName() + " must be set");
      }
      return new ArchiveSettingsActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(ArchiveSettingsActivity activity) {
      this.seedInstance = Preconditions.checkNotNull(activity);
    }
  }

  /**
   * Archive settings subcomponent. It has no fragment map and an empty inject, so the activity
   * receives no fields, not even a fragment dispatcher.
   */
  private final class ArchiveSettingsActivitySubcomponentImpl
      implements ActivityBindingModule_BindArchiveSettingsActivity.ArchiveSettingsActivitySubcomponent {
    private ArchiveSettingsActivitySubcomponentImpl(
        ArchiveSettingsActivitySubcomponentBuilder builder) {}

    @Override
    public void inject(ArchiveSettingsActivity activity) {}
  }

  /**
   * Builder for the response tab edit subcomponent, seed only.
   */
  private final class ResponseTabEditActivitySubcomponentBuilder
      extends ActivityBindingModule_BindResponseTabEditActivity.ResponseTabEditActivitySubcomponent
          .Builder {
    private ResponseTabEditActivity seedInstance;

    @Override
    public ActivityBindingModule_BindResponseTabEditActivity.ResponseTabEditActivitySubcomponent
        build() {
      if (seedInstance == null) {
        // Throws when the response tab edit activity was not seeded.
        throw new IllegalStateException(ResponseTabEditActivity.class.getCanonicalName() + " must be set");
      }
      return new ResponseTabEditActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(ResponseTabEditActivity activity) {
      this.seedInstance = Preconditions.checkNotNull(activity);
    }
  }

  /**
   * Response tab edit subcomponent. Like archive settings, it has no fragment map and an empty
   * inject.
   */
  private final class ResponseTabEditActivitySubcomponentImpl
      implements ActivityBindingModule_BindResponseTabEditActivity.ResponseTabEditActivitySubcomponent {
    private ResponseTabEditActivitySubcomponentImpl(
        ResponseTabEditActivitySubcomponentBuilder builder) {}

    @Override
    public void inject(ResponseTabEditActivity activity) {}
  }

  /**
   * Builder for the tile fragment's subcomponent, seed only.
   */
  private final class FragmentTileUISubcomponentBuilder
      extends FragmentBindingModule_BindFragmentTileUI.FragmentTileUISubcomponent.Builder {
    private FragmentTileUI seedInstance;

    @Override
    public FragmentBindingModule_BindFragmentTileUI.FragmentTileUISubcomponent build() {
      if (seedInstance == null) {
        // Fails with IllegalStateException if no fragment seeded the builder.
        throw new IllegalStateException(FragmentTileUI.class.getCanonicalName() + " must be set");
      }
      return new FragmentTileUISubcomponentImpl(this);
    }

    @Override
    public void seedInstance(FragmentTileUI ui) {
      this.seedInstance = Preconditions.checkNotNull(ui);
    }
  }

  /**
   * Tile fragment subcomponent: it sets only a grid adapter.
   */
  private final class FragmentTileUISubcomponentImpl
      implements FragmentBindingModule_BindFragmentTileUI.FragmentTileUISubcomponent {
    private FragmentTileUISubcomponentImpl(FragmentTileUISubcomponentBuilder builder) {}

    @Override
    public void inject(FragmentTileUI ui) {
      injectFragmentTileUI(ui);
    }

    /**
     * Gives each injected tile fragment a new adapter from GridAdapter_Factory; no adapter is
     * shared between fragments.
     */
    private FragmentTileUI injectFragmentTileUI(FragmentTileUI instance) {
      FragmentTileUI_MembersInjector.injectAdapter(instance, GridAdapter_Factory.newGridAdapter());
      return instance;
    }
  }

  /**
   * Builder for the events fragment subcomponent, owning an events module that build creates
   * because no setter exists.
   */
  private final class EventsFragmentSubcomponentBuilder
      extends FragmentBindingModule_BindEventsFragment.EventsFragmentSubcomponent.Builder {
    private EventsModule eventsModule;

    private EventsFragment seedInstance;

    @Override
    public FragmentBindingModule_BindEventsFragment.EventsFragmentSubcomponent build() {
      // Default events module, created before the seed check.
      if (eventsModule == null) {
        this.eventsModule = new EventsModule();
      }
      if (seedInstance == null) {
        throw new IllegalStateException(EventsFragment.class.getCanonicalName() + " must be set");
      }
      return new EventsFragmentSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(EventsFragment fragment) {
      // Null fragment rejected with NullPointerException.
      this.seedInstance = Preconditions.checkNotNull(fragment);
    }
  }

  /**
   * Events fragment subcomponent: an events presenter built on a new EventsApi, plus an events
   * view model over a new repository.
   */
  private final class EventsFragmentSubcomponentImpl
      implements FragmentBindingModule_BindEventsFragment.EventsFragmentSubcomponent {
    private EventsModule eventsModule;

    private EventsFragmentSubcomponentImpl(EventsFragmentSubcomponentBuilder builder) {

      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final EventsFragmentSubcomponentBuilder builder) {
      // Copies the module; never null after build.
      this.eventsModule = builder.eventsModule;
    }

    /**
     * Builds the events API from the module, the cached HTTP client and the root context on every
     * call.
     */
    private EventsApi getEventsApi() {
      return EventsModule_ProvidesEventsApiFactory.proxyProvidesEventsApi(
          eventsModule, providesOkHttpClientProvider.get(), getContext());
    }

    /**
     * Presenter created around a new API, then given its context and the shared helper before it
     * is returned.
     */
    private EventsPresenter getEventsPresenter() {
      return injectEventsPresenter(EventsPresenter_Factory.newEventsPresenter(getEventsApi()));
    }

    private EventsRepo getEventsRepo() {
      return injectEventsRepo(EventsRepo_Factory.newEventsRepo());
    }

    private EventsViewModel getEventsViewModel() {
      return injectEventsViewModel(EventsViewModel_Factory.newEventsViewModel());
    }

    @Override
    public void inject(EventsFragment fragment) {
      injectEventsFragment(fragment);
    }

    /**
     * Sets the context from the root and the helper from the cached provider, the same helper the
     * login presenter uses.
     */
    private EventsPresenter injectEventsPresenter(EventsPresenter instance) {
      EventsPresenter_MembersInjector.injectContext(
          instance, DaggerApplicationComponent.this.getContext());
      EventsPresenter_MembersInjector.injectSharedPrefsHelper(
          instance, sharedPrefsHelperProvider.get());
      return instance;
    }

    /**
     * Events repository receives context and the cached Retrofit.
     */
    private EventsRepo injectEventsRepo(EventsRepo instance) {
      EventsRepo_MembersInjector.injectContext(
          instance, DaggerApplicationComponent.this.getContext());
      EventsRepo_MembersInjector.injectRetrofit(instance, providesRetrofitProvider.get());
      return instance;
    }

    private EventsViewModel injectEventsViewModel(EventsViewModel instance) {
      EventsViewModel_MembersInjector.injectEventsRepo(instance, getEventsRepo());
      return instance;
    }

    /**
     * Sets the base fragment's presenter field to the events presenter, then the events view
     * model. The fragment receives no fragment dispatcher, because fragment subcomponents have no
     * fragment map.
     */
    private EventsFragment injectEventsFragment(EventsFragment instance) {
      BaseFragment_MembersInjector.injectPresenter(instance, getEventsPresenter());
      EventsFragment_MembersInjector.injectEventsViewModel(instance, getEventsViewModel());
      return instance;
    }
  }

  /**
   * Builder for the members fragment subcomponent, seed only.
   */
  private final class MembersFragmentSubcomponentBuilder
      extends FragmentBindingModule_BindMembersFragment.MembersFragmentSubcomponent.Builder {
    private MembersFragment seedInstance;

    @Override
    public FragmentBindingModule_BindMembersFragment.MembersFragmentSubcomponent build() {
      if (seedInstance == null) {
        // Throws naming MembersFragment when unseeded.
        throw new IllegalStateException(MembersFragment.class.getCanonicalName() + " must be set");
      }
      return new MembersFragmentSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(MembersFragment fragment) {
      this.seedInstance = Preconditions.checkNotNull(fragment);
    }
  }

  /**
   * Members fragment subcomponent: a groups view model over a new repository; this view model is
   * separate from any groups view model its host activity holds.
   */
  private final class MembersFragmentSubcomponentImpl
      implements FragmentBindingModule_BindMembersFragment.MembersFragmentSubcomponent {
    private MembersFragmentSubcomponentImpl(MembersFragmentSubcomponentBuilder builder) {}

    private GroupRepository getGroupRepository() {
      return injectGroupRepository(GroupRepository_Factory.newGroupRepository());
    }

    private GroupsViewModel getGroupsViewModel() {
      return injectGroupsViewModel(GroupsViewModel_Factory.newGroupsViewModel());
    }

    @Override
    public void inject(MembersFragment fragment) {
      injectMembersFragment(fragment);
    }

    /**
     * Context and cached Retrofit set on the repository.
     */
    private GroupRepository injectGroupRepository(GroupRepository instance) {
      GroupRepository_MembersInjector.injectAppContext(
          instance, DaggerApplicationComponent.this.getContext());
      GroupRepository_MembersInjector.injectRetrofit(instance, providesRetrofitProvider.get());
      return instance;
    }

    private GroupsViewModel injectGroupsViewModel(GroupsViewModel instance) {
      GroupsViewModel_MembersInjector.injectGroupRepository(instance, getGroupRepository());
      return instance;
    }

    /**
     * Only the groups view model is set.
     */
    private MembersFragment injectMembersFragment(MembersFragment instance) {
      MembersFragment_MembersInjector.injectGroupsViewModel(instance, getGroupsViewModel());
      return instance;
    }
  }

  /**
   * Builder for the message fragment subcomponent, seed only.
   */
  private final class MessageFragmentSubcomponentBuilder
      extends FragmentBindingModule_BindMessageFragment.MessageFragmentSubcomponent.Builder {
    private MessageFragment seedInstance;

    @Override
    public FragmentBindingModule_BindMessageFragment.MessageFragmentSubcomponent build() {
      if (seedInstance == null) {
        // Seed check naming MessageFragment.
        throw new IllegalStateException(MessageFragment.class.getCanonicalName() + " must be set");
      }
      return new MessageFragmentSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(MessageFragment fragment) {
      this.seedInstance = Preconditions.checkNotNull(fragment);
    }
  }

  /**
   * Message fragment subcomponent: a message view model over a new message repository.
   */
  private final class MessageFragmentSubcomponentImpl
      implements FragmentBindingModule_BindMessageFragment.MessageFragmentSubcomponent {
    private MessageFragmentSubcomponentImpl(MessageFragmentSubcomponentBuilder builder) {}

    private MessageRepository getMessageRepository() {
      return injectMessageRepository(MessageRepository_Factory.newMessageRepository());
    }

    private MessageViewModel getMessageViewModel() {
      return injectMessageViewModel(MessageViewModel_Factory.newMessageViewModel());
    }

    @Override
    public void inject(MessageFragment fragment) {
      injectMessageFragment(fragment);
    }

    /**
     * The message repository receives only the cached Retrofit.
     */
    private MessageRepository injectMessageRepository(MessageRepository instance) {
      MessageRepository_MembersInjector.injectRetrofit(instance, providesRetrofitProvider.get());
      return instance;
    }

    private MessageViewModel injectMessageViewModel(MessageViewModel instance) {
      MessageViewModel_MembersInjector.injectMessageRepository(
          instance, getMessageRepository());
      return instance;
    }

    /**
     * Sets the message view model; nothing else is injected.
     */
    private MessageFragment injectMessageFragment(MessageFragment instance) {
      MessageFragment_MembersInjector.injectMessageViewModel(instance, getMessageViewModel());
      return instance;
    }
  }

  /**
   * Builder for the files tab fragment subcomponent, seed only.
   */
  private final class FilesTabFragmentSubcomponentBuilder
      extends FragmentBindingModule_BindFilesTabFragment.FilesTabFragmentSubcomponent.Builder {
    private FilesTabFragment seedInstance;

    @Override
    public FragmentBindingModule_BindFilesTabFragment.FilesTabFragmentSubcomponent build() {
      if (seedInstance == null) {
        // Throws when the files tab fragment never seeded the builder.
        throw new IllegalStateException(FilesTabFragment.class.getCanonicalName() + " must be set");
      }
      return new FilesTabFragmentSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(FilesTabFragment fragment) {
      this.seedInstance = Preconditions.checkNotNull(fragment);
    }
  }

  /**
   * Files tab subcomponent: a files view model over a new files repository.
   */
  private final class FilesTabFragmentSubcomponentImpl
      implements FragmentBindingModule_BindFilesTabFragment.FilesTabFragmentSubcomponent {
    private FilesTabFragmentSubcomponentImpl(FilesTabFragmentSubcomponentBuilder builder) {}

    private FilesRepository getFilesRepository() {
      return injectFilesRepository(FilesRepository_Factory.newFilesRepository());
    }

    private FilesViewModel getFilesViewModel() {
      return injectFilesViewModel(FilesViewModel_Factory.newFilesViewModel());
    }

    @Override
    public void inject(FilesTabFragment fragment) {
      injectFilesTabFragment(fragment);
    }

    /**
     * Files repository receives only the cached Retrofit.
     */
    private FilesRepository injectFilesRepository(FilesRepository instance) {
      FilesRepository_MembersInjector.injectRetrofit(instance, providesRetrofitProvider.get());
      return instance;
    }

    /**
     * Sets the repository through the view model's injectRepository members method.
     */
    private FilesViewModel injectFilesViewModel(FilesViewModel instance) {
      FilesViewModel_MembersInjector.injectRepository(instance, getFilesRepository());
      return instance;
    }

    /**
     * Sets the view model through injectViewModel; one injection builds one repository and one
     * view model.
     */
    private FilesTabFragment injectFilesTabFragment(FilesTabFragment instance) {
      FilesTabFragment_MembersInjector.injectViewModel(instance, getFilesViewModel());
      return instance;
    }
  }

  /**
   * Builder for the photos fragment subcomponent, seed only.
   */
  private final class PhotosFragmentSubcomponentBuilder
      extends FragmentBindingModule_BindPhotosFragmentt.PhotosFragmentSubcomponent.Builder {
    private PhotosFragment seedInstance;

    @Override
    public FragmentBindingModule_BindPhotosFragmentt.PhotosFragmentSubcomponent build() {
      if (seedInstance == null) {
        // Seed check naming PhotosFragment.
        throw new IllegalStateException(PhotosFragment.class.getCanonicalName() + " must be set");
      }
      return new PhotosFragmentSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(PhotosFragment fragment) {
      this.seedInstance = Preconditions.checkNotNull(fragment);
    }
  }

  /**
   * Photos fragment subcomponent with an empty inject, so the fragment receives no fields from
   * here.
   */
  private final class PhotosFragmentSubcomponentImpl
      implements FragmentBindingModule_BindPhotosFragmentt.PhotosFragmentSubcomponent {
    private PhotosFragmentSubcomponentImpl(PhotosFragmentSubcomponentBuilder builder) {}

    @Override
    public void inject(PhotosFragment fragment) {}
  }

  /**
   * Builder for the attendees fragment subcomponent, seed only.
   */
  private final class AttendeesFragmentSubcomponentBuilder
      extends FragmentBindingModule_BindAttendeesFragment.AttendeesFragmentSubcomponent.Builder {
    private AttendeesFragment seedInstance;

    @Override
    public FragmentBindingModule_BindAttendeesFragment.AttendeesFragmentSubcomponent build() {
      if (seedInstance == null) {
        // Throws with the attendees fragment class name if unseeded.
        throw new IllegalStateException(AttendeesFragment.class.getCanonicalName() + " must be set");
      }
      return new AttendeesFragmentSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(AttendeesFragment fragment) {
      this.seedInstance = Preconditions.checkNotNull(fragment);
    }
  }

  /**
   * Attendees fragment subcomponent: an attendees view model over a new repository.
   */
  private final class AttendeesFragmentSubcomponentImpl
      implements FragmentBindingModule_BindAttendeesFragment.AttendeesFragmentSubcomponent {
    private AttendeesFragmentSubcomponentImpl(AttendeesFragmentSubcomponentBuilder builder) {}

    private AttendeesRepository getAttendeesRepository() {
      return injectAttendeesRepository(AttendeesRepository_Factory.newAttendeesRepository());
    }

    private AttendeesViewModel getAttendeesViewModel() {
      return injectAttendeesViewModel(AttendeesViewModel_Factory.newAttendeesViewModel());
    }

    @Override
    public void inject(AttendeesFragment fragment) {
      injectAttendeesFragment(fragment);
    }

    /**
     * Repository receives only the cached Retrofit.
     */
    private AttendeesRepository injectAttendeesRepository(AttendeesRepository instance) {
      AttendeesRepository_MembersInjector.injectRetrofit(instance, providesRetrofitProvider.get());
      return instance;
    }

    private AttendeesViewModel injectAttendeesViewModel(AttendeesViewModel instance) {
      AttendeesViewModel_MembersInjector.injectAttendeesRepository(
          instance, getAttendeesRepository());
      return instance;
    }

    /**
     * Sets the attendees view model; nothing else is injected.
     */
    private AttendeesFragment injectAttendeesFragment(AttendeesFragment instance) {
      AttendeesFragment_MembersInjector.injectAttendeesViewModel(
          instance, getAttendeesViewModel());
      return instance;
    }
  }

  /**
   * Builder for the response tab fragment subcomponent, seed only.
   */
  private final class ResponseTabFragmentSubcomponentBuilder
      extends FragmentBindingModule_BindResponseTabFragment.ResponseTabFragmentSubcomponent
          .Builder {
    private ResponseTabFragment seedInstance;

    @Override
    public FragmentBindingModule_BindResponseTabFragment.ResponseTabFragmentSubcomponent build() {
      if (seedInstance == null) {
        // Seed check naming ResponseTabFragment.
        throw new IllegalStateException(ResponseTabFragment.class.getCanonicalName() + " must be set");
      }
      return new ResponseTabFragmentSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(ResponseTabFragment fragment) {
      this.seedInstance = Preconditions.checkNotNull(fragment);
    }
  }

  /**
   * Response tab subcomponent. It supplies an attendees view model, the same kind the attendees
   * fragment gets, but each fragment receives its own instance.
   */
  private final class ResponseTabFragmentSubcomponentImpl
      implements FragmentBindingModule_BindResponseTabFragment.ResponseTabFragmentSubcomponent {
    private ResponseTabFragmentSubcomponentImpl(ResponseTabFragmentSubcomponentBuilder builder) {}

    private AttendeesRepository getAttendeesRepository() {
      return injectAttendeesRepository(AttendeesRepository_Factory.newAttendeesRepository());
    }

    private AttendeesViewModel getAttendeesViewModel() {
      return injectAttendeesViewModel(AttendeesViewModel_Factory.newAttendeesViewModel());
    }

    @Override
    public void inject(ResponseTabFragment fragment) {
      injectResponseTabFragment(fragment);
    }

    /**
     * Repository receives only the cached Retrofit.
     */
    private AttendeesRepository injectAttendeesRepository(AttendeesRepository instance) {
      AttendeesRepository_MembersInjector.injectRetrofit(instance, providesRetrofitProvider.get());
      return instance;
    }

    private AttendeesViewModel injectAttendeesViewModel(AttendeesViewModel instance) {
      AttendeesViewModel_MembersInjector.injectAttendeesRepository(
          instance, getAttendeesRepository());
      return instance;
    }

    private ResponseTabFragment injectResponseTabFragment(ResponseTabFragment instance) {

      // The attendees view model goes into the fragment's field through injectViewModel.
      ResponseTabFragment_MembersInjector.injectViewModel(instance, getAttendeesViewModel());
      return instance;
    }
  }

  /**
   * Builder for the direct message fragment subcomponent, seed only.
   */
  private final class DirectMessageFragmentSubcomponentBuilder
      extends FragmentBindingModule_BindDirectMessageFragment.DirectMessageFragmentSubcomponent
          .Builder {
    private DirectMessageFragment seedInstance;

    @Override
    public FragmentBindingModule_BindDirectMessageFragment.DirectMessageFragmentSubcomponent build() {
      if (seedInstance == null) {
        // Throws when no direct message fragment was seeded.
        throw new IllegalStateException(DirectMessageFragment.class.getCanonicalName() + " must be set");
      }
      return new DirectMessageFragmentSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(DirectMessageFragment fragment) {
      this.seedInstance = Preconditions.checkNotNull(fragment);
    }
  }

  /**
   * Direct message subcomponent: a groups view model, a message view model and the cached
   * Retrofit.
   */
  private final class DirectMessageFragmentSubcomponentImpl
      implements FragmentBindingModule_BindDirectMessageFragment.DirectMessageFragmentSubcomponent {
    private DirectMessageFragmentSubcomponentImpl(
        DirectMessageFragmentSubcomponentBuilder builder) {}

    /**
     * New group repository per call.
     */
    private GroupRepository getGroupRepository() {
      return injectGroupRepository(GroupRepository_Factory.newGroupRepository());
    }

    private GroupsViewModel getGroupsViewModel() {
      return injectGroupsViewModel(GroupsViewModel_Factory.newGroupsViewModel());
    }

    /**
     * New message repository per call.
     */
    private MessageRepository getMessageRepository() {
      return injectMessageRepository(MessageRepository_Factory.newMessageRepository());
    }

    private MessageViewModel getMessageViewModel() {
      return injectMessageViewModel(MessageViewModel_Factory.newMessageViewModel());
    }

    @Override
    public void inject(DirectMessageFragment fragment) {
      injectDirectMessageFragment(fragment);
    }

    /**
     * Group repository receives the root context and the cached Retrofit.
     */
    private GroupRepository injectGroupRepository(GroupRepository instance) {
      GroupRepository_MembersInjector.injectAppContext(
          instance, DaggerApplicationComponent.this.getContext());
      GroupRepository_MembersInjector.injectRetrofit(instance, providesRetrofitProvider.get());
      return instance;
    }

    private GroupsViewModel injectGroupsViewModel(GroupsViewModel instance) {
      GroupsViewModel_MembersInjector.injectGroupRepository(instance, getGroupRepository());
      return instance;
    }

    /**
     * Message repository receives only the cached Retrofit.
     */
    private MessageRepository injectMessageRepository(MessageRepository instance) {
      MessageRepository_MembersInjector.injectRetrofit(instance, providesRetrofitProvider.get());
      return instance;
    }

    private MessageViewModel injectMessageViewModel(MessageViewModel instance) {
      MessageViewModel_MembersInjector.injectMessageRepository(
          instance, getMessageRepository());
      return instance;
    }

    /**
     * Order: groups view model, message view model, then Retrofit. One injection creates two
     * repositories and two view models and calls Retrofit's get three times, all returning one
     * cached instance.
     */
    private DirectMessageFragment injectDirectMessageFragment(DirectMessageFragment instance) {
      DirectMessageFragment_MembersInjector.injectGroupsViewModel(
          instance, getGroupsViewModel());
      DirectMessageFragment_MembersInjector.injectMessageModel(instance, getMessageViewModel());
      DirectMessageFragment_MembersInjector.injectRetrofit(instance, providesRetrofitProvider.get());
      return instance;
    }
  }

  /**
   * Builder behind the public builder() method. The application is the only input a caller can
   * supply; the three modules are filled in by build.
   */
  private static final class Builder implements ApplicationComponent.Builder {
    private ApplicationModule applicationModule;

    private HttpModule httpModule;

    private NetworkModule networkModule;

    private ApplicationController application;

    /**
     * Creates each module that is still null, then requires the application. With no module
     * setters on this builder, every component gets new ApplicationModule, HttpModule and
     * NetworkModule instances.
     */
    @Override
    public ApplicationComponent build() {
      if (applicationModule == null) {
        this.applicationModule = new ApplicationModule();
      }
      if (httpModule == null) {
        this.httpModule = new HttpModule();
      }
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      // Checked after the modules are defaulted; a missing application throws
      // IllegalStateException naming ApplicationController, and no component is created.
      if (application == null) {
        throw new IllegalStateException(ApplicationController.class.getCanonicalName() + " must be set");
      }
      return new DaggerApplicationComponent(this);
    }

    @Override
    public Builder application(ApplicationController controller) {
      this.application = Preconditions.checkNotNull(controller);
      return this;
    }
  }
}
