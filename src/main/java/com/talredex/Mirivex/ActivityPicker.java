/*
 * Maps numeric module ids to Android intents that open the matching screen. Every pickActivity
 * overload funnels into the two-id boolean overload. That overload turns phone and SMS ids
 * straight into dial or view intents. Every other id goes to getModuleClass, whose switch names a
 * default activity class and lets the application controller's getCustomClasses settle the final
 * one. The resulting intent carries the module id, the base id and the district flag, plus
 * optional url, title and category extras. Three static flags (protected, private, group) are
 * process-wide state that steer the class choice. isModuleAccessible separately filters ids while
 * the app is in accessible mode.
 */
package com.talredex.Mirivex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.ui.activities.group.GroupListActivity;
import com.mirivex.groupchat.ui.activities.group.GroupWelcome;
import com.talredex.Mirivex.Admissions.Activity.AdmissionsLanding;
import com.talredex.Mirivex.Alumni.Activity.AlumniLanding;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Blog.Activity.Blog;
import com.talredex.Mirivex.Bulletins.Activity.Bulletins;
import com.talredex.Mirivex.Calendar.Activity.Calendar;
import com.talredex.Mirivex.Call.ActivityDirectCall;
import com.talredex.Mirivex.CampusAccess.Activity.CampusAccessLanding;
import com.talredex.Mirivex.CampusTour.Activity.CampusTour;
import com.talredex.Mirivex.Checklist.Activity.ChecklistCategories;
import com.talredex.Mirivex.Common.Activity.CommonGroupLogin;
import com.talredex.Mirivex.Contact.Activity.ContactFormActivity;
import com.talredex.Mirivex.Contact.Activity.RecruitingActivity;
import com.talredex.Mirivex.Contact.Activity.RecruitingFlightActivity;
import com.talredex.Mirivex.Contact.Activity.RecruitingLoginActivity;
import com.talredex.Mirivex.Course.Activity.CourseList;
import com.talredex.Mirivex.CustomModule.Activity.CustomModule;
import com.talredex.Mirivex.Custom_Login.CustomDirectoryLogin;
import com.talredex.Mirivex.Custom_Login.Login431;
import com.talredex.Mirivex.Dining.Activity.DiningLanding;
import com.talredex.Mirivex.Directory.Activity.Directory;
import com.talredex.Mirivex.Directory.Activity.DirectoryLogin;
import com.talredex.Mirivex.Emergency.Activity.EmergencyLanding;
import com.talredex.Mirivex.FAQ.Activity.FAQCategory;
import com.talredex.Mirivex.FaithService.Activity.FaithServiceLanding;
import com.talredex.Mirivex.Groups.Activity.GroupLogin;
import com.talredex.Mirivex.HtmlReferences.Activity.HtmlReferencesActivity;
import com.talredex.Mirivex.Info.Activity.Info;
import com.talredex.Mirivex.Info.Activity.TermOfUse;
import com.talredex.Mirivex.Library.Activity.LibraryLanding;
import com.talredex.Mirivex.Links.Activity.Links;
import com.talredex.Mirivex.Notifications.Activity.NotificationLanding;
import com.talredex.Mirivex.Polls.Activity.QuestionsWindow;
import com.talredex.Mirivex.Radio.Activity.RadioActivity;
import com.talredex.Mirivex.Settings.Activity.SettingActivity;
import com.talredex.Mirivex.Social.Linkedin.Activity.LinkedInLogin;
import com.talredex.Mirivex.Social.fb.FacebookWallActivity;
import com.talredex.Mirivex.SubModuleConfig.Activity.SubModuleGeneric;
import com.talredex.Mirivex.Twitter.Activity.TwitterMain;
import com.talredex.Mirivex.Weather.Activity.Weather;
import com.talredex.Mirivex.WebView.Activity.StaticWebView;
import com.talredex.Mirivex.WebView.Activity.URLWebView;
import com.talredex.Mirivex.XAthletics.Activity.Athletics;
import com.talredex.Mirivex.XAthletics.Nuo.Activity.AthleticsLanding;
import com.talredex.Mirivex.XCampusMap.Activity.CampusMap;
import com.talredex.Mirivex.XMultimedia.Activity.ImageGrid;
import com.talredex.Mirivex.XMultimedia.Activity.Multimedia;
import com.talredex.Mirivex.XMultimedia.Activity.Photostream;
import com.talredex.Mirivex.XMultimedia.Activity.VideoList;
import com.talredex.Mirivex.calculator.activity.PFT_Calculator;
import com.talredex.Mirivex.news.NewsLanding;
import com.talredex.Mirivex.tipline.TiplineLanding;

/**
 * Utility class to find the appropriate Activity based on the moduleID
 * passed.
 */
public final class ActivityPicker {
    private static final String TAG = "ActivityPicker";
    // ModuleID's
    public static final int CAMPUS_NEWS = 1;
    /**
     * These ids are the values getModuleClass switches on. An id with no case of its own, such as
     * EMAIL, WALLPAPER or COUNTDOWN, is handled by the switch's default branch.
     */
    public static final int ATHLETICS = 2;
    public static final int CALENDAR = 3;
    public static final int DISCUSSION = 4;
    public static final int GROUPS = 5;
    public static final int CHECKLIST = 6;
    public static final int CAMPUS_MAP = 7;
    public static final int TWITTER = 8;
    public static final int POLL = 9;
    public static final int MULTIMEDIA = 10;

    public static final int COURSES = 11;

    public static final int BULLETIN = 12;
    public static final int CHAT = 13;
    public static final int WEATHER = 14;
    public static final int DIRECTORY = 15;
    public static final int LINKS = 16;
    public static final int REFERENCES = 17;
    public static final int SETTINGS = 18;
    public static final int TOUR = 19;
    public static final int ALUMNI = 20;
    public static final int RADIO = 21;
    public static final int ADMISSIONS = 22;
    public static final int LIBRARY = 23;
    public static final int CUSTOMMODULE = 24;
    public static final int EMERGENCY = 26;
    public static final int INFO = 28;
    public static final int SUBMODULE1 = 29;
    public static final int BLOG = 30;
    public static final int DINING = 31;
    public static final int BACKPACK = 34;
    public static final int FAITHSERVICE = 35;
    public static final int SUBMODULE2 = 36;

    public static final int CUSTOM = 2001;

    public static final int SUBMODULE3 = 37;
    public static final int SUBMODULE4 = 39;
    public static final int SUB_MODULE_CONFIG = 2000;
    /**
     * Sentinel for the base id: when pickActivity receives it, the ModuleID extra falls back to
     * the id that chose the activity class.
     */
    public static final int NOT_VALID = 9999;
    public static final int CUSTOMMODULE2 = 39;
    public static final int CUSTOMMODULE101 = 101;
    public static final int FAQ = 44;
    public static final int URL_DISPLAY = 1001;

    public static final int STATIC_PAGE = 1003;
    public static final int IMAGE_GRID = 1004;
    public static final int FLICKR = 1005;
    public static final int YOUTUBE = 1006;
    public static final int MEDIA_RSS = 1007;
    /**
     * PHONE and SMS never reach the switch, because pickActivity turns them directly into intents
     * built from the url.
     */
    public static final int PHONE = 2002;
    public static final int SMS = 2003;
    public static final int COUNTDOWN = 2004;
    public static final int EMAIL = 2005;
    public static final int SHARE_APP = 2006;
    public static final int YOUTUBEVIDEO = 2008;
    public static final int TERMS = 2007;
    public static final int CONTACT = 1008;
    public static final int WALLPAPER = 1009;
    public static final int DONATION_LINK = 1010;
    public static final int INSTAGRAM = 1102;

    public static final int DESIRE2LEARN = 54;
    public static final int HANDBOOK = 55;
    public static final int BOTTOMBAR_DIRECT_CALL = 56;
    public static final int FACEBOOK = 57;
    public static final int LINKEDIN = 58;

    public static final int CAMPUSACCESS = 59;

    public static final int DEBATE = 47;

    public static final int CALCULATOR = 77;
    public static final int HTML_REFERENCE = 78;
    public static final int CONTACT_FORM341 = 81;
    public static final int GROUP_CHAT = 82;
    public static final int CUSTOM_LOGIN = 84;
    public static final int ISSUE_REPORTING = 85;
    public static final int NOTIFICATIONS = 86;
    public static final int DIRECT_CALL = 87;
    public static final int RECRUITING = 88;
    public static final int CHANT_ACCESSIBILITY = 6222;
    /**
     * Ids that isModuleAccessible reports as unavailable, but only while
     * ApplicationController.isAccessible is true.
     */
    private static int[] disabledIds = {CUSTOMMODULE, CHAT, GROUPS
            , DISCUSSION, DINING, DEBATE};
    /**
     * getModuleClass reads these flags at pick time, so they must be set through the setters
     * before pickActivity is called. Either isProtected or isPrivate forces the directory login
     * screen, and isGroup sends every non-phone, non-SMS id down the group login path.
     */
    private static boolean isProtected = false;
    private static boolean isPrivate = false;
    private static boolean isGroup = false;

    private ActivityPicker() {
        // empty constructor.
    }

    public static boolean isProtected() {
        return isProtected;
    }

    public static void setProtected(boolean isProtected) {
        ActivityPicker.isProtected = isProtected;
    }

    public static boolean isPrivate() {
        return isPrivate;
    }

    public static void setPrivate(boolean isPrivate) {
        ActivityPicker.isPrivate = isPrivate;
    }

    public static boolean isGroup() {
        return isGroup;
    }

    public static void setGroup(boolean isGroup) {
        ActivityPicker.isGroup = isGroup;
    }

    /**
     * Entry point for callers that hold a separate moduleID. It only reorders the ids before
     * delegating; the strings and the district flag pass through unchanged.
     */
    public static Intent pickActivity(Context context, int newModuleID, int moduleID
            , int newBaseModuleID, String url, String moduleTitle
            , String categoryList, boolean isDistrict) {
        // Without a base module id, the module id becomes the base and moduleID the module
        if (newBaseModuleID == 0) {
            newBaseModuleID = newModuleID;
            newModuleID = moduleID;
        }
        // The two ids go on in swapped positions: the base id lands in the slot that selects the
        // class, and the module id lands in the base-id slot. For example, ids (5, 7, 0) become
        // base 5 and module 7, so GROUPS picks the class and the ModuleID extra is 7. With a
        // non-zero base such as (15, 3, 2000), the moduleID argument is ignored: 2000 selects
        // SubModuleGeneric and ModuleID carries 15.
        return ActivityPicker.pickActivity(context, newBaseModuleID
                , newModuleID, url, moduleTitle, categoryList, isDistrict);
    }

    /**
     * Same result as the boolean overload, but the intent is marked with useBrowser when urlType
     * is exactly "URLExt" (case-sensitive). urlType must be non-null whenever an intent is
     * produced, because equals is called on it; a null intent skips the check.
     */
    public static Intent pickActivity(Context context, int newModuleID
            , int newBaseModuleID, String url, String moduleTitle
            , String categoryList, String urlType, boolean isDistrict) {
        Intent intent = pickActivity(context, newModuleID, newBaseModuleID
                , url, moduleTitle, categoryList, isDistrict);
        if (intent != null) {
            if (urlType.equals("URLExt")) {
                intent.putExtra("useBrowser", true);
            }
        }
        return intent;
    }

    /**
     * Takes the district flag from the application-wide ApplicationController.isDistrictApp.
     */
    public static Intent pickActivity(Context context, int newModuleID
            , int newBaseModuleID, String url, String moduleTitle
            , String categoryList) {
        return ActivityPicker.pickActivity(context, newModuleID
                , newBaseModuleID, url, moduleTitle, categoryList
                , ApplicationController.isDistrictApp);
    }

    /**
     * Builds the launch intent, or returns null when no activity class is found.
     */
    public static Intent pickActivity(Context context, int newModuleID
            , int newBaseModuleID, String url, String moduleTitle
            , String categoryList, boolean isDistrict) {
        // Phone and SMS ids return here with only the parsed url as data. None of the extras below
        // are attached, and getModuleClass is never consulted, so the group flag has no effect on
        // them.
        if (newModuleID == PHONE) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse(url));
            return intent;
        } else if (newModuleID == SMS) {
            Intent smsIntent = new Intent(Intent.ACTION_VIEW);
            smsIntent.setData(Uri.parse(url));
            return smsIntent;
        }

        Intent newIntent = new Intent();
        // getModuleClass may write extras into newIntent (header, feed, Link, categoryType, or
        // ModuleID in group mode). That is why the intent is created first and passed in, and only
        // then given its class.
        Class newActivity = getModuleClass(context, newModuleID, newIntent);
        if (newActivity != null) {
            newIntent.setClass(context, newActivity);
        } else {
            // A null class ends here, for example BACKPACK outside group mode, whose case leaves
            // module null. Callers must therefore handle a null intent.
            Log.e(TAG, "Invalid ModuleID Passed/Module not yet implemented..");
            return null;
        }
        // ModuleID carries the base id unless that id is NOT_VALID, in which case it repeats the
        // class-choosing id. BaseModuleID holds the class-choosing id either way. Writing ModuleID
        // here replaces the ModuleID extra that getModuleClass puts in group mode.
        if (newBaseModuleID != NOT_VALID) {
            newIntent.putExtra("ModuleID", newBaseModuleID);
        } else {
            newIntent.putExtra("ModuleID", newModuleID);
        }
        newIntent.putExtra("isDistrict", isDistrict);
        newIntent.putExtra("BaseModuleID", newModuleID);
        // A null url, title or category list is left out, so receivers see that extra as absent
        // rather than as null.
        if (url != null) {
            newIntent.putExtra("Url", url);
        }
        if (moduleTitle != null) {
            newIntent.putExtra("Title", moduleTitle);
        }
        if (categoryList != null) {
            newIntent.putExtra("Param", categoryList);
        }
        return newIntent;
    }

    /**
     * Chooses the activity class for an id. Each branch names a default class and passes it,
     * together with an id and the intent, to getCustomClasses, whose return value is used as is.
     * The application context must be an ApplicationController, or the cast throws
     * ClassCastException.
     */
    public static Class<? extends Activity> getModuleClass(Context context
            , int newModuleID, Intent newIntent) {
        ApplicationController mApp = (ApplicationController) context.getApplicationContext();
        // Group mode skips the switch entirely: any id is resolved against the group login screen,
        // with the id stored as ModuleID first.
        if (isGroup()) {
            newIntent.putExtra("ModuleID", newModuleID);
            return mApp.getCustomClasses(newModuleID, CommonGroupLogin.class
                    , newIntent);
        }
        Class<? extends Activity> module = null;
        switch (newModuleID) {
            case CAMPUS_NEWS:
                if (context.getResources().getBoolean(R.bool.showCategoryFirst)) {
                    module = mApp.getCustomClasses(newModuleID, NewsLanding.class, newIntent);
                } else {
                    module = mApp.getCustomClasses(newModuleID, NewsLanding.class, newIntent);
                }
                break;
            case TWITTER:
                module = mApp.getCustomClasses(newModuleID, TwitterMain.class, newIntent);
                break;
            case CAMPUS_MAP:
                module = mApp.getCustomClasses(newModuleID, CampusMap.class, newIntent);
                break;
            case CALENDAR:
                if (ApplicationController.isAccessibilityEnabled()) {
                    module = mApp.getCustomClasses(newModuleID, Calendar.class, newIntent);
                } else {
                    module = mApp.getCustomClasses(newModuleID, Calendar.class, newIntent);
                }
                break;
            case ATHLETICS:
                // The resource string must equal "true" exactly, so any other value, including
                // "TRUE", selects Athletics. The directory flag below is compared without regard
                // to case instead.
                if (context.getResources().getString(R.string.useEnhanceAthletics).equals("true")) {
                    module = mApp.getCustomClasses(newModuleID, AthleticsLanding.class
                            , newIntent);
                } else {
                    module = mApp.getCustomClasses(newModuleID, Athletics.class, newIntent);
                }
                break;
            case LINKS:
                module = mApp.getCustomClasses(newModuleID, Links.class, newIntent);
                break;
            case GROUPS:
                module = mApp.getCustomClasses(newModuleID, GroupLogin.class, newIntent);
                break;
            case CHAT:
                module = mApp.getCustomClasses(newModuleID, URLWebView.class, newIntent);
                break;
            case SETTINGS:
                module = mApp.getCustomClasses(newModuleID, SettingActivity.class, newIntent);
                break;
            case MULTIMEDIA:
                module = mApp.getCustomClasses(newModuleID, Multimedia.class, newIntent);
                break;
            case DIRECTORY:
                // The plain directory opens only when resources do not require a login and neither
                // the protected nor the private flag is set. Any one of those three conditions
                // sends the user to DirectoryLogin first.
                if (!context.getString(R.string.requireDirectoryLogin)
                        .equalsIgnoreCase("true") && !ActivityPicker.isProtected() &&
                        !ActivityPicker.isPrivate()) {
                    module = mApp.getCustomClasses(newModuleID, Directory.class, newIntent);
                } else {
                    module = mApp.getCustomClasses(newModuleID, DirectoryLogin.class, newIntent);
                }
                break;
            case BULLETIN:
                module = mApp.getCustomClasses(newModuleID, Bulletins.class, newIntent);
                break;
            case BLOG:
                // Several cases pass the constant rather than newModuleID, which is the same value
                // here. DONATION_LINK and YOUTUBEVIDEO below differ: they pass URL_DISPLAY instead
                // of their own id.
                module = mApp.getCustomClasses(BLOG, Blog.class, newIntent);
                break;
            case POLL:
                module = mApp.getCustomClasses(newModuleID, QuestionsWindow.class, newIntent);
                break;
            case DINING:
                module = mApp.getCustomClasses(DINING, DiningLanding.class, newIntent);
                break;
            case TOUR:
                module = mApp.getCustomClasses(newModuleID, CampusTour.class, newIntent);
                break;
            case WEATHER:
                module = mApp.getCustomClasses(newModuleID, Weather.class, newIntent);
                break;
            case CALCULATOR:
                module = mApp.getCustomClasses(CALCULATOR, PFT_Calculator.class, newIntent);
                break;
            case SUB_MODULE_CONFIG:
                module = mApp.getCustomClasses(SUB_MODULE_CONFIG, SubModuleGeneric.class, newIntent);
                break;
            case ALUMNI:
                module = mApp.getCustomClasses(newModuleID, AlumniLanding.class, newIntent);
                break;
            case RADIO:
                module = mApp.getCustomClasses(newModuleID, RadioActivity.class, newIntent);
                break;
            case ADMISSIONS:
                module = mApp.getCustomClasses(newModuleID, AdmissionsLanding.class, newIntent);
                break;
            case INFO:
                module = mApp.getCustomClasses(newModuleID, Info.class, newIntent);
                break;
            case EMERGENCY:
                module = mApp.getCustomClasses(newModuleID, EmergencyLanding.class, newIntent);
                break;
            case LIBRARY:
                module = mApp.getCustomClasses(newModuleID, LibraryLanding.class, newIntent);
                break;
            case CHECKLIST:
                module = mApp.getCustomClasses(newModuleID, ChecklistCategories.class, newIntent);
                break;
            case CUSTOMMODULE:
                module = mApp.getCustomClasses(newModuleID, DiningLanding.class, newIntent);
                break;
            case COURSES:

                // Courses, references and handbook share CourseList and are told apart by the
                // header and feed extras. Those extras hold string resource ids as ints, not the
                // strings themselves.
                newIntent.putExtra("header", R.string.course);
                newIntent.putExtra("feed", R.string.coursesFeed);
                module = mApp.getCustomClasses(newModuleID, CourseList.class, newIntent);
                break;
            case REFERENCES:

                newIntent.putExtra("header", R.string.referencesheading);
                newIntent.putExtra("feed", R.string.referenceFeed);
                module = mApp.getCustomClasses(newModuleID, CourseList.class, newIntent);
                break;
            case FAITHSERVICE:
                module = mApp.getCustomClasses(newModuleID, FaithServiceLanding.class, newIntent);
                break;
            case HANDBOOK:
                newIntent.putExtra("header", R.string.handbook);
                newIntent.putExtra("feed", R.string.handbookfeed);
                module = mApp.getCustomClasses(newModuleID, CourseList.class, newIntent);
                break;
            case STATIC_PAGE:
                module = mApp.getCustomClasses(STATIC_PAGE, StaticWebView.class, newIntent);
                break;
            case IMAGE_GRID:
                module = mApp.getCustomClasses(newModuleID, ImageGrid.class, newIntent);
                break;
            case URL_DISPLAY:
                module = mApp.getCustomClasses(URL_DISPLAY, URLWebView.class, newIntent);
                break;

            // Resolved under the URL_DISPLAY id, so a donation link gets whatever getCustomClasses
            // returns for URL display, with URLWebView as the default.
            case DONATION_LINK:
                module = mApp.getCustomClasses(URL_DISPLAY, URLWebView.class, newIntent);
                break;
            case CONTACT:
                module = mApp.getCustomClasses(newModuleID, ContactFormActivity.class, newIntent);
                break;
            case FLICKR:
                module = mApp.getCustomClasses(FLICKR, ImageGrid.class, newIntent);
                break;
            case YOUTUBE:
                module = mApp.getCustomClasses(YOUTUBE, VideoList.class, newIntent);
                break;
            case YOUTUBEVIDEO:
                // Looked up under URL_DISPLAY, yet the default class is VideoList rather than the
                // web view.
                module = mApp.getCustomClasses(URL_DISPLAY, VideoList.class, newIntent);
                break;
            case FAQ:
                module = mApp.getCustomClasses(FAQ, FAQCategory.class, newIntent);
                break;

            case TERMS:
                module = mApp.getCustomClasses(TERMS, TermOfUse.class, newIntent);
                break;
            // Leaves module null, so pickActivity logs an error and returns null for this id.
            case BACKPACK:
                break;
            case CUSTOMMODULE101:
                module = mApp.getCustomClasses(CUSTOMMODULE101, CustomModule.class, newIntent);
                break;
            case FACEBOOK:
                // The configured page id is appended to the mobile page base and passed on as the
                // Link extra. An empty page id leaves just the base.
                String facebookURL = context.getString(R.string.pageId);
                if (!facebookURL.isEmpty() && facebookURL != null) {
                    facebookURL = "https://m.facebook.com/" + facebookURL;
                } else {
                    facebookURL = "https://m.facebook.com/";
                }
                newIntent.putExtra("Link", facebookURL);
                module = mApp.getCustomClasses(FACEBOOK, FacebookWallActivity.class, newIntent);
                break;
            case LINKEDIN:
                module = mApp.getCustomClasses(LINKEDIN, LinkedInLogin.class, newIntent);
                break;
            case INSTAGRAM:
                // Marks the request with categoryType Instagram before Photostream is chosen.
                newIntent.putExtra("categoryType", "Instagram");
                module = mApp.getCustomClasses(INSTAGRAM, Photostream.class, newIntent);
                break;
            case CAMPUSACCESS:
                module = mApp.getCustomClasses(CAMPUSACCESS, CampusAccessLanding.class, newIntent);
                break;
            case ISSUE_REPORTING:
                module = mApp.getCustomClasses(ISSUE_REPORTING, TiplineLanding.class, newIntent);
                break;
            case DIRECT_CALL:
                module = mApp.getCustomClasses(DIRECT_CALL, ActivityDirectCall.class, newIntent);
                break;
            case NOTIFICATIONS:
                module = mApp.getCustomClasses(NOTIFICATIONS, NotificationLanding.class, newIntent);
                break;

            case CUSTOM_LOGIN:
                module = mApp.getCustomClasses(CUSTOM_LOGIN, CustomDirectoryLogin.class, newIntent);
                break;

            case CONTACT_FORM341:
                module = mApp.getCustomClasses(CONTACT_FORM341, Login431.class, newIntent);
                break;
            case GROUP_CHAT:
                // A missing or empty stored key_uid (TextUtils.isEmpty treats both alike) leads to
                // GroupWelcome. Once a uid is stored, the group list opens directly.
                if (TextUtils.isEmpty(DataManager.getInstance().getString("key_uid", null))) {
                    module = mApp.getCustomClasses(GROUP_CHAT, GroupWelcome.class, newIntent);
                } else {
                    module = mApp.getCustomClasses(GROUP_CHAT, GroupListActivity.class, newIntent);
                }
            break;
            case HTML_REFERENCE:
                module = mApp.getCustomClasses(HTML_REFERENCE, HtmlReferencesActivity.class, newIntent);
                break;
            case RECRUITING:
                // Three stages. No stored recruiting uid leads to the login screen, and a uid
                // without a stored flight leads to the flight screen. With both present,
                // RecruitingActivity opens.
                if (TextUtils.isEmpty(DataManager.getInstance().getString("key_recruiting_uid"))) {
                    module = mApp.getCustomClasses(RECRUITING, RecruitingLoginActivity.class, newIntent);
                } else {
                    if (TextUtils.isEmpty(DataManager.getInstance().getString("key_recruiting_flight"))) {
                        module = mApp.getCustomClasses(RECRUITING, RecruitingFlightActivity.class, newIntent);
                    } else {
                        module = mApp.getCustomClasses(RECRUITING, RecruitingActivity.class, newIntent);
                    }
                }
            break;
            default:
                // Any id without its own case, such as the SUBMODULE ids or SHARE_APP, defaults to
                // SubModuleGeneric.
                module = mApp.getCustomClasses(newModuleID, SubModuleGeneric.class, newIntent);
                break;
        }
        return module;
    }

    /**
     * Returns false only when accessible mode is on and the id is listed in disabledIds. For
     * example, with ApplicationController.isAccessible true, DINING (31) gives false while
     * CALENDAR (3) gives true; with it false, every id gives true. pickActivity does not consult
     * this method.
     */
    public static boolean isModuleAccessible(int moduleID) {
        if (ApplicationController.isAccessible) {
            for (int i : disabledIds) {
                if (i == moduleID) {
                    return false;
                }
            }
        }
        return true;
    }
}
