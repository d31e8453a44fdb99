/*
 * Wraps logcat with one enable flag that every level method checks before writing; the
 * one-argument forms use the default tag.
 */
package com.welrivel.os.qx_os_base_sdk.common.utils.misc;

import android.util.Log;

/**
 * Logcat logging, switched on and off by init(KSMode.SHOW_LOG).
 */
public class FLogger {
    public static final String TAG = "naf_sdk";
    /**
     * True until init, so messages logged before init are written.
     */
    private static boolean enabled = true;

    public static void init(boolean showLog) {
        enabled = showLog;
    }

    /**
     * Same output as d(TAG, msg).
     */
    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf lets a null message print as null.
        if (enabled) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (enabled) Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (enabled) Log.e(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (enabled) Log.w(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        if (enabled) Log.v(tag, String.valueOf(msg));
    }

    /**
     * Logs the full stack trace at error level.
     */
    public static void Ex(String tag, Exception e) {
        if (enabled) Log.e(tag, Log.getStackTraceString(e));
    }
}
