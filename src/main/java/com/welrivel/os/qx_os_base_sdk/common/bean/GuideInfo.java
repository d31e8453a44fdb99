package com.welrivel.os.qx_os_base_sdk.common.bean;

/**
 * Guide contacts of the login reply (init_act_guide), kept as JSON in prefs under "guideInfo".
 */
public class GuideInfo {
    private String wechat_official_account;
    private String qq_group_account;
    private String qq_group_key;
    private String qq_customer_account;

    public String getWechat_official_account() {
        return wechat_official_account;
    }

    public String getQq_group_account() {
        return qq_group_account;
    }

    public String getQq_group_key() {
        return qq_group_key;
    }

    public String getQq_customer_account() {
        return qq_customer_account;
    }
}
