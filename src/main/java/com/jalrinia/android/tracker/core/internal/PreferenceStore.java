/*
 * Reads and writes strings and booleans in one private shared-preferences file. The file is
 * fetched once and cached in a static field, so later calls reuse it whatever Context they pass.
 * All methods synchronize on the class.
 */
package com.jalrinia.android.tracker.core.internal;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceStore
{

    private static SharedPreferences preferences;

    private static synchronized SharedPreferences getPreferences(Context c) {

        if (preferences == null) {
            preferences = c.getSharedPreferences("nu.android", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public static synchronized String getString(Context c, String key) {

        // A missing key reads as null here and as false in getBoolean.
        return getPreferences(c).getString(key, null);
    }

    public static synchronized boolean getBoolean(Context c, String key) {

        return getPreferences(c).getBoolean(key, false);
    }

    public static synchronized void putString(Context c, String key, String value) {
        SharedPreferences.Editor editor = getPreferences(c).edit();
        editor.putString(key, value);
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        editor.apply();
    }

    public static synchronized void putBoolean(Context c, String key, boolean value) {
        SharedPreferences.Editor editor = getPreferences(c).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
}
