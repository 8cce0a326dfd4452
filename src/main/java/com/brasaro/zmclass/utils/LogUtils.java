/*
 * Writes messages to Logcat at info level under one fixed tag.
 */
package com.brasaro.zmclass.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "liveapp";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }
}
