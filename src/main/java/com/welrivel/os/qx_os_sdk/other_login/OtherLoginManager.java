/*
 * Maps a third-party channel name to a login class name: only "facebook" yields the FaceBook class
 * name, while null, empty or any other value yields an empty string.
 */
package com.welrivel.os.qx_os_sdk.other_login;

import android.text.TextUtils;

public class OtherLoginManager {

    public final static String FACEBOOK = "com.welrivel.os.qx_os_sdk.other_login.FaceBook";


    public static String parseThirdChannel(String thirdChannel) {
        if (TextUtils.isEmpty(thirdChannel)) {
            return "";
        } else {
            if (thirdChannel.equals("facebook")) {
                return FACEBOOK;
            }
        }
        return "";
    }
}
