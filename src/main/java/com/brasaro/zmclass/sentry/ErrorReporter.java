/*
 * Sends captured exceptions only to Logcat at error level, with the stack trace.
 */
package com.brasaro.zmclass.sentry;

import android.util.Log;

/**
 * 异常上报：写入日志
 */
public class ErrorReporter {

    public static void captureException(Throwable error) {
        Log.e("ErrorReporter", "捕获异常", error);
    }
}
