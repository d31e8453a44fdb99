package com.welrivel.os.qx_os_sdk.api;

/**
 * Result of SdkCenterManger.init: code 0 = success, otherwise msg tells why.
 */
public interface InitCallBack {
    void callback(int code, String msg);
}
