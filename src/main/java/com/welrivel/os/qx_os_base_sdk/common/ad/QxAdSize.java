/*
 * Lists the two banner ad size choices, BANNER and BANNER_AUTO.
 */
package com.welrivel.os.qx_os_base_sdk.common.ad;

public enum QxAdSize {
    BANNER,
    BANNER_AUTO
}
