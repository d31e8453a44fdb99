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
     * @param userid 用户id
     * @param token 用户token
     * @param userName 用户名
     * @param param 其他参数
     */
    void callback(int status, String userid, String token, String userName,
                  String channl, String param);

    /**
     * 针对其他形式登录回调
     */
    void otherLoginCallback(int status, Map<String, String> parm);

}
