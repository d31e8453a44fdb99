package com.welrivel.os.qx_os_sdk.entry;

/**
 * Role data kept for customer service (SdkCenterManger.saveUserdata).
 */
public class RoleForCustomerService {
    public String userId, csChannelId;
    public RoleData roleData;
}
