/*
 * Application subclass that sets up process-wide state once at startup and exposes it through
 * static fields and helpers. onCreate reads server hosts from string resources, runs Dagger
 * injection, creates the analytics tracker, opens the "u360prefs" preferences, measures the
 * display to set the density and tablet flags, initializes the Facebook SDK and installs a Picasso
 * singleton backed by OkHttp. The static preference helpers, analytics senders and badge methods
 * read configPrefs, context and sTracker, which only onCreate assigns, so they must not run before
 * it. Subclasses can override the visibility and custom-class hooks, which here return default
 * answers.
 */
package com.talredex.Mirivex.ApplicationController;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.mirivex.groupchat.dagger.components.DaggerApplicationComponent;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.services.SubscriptionService;
import com.mirivex.groupchat.utilities.logger.ReleaseLogTree;
import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.Config.Model.Buttons;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.UI.BottomBarListener;
import com.talredex.Mirivex.Utils.CookieManager;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasActivityInjector;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import okhttp3.OkHttpClient;

import timber.log.Timber;

public class ApplicationController extends Application implements HasActivityInjector {

    private static final String TAG = "ApplicationController";
    /**
     * Filled from string resources in onCreate, so it and the three hosts below are null until
     * then.
     */
    public static String hostServer;
    public static String groupHost;
    public static String feedWrapHost;
    public static String imageHost;
    public static String TRACKER_ID;

    @Inject
    DispatchingAndroidInjector<Activity> activityDispatchingAndroidInjector;
    /**
     * Application context stored in onCreate; getContext returns null before that.
     */
    private static Context context;
    private static String currentInstance;
    private static GoogleAnalytics sAnalytics;
    private static Tracker sTracker;
    /**
     * Set true for every density the switch in onCreate does not name, including low density and
     * non-bucket values such as 213.
     */
    public static boolean isXXHighResolution = false;
    public static boolean isXHighResolution = false,
            /* == DENSITY_HIGH */ isHighResolution = false,
            /* == DENSITY_MEDIUM */isLowResolution = false, isWide = false;
    /**
     * Starts as the DisplayMetrics density and is then overridden with 1.5, 2.5 or 3 when onCreate
     * detects a tablet.
     */
    public static float density = 1;
    public static float screenHeight = 0;
    public static float screenWidth = 0;
    public static float screenRatio = 0;
    public static int densityDpi;
    /**
     * Replaced in onCreate by the SCREENLAYOUT_SIZE_MASK bits of the current configuration.
     */
    public static int screenSize = Configuration.SCREENLAYOUT_SIZE_NORMAL;
    public static boolean isAccessible = false;
    public static boolean clearCache = false;
    public static String ImageCacheDir = "";
    public static String cacheDir = "";
    /**
     * Assigned in onCreate and returned by the synchronized getInstance.
     */
    private static ApplicationController instance;
    /**
     * Cached copies of the "isPrimaryUI" and "isSlideUI" preferences; the getters reread the
     * preferences on every call, so these only mirror the last read or write.
     */
    private static boolean isInPrimaryUI = true, isInSlideUI = true;
    public static CookieManager cookieManager = new CookieManager();
    public static boolean isThemesEnabled = true;
    public static boolean is10Tablet = false;
    public static boolean is7Tablet = false;

    public static boolean isPushCheckDone = false;

    public static int strictLevel = 1;

    public static boolean isCelsius = false;
    public static boolean isDirectoryVisible = false;
    public static String primaryUI = "";
    public static String secondaryUI = "";
    public static BottomBarListener customListener = null;
    public static ArrayList<Buttons> bottomBarButtons = null;

    public static String messageListGroupId = null;
    public static String commentsGroupId = null;
    public static String eventsGroupId = null;
    private static SharedPreferences configPrefs;
    public static String membersGroupId = null;
    public static String securityToken = null;
    public static boolean isGroupFlagOn = true;
    public static boolean isGroupUpdated = false;
    public static String groupAppType = "0";
    public static String AppratingId = null;
    /**
     * Drives rateAppCountDownTimer: the timer keeps running only while this is 1, and onFinish
     * sets it to 2.
     */
    public static short rateDialogStatus = 0;
    public static boolean hasCategory = false;
    public static boolean isDistrictApp = false;
    public static String DistrictSchoolId = "0";
    public static boolean isSchoolsSaved = false;
    public static boolean isEventDistrict = false;
    public static boolean showCac = true;


    /**
     * Returns the dispatcher that Dagger assigns during onCreate, so it is null if asked for
     * before injection.
     */
    @Override
    public AndroidInjector<Activity> activityInjector() {
        return activityDispatchingAndroidInjector;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run in attachBaseContext so classes in secondary dex files can load before onCreate
        // and any other startup code.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {

        super.onCreate();

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        //App Config
        hostServer = this.getString(R.string.hostServer);
        groupHost = this.getString(R.string.groupHost);
        feedWrapHost = this.getString(R.string.feedWrapHost);
        imageHost = this.getString(R.string.imageHost);

        // Injection fills activityDispatchingAndroidInjector through
        // ApplicationController_MembersInjector.
        DaggerApplicationComponent.builder()
                .application(this).build()
                .inject(this);


        sAnalytics = GoogleAnalytics.getInstance(this);
        // The null check keeps an existing tracker, so a second pass through here does not replace
        // it.
        if (sAnalytics != null && sTracker == null) {
            sTracker = sAnalytics.newTracker(R.xml.global_tracker);
        }

        // Timber.d calls below go through this tree; log calls made before planting reach no tree.
        Timber.plant(new ReleaseLogTree());

        // configPrefs must be set before registerSubscribeAlarmService, isAccessibilityEnabled and
        // setInSlideUI run further down, because the static preference helpers read it directly.
        configPrefs = getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
        instance = this;
        context = getApplicationContext();
        cacheDir = this.getCacheDir().getAbsolutePath();

        // Read through getContext, which works only because context was assigned two lines
        // earlier.
        ImageCacheDir = ApplicationController.getContext().getFilesDir().getAbsolutePath();

        currentInstance = getString(R.string.instanceName);

        File cachedImage = new File(ImageCacheDir, "image.jpg");
        // A leftover image.jpg in the files directory is removed on every launch.
        if (cachedImage.exists())
            cachedImage.delete();

        ApplicationController.registerSubscribeAlarmService(this);
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        // Keeps only the size bits of screenLayout, so screenSize becomes one of the
        // SCREENLAYOUT_SIZE constants, such as LARGE.
        screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        Timber.d("size is " + screenSize);
        Timber.d("Density: " + getResources().getDisplayMetrics().densityDpi);

        // Only one flag is set: 160 sets isLowResolution, 240 isHighResolution, 320
        // isXHighResolution, and any other value such as 120 or 480 sets isXXHighResolution.
        switch (getResources().getDisplayMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_MEDIUM:
                isLowResolution = true;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                isHighResolution = true;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                isXHighResolution = true;
                break;
            default:
                isXXHighResolution = true;
                break;
        }

        int realHeight = 0, realWidth = 0;
        try {
            Method mGetRawH = Display.class.getMethod("getRawHeight");
            realWidth = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
            realHeight = (Integer) mGetRawH.invoke(display);
        } catch (Exception e) {
            // this may not be 100% accurate, but it's all we've got
        }
        density = displayMetrics.density;
        densityDpi = displayMetrics.densityDpi;
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        // Must follow the densityDpi assignment above, because getResoultionDpi switches on that
        // field.
        ApplicationController.resolution = getResoultionDpi();

        Timber.d(new StringBuilder().append("WidthPixels:").append(screenWidth).append("   HeightPixels:").append(screenHeight).toString());
        // x and y are the squared physical width and height in inches, using the per-axis xdpi and
        // ydpi rather than the density bucket.
        double x = Math.pow((screenWidth / displayMetrics.xdpi), 2);

        double y = Math.pow((screenHeight / displayMetrics.ydpi), 2);
        // Tablet detection and the density override apply only when the density switch did not
        // fall to its default case.
        if (!isXXHighResolution) {
            //Select device dpi based on the screen diagonal length
            //IF 10 inch tablet
            if (Math.sqrt(x + y) > 9) {
                density = (screenWidth >= 1600) ? 3 : (float) 2.5;
                is10Tablet = true;

            }
            //IF 7 inch tablet
            else if (Math.sqrt(x + y) > 6 && screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                density = (float) 1.5;
                is7Tablet = true;

            } else if (Math.round(Math.sqrt(x + y)) >= 6 && screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                density = (float) 1.5;
                is7Tablet = true;
            }
        }

        showDeviceResolutionInfo(display);
        ApplicationController.screenRatio = screenWidth / screenHeight;
        // Example: 1080 by 1920 gives 0.5625, below 0.59, so isWide is set; 800 by 1280 gives
        // 0.625 and leaves it false.
        if ((screenWidth / screenHeight) < 0.59F) {
            isWide = true;
        }

        // Called for its side effects on isAccessible and the stored preferences; the returned
        // value is not used here.
        isAccessibilityEnabled();

        /**
         * Enabling theme based on this flag and reading in UI to apply theme
         * based on the flag or else disable theme
         */
        ApplicationController.isThemesEnabled = getResources().getString(R.string.isThemesEnabled).equals("true");

        //Facebook API
        FacebookSdk.setFacebookDomain(getString(R.string.facebook_domain));
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        // Every launch resets the slide UI preference to false, so isInSlideUI returns false until
        // something sets it again later.
        setInSlideUI(false);

        // The same two-minute limit applies to connecting, reading and writing, and this client
        // serves only the Picasso downloader below.
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(2, TimeUnit.MINUTES) // socket timeout
                .connectTimeout(2, TimeUnit.MINUTES).writeTimeout(2, TimeUnit.MINUTES).build();

        Picasso picasso = new Picasso.Builder(context).downloader(new OkHttp3Downloader(client)).build();
        picasso.setIndicatorsEnabled(false);
        picasso.setLoggingEnabled(false);
        // Picasso rejects a second singleton, so this must run before any code obtains the default
        // Picasso instance.
        Picasso.setSingletonInstance(picasso);


    }

    public SharedPreferences getPrefs() {
        return configPrefs;
    }

    public static synchronized ApplicationController getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Returns null in this class; a subclass has to override it to supply a domain.
     */
    public String getAuthenicationDomain() {
        return null;
    }

    public static void sendTrackerAppScreen(Activity activity, String screenName) {

        // Synchronized on the class so the user property, current screen and tracker screen name
        // for one call are set together.
        synchronized (ApplicationController.class) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(ApplicationController.getContext());
            firebaseAnalytics.setUserProperty("org", ApplicationController.getInstanceName());
            firebaseAnalytics.setCurrentScreen(activity, screenName, null);

            if (sTracker != null) {
                Timber.d("_Analytics, Organization Name: " + currentInstance + " , screen_name: " + screenName);
                sTracker.setScreenName(screenName);
                // Custom dimension 1 carries the current instance name on every screen view; no
                // hit is sent if onCreate did not create a tracker.
                sTracker.send(new HitBuilders.ScreenViewBuilder().setCustomDimension(1, currentInstance).build());
            }
        }
    }

    /**
     * The label goes under "view_item" and the action under "select_content", and the category
     * becomes the Firebase event name; value is sent only to the tracker.
     */
    public static void sendTrackerEvent(String action, String category, String label, int value) {
        Bundle bundle = new Bundle();
        bundle.putString("view_item", label);
        bundle.putString("select_content", action);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(ApplicationController.getContext());
        firebaseAnalytics.setUserProperty("org", ApplicationController.getInstanceName());
        firebaseAnalytics.logEvent(category, bundle);
        if (sTracker != null)
            sTracker.send(new HitBuilders.EventBuilder().setCategory(category).setCustomDimension(1, currentInstance).setAction(action).setLabel(label).setValue(value).build());
    }

    /**
     * Same as the four-argument form but without label or value, and synchronized on the class.
     */
    public static void sendTrackerEvent(String action, String category) {
        synchronized (ApplicationController.class) {
            Bundle bundle = new Bundle();
            bundle.putString("select_content", action);
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(ApplicationController.getContext());
            firebaseAnalytics.setUserProperty("org", ApplicationController.getInstanceName());
            firebaseAnalytics.logEvent(category, bundle);
            if (sTracker != null) {
                sTracker.send(new HitBuilders.EventBuilder().setCategory(category).setCustomDimension(1, currentInstance).setAction(action).build());
            }
        }
    }

    /**
     * Only logs: computes the diagonal in inches from the raw pixel size when reflection provides
     * it, otherwise from the metrics size.
     */
    private void showDeviceResolutionInfo(Display display) {
        int realHeight = 0, realWidth = 0;

        try {
            Method mGetRawH = Display.class.getMethod("getRawHeight");

            realWidth = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
            realHeight = (Integer) mGetRawH.invoke(display);
        } catch (Exception e) {
            // this may not be 100% accurate, but it's all we've got
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        int densityDpi = displayMetrics.densityDpi;
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        // fall back to the metrics size when the raw size is unavailable
        if (realWidth == 0 || realHeight == 0) {
            realWidth = width;
            realHeight = height;
        }

        // Example: 1080 by 1920 at 480 dpi gives about 2203 diagonal pixels, or about 4.59 inches.
        double screenInches = Math.sqrt(Math.pow(realWidth, 2) + Math.pow(realHeight, 2)) / densityDpi;

        screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        Timber.d(new StringBuilder().append("Screen inches : ").append(screenInches).append(" is large screen ").append(screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE).toString());
    }

    /**
     * Maps densityDpi to a short resolution code and an image folder name, storing both in static
     * fields and returning the code; any density above high, or any non-bucket value, falls to
     * "xh" and "xhdpi".
     */
    private String getResoultionDpi() {

        switch (ApplicationController.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                ApplicationController.resolution = "lo";
                ApplicationController.imageresolution = "ldpi";
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                ApplicationController.resolution = "me";
                ApplicationController.imageresolution = "mdpi";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                ApplicationController.resolution = "hi";
                ApplicationController.imageresolution = "hdpi";
                break;
            default:
                ApplicationController.resolution = "xh";
                ApplicationController.imageresolution = "xhdpi";

        }

        Timber.d(" resolution " + ApplicationController.resolution);

        return ApplicationController.resolution;
    }

    public static String imageResolution;
    public static String resolution;
    public static String imageresolution;

    /**
     * The argument is not read: the activity class is always loaded by name, and on failure the
     * error is logged and null is returned.
     */
    public Class<? extends Activity> getUIClass(String primaryUi) {

        Class<? extends Activity> activityClassName = null;
        ClassLoader cl = ApplicationController.class.getClassLoader();
        try {
            activityClassName = (Class<? extends Activity>) cl.loadClass("com.talredex.Mirivex.UI.activity.ArcGridUIActivity");

        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return activityClassName;
    }

    /**
     * Please dont change anything in this method or any method with in this API
     */
    public final Class<? extends Activity> getCustomClasses(String className,
                                                            Class<? extends Activity> activityClassName) {
        // The overloads of getCustomClasses all funnel into the four-argument version, filling
        // unused arguments with -1 or null.
        return getCustomClasses(className, -1, null, activityClassName);
    }

    /**
     * Please dont change anything in this method or any method with in this API
     */
    public final Class<? extends Activity> getCustomClasses(int cardPos, Class<? extends Activity> activityClassName) {
        return getCustomClasses(null, cardPos, null, activityClassName);
    }

    /**
     * Please dont change anything in this method or any method with in this API
     */
    public final Class<? extends Activity> getCustomClasses(String className, Class<? extends Activity> activityClassName,
                                                            Intent intent) {
        return getCustomClasses(className, -1, intent, activityClassName);
    }

    /**
     * Please dont change anything in this method or any method with in this API
     */
    public final Class<? extends Activity> getCustomClasses(int cardPos,
                                                            Class<? extends Activity> activityClassName, Intent intent) {
        // For group apps the given class is returned directly, without consulting the overridable
        // four-argument version.
        if (ActivityPicker.isGroup()) {
            return activityClassName;
        }
        return getCustomClasses(null, cardPos, intent, activityClassName);
    }

    /**
     * Returns the given class unchanged; a subclass can override it to substitute a different
     * activity.
     */
    public Class<? extends Activity> getCustomClasses(String className, int cardPos, Intent intent, Class<? extends Activity> activityClassName) {
        return activityClassName;
    }

    /**
     * Toggle between primary UI and secondary UI <br>
     * If primary then switch to secondary and vice versa
     */
    public static void togglePrimaryUI() {
        // This reads the stored value, flips it, then persists the
        // result.
        isInPrimaryUI = !isInPrimaryUI();
        // With no stored value the preference reads as true, so the first toggle stores false.
        ApplicationController.setInPrimaryUI(isInPrimaryUI);
    }

    /**
     * @return True - If primary UI <br>
     * False - If secondary UI
     */
    public static boolean isInPrimaryUI() {
        // Reads preferences on every call, so configPrefs must already be set by onCreate or this
        // throws a NullPointerException.
        isInPrimaryUI = ApplicationController.configPrefs.getBoolean("isPrimaryUI", true);
        return isInPrimaryUI;

    }


    public static boolean isInSlideUI() {
        // Defaults to false when the key has never been written.
        isInSlideUI = ApplicationController.configPrefs.getBoolean("isSlideUI", false);
        return isInSlideUI;
    }

    /**
     * Set to true if only slide UI is used
     *
     * @param isSlideUI
     */
    public static void setInSlideUI(boolean isSlideUI) {
        isInSlideUI = isSlideUI;
        final SharedPreferences.Editor editor = ApplicationController.configPrefs.edit();
        editor.putBoolean("isSlideUI", isInSlideUI);
        // commit writes synchronously, so a following isInSlideUI call reads the new value.
        editor.commit();
    }

    public static void setInPrimaryUI(boolean isPrimaryUI) {
        isInPrimaryUI = isPrimaryUI;
        final SharedPreferences.Editor editor = ApplicationController.configPrefs.edit();
        editor.putBoolean("isPrimaryUI", isInPrimaryUI);
        // Synchronous commit, like setInSlideUI, so isInPrimaryUI immediately reads back the new
        // value.
        editor.commit();
    }

    /**
     * @param uiName for which uiName half tone transparency view has to be displayed
     * @return Visibility - will be either <b> GONE </b> or <b> VISIBLE </b>
     * Can be overrided by with in a project which extends {@link ApplicationController}
     */
    public String getHalfToneVisibility(String uiName) {

        // uiName must be non-null. Example: "slide" returns VISIBLE only when the primary_ui
        // resource is "coverflow"; any other name returns GONE.
        if ((uiName.equals("coverflow") || uiName.equals("list1") || uiName.equals("coverflowslide")))
            return "VISIBLE";
        else if (uiName.equals("slide") && context.getResources().getString(R.string.primary_ui).equals("coverflow"))
            return "VISIBLE";
        else
            return "GONE";
    }

    /**
     * @param uiName for which uiName shine view has to be displayed
     * @return Visibility - will be either <b> GONE </b> or <b> VISIBLE </b>
     * Can be overrided by with in a project which extends {@link ApplicationController}
     */
    public String getShineVisibility(String uiName) {
        // The exact inverse of getHalfToneVisibility: each name that shows the half tone hides the
        // shine, and each other name shows it.
        if ((uiName.equals("coverflow") || uiName.equals("list1") || uiName.equals("coverflowslide")))
            return "GONE";
        else if (uiName.equals("slide") && context.getResources().getString(R.string.primary_ui).equals("coverflow"))
            return "GONE";
        else
            return "VISIBLE";
    }

    public static int getBottomBarLayout(String uiName) {
        // The uiName argument is not read; every UI gets the wheel bottom bar layout.
        return R.layout.ui_bottombar_wheel;
    }

    /**
     * Reads the system accessibility setting unless the stored preferences ask to ignore it,
     * and stores the result under "isAccessible".
     */
    public static boolean isAccessibilityEnabled() {
        // Reset first so that every early return leaves isAccessible false.
        isAccessible = false;
        boolean flag = ApplicationController.configPrefs.contains("ignore_accessibility");
        final SharedPreferences.Editor editor = ApplicationController.configPrefs.edit();
        /**
         * If accessibility is set in the cache disable it
         */
        if (!flag) {
            editor.putBoolean("ignore_accessibility", true).apply();
        } else {
            boolean ignoreAccessibility = ApplicationController.configPrefs.getBoolean("ignore_accessibility", false);
            if (ignoreAccessibility)
                return false;
        }
        try {
            // The secure setting counts as enabled only when it equals 1; a missing setting is
            // treated as disabled.
            isAccessible = (Settings.Secure.getInt(ApplicationController.getContext().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED) == 1);
        } catch (Settings.SettingNotFoundException e) {
            isAccessible = false;
        }
        editor.putBoolean("isAccessible", isAccessible).apply();
        return isAccessible;
    }

    public static void setBadge(int count) {
        String launcherClassName = getLauncherClassName(context);
        // Without a launcher activity in this package no broadcast is sent.
        if (launcherClassName == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launcherClassName);
        // The broadcast carries the count, package and launcher class under the badge_count
        // extras; launchers that do not listen for this action ignore it.
        context.sendBroadcast(intent);
    }

    public static String getLauncherClassName(Context context) {
        PackageManager pm = context.getPackageManager();

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfos) {
            String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
            // Returns the first launcher activity whose package matches this app's package,
            // compared ignoring case.
            if (pkgName.equalsIgnoreCase(context.getPackageName())) {
                return resolveInfo.activityInfo.name;
            }
        }
        return null;
    }

    public static void updateLauncherBadge(int count) {
        // Subtracts the given count from the stored unread total, stores the result and shows it:
        // stored 5 with count 2 leaves 3 on the badge.
        int unreadCount = DataManager.getInstance().getInt("badge_unread_messages", 0);
        unreadCount -= count;
        DataManager.getInstance().setInt("badge_unread_messages", unreadCount);
        setBadge(unreadCount);
    }

    public static void registerSubscribeAlarmService(Context context) {
        // Request code 4987 identifies this PendingIntent, so repeated registrations match the
        // same intent and AlarmManager replaces the earlier alarm instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getService(context, 4987, new Intent(context, SubscriptionService.class), 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Repeat every six hours
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // The first trigger is the current time, so the service fires right away on each
        // registration; 21600000 is 6 × 60 × 60 × 1000 milliseconds.
        am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), 21600000, pendingIntent);
    }

    /**
     * Runs 30 seconds with one-second ticks; a caller must set rateDialogStatus to 1 before
     * starting it, otherwise the first tick cancels it.
     */
    public static CountDownTimer rateAppCountDownTimer = new CountDownTimer(30000, 1000) {
        public void onTick(long millisUntilFinished) {
            Log.i(TAG, "Time remaining:" + millisUntilFinished);
            if (rateDialogStatus != 1) {
                rateAppCountDownTimer.cancel();
            }
        }

        public void onFinish() {
            // Status 2 marks the timer as expired, and the local "show-rate-dialog" broadcast asks
            // any registered receiver to show the dialog.
            rateDialogStatus = 2;
            Log.i(TAG, "Timer expired");
            Intent intent = new Intent("show-rate-dialog");
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
    };

    public static String getInstanceName() {
        return currentInstance;
    }

    /**
     * Overrides the instanceName resource value read in onCreate; later analytics calls send this
     * name.
     */
    public static void setInstanceName(String instance) {
        Timber.d("ApplicationController selected instance : " + instance);
        currentInstance = instance;
    }

}
