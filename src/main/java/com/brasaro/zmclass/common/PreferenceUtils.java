/*
 * Reads and writes boolean and string settings in one private SharedPreferences file used across
 * the app. The first call to getPrefs caches the instance in a static field, and later calls reuse
 * it whatever context they pass. Writes use apply, which updates memory at once and saves to disk
 * in the background.
 */
package com.brasaro.zmclass.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharePerference缓存
 */
public class PreferenceUtils {
    static SharedPreferences prefs;
    private static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            // The file name must match wherever else "zjclass" is read.
            prefs = context.getSharedPreferences("zjclass", Context.MODE_PRIVATE);
        }
        return prefs;
    }
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }
    public static String getString(Context context, String key) {
        // A key that was never written reads as an empty string, not null.
        return getPrefs(context).getString(key, "");
    }
    public static void clear(Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        // clear removes every key in the file, not just the keys written through this class.
        editor.clear();
        editor.apply();
    }
    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        // Null is stored as "", so getString never sees null for a key written here.
        if(value == null) {
            editor.putString(key, "");
        }else{
            editor.putString(key, value);
        }
        editor.apply();
    }
}
