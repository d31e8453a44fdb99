/*
 * Runs HTTP requests on a background thread and delivers results through ApiCallBack on the thread
 * that started them. Each entry point builds an Android Handler bound to the caller's Looper and
 * hands the network work to ThreadUtils.runInBackground. The outcome comes back as a Message whose
 * obj the handler converts before calling onFinish. There are three paths: an encrypted POST using
 * the p/ts scheme with reply decryption, a plain GET passed through unchanged, and a form-encoded
 * POST with one retry whose JSON body is parsed into any class.
 */
package com.welrivel.os.qx_os_base_sdk.common.api_new;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.welrivel.os.qx_os_base_sdk.common.api.HttpRequest;
import com.welrivel.os.qx_os_base_sdk.common.api_new.response.BasePostResponse;
import com.welrivel.os.qx_os_base_sdk.common.api_new.response.IBaseGetResponse;
import com.welrivel.os.qx_os_base_sdk.common.api_new.thread.ThreadUtils;
import com.welrivel.os.qx_os_base_sdk.common.bean.IResponse;
import com.welrivel.os.qx_os_base_sdk.common.utils.encode.Encryption;
import com.welrivel.os.qx_os_base_sdk.common.utils.encode.MD5Provider;
import com.welrivel.os.qx_os_base_sdk.common.utils.log.FloggerPlus;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.FLogger;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.GsonUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 开放接口请求类
 */
public class ApiClient {
    /**
     * Only replies with code 0 get their payload decrypted.
     */
    private final static int SUCESS_CODE = 0;

    /**
     * Must be called on a thread with a Looper, such as the main thread, because the no-argument
     * Handler constructor throws otherwise. Returns at once; the callback fires later.
     */
    public static void postNafCommonApi(String url, Map<String, String> info, Class<? extends IResponse> targetClass, ApiCallBack callBack) {
        runThreadForPost(url, info, targetClass, callBack);
    }

    /**
     * 线程访问网络接口
     */
    private static void runThreadForPost(final String url, final Map<String, String> info, final Class<? extends IResponse> targetClass, final ApiCallBack callBack) {
        // Runs on the caller's Looper thread after the background request finishes. msg.obj is
        // always a BasePostResponse, because the worker never sends null.
        @SuppressLint("HandlerLeak")
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (callBack != null) {
                    // Translate
                    BasePostResponse response = (BasePostResponse) msg.obj;
                    IResponse iResponse;
                    try {
                        // An empty payload, e.g. an error reply, yields a bare targetClass
                        // instance carrying only code and message.
                        if (response.getData() == null || TextUtils.isEmpty(response.getData().getD())) {
                            iResponse = targetClass.newInstance();
                            iResponse.setCode(response.getCode());
                            iResponse.setMsg(response.getMsg());
                            callBack.onFinish(iResponse);
                            return;
                        }

                        String jsonStr = response.getData().getD().trim();
                        // Parses the decrypted JSON, and a null parse falls back to a fresh
                        // instance. If reflection or parsing throws, the exception is logged and
                        // the callback is not invoked.
                        iResponse = GsonUtil.GsonToBean(jsonStr, targetClass);
                        if (iResponse == null) {
                            iResponse = targetClass.newInstance();
                        }

                        iResponse.setCode(response.getCode());
                        iResponse.setMsg(response.getMsg());
                        callBack.onFinish(iResponse);
                    } catch (Exception e) {
                        FLogger.Ex("naf_sdk", e);
                    }

                }
            }
        };
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Encryption, the request and decryption all run here, off the caller's thread.
                BasePostResponse resultInfo = HttpRequest.post(url, encodeNafParams(info), BasePostResponse.class); // 网络请求
                FloggerPlus.i("返回原始数据：%s", resultInfo);
                resultInfo = processResultInfo(resultInfo);
                FloggerPlus.i("返回解密数据：%s", resultInfo);
                // A failed request becomes an empty response, so the handler's cast and getters
                // still have an object.
                if (resultInfo == null) {
                    resultInfo = new BasePostResponse();
                }

                Message message = new Message();
                message.obj = resultInfo;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Same threading rule as the POST path. The GET result reaches the callback as returned,
     * without decryption, translation or a null check.
     */
    public static void getNafCommonApi(String url, Map<String, String> info, Class<? extends IBaseGetResponse> targetClass, ApiCallBack callBack) {
        runThreadForGet(url, info, targetClass, callBack);
    }

    /**
     * 线程访问网络接口
     */
    private static void runThreadForGet(final String url, final Map<String, String> info, final Class<? extends IBaseGetResponse> targetClass, final ApiCallBack callBack) {
        @SuppressLint("HandlerLeak")
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (callBack != null) {
                    callBack.onFinish(msg.obj);
                }
            }
        };
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                IBaseGetResponse resultInfo = HttpRequest.get(url, info, targetClass); // 网络请求
                FloggerPlus.i("返回原始数据: %s", resultInfo);
                Message message = new Message();
                message.obj = resultInfo;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Form-POSTs the pairs without encryption and parses the JSON body into targetClass.
     * targetClass needs a no-argument constructor for the fallback used when parsing yields null.
     */
    public static <T> void postKaiserCommonApi(String url, List<NameValuePair> info, Class<T> targetClass, ApiCallBack callBack) {
        runThreadForKs(url, info, targetClass, callBack);
    }


    /**
     * 开始线程获取数据
     */
    @SuppressLint("HandlerLeak")
    private static <T> void runThreadForKs(final String url, final List<NameValuePair> info, final Class<T> targetClass, final ApiCallBack callBack) {
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    if (callBack != null) {
                        // An empty body (no answer) reaches the callback once, as a null reply.
                        if (TextUtils.isEmpty((String) msg.obj)) {
                            callBack.onFinish(null);
                            return;
                        }
                        // A non-empty body that parses to null is replaced by a default instance.
                        // A parse exception is logged and the callback is skipped.
                        T t = GsonUtil.GsonToBean((String) msg.obj, targetClass);
                        if (t == null) {
                            t = targetClass.newInstance();
                        }
                        callBack.onFinish(t);
                    }
                } catch (Exception e) {
                    FLogger.Ex("naf_sdk", e);
                }
            }
        };
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // A null stream (every attempt failed) reads as an empty string, which the handler
                // turns into onFinish(null).
                String data = readJsonData(doRequestForKs(url, info));
                if (TextUtils.isEmpty(data)) {
                    data = "";
                }
                FLogger.d("Kaiser response result:" + data);
                Message message = new Message();
                message.obj = data;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 读取Json数据
     */
    private static String readJsonData(InputStream in) {
        // Returns empty when there is no stream; once reading starts, the finally block closes
        // both reader and stream.
        if (in == null) {
            return "";
        }
        String data = "";
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(in));
            // readLine drops line breaks, so a body split over lines such as {, "a":1 and }
            // arrives joined as {"a":1}. The reader uses the platform default charset.
            while ((data = br.readLine()) != null) {
                sb.append(data);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                br.close();
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 访问网络
     */
    private static InputStream doRequestForKs(String url, List<NameValuePair> parameters) {
        HttpClient httpClient = getHttpClient();
        if (httpClient == null) {
            return null;
        }
        HttpPost httpPost = new HttpPost(url);
        // Allows up to two attempts. Each failed attempt, including the last, is followed by a
        // 2-second pause, so two failures cost about 4 seconds plus up to the 10-second timeouts
        // per attempt before null is returned.
        int count = 2;
        int i = 0;
        httpPost.setHeader("content-type", "application/x-www-form-urlencoded");
        // Without parameters no entity is set, and the POST body is empty.
        if (parameters != null && parameters.size() != 0) {
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(parameters));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        for (; i < count; i++) {
            try {
                // Any protocol or I/O exception is logged and counts as a failed attempt.
                HttpResponse response = httpClient.execute(httpPost);
                int status = response.getStatusLine().getStatusCode();
                FLogger.d("status == " + status);
                if (status == 200) {
                    // The caller owns this open stream and must close it; readJsonData does so.
                    return response.getEntity().getContent();
                }
                // Frees the client's one connection, or the retry cannot be sent.
                EntityUtils.consume(response.getEntity());
            } catch (ClientProtocolException e) {
                FLogger.d(e.getMessage());
            } catch (IOException e) {
                FLogger.d(e.getMessage());
            }
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
        }
        return null;
    }

    /**
     * 获取网络访问对象
     */
    private static HttpClient getHttpClient() {
        // Creates a new client per request, with connect and read timeouts of 10,000 ms each.
        HttpClient httpClient = new DefaultHttpClient();
        HttpParams httpParams = httpClient.getParams();
        int timeout = 10 * 1000;
        httpParams.setParameter(HttpConnectionParams.CONNECTION_TIMEOUT,
                timeout);
        httpParams.setParameter(HttpConnectionParams.SO_TIMEOUT, timeout);

        return httpClient;
    }

    /**
     * 加密入参
     */
    private static Map<String, String> encodeNafParams(Map<String, String> params) {
        // Each call draws a fresh random ts, derives the key from the doubled MD5 of ts, encrypts
        // the JSON parameters and sends only p and ts.
        String jsonParams = GsonUtil.GsonToString(params);
        FloggerPlus.i("加密前的参数");
        FloggerPlus.json(jsonParams);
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
        // The MD5 hashCode may be negative, adding a minus sign; the mix is then hashed again.
        String mdstr = MD5Provider.md5string(temstr).hashCode() + temstr + ranNumber();
        mdstr = MD5Provider.md5string(mdstr);
        return mdstr;
    }

    /**
     * 获取随机10位数字
     */
    private static String ranNumber() {
        String str = "";
        for (int i = 0; i < 10; i++) {
            // Ten digits, each from 0 to 9.
            str += (int) (Math.random() * 10);
        }
        return str;
    }

    /**
     * 解密返回参数
     */
    private static String decodeResult(String encryptStr, String ts) {
        if (TextUtils.isEmpty(encryptStr) || TextUtils.isEmpty(ts)) {
            return "";
        }
        // The key is built exactly as in encodeNafParams but from the reply's ts, so request and
        // reply keys differ.
        String aesKey = getEncKey(MD5Provider.md5string(ts) + MD5Provider.md5string(ts), "" + System.currentTimeMillis());
        return Encryption.decrypt(encryptStr, aesKey.substring(0, aesKey.length() - 13));
    }

    /**
     * check 妖孽数据
     */
    private static BasePostResponse processResultInfo(BasePostResponse info) {
        if (info == null) {
            return null;
        }
        // Replies that failed, or that lack data, d or ts, come back unchanged.
        if (info.getCode() != SUCESS_CODE) {
            return info;
        }
        if (info.getData() == null) {
            return info;
        }
        if (TextUtils.isEmpty(info.getData().getD()) || TextUtils.isEmpty(info.getData().getTs())) {
            return info;
        }
        // Overwrites d with the plaintext in place.
        String resultJson = decodeResult(info.getData().getD(), info.getData().getTs());
        info.getData().setD(resultJson);
        return info;
    }

    /**
     * 加密密钥获取
     */
    public static String getEncKey(String md5Str, String timeStr) {
        try {
            String mdstr = new String();
            // Samples every third character up to 16; a 64-character doubled MD5 gives indices 0,
            // 3, …, 45. Callers strip the appended 13-digit millisecond stamp with substring(0,
            // length - 13).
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
