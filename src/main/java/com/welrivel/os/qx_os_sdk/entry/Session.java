package com.welrivel.os.qx_os_sdk.entry;

/**
 * The current (or last saved) account: WelrivelService.mSession.
 */
public class Session {
    public String userId, userName, password, sessionId, mobile, email, timestamp, sign;
    public int visitorState, realNameStatus, age, chargeLimit;
}
