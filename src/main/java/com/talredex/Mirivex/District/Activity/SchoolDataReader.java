package com.talredex.Mirivex.District.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The district data kept on the device: the schools the user saved, and per module the categories
 * of those schools (school, id, name, and "0" while the category is shown).
 */
public class SchoolDataReader {

    private static final String PREFS = "SchoolData";
    private static final String KEY_SCHOOLS = "saved_schools";
    private static final String ACTIVE = "0";

    private static SharedPreferences prefs;

    public SchoolDataReader(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs(Context context) {
        if (prefs == null) {
            new SchoolDataReader(context);
        }
        return prefs;
    }

    /**
     * The saved school ids, or null when none are saved (or no reader was made yet).
     */
    public static List<String> loadSavedSchoolIds() {
        if (prefs == null) {
            return null;
        }
        String ids = prefs.getString(KEY_SCHOOLS, "");
        return TextUtils.isEmpty(ids) ? null : new ArrayList<>(Arrays.asList(ids.split(",")));
    }

    public List<String> getSchoolIds() {
        return loadSavedSchoolIds();
    }

    /**
     * The feed parameter that limits a module's feed to the saved schools; null when none are
     * saved.
     */
    public static BasicNameValuePair getSchoolFeedParms(Context context, String moduleId) {
        prefs(context);
        List<String> ids = loadSavedSchoolIds();
        return ids == null ? null : new BasicNameValuePair("schools", TextUtils.join(",", ids));
    }

    /**
     * Keeps one category of a school for the module (shown); a category kept before keeps its
     * state.
     */
    public static void cacheCategoryList(Context context, String moduleId, String schoolId, String id, String name) {
        SharedPreferences preferences = prefs(context);
        List<String> ids = categoryIds(preferences, moduleId);
        SharedPreferences.Editor editor = preferences.edit();
        if (!ids.contains(id)) {
            ids.add(id);
            editor.putString(idsKey(moduleId), TextUtils.join(",", ids));
            editor.putString(categoryKey(moduleId, id, "flag"), ACTIVE);
        }
        editor.putString(categoryKey(moduleId, id, "school"), schoolId);
        editor.putString(categoryKey(moduleId, id, "name"), name);
        editor.apply();
    }

    /**
     * The ids of all the module's kept categories, joined by commas; "" when none are kept.
     */
    public static String getAllCategorisId(Context context, String moduleId) {
        return TextUtils.join(",", categoryIds(prefs(context), moduleId));
    }

    /**
     * The ids of the module's categories that are shown, joined by commas.
     */
    public static String getActiveCategorisId(Context context, String moduleId) {
        return TextUtils.join(",", readCategoryfromCache(context, moduleId, null, ACTIVE));
    }

    /**
     * The module's shown categories; null when none are kept yet.
     */
    public static List<String> getSavedCategories(Context context, String moduleId) {
        if (categoryIds(prefs(context), moduleId).isEmpty()) {
            return null;
        }
        return readCategoryfromCache(context, moduleId, null, ACTIVE);
    }

    /**
     * The ids of the module's kept categories of school schoolId (any school when null) whose
     * state is flag ("0": shown).
     */
    public static List<String> readCategoryfromCache(Context context, String moduleId, String schoolId, String flag) {
        SharedPreferences preferences = prefs(context);
        List<String> result = new ArrayList<>();
        for (String id : categoryIds(preferences, moduleId)) {
            boolean schoolMatches = schoolId == null || schoolId.equals(preferences.getString(categoryKey(moduleId, id, "school"), null));
            if (schoolMatches && flag.equals(preferences.getString(categoryKey(moduleId, id, "flag"), ACTIVE))) {
                result.add(id);
            }
        }
        return result;
    }

    private static List<String> categoryIds(SharedPreferences preferences, String moduleId) {
        String ids = preferences.getString(idsKey(moduleId), "");
        return TextUtils.isEmpty(ids) ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(ids.split(",")));
    }

    private static String idsKey(String moduleId) {
        return "categories_" + moduleId;
    }

    private static String categoryKey(String moduleId, String id, String field) {
        return "category_" + moduleId + "_" + id + "_" + field;
    }
}
