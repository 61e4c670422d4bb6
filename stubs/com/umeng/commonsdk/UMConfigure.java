// Stand-in for UMeng's common SDK (not served by any registry): keeps what it is told and sends nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static String appKey;
    public static String channel;
    public static boolean processEvent;
    public static boolean logEnabled;
    /** Whether the full start (init), which the app makes only after consent, has run. */
    public static boolean initialized;

    public static void preInit(Context context, String key, String channelName) {
        appKey = key;
        channel = channelName;
        initialized = false;
    }

    public static void init(Context context, String key, String channelName, int deviceType, String pushSecret) {
        appKey = key;
        channel = channelName;
        initialized = true;
    }

    public static void setProcessEvent(boolean enable) {
        processEvent = enable;
    }

    public static void setLogEnabled(boolean enable) {
        logEnabled = enable;
    }
}
