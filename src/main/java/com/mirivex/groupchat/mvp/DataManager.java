/*
 * Process-wide key-value store wrapper: one instance, built when the class loads, reads and writes
 * the SharedPreferences object that ApplicationController hands out. Every setter and remover
 * opens an editor and calls apply, so the in-memory value changes at once and the disk write
 * happens in the background.
 */
package com.mirivex.groupchat.mvp;

import android.content.SharedPreferences;

import com.talredex.Mirivex.ApplicationController.ApplicationController;

import java.util.Map;

public class DataManager {

    /**
     * Created eagerly during class initialisation, so ApplicationController.getInstance must
     * already return a usable instance the first time DataManager is touched.
     */
    private static final DataManager singleton = new DataManager();

    private static ApplicationController applicationController;

    private static SharedPreferences prefs;

    private DataManager() {
        applicationController = ApplicationController.getInstance();
        prefs = applicationController.getPrefs();
    }

    public static DataManager getInstance() {
        return singleton;
    }

    public Map<String, ?> getAllPrefKeys() {
        return prefs.getAll();
    }

    public String getString(String key) {
        // Returns null, not an empty string, when the key is absent.
        return prefs.getString(key, null);

    }

    /**
     * Has the same effect as remove: deletes one key through apply.
     */
    public void removeKey(String key) {
        prefs.edit().remove(key).apply();
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void setString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * Absent keys read as 0, so a missing value and a stored 0 look the same; the two-argument
     * overload lets a caller pick a default that tells them apart.
     */
    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void setInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0);
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public void setLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void setBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public void removeAll() {
        // Clears every key in this preferences file, including any written elsewhere through the
        // same file.
        prefs.edit().clear().apply();
    }
}
