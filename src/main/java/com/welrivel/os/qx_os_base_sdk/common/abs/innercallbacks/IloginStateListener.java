/*
 * Receives login results, with a verify listener passed alongside the success data, and logout
 * events flagged as account switches or not.
 */
package com.welrivel.os.qx_os_base_sdk.common.abs.innercallbacks;

import java.util.Map;

public interface IloginStateListener {
    void onLoginSuc(Map<String, String> dic, IverifyListener verifyListener);

    void onLoginFailed(String msg);

    void onLogout(boolean isSwitch);
}
