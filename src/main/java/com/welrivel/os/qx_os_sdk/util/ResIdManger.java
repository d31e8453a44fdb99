package com.welrivel.os.qx_os_sdk.util;

import android.content.Context;

/**
 * Looks up resource ids by name in the app package (0 when missing).
 */
public class ResIdManger {

    public static int getResId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getStringResByName(Context context, String name) {
        return getResId(context, "string", name);
    }

    public static int getLayoutResByName(Context context, String name) {
        return getResId(context, "layout", name);
    }
}
