package com.welrivel.os.qx_os_base_sdk.common.utils.misc;

import android.content.Context;

/**
 * String store of the base SDK in the prefs file "naf_sdk_prefs" (e.g. "guideInfo").
 */
public class SharePreferencesUtil {
    private static final String FILE = "naf_sdk_prefs";

    public static void setString(Context context, String key, String value) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, "");
    }
}
