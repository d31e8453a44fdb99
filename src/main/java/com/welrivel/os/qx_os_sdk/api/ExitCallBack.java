package com.welrivel.os.qx_os_sdk.api;

/**
 * Result of the exit view: code 0 = exit confirmed, otherwise cancelled.
 */
public interface ExitCallBack {
    void onFinish(String message, int code);
}
