/*
 * Adds printf formatting, JSON pretty-printing and a lifecycle prefix on top of FLogger, passing
 * every message to FLogger's level methods under one tag.
 */
package com.welrivel.os.qx_os_base_sdk.common.utils.log;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.FLogger;

/**
 * Logger with a fixed tag and printf-style messages; follows FLogger's switch.
 */
public class FloggerPlus {
    private static final String TAG = "naf_sdk_plus";

    public static void d(Object format, Object... args) {
        FLogger.d(TAG, format(format, args));
    }

    public static void i(Object format, Object... args) {
        FLogger.i(TAG, format(format, args));
    }

    public static void e(Object format, Object... args) {
        FLogger.e(TAG, format(format, args));
    }

    public static void json(String json) {
        try {
            // Parses and re-serialises the text with indentation; text that does not parse as JSON
            // is logged unchanged.
            FLogger.d(TAG, new GsonBuilder().setPrettyPrinting().create().toJson(JsonParser.parseString(json)));
        } catch (Exception e) {
            FLogger.d(TAG, json);
        }
    }

    public static void life(String msg) {
        // Written at verbose level with a life -> prefix.
        FLogger.v(TAG, "life -> " + msg);
    }

    private static String format(Object format, Object... args) {
        // Without arguments the text is used as is, so d("50%") logs 50% instead of failing on a
        // bad format; with arguments, d("x=%d", 5) logs x=5.
        return args == null || args.length == 0 ? String.valueOf(format) : String.format(String.valueOf(format), args);
    }
}
