/*
 * Converts objects to and from JSON with one shared Gson instance.
 */
package com.welrivel.os.qx_os_base_sdk.common.utils.misc;

import android.text.TextUtils;

import com.google.gson.Gson;

public class GsonUtil {
    /**
     * Gson is thread-safe, so this one instance serves all calls.
     */
    private static final Gson gson = new Gson();

    public static String GsonToString(Object object) {
        // A null object gives the text null.
        return gson.toJson(object);
    }

    /**
     * Null for empty or invalid JSON.
     */
    public static <T> T GsonToBean(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            // Parse errors are logged, not thrown.
            FLogger.e("naf_sdk", "GsonToBean failed: " + e);
            return null;
        }
    }
}
