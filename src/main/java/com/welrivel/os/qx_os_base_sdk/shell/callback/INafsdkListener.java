/*
 * Init, login and pay each have a success and a failure callback with a message; onLogout carries
 * a switch flag.
 */
package com.welrivel.os.qx_os_base_sdk.shell.callback;

/**
 * Game-facing results of the SDK.
 */
public interface INafsdkListener {
    void initSuc(String msg);

    void initFailed(String msg);

    void onLoginSuc(String msg);

    void onLoginFailed(String msg);

    void onLogout(boolean isSwitch);

    void onPaySuc(String msg);

    void onPayFail(String msg);

    void onExit();

    void onResult(int code, String msg);
}
