package com.welrivel.os.qx_os_base_sdk.common.api_new.request;

import java.util.Map;

/**
 * Login parameters (key "data" = the channel login map as JSON), merged into the head info.
 */
public class LoginParams {
    private Map<String, String> params;

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
