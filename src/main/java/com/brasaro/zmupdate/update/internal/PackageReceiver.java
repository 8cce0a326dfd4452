/*
 * Deletes the temporary APK, named by `ApkNames` from this app's package name, from the public
 * Downloads directory. It does so when a received broadcast's data string names this app or the
 * fixed package literal. Nothing happens if the file is absent.
 */
package com.brasaro.zmupdate.update.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class PackageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = intent.getDataString();
        String apkName = ApkNames.getTempApkName(context.getPackageName());

        // Acts only when the data string names this app ("package:<pkg>") or the fixed literal.
        // Empty or missing data is ignored.
        if (!TextUtils.isEmpty(packageName)
                && (("package:" + context.getPackageName()).equals(packageName)
                || packageName.equals("com.sampleapp.example"))) {
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            if (!path.endsWith(File.separator)) {
                path += File.separator;
            }
            path += apkName;
            File fullApk = new File(path);
            if (fullApk.exists()) {
                //noinspection ResultOfMethodCallIgnored
                fullApk.delete();
            }
        }
    }
}
