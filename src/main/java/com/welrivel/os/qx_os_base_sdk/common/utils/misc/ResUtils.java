/*
 * Holds the application context in a static instance and looks up string resource ids by name.
 */
package com.welrivel.os.qx_os_base_sdk.common.utils.misc;

import android.content.Context;

/**
 * Resource ids looked up by name; init(Context) runs in onApplicationCreate.
 */
public class ResUtils {
    private static ResUtils instance;
    private final Context context;

    private ResUtils(Context context) {
        // Keeps the application context, not the caller's.
        this.context = context.getApplicationContext();
    }

    public static void init(Context context) {
        // Each call replaces the instance.
        instance = new ResUtils(context);
    }

    /**
     * Returns null until init has run.
     */
    public static ResUtils getInstance() {
        return instance;
    }

    public int getStringResByName(String name) {
        // Returns 0 when no string of that name exists.
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
