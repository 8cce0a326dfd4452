/*
 * Holds one update description: URL, MD5, version name and code, feature text and the
 * forced-upgrade flag. Values are set through setters and read by the dialog and prefs code;
 * `toString` prints all six fields.
 */
package com.brasaro.zmupdate.update.internal;

public class VersionInfo {
    private String downloadUrl; //app下载地址
    private String md5;
    private String versionName; //版本名称
    private int versionCode; //版本号
    private String description; //版本新特性
    /**
     * Unless `setMustUpgrade` is called, the update is treated as optional.
     */
    private boolean mustUpgrade = false; //是否强制升级

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownUrl(String downUrl) {

    }

    public String getMd5() {
        return md5;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getDescription() {
        return description;
    }


    public boolean isMustUpgrade() {
        return mustUpgrade;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setMustUpgrade(boolean mustUpgrade) {
        this.mustUpgrade = mustUpgrade;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Nulls are printed as "null", since string concatenation is used.
     */
    @Override
    public String toString() {
        return ":: VERSION -> "
                + "VersionCode:" + versionCode + ", "
                + "VersionName:" + versionName + ", "
                + "versionDesc:" + description + ", "
                + "downloadUrl:" + downloadUrl + ", "
                + "md5:" + md5 + ", "
                + "IsMustUpgrade:" + mustUpgrade;
    }
}
