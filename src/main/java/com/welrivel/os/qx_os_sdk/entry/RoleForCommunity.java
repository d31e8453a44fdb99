package com.welrivel.os.qx_os_sdk.entry;

/**
 * Login data kept for the community/customer-service pages (SdkCenterManger.saveUserdataForCommunity).
 */
public class RoleForCommunity {
    public String userName, csChannelId, userId, sign;
}
