package com.welrivel.os.qx_os_base_sdk.common.api_new.request;

/**
 * Questionnaire status form. Fields stay public because ApiManager.bean2List reads only public
 * fields.
 */
public class SupportQuestionPararms {
    public String user_id;
    public String role_id;
    public String server_id;

    public SupportQuestionPararms(String userId, String roleId, String serverId) {
        this.user_id = userId;
        this.role_id = roleId;
        this.server_id = serverId;
    }
}
