/*
 * Lazily created singleton over the "volume_eq" preferences file; reads and writes go straight to
 * it.
 */
package com.lorranex.volumeeq.until;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One instance over the app's SharedPreferences; every put is saved at once.
 */
public class AppPrefVolumeMax {

    private static AppPrefVolumeMax instance;
    private final SharedPreferences preferences;

    private AppPrefVolumeMax(Context context) {
        // The application context keeps the singleton from holding on to whichever activity asked
        // first.
        preferences = context.getApplicationContext().getSharedPreferences("volume_eq", Context.MODE_PRIVATE);
    }

    /**
     * Only the first caller's context is used; later ones are ignored.
     */
    public static AppPrefVolumeMax getPref(Context context) {
        if (instance == null) {
            instance = new AppPrefVolumeMax(context);
        }
        return instance;
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        // commit writes to disk before returning.
        preferences.edit().putInt(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }
}
