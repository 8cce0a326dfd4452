package com.brasaro.zmclass.sentry;

import android.util.Log;

/**
 * 异常上报
 */
public class ErrorReporter {

    private static final String TAG = "liveapp ErrorReporter";

    public static void captureException(Throwable error) {
        Log.e(TAG, "捕获异常", error);
    }
}
