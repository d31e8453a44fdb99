/*
 * Exposes the game's SDK identity values through one shared instance. Each getter reads its key
 * from AssetUtil.getSDKParams() on every call, so nothing is cached here.
 */
package com.welrivel.os.qx_os_base_sdk.common.abs;

import com.welrivel.os.qx_os_base_sdk.common.utils.misc.AssetUtil;

/**
 * The game's SDK identity, read from the SDK config asset (see AssetUtil).
 */
public class CommonParams {
    /**
     * Created eagerly when the class loads. The class holds no state of its own, so this instance
     * serves only as an access point.
     */
    private static final CommonParams instance = new CommonParams();

    public static CommonParams getInstance() {
        return instance;
    }

    public String getNafPackageId() {
        return AssetUtil.getSDKParams().get("ks_package_id");
    }

    public String getNafGameId() {
        return AssetUtil.getSDKParams().get("ks_game_id");
    }

    public String getNafGameName() {
        return AssetUtil.getSDKParams().get("ks_game_name");
    }

    public String getNafAppId() {
        return AssetUtil.getSDKParams().get("ks_app_id");
    }

    public String getNafAppKey() {
        return AssetUtil.getSDKParams().get("ks_app_key");
    }
}
