// Stand-in for UMeng's common SDK (not served by any registry): keeps the channel and whether it was started, and sends nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static String channel;
    /** Whether the full start (init), which the app makes only after consent, has run. */
    public static boolean initialized;

    public static void preInit(Context context, String key, String channelName) {
        channel = channelName;
        initialized = false;
    }

    public static void init(Context context, String key, String channelName, int deviceType, String pushSecret) {
        channel = channelName;
        initialized = true;
    }

    public static void setProcessEvent(boolean enable) {
    }

    public static void setLogEnabled(boolean enable) {
    }
}
