/*
 * Hashes the UTF-8 bytes of a string with MD5 and renders the 16-byte digest as hex.
 */
package com.welrivel.os.qx_os_base_sdk.common.utils.encode;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 digest as 32 lower-case hex characters.
 */
public class MD5Provider {

    public static String md5string(String text) {
        try {
            // String.valueOf turns null into the text null, which is then hashed.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0–255, so -1 prints as ff, not ffffffff;
                // %02x pads 10 to 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure gives an empty string.
            return "";
        }
    }
}
