// Stand-in for the Umeng common SDK's UMConfigure: records the configuration calls and sends
// nothing. Not the real SDK.
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;

    // The last configuration the app gave.
    private static String appKey;
    private static String channel;
    private static int deviceType;
    private static boolean initialized;
    private static boolean processEvent;

    private UMConfigure() {
    }

    public static void init(Context context, String key, String chan, int type, String pushSecret) {
        appKey = key;
        channel = chan;
        deviceType = type;
        initialized = true;
    }

    public static void setProcessEvent(boolean enabled) {
        processEvent = enabled;
    }
}
