package com.welrivel.os.qx_os_base_sdk.common.bean;

import java.io.Serializable;

/**
 * Login notice of the login reply (init_notice), shown by LoginNoticeDialog.
 */
public class InitNoticeInfo implements Serializable {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
