/*
 * Keeps one public static boolean per SDK entry point and reports those still false. check() walks
 * the public fields by reflection, so a new flag is picked up automatically if it is public,
 * static and a primitive boolean.
 */
package com.welrivel.os.qx_os_base_sdk.common.abs;

import com.welrivel.os.qx_os_base_sdk.common.utils.misc.FLogger;

import java.lang.reflect.Field;

/**
 * Integration self-check: each NafCommonSdk entry raises its flag; check() reports the entries the
 * game never called.
 */
public class NafCheck {
    /**
     * All flags start false. Each drops out of the report only once code outside this class sets
     * it to true.
     */
    public static boolean NAF_INIT_CHECK, NAF_EXIT_CHECK, NAF_LOGIN_CHECK, NAF_LOGOUT_CHECK,
            NAF_SUBMIT_DATA_CHECK, NAF_PAY_CHECK, NAF_APPLICATION_ATTACH_CHECK, NAF_APPLICATION_CREATE_CHECK,
            NAF_APPLICATION_CONFIGURATION_CHANGED_CHECK, NAF_APPLICATION_TERMINATE_CHECK, NAF_ON_ACTIVITY_RESULT_CHECK,
            NAF_ON_BACK_PRESSED_CHECK, NAF_ON_CONFIGURATION_CHANGED_CHECK, NAF_ON_START_CHECK, NAF_ON_PAUSE_CHECK,
            NAF_ON_RESUME_CHECK, NAF_ON_NEWINTENT_CHECK, NAF_ON_REQUEST_PERMISSIONS_RESULT_CHECK, NAF_ON_STOP_CHECK,
            NAF_ON_DESTROY_CHECK, NAF_ON_RESTART_CHECK, NAF_ON_WINDOW_FOCUS_CHANGED_CHECK;

    public static void check() {
        for (Field f : NafCheck.class.getFields()) {
            try {
                // getBoolean(null) reads the static value. The type test skips any public field
                // that is not a primitive boolean.
                if (f.getType() == boolean.class && !f.getBoolean(null)) {
                    FLogger.e("naf_sdk", "接入检查: 未调用 " + f.getName());
                }
            } catch (IllegalAccessException e) {
                FLogger.Ex("naf_sdk", e);
            }
        }
    }
}
