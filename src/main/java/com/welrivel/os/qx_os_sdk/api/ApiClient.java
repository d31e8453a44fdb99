/*
 * Sends account, init, real-name and Google-purchase requests. Each public call turns its
 * arguments into a flat map with params, and async runs post on a background thread and hands the
 * reply text to the callback on the UI thread; the two-argument login calls post directly and
 * blocks. post merges the channel head info with the params and encrypts the JSON under a key
 * derived from a fresh ts, returning the reply or null. decodeData reverses that envelope for
 * replies, and saveData copies a LoginResponse into WelrivelService's shared session and marks the
 * user logged in.
 */
package com.welrivel.os.qx_os_sdk.api;

import android.content.Context;
import android.text.TextUtils;

import com.welrivel.os.qx_os_base_sdk.common.api.HttpRequest;
import com.welrivel.os.qx_os_base_sdk.common.api_new.Api;
import com.welrivel.os.qx_os_base_sdk.common.api_new.ApiManager;
import com.welrivel.os.qx_os_base_sdk.common.api_new.response.LoginResponse;
import com.welrivel.os.qx_os_base_sdk.common.api_new.thread.ThreadUtils;
import com.welrivel.os.qx_os_base_sdk.common.utils.encode.Encryption;
import com.welrivel.os.qx_os_base_sdk.common.utils.encode.MD5Provider;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.FLogger;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.GsonUtil;
import com.welrivel.os.qx_os_base_sdk.shell.proxy.NafCommonSdk;
import com.welrivel.os.qx_os_sdk.WelrivelService;
import com.welrivel.os.qx_os_sdk.entry.Session;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Account requests on the SDK host (Api.BASIC_URL_TITLE, ?ct=account&ac=...), sent as the same
 * encrypted p/ts form as api_new. Callers get the raw reply text.
 */
public class ApiClient {
    /**
     * Created on the first getInstance call; that method is synchronized so concurrent first calls
     * still share one instance.
     */
    private static ApiClient instance;

    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public void initSdk(String fromId, String gameId, ApiCallBack callBack) {
        async("account", "init", params("from_id", fromId, "game_id", gameId), callBack);
    }

    /**
     * visitor is sent as decimal text, e.g. 1 becomes "1".
     */
    public void login(String name, String pwd, int visitor, ApiCallBack callBack) {
        async("account", "login", params("user_name", name, "passwd", pwd, "visitor", "" + visitor), callBack);
    }

    /**
     * Non-visitor login that runs post on the caller's thread, blocking until the request ends; it
     * returns null on any failure.
     */
    public String login(String name, String pwd) {
        return post("account", "login", params("user_name", name, "passwd", pwd, "visitor", "0"));
    }

    public void register(String name, String pwd, int visitor, ApiCallBack callBack) {
        async("account", "register", params("user_name", name, "passwd", pwd, "visitor", "" + visitor), callBack);
    }

    public void checkVisitorState(String imei, ApiCallBack callBack) {
        async("account", "visitor", params("imei", imei), callBack);
    }

    public void sendCode(int type, String phone, ApiCallBack callBack) {
        async("account", "send_code", params("phone", phone, "type", "" + type), callBack);
    }

    public void registerRealName(String phone, String code, String sign, String timeout, String realName, String idNumber, ApiCallBack callBack) {
        async("account", "register_real_name", params("phone", phone, "code", code, "code_sign", sign, "timeout", timeout,
                "real_name", realName, "id_number", idNumber), callBack);
    }

    public void addRealName(int realNameType, String sessionId, String name, String idNumber, ApiCallBack callBack) {
        async("account", "real_name", params("real_name_type", "" + realNameType, "sessionid", sessionId,
                "real_name", name, "id_number", idNumber), callBack);
    }

    public void notifyGoogle(String gameId, String sdkGameId, String channel, String pkgName, String productId, String purchaseToken, ApiCallBack callBack) {
        async("pay", "google_notify", params("game_id", gameId, "sdk_game_id", sdkGameId, "channel", channel,
                "pkg_name", pkgName, "product_id", productId, "purchase_token", purchaseToken), callBack);
    }

    /**
     * Session from a server-verified login (third-party path); the account data rides in ext.
     */
    public void saveData(LoginResponse response) {
        // Updates the existing session object in place when there is one, so code already holding
        // that object sees the new values.
        Session session = WelrivelService.mSession == null ? new Session() : WelrivelService.mSession;
        // An absent ext map becomes an empty one, so the ext lookups below give null instead of
        // throwing.
        Map<String, String> ext = response.getExt() == null ? new HashMap<String, String>() : response.getExt();
        // Prefers kn_user_id and falls back to user_id only when kn_user_id is null or empty.
        session.userId = TextUtils.isEmpty(response.getKn_user_id()) ? response.getUser_id() : response.getKn_user_id();
        session.userName = response.getUser_name();
        session.password = response.getPassword();
        session.timestamp = response.getTimestamp();
        session.sign = response.getNew_sign();
        session.visitorState = response.getVisitor();
        session.age = response.getAge();
        session.sessionId = ext.get("sessionid");
        session.mobile = ext.get("mobile");
        session.email = ext.get("email");
        // Missing or non-numeric values become 0, e.g. "500" gives 500 while "abc" or null gives
        // 0.
        session.realNameStatus = toInt(ext.get("real_name_status"));
        session.chargeLimit = toInt(ext.get("charge_limit"));
        WelrivelService.mSession = session;
        WelrivelService.isLogin = true;
    }

    /**
     * Integer.parseInt(null) throws NumberFormatException, so a null value also takes the 0 path.
     */
    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }

    private void async(final String ct, final String ac, final Map<String, String> params, final ApiCallBack callBack) {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Runs on the background thread; a failed request yields null, and the callback
                // still receives it.
                final String result = post(ct, ac, params);
                ThreadUtils.runInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With a null callback the request is still sent, but its reply is
                        // dropped.
                        if (callBack != null) {
                            callBack.onFinish(result);
                        }
                    }
                });
            }
        });
    }

    static Map<String, String> params(String... kv) {
        Map<String, String> map = new HashMap<String, String>();
        // Reads pairs as key then value; a trailing key without a value is dropped, e.g.
        // ("a","1","b") gives {a=1}, and a repeated key keeps the later value.
        for (int i = 0; i + 1 < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    /**
     * Head info + params, encrypted as p with a key taken from ts (as api_new.ApiClient does).
     */
    static String post(String ct, String ac, Map<String, String> params) {
        try {
            NafCommonSdk sdk = NafCommonSdk.getInstance();
            Map<String, String> all = ApiManager.getHeadInfo(sdk.getChannelName(), sdk.getChannelId(), sdk.getChannelVersion());
            // Params go in after the head info, so a param with the same name as a head field
            // replaces it.
            all.putAll(params);
            // ts is the MD5 of the nano clock plus a random number, fresh for each request; it
            // keys the encryption of p and travels beside it in clear, so the receiver can derive
            // the same key, just as decodeData does for replies.
            String ts = MD5Provider.md5string(System.nanoTime() + "" + Math.random());
            Map<String, String> form = new HashMap<String, String>();
            form.put("p", Encryption.encrypt(GsonUtil.GsonToString(all), encKey(ts)));
            form.put("ts", ts);
            String result = HttpRequest.post(Api.BASIC_URL_TITLE + "?ct=" + ct + "&ac=" + ac, form, String.class);
            FLogger.d("welrivel_sdk", ct + "/" + ac + " -> " + result);
            return result;
        } catch (Exception e) {
            FLogger.Ex("welrivel_sdk", e);
            return null;
        }
    }

    /**
     * Key of a p/ts envelope: every 3rd char of md5(ts) twice, up to 16.
     */
    static String encKey(String ts) {
        // Requests and replies share this derivation: post keys p with its own fresh ts, and
        // decodeData keys d with the ts the server sends back.
        String md5 = MD5Provider.md5string(ts);
        return com.welrivel.os.qx_os_base_sdk.common.api_new.ApiClient.getEncKey(md5 + md5, "");
    }

    /**
     * The decrypted data payload of a reply, or null.
     */
    static String decodeData(String raw) {
        try {
            // Expects {"data":{"d":...,"ts":...}}; a malformed reply, a missing data, d or ts, or
            // a failed decrypt all land in the catch and give null.
            JSONObject data = new JSONObject(raw).getJSONObject("data");
            return Encryption.decrypt(data.getString("d"), encKey(data.getString("ts")));
        } catch (Exception e) {
            return null;
        }
    }
}
