package com.welrivel.os.qx_os_sdk.util;

import android.util.Log;

/**
 * SDK log, switched on by SdkCenterManger.setDebuggable.
 */
public class Logger {
    public static boolean debug;

    public static void d(String msg) {
        if (debug) {
            Log.d("welrivel_sdk", msg);
        }
    }
}
