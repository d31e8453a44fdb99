/*
 * Wraps account-centre actions as blocking calls that reuse ApiClient's encrypted envelope. Each
 * method names an ac and its key/value pairs, and the private post adds the current session's
 * sessionid before sending under ct=account. parseJsonData then unwraps the encrypted data part of
 * a reply for the caller.
 */
package com.welrivel.os.qx_os_sdk.api;

import android.content.Context;

import com.welrivel.os.qx_os_sdk.WelrivelService;

import java.util.Map;

/**
 * Account-centre requests; synchronous (callers are on worker threads), each attaching the
 * current session. They return the raw reply text, or null on failure.
 */
public class ApiClientAccount {
    /**
     * Created on the first getInstance call and shared; it holds no session of its own, so the
     * session is read afresh on every request.
     */
    private static ApiClientAccount instance;

    public static synchronized ApiClientAccount getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClientAccount();
        }
        return instance;
    }

    private String post(String ac, String... kv) {
        Map<String, String> params = ApiClient.params(kv);
        // Added after the caller's pairs, so it overrides any sessionid among them; the key is
        // always present, empty when there is no session, otherwise the session's own sessionId.
        params.put("sessionid", WelrivelService.mSession == null ? "" : WelrivelService.mSession.sessionId);
        return ApiClient.post("account", ac, params);
    }

    public String bindMail(String email) {
        // Sends the address as the single email pair alongside the sessionid.
        return post("bind_mail", "email", email);
    }

    public String unbindMail() {
        return post("unbind_mail");
    }

    public String sendCode(String phone, int type) {
        // type travels as decimal text next to the phone number.
        return post("send_code", "phone", phone, "type", "" + type);
    }

    public String bindPhone(String phone, String code, String codeSign, String timeout) {
        return post("bind_phone", "phone", phone, "code", code, "code_sign", codeSign, "timeout", timeout);
    }

    public String unbindPhone(String phone, String code, String codeSign, String timeout) {
        return post("unbind_phone", "phone", phone, "code", code, "code_sign", codeSign, "timeout", timeout);
    }

    public String getChargeLimit() {
        return post("charge_limit_list");
    }

    public String chargeLimit(int amount) {
        // amount goes as decimal text, e.g. 100 becomes "100".
        return post("charge_limit", "amount", "" + amount);
    }

    public String getZone() {
        return post("zone");
    }

    public String getOccupation() {
        return post("occupation");
    }

    public String updateInfo(String province, String city, String birthday, String gender, String job) {
        return post("update_info", "province", province, "city", city, "birthday", birthday, "gender", gender, "job", job);
    }

    public String getUserInfo() {
        return post("user_info");
    }

    public String updatePassword(String oldPwd, String newPwd) {
        return post("update_pwd", "old_passwd", oldPwd, "new_passwd", newPwd);
    }

    public String getLoginDevices() {
        return post("devices");
    }

    public String getNotices() {
        return post("notices");
    }

    /**
     * The decrypted data payload (object or array text); null on null/invalid input.
     */
    public String parseJsonData(String raw) {
        // The null check lets worker-thread callers pass a failed request's null straight through
        // and get null back.
        return raw == null ? null : ApiClient.decodeData(raw);
    }
}
