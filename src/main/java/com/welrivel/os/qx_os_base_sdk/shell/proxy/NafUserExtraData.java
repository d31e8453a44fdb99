/*
 * Holds one role report from the game, readable only through getters. Gson writes the private
 * fields directly, so any field missing from the JSON stays 0 or null.
 */
package com.welrivel.os.qx_os_base_sdk.shell.proxy;

/**
 * Role data of the game (built by Gson from its JSON). dataType: 2 role created, 3 entered the
 * game, 4 level up.
 */
public class NafUserExtraData {
    /**
     * Any value other than the listed ones is kept as parsed, because nothing here checks the
     * range.
     */
    private int dataType;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private int serverId;
    private String serverName;
    private int vip;
    /**
     * Coin count and power are long, so values beyond the int range survive parsing.
     */
    private long remainCoinNum;
    private String partyName;
    private int partyId;
    private long power;

    public int getDataType() {
        return dataType;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public int getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public int getVip() {
        return vip;
    }

    public long getRemainCoinNum() {
        return remainCoinNum;
    }

    public String getPartyName() {
        return partyName;
    }

    public int getPartyId() {
        return partyId;
    }

    public long getPower() {
        return power;
    }
}
