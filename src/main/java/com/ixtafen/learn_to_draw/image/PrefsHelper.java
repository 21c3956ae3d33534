/*
 * Thin wrappers over one private SharedPreferences file; every call looks it up again by name.
 */
package com.ixtafen.learn_to_draw.image;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file.
 */
public class PrefsHelper {

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("learn_to_draw", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply writes to disk in the background but updates the in-memory values at once, so a
        // read right after sees the new value.
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    /**
     * The overload is chosen by the value's static type. Passing an int stores an int, so that key
     * must be read back with getInt; getBoolean on it throws ClassCastException.
     */
    public static void put(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    public static void put(Context context, String key, int value) {
        putInt(context, key, value);
    }
}
