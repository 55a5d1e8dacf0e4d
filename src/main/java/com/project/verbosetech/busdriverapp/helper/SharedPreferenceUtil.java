/*
 * Wraps the private preferences file named busdriverapp with typed getters and setters by key.
 * Every instance opens the same file, so a value written through one instance is read by any
 * other, as the tests do with their own instance. Writes use apply, which updates memory at once
 * and saves to disk in the background.
 */
package com.project.verbosetech.busdriverapp.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's settings in one private preferences file.
 */
public class SharedPreferenceUtil {

    private static final String PREFERENCES_NAME = "busdriverapp";
    private SharedPreferences sharedPreferences;

    public SharedPreferenceUtil(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public String getStringPreference(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    public void setStringPreference(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public boolean getBooleanPreference(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public void setBooleanPreference(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public void removePreference(String key) {
        // Removing a key that is not stored does nothing, and contains reports false afterwards
        // either way.
        sharedPreferences.edit().remove(key).apply();
    }

    public boolean contains(String key) {
        return sharedPreferences.contains(key);
    }
}
