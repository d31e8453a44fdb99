/*
 * Immutable holder for six user, role and server values, set once in the constructor. It has only
 * getters, so a changed role needs a new instance.
 */
package com.welrivel.os.qx_os_base_sdk.common.bean;

/**
 * Questionnaire URL parameters, filled by the game.
 */
public class QuestionnaireBean {
    private String userId;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;

    /**
     * Argument order is userId, roleId, roleName, roleLevel, serverId, serverName. All are
     * strings, so swapping two compiles without warning.
     */
    public QuestionnaireBean(String userId, String roleId, String roleName, String roleLevel, String serverId, String serverName) {
        this.userId = userId;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverId = serverId;
        this.serverName = serverName;
    }

    public String getUserId() {
        return userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }
}
