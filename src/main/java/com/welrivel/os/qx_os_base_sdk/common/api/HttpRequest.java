/*
 * post and get both go through request. It opens an HttpURLConnection, writes a body only when one
 * is given, accepts only status 200, and reads the whole reply into a UTF-8 string before
 * converting it. encode builds the form-encoded string used for both the POST body and the GET
 * query. Calls block until the reply arrives or a timeout hits, so they must not run on Android's
 * main thread.
 */
package com.welrivel.os.qx_os_base_sdk.common.api;

import com.google.gson.Gson;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.FLogger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Synchronous form POST / GET; the body is parsed with Gson into the given class (String.class
 * returns the body as it is). Any failure gives null.
 */
public class HttpRequest {
    /**
     * In milliseconds, applied separately to connecting and to each read.
     */
    private static final int TIMEOUT = 10 * 1000;

    /**
     * A null form encodes to "", which is still non-null, so the POST path with its Content-Type
     * header is taken and writes an empty body.
     */
    public static <T> T post(String url, Map<String, String> form, Class<T> targetClass) {
        return request(url, "POST", encode(form), targetClass);
    }

    public static <T> T get(String url, Map<String, String> query, Class<T> targetClass) {
        String q = encode(query);
        // Joins with & when the URL already has a ?. For example, a?x=1 with y=2 gives a?x=1&y=2;
        // an empty query leaves the URL untouched.
        return request(q.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + q, "GET", null, targetClass);
    }

    @SuppressWarnings("unchecked")
    private static <T> T request(String url, String method, String body, Class<T> targetClass) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // getResponseCode sends the request and waits for the status line. Any status but 200,
            // including other 2xx codes, yields null.
            if (conn.getResponseCode() != 200) {
                FLogger.e("naf_sdk", "http " + conn.getResponseCode() + " " + url);
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            // Copies in 4096-byte chunks until read returns -1; the whole body is held in memory.
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            in.close();
            String text = buf.toString("UTF-8");
            // The unchecked cast applies only in the String branch, where T is String. Malformed
            // JSON makes Gson throw into the catch below, which yields null.
            return targetClass == String.class ? (T) text : new Gson().fromJson(text, targetClass);
        } catch (Exception e) {
            // Catches everything, parse errors and timeouts included, so callers only ever see
            // null and must check for it.
            FLogger.e("naf_sdk", "http failed " + url + " : " + e);
            return null;
        } finally {
            // Runs on every path, including the early return on a non-200 status.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Skips null values and URL-encodes keys and values as UTF-8, in the map's iteration order.
     * For example, a="x y" with b=null gives a=x+y.
     */
    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() == null) {
                    continue;
                }
                // The separator depends on whether anything has been appended yet, so a skipped
                // first entry leaves no leading &.
                sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            // Logs and falls through, so the pairs appended before the failure are still returned.
            FLogger.Ex("naf_sdk", e);
        }
        return sb.toString();
    }
}
