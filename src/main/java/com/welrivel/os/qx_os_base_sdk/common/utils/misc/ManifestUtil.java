/*
 * Reads the application's manifest meta-data and version name through PackageManager. Each lookup
 * failure becomes a logged stack trace and a fallback value.
 */
package com.welrivel.os.qx_os_base_sdk.common.utils.misc;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Application meta-data and version name.
 */
public class ManifestUtil {

    private static Bundle getMetaData(Context context) throws PackageManager.NameNotFoundException {
        Bundle metaData = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        // With no meta-data block an empty Bundle is used, so lookups fall through to null or the
        // default.
        return metaData == null ? new Bundle() : metaData;
    }

    public static String getMetaString(Context context, String key) {
        try {
            Object value = getMetaData(context).get(key);
            // String.valueOf turns non-string values into text, e.g. an integer 123 into 123.
            return value == null ? null : String.valueOf(value);
        } catch (Exception e) {
            FLogger.Ex("naf_sdk", e);
            return null;
        }
    }

    public static boolean getMetaBoolean(Context context, String key, boolean defValue) {
        try {
            // Bundle.getBoolean also returns defValue when the key holds a value that is not a
            // boolean.
            return getMetaData(context).getBoolean(key, defValue);
        } catch (Exception e) {
            FLogger.Ex("naf_sdk", e);
            return defValue;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            FLogger.Ex("naf_sdk", e);
            // A failure yields an empty string here, while getMetaString yields null.
            return "";
        }
    }
}
