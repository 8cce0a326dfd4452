package com.tencent.rtmp;

import android.util.Log;

/**
 * Stand-in for the real-time video SDK's log: it writes to the Android log.
 */
public class TXLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
