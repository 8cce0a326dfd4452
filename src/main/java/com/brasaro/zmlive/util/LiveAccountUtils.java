/*
 * Stores and reads strings and booleans in one private SharedPreferences file named "zjclass",
 * cached statically after the first lookup.
 */
package com.brasaro.zmlive.util;

import android.content.Context;
import android.content.SharedPreferences;

public class LiveAccountUtils {
    static SharedPreferences preferences;

    /**
     * The first caller's Context opens the file; later calls reuse the cached instance, whatever
     * Context they pass.
     */
    private static SharedPreferences getPreferences(Context context){
        if(preferences==null) preferences = context.getSharedPreferences("zjclass", Context.MODE_PRIVATE);
        return preferences;
    }

    public static void putString(Context context,String key, String value){
        SharedPreferences.Editor editor = getPreferences(context).edit();
        // Null is stored as "", matching the default that getString returns for a missing key.
        if(value==null) editor.putString(key,"");
        else editor.putString(key,value);
        // apply writes to disk asynchronously, but the new value is readable at once.
        editor.apply();
    }

    public static String getString(Context context,String key){
        return getPreferences(context).getString(key,"");
    }

    public static void putBoolean(Context context,String key, boolean value){
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean(key,value);
        editor.apply();
    }

    public static boolean getBoolean(Context context,String key,boolean defValue){
        return getPreferences(context).getBoolean(key,defValue);

    }
}
