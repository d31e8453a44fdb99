/*
 * Plain holder of role fields, all text, that the game fills through setters; the fields are also
 * public, so readers such as the customer-service screen take them directly. Unset fields stay
 * null.
 */
package com.welrivel.os.qx_os_sdk.entry;

/**
 * Role data submitted by the game, kept for customer service.
 */
public class RoleData {
    public String roleId, roleLevel, roleName, serverId, serverName, vipLevel;

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }
}
