package com.welrivel.os.qx_os_sdk.api;

import java.util.Map;

/**
 * Receives login results; the second method carries the results of other login forms as a
 * key-value map.
 */
public interface LoginCallBack {
    /**
     * 登陆回调
     *
     * @param status 状态码
     * @param userName 用户名
     * @param userId 用户id
     * @param timestamp 登录时间
     * @param sign 登录签名
     * @param message 其他参数
     */
    void callback(int status, String userName, String userId, String timestamp,
                  String sign, String message);

    /**
     * 针对其他形式登录回调
     */
    void otherLoginCallback(int status, Map<String, String> parm);

}
