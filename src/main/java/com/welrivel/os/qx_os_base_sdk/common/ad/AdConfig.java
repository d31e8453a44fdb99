package com.welrivel.os.qx_os_base_sdk.common.ad;

public class AdConfig {
    /**
     * The ordinal is the game's banner "type" code: 0 top, 1 bottom.
     */
    public enum BannerConfig {
        TOP,
        BOTTOM
    }
}
