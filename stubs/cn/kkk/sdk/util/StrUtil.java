// Stand-in for the outside utility cn.kkk.sdk.util.StrUtil: the masked display form of an email.
package cn.kkk.sdk.util;

public class StrUtil {

    // "someone@mail.com" -> "so***@mail.com"; text without '@' is returned as it is.
    public static String getDisplayEmail(String email) {
        int at = email.indexOf('@');
        if (at < 0) return email;
        return email.substring(0, Math.min(2, at)) + "***" + email.substring(at);
    }
}
