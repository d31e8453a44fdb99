/*
 * Starts AppsFlyer with a dev key from the SDK config and sends named in-app events to it, writing
 * each event to the log first.
 */
package com.welrivel.os.qx_os_base_sdk.common.utils.misc;

import android.app.Application;
import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import java.util.Map;

/**
 * Attribution events through AppsFlyer; the dev key is "ks_af_dev_key" of the SDK config.
 */
public class AppsFlyerUtil {

    /**
     * Each constant carries the event name string sent to AppsFlyer.
     */
    public enum EVENT_TYPE {
        LOGIN("af_login"),
        COMPLETE_REGISTRATION("af_complete_registration"),
        PURCHASE("af_purchase");

        final String eventName;

        EVENT_TYPE(String eventName) {
            this.eventName = eventName;
        }
    }

    public static void init(Application application) {
        // AssetUtil.init must have run first, otherwise the key lookup yields null.
        AppsFlyerLib.getInstance().init(AssetUtil.getSDKParams().get("ks_af_dev_key"), null, application);
        // start is called after init, on the same application.
        AppsFlyerLib.getInstance().start(application);
    }

    public static void submitEvent(Context context, EVENT_TYPE type, Map<String, Object> values) {
        FLogger.d("naf_sdk", "AppsFlyer event " + type.eventName + " " + values);
        // values are passed to AppsFlyer as given.
        AppsFlyerLib.getInstance().logEvent(context, type.eventName, values);
    }
}
