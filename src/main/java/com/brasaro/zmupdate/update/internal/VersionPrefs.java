/*
 * Reads and writes update state in `SharedPrefs` under fixed keys: the download task id, the
 * ignored version code, and a snapshot of a `VersionInfo`. All methods are static and need a
 * `Context`.
 */
package com.brasaro.zmupdate.update.internal;

import android.content.Context;

import com.brasaro.zmupdate.utils.SharedPrefs;

public final class VersionPrefs {

    public static long getDownloadTaskId(Context context) {
        // Returns -12306 when no task id is stored, including after `clearDownloadTaskId`.
        return SharedPrefs.getLong(context, "version_download_task_id", -12306L);
    }

    public static int getIgnoreVersionCode(Context context) {
        return SharedPrefs.getInt(context, "version_ignore_version_code");
    }

    public static void clearDownloadTaskId(Context context) {
        SharedPrefs.remove(context, "version_download_task_id");
    }

    public static void setDownloadTaskId(Context context, long id) {
        SharedPrefs.putLong(context, "version_download_task_id", id);
    }

    public static void setIgnoreVersionCode(Context context, int code) {
        SharedPrefs.putInt(context, "version_ignore_version_code", code);
    }

    /**
     * A null `versionInfo` writes nothing; otherwise its six fields go to separate keys, with null
     * strings passed through as they are.
     */
    public static void saveVersionInfo(Context context, VersionInfo versionInfo) {
        if (versionInfo == null) {
            return;
        }
        SharedPrefs.putInt(context, "version_code", versionInfo.getVersionCode());
        SharedPrefs.putString(context, "version_name", versionInfo.getVersionName());
        SharedPrefs.putString(context, "version_feature", versionInfo.getDescription());
        SharedPrefs.putString(context, "version_url", versionInfo.getDownloadUrl());
        SharedPrefs.putString(context, "version_md5", versionInfo.getMd5());
        SharedPrefs.putBoolean(context, "version_isMustUpgrade", versionInfo.isMustUpgrade());
    }
}
