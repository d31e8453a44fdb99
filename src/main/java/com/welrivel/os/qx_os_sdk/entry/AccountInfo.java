/*
 * Merges the login session with a user-info JSON payload into one account record. The constructor
 * starts from the session's name, uid, email, mobile and charge limit, then lets each payload key
 * that is present and non-null replace them; the profile fields come only from the payload. Mobile
 * and charge limit have setters, so they can change after construction.
 */
package com.welrivel.os.qx_os_sdk.entry;

import org.json.JSONObject;

/**
 * The account centre's user: the getUserInfo payload over the login session. charge_limit is 0
 * (none), -1 (unlimited) or an amount; charge_limit_view_cfg 0 hides the recharge-limit page.
 */
public class AccountInfo {
    private String name, uid, email, mobile;
    /**
     * chargeLimitViewCfg starts at 1, so the recharge-limit page stays visible when neither
     * payload nor session sets it.
     */
    private int chargeLimit, chargeLimitViewCfg = 1;
    public String gender, job, birthday, province, city;

    public AccountInfo(Session session, JSONObject data) {
        if (session != null) {
            name = session.userName;
            uid = session.userId;
            email = session.email;
            mobile = session.mobile;
            chargeLimit = session.chargeLimit;
        }
        if (data != null) {
            name = get(data, "user_name", name);
            uid = get(data, "user_id", uid);
            email = get(data, "email", email);
            mobile = get(data, "mobile", mobile);
            chargeLimit = data.optInt("charge_limit", chargeLimit);
            chargeLimitViewCfg = data.optInt("charge_limit_view_cfg", chargeLimitViewCfg);
            // Profile fields default to null, not to session values; with both a null session and
            // null data every field keeps its default.
            gender = get(data, "gender", null);
            job = get(data, "job", null);
            birthday = get(data, "birthday", null);
            province = get(data, "province", null);
            city = get(data, "city", null);
        }
    }

    /**
     * A missing key or a JSON null keeps def; any other value is read as text, e.g. {"mobile":123}
     * yields "123".
     */
    private static String get(JSONObject data, String key, String def) {
        return data.isNull(key) ? def : data.optString(key);
    }

    public String getName() {
        return name;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getChargeLimit() {
        return chargeLimit;
    }

    public void setChargeLimit(int chargeLimit) {
        this.chargeLimit = chargeLimit;
    }

    public int getChargeLimitViewCfg() {
        return chargeLimitViewCfg;
    }
}
