// Stand-in for the AppsFlyer attribution SDK: prints init, start and each logged event.
package com.appsflyer;

import android.content.Context;

import java.util.Map;

public class AppsFlyerLib {

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /**
     * Only prints; the listener is never called, unlike the SDK, which reports conversion data to
     * it.
     */
    public AppsFlyerLib init(String devKey, Object listener, Context context) {
        System.out.println("AppsFlyerLib init " + devKey);
        return this;
    }

    public void start(Context context) {
        System.out.println("AppsFlyerLib start");
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        System.out.println("AppsFlyerLib logEvent " + eventName + " " + eventValues);
    }
}
