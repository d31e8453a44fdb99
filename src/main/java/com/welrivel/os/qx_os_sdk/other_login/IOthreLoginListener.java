package com.welrivel.os.qx_os_sdk.other_login;

import java.util.HashMap;

/**
 * Results of a third-party login module; onLoginSuc carries input_token and third_channel.
 */
public interface IOthreLoginListener {
    void initSuc(String msg);

    void initFailed(String msg);

    void onLoginSuc(HashMap<String, String> infos);

    void onLoginFailed(String msg);
}
