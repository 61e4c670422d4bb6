/*
 * Static settings shared across the app.
 */
package com.milavia.hegee.utils;

import com.milavia.hegee.MainApplication;

public class Conts {

    public static String UMENGID = "YOUR_UMENG_APP_KEY";
    /**
     * 版本服务器地址
     */
    public static String versionServer = "http://192.168.0.111:8080";
    /**
     * Computed at class load; the application context must exist before first access.
     */
    public static String apkSavePath = MainApplication.getContext().getExternalFilesDir(null).getAbsolutePath();


}
