package com.brasaro.zmupdate.update.internal;

public final class ApkNames {
    public static String getTempApkName(String pkgName) {
        String name = "_temp@" + pkgName;
        return name + ".apk";
    }
}
