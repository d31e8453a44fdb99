package com.welrivel.os.qx_os_base_sdk.common.api_new.request;

import java.util.Map;

/**
 * Extra init parameters, merged into the head info (null allowed).
 */
public class InitParams {
    private Map<String, String> params;

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
