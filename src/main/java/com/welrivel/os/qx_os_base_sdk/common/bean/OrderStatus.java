package com.welrivel.os.qx_os_base_sdk.common.bean;

import com.welrivel.os.qx_os_base_sdk.common.api_new.response.BasePostResponse;

/**
 * Decrypted reply of the H5 order query; stauts true = paid.
 */
public class OrderStatus extends BasePostResponse {
    private boolean stauts;

    public boolean isStauts() {
        return stauts;
    }

    @Override
    public String toString() {
        return "OrderStatus{code=" + getCode() + ", msg='" + getMsg() + "', stauts=" + stauts + '}';
    }
}
