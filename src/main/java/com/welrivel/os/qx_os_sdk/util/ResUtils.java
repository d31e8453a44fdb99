package com.welrivel.os.qx_os_sdk.util;

import android.content.Context;

/**
 * Resource ids by name without a context at the call site; init(Context) runs in
 * SdkCenterManger.initPluginInApplication.
 */
public class ResUtils {
    private static ResUtils instance;
    private Context context;

    public static void init(Context context) {
        getInstance().context = context.getApplicationContext();
    }

    public static synchronized ResUtils getInstance() {
        if (instance == null) {
            instance = new ResUtils();
        }
        return instance;
    }

    public int getStringResByName(String name) {
        return ResIdManger.getStringResByName(context, name);
    }

    public int getLayoutResByName(String name) {
        return ResIdManger.getLayoutResByName(context, name);
    }
}
