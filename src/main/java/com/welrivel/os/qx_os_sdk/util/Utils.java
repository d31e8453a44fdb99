/*
 * Static helpers for a random eight-character name or password, regex checks of email and phone
 * formats, and the app's package name.
 */
package com.welrivel.os.qx_os_sdk.util;

import android.content.Context;

import java.security.SecureRandom;

public class Utils {

    /**
     * Eight random lower-case letters and digits, starting with a letter.
     */
    public static String getRandomUserNameOrPassword() {
        SecureRandom random = new SecureRandom();
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        // The first pick draws from index 0-25, the letters only, so the result always starts with
        // a letter. The other seven draw from all 36 characters.
        StringBuilder sb = new StringBuilder().append(chars.charAt(random.nextInt(26)));
        for (int i = 1; i < 8; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    public static boolean emailValidation(String email) {
        return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    public static boolean phoneValidation(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
