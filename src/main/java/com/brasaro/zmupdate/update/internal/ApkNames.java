package com.brasaro.zmupdate.update.internal;

public final class ApkNames {
    public static String getTempApkName(String pkgName) {
        return "_temp@" + pkgName + ".apk";
    }
}
