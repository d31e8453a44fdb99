/*
 * Holds the SDK endpoint URLs, all fixed at class load. KSMode.ON_LINE picks the production or
 * test host, and host() swaps in the wf.sdk.server property when it is non-empty, so every
 * endpoint then targets that server with its own path or query appended.
 */
package com.welrivel.os.qx_os_base_sdk.common.api_new;

import com.welrivel.os.qx_os_base_sdk.common.components.KSMode;

public class Api {
    // System property wf.sdk.server (e.g. http://127.0.0.1:PORT/), when set, replaces every host below.
    private static final String SERVER = System.getProperty("wf.sdk.server");
    /**
     * The URLs built from this are concatenated once during class init, so reassigning this public
     * field later does not change them.
     */
    public static String BASIC_URL_TITLE = host(KSMode.ON_LINE ? "https://hw-sdk-api.gamesdk.example/" : "https://hw-sdk-api-test.gamesdk.example/");
    static String BASIC_URL_USER_LOGIN = BASIC_URL_TITLE + "?ct=user&ac=login";//获取登录结果
    static String BASIC_URL_DOWNTIME = BASIC_URL_TITLE + "yisdk/notice.json";//获取游戏状态
    static String BASIC_URL_INIT_SDK = BASIC_URL_TITLE + "?ct=init";//初始化SDK
    static String BASIC_URL_ORDER = BASIC_URL_TITLE + "?ct=pay&ac=make_order";//获取订单号
    public static String BASIC_URL_ORDER_QUERY = BASIC_URL_TITLE + "?ct=order&ac=check_h5";//订单信息查询
    static String BASIC_URL_ROLD_ADD = BASIC_URL_TITLE + "?ct=role&ac=add";//添加角色信息
    static String BASIC_URL_ROLD_LOGIN = BASIC_URL_TITLE + "?ct=role&ac=login";//设置角色用户ID
    static String BASIC_URL_ROLD_LEVEL = BASIC_URL_TITLE + "?ct=role&ac=level";//角色等级提交
    public static String BASIC_URL_QUESTIONNAIRE = host("http://new-question.survey.example/");
    static String BASIC_URL_SUPPORT_QUESTIONNAIRE = BASIC_URL_QUESTIONNAIRE + "api/get-status";//客服问卷
    static String BASIC_URL_HEART_BEAT = host(KSMode.ON_LINE ? "https://hw-msg.gamesdk.example/"
            : "https://hw-msg-test.gamesdk.example/") + "?ct=log&ac=heartbeat";//心跳
    static String BASIC_URL_BIND_OTHER_LOGIN = BASIC_URL_TITLE + "?ct=user&ac=bind_user_id";//绑定其他平台账号
    public static String BASIC_URL_H5ORDER = host(KSMode.ON_LINE ? "https://hw-pay.gamesdk.example/" : "https://hw-pay-test.gamesdk.example/") + "?ct=wap";
    public static String BASIC_URL_DAQIAN_H5 = BASIC_URL_TITLE + "?ct=notify&channel=daqian";//渠道回调

    private static String host(String given) {
        return SERVER == null || SERVER.isEmpty() ? given : SERVER;
    }
}
