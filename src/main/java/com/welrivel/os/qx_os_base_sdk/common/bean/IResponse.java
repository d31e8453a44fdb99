package com.welrivel.os.qx_os_base_sdk.common.bean;

/**
 * A server reply carrying the envelope's code and message.
 */
public interface IResponse {
    int getCode();

    void setCode(int code);

    String getMsg();

    void setMsg(String msg);
}
