/*
 * Carries one version record from the server: version name and description, APK file name and
 * download URL, and the force-update flag, all read-only through getters.
 */
package com.milavia.hegee.bean;

/**
 * 版本信息
 */
public class VersionInfo {
    private String versionName;
    private String versionDes;
    private String apkName;
    private String apkUrl;
    // 0-可关闭 1-强制更新
    private int forceUpdate;

    public String getVersionName() {
        return versionName;
    }

    public String getVersionDes() {
        return versionDes;
    }

    public String getApkName() {
        return apkName;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }
}
