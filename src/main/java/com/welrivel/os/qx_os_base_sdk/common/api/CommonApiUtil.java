/*
 * Sends a form POST synchronously and turns the encrypted reply into a typed response object. The
 * caller's parameters, optionally laid over channel header fields, are serialized to JSON and
 * encrypted with a key sampled from the MD5 of a random token. Only the ciphertext (p) and the
 * token (ts) are sent. A successful reply's d payload is decrypted with a key derived the same way
 * from the reply's own ts, then parsed into the requested IResponse class, which also receives the
 * reply's code and message. Empty parameters, a null target class or any exception inside the try
 * give null.
 */
package com.welrivel.os.qx_os_base_sdk.common.api;

import android.text.TextUtils;

import com.welrivel.os.qx_os_base_sdk.common.api_new.ApiManager;
import com.welrivel.os.qx_os_base_sdk.common.bean.BaseResultInfo;
import com.welrivel.os.qx_os_base_sdk.common.bean.IResponse;
import com.welrivel.os.qx_os_base_sdk.common.utils.encode.Encryption;
import com.welrivel.os.qx_os_base_sdk.common.utils.encode.MD5Provider;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.FLogger;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.GsonUtil;
import com.welrivel.os.qx_os_base_sdk.shell.module.ICommonInterface;

import java.util.HashMap;
import java.util.Map;

public class CommonApiUtil {
    /**
     * Only replies with this code have their payload decrypted; any other code passes through
     * untouched.
     */
    public final static int SUCESS_CODE = 0;

    /**
     * post 封装
     */
    public static <T extends IResponse> T postNafApi(String url, Map<String, String> params, Class<? extends IResponse> targetClass) {
        // Blocks the calling thread for the whole request. targetClass needs an accessible
        // no-argument constructor, because empty or unparsable payloads are answered with a fresh
        // instance; reflection errors are caught below and yield null.
        try {
            if (params == null || params.isEmpty()) {
                return null;
            }
            if (targetClass == null) {
                return null;
            }
            Map<String, String> sendParam = encodeNafParams(params);
            // 网络请求
            BaseResultInfo info = processResultInfo(HttpRequest.post(url, sendParam, BaseResultInfo.class));
            // A missing reply becomes an empty result, so the caller still gets an object carrying
            // its default code and message instead of null.
            if (info == null) {
                info = new BaseResultInfo();
            }

            FLogger.v("naf_sdk", "解密序列化:" + info);

            // Translate
            T response;
            // No payload, e.g. an error reply with a code other than 0: return a bare instance
            // holding only the server's code and message.
            if (info.getData() == null || info.getData().getD() == null) {
                response = (T) targetClass.newInstance();
                response.setCode(info.getCode());
                response.setMsg(info.getMsg());
                return response;
            }

            String jsonStr = info.getData().getD().trim();
            // d now holds the decrypted JSON set by processResultInfo; the unchecked cast assumes
            // targetClass matches T.
            response = (T) GsonUtil.GsonToBean(jsonStr, targetClass);
            if (response == null) {
                response = (T) targetClass.newInstance();
            }

            // Code and message always come from the outer envelope, overwriting any same-named
            // fields parsed from the payload.
            response.setCode(info.getCode());
            response.setMsg(info.getMsg());
            return response;
        } catch (Exception e) {
            FLogger.Ex("naf_sdk", e);
        }

        return null;
    }

    /**
     * Builds the channel header map from commonInterface and lays the caller's entries over it, so
     * a caller key equal to a header key wins; a null info sends the headers alone.
     */
    public static <T extends IResponse> T postNafCommonApi(ICommonInterface commonInterface, String url, Map<String, String> info, Class<? extends IResponse> targetClass) {
        Map<String, String> params = ApiManager.getHeadInfo(commonInterface.getChannelName(), commonInterface.getChannelId(), commonInterface.getChannelVersion());
        if (info != null){
            params.putAll(info);

        }

        return postNafApi(url, params, targetClass);
    }

    /**
     * check 妖孽数据
     */
    private static BaseResultInfo processResultInfo(BaseResultInfo info) {
        if (info == null) {
            return null;
        }

        // Errors, and replies lacking data, d or ts, are returned as received with d left
        // undecoded.
        if (info.getCode() != SUCESS_CODE) {
            return info;
        }

        if (info.getData() == null) {
            return info;
        }

        if (TextUtils.isEmpty(info.getData().getD()) || TextUtils.isEmpty(info.getData().getTs())) {
            return info;
        }

        // Replaces the ciphertext in place and returns the same object.
        String resultJson = decodeResult(info.getData().getD(), info.getData().getTs());
        FLogger.i("naf_sdk", "解密密文:" + resultJson);
        info.getData().setD(resultJson);

        return info;
    }

    /**
     * 加密入参
     */
    private static Map<String, String> encodeNafParams(Map<String, String> params) {
        // Each call makes a new ts token, so two identical parameter maps produce different
        // ciphertexts.
        String jsonParams = GsonUtil.GsonToString(params);
        FLogger.v("naf_sdk", "加密前的参数:" + jsonParams);
        // 密钥参数
        String ts = getRandomMd5string();
        // 密钥获取第一步
        String encKey_1 = MD5Provider.md5string(ts);
        // 密钥获取第二步
        String encKey_2 = "" + System.currentTimeMillis();
        // 密钥获取第三步
        encKey_1 = getEncKey(encKey_1 + encKey_1, encKey_2);
        // 加密参数
        String encryParam = Encryption.encrypt(jsonParams, encKey_1.substring(0, encKey_1.length() - 13));
        // Only p and ts are sent; the plain parameters never leave in clear form.
        Map<String, String> sendParam = new HashMap<String, String>();
        sendParam.put("p", encryParam);
        sendParam.put("ts", ts);

        return sendParam;
    }

    /**
     * 获取随机MD5串
     */
    private static String getRandomMd5string() {
        String temstr = "" + System.currentTimeMillis();
        // Mixes the MD5's Java hashCode (which may be negative, adding a minus sign), the
        // millisecond time and ten random digits, then hashes the mix again.
        String mdstr = MD5Provider.md5string(temstr).hashCode() + temstr + ranNumber();
        mdstr = MD5Provider.md5string(mdstr);
        return mdstr;
    }

    /**
     * 获取随机10位数字
     */
    private static String ranNumber() {
        String str = "";
        // Each pass appends one digit 0 to 9 (Math.random stays below 1, so the cast never gives
        // 10), giving exactly ten characters.
        for (int i = 0; i < 10; i++) {
            str += (int) (Math.random() * 10);
        }

        return str;
    }

    /**
     * 解密返回参数
     */
    private static String decodeResult(String encryptStr, String ts) {
        // Empty input yields an empty string rather than an exception.
        if (TextUtils.isEmpty(encryptStr) || TextUtils.isEmpty(ts)) {
            return "";
        }
        // Mirrors the request key: it is sampled from the doubled MD5 of the reply's ts, and the
        // time suffix is cut off again on the next line.
        String aesKey = getEncKey(MD5Provider.md5string(ts) + MD5Provider.md5string(ts), "" + System.currentTimeMillis());
        return Encryption.decrypt(encryptStr, aesKey.substring(0, aesKey.length() - 13));
    }

    /**
     * Takes the characters at indices 0, 3, 6, … of md5Str, stopping at 16, then appends timeStr.
     * With a doubled 32-character MD5 (64 characters), the picks are indices 0 to 45, exactly 16.
     * Callers then drop the last 13 characters, which removes a 13-digit millisecond stamp
     * entirely and leaves the 16 sampled characters as the key. A shorter input gives fewer: a
     * 10-character input yields indices 0, 3, 6 and 9, so 4 characters.
     */
    private static String getEncKey(String md5Str, String timeStr) {
        try {
            String mdstr = new String();
            for (int i = 0; i <= md5Str.length() - 1; i += 3) {
                if (mdstr.length() >= 16) {
                    break;
                }
                mdstr += md5Str.charAt(i);
            }

            return mdstr + timeStr;
        } catch (Exception e) {
            FLogger.Ex("naf_sdk", e);
        }

        return "";
    }

}
