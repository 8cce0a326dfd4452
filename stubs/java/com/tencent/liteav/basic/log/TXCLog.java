package com.tencent.liteav.basic.log;

import android.util.Log;

/**
 * Stand-in for the real-time video SDK's internal log: it writes to the Android log.
 */
public class TXCLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
