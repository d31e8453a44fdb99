package com.welrivel.os.qx_os_sdk.api;

/**
 * Raw reply of an account request ({"code","msg","data":{"d","ts"}}), or null when the request
 * failed; delivered on the main thread.
 */
public interface ApiCallBack {
    void onFinish(String responseInfo);
}
