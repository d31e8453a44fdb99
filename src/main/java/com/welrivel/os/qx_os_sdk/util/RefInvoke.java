package com.welrivel.os.qx_os_sdk.util;

public class RefInvoke {

    /**
     * A new instance of the named class, or null if it is missing or cannot be built.
     */
    public static Object createObject(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            Logger.d("createObject " + className + ": " + e);
            return null;
        }
    }
}
