// Stand-in for Facebook FacebookSdk: debug settings only print.
package com.facebook;

public class FacebookSdk {

    public static void setIsDebugEnabled(boolean enabled) {
        System.out.println("FacebookSdk setIsDebugEnabled " + enabled);
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        System.out.println("FacebookSdk addLoggingBehavior " + behavior);
    }
}
