package com.welrivel.os.qx_os_sdk.other_login;

import android.app.Activity;
import android.content.Intent;

/**
 * A third-party login module, created by class name (see OtherLoginManager).
 */
public interface IOtherLoginInterface {
    void initModule(Activity activity, IOthreLoginListener listener);

    void login(Activity activity, IOthreLoginListener listener);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void setDebugMode(boolean isDebug);

    String getThirdChannelName();
}
