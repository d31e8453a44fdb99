/*
 * Decides whether the current time falls inside a start–end window given as text.
 */
package com.welrivel.os.qx_os_base_sdk.common.utils.misc;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeUtils {
    public static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * True when now lies in [start, end] (FORMAT, device time zone); empty or unparsable gives false.
     */
    public static boolean checkDownTime(String start, String end) {
        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) return false;
        try {
            // A new formatter is built on each call because SimpleDateFormat is not thread-safe;
            // Locale.US keeps parsing independent of the device locale.
            SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.US);
            long now = System.currentTimeMillis();
            // Both ends are inclusive, so now equal to the parsed start or end still gives true;
            // an end earlier than the start never matches.
            return now >= format.parse(start).getTime() && now <= format.parse(end).getTime();
        } catch (Exception e) {
            // Logs the window text before returning false.
            FLogger.e("naf_sdk", "宕机时间解析失败: " + start + " ~ " + end);
            return false;
        }
    }
}
