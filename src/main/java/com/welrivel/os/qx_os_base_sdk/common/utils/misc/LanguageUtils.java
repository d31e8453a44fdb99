/*
 * Changes the default Locale and the resource configuration of both the activity and the
 * application. It remembers the last language applied so that it can be applied again.
 */
package com.welrivel.os.qx_os_base_sdk.common.utils.misc;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Switches the app locale: to the init answer's language, else to "ks_language" of the SDK config.
 */
public class LanguageUtils {
    /**
     * Null until the first non-empty language is applied.
     */
    private static String currentLanguage;

    public static void applyLanguage(Activity activity, String language) {
        // Empty or null input returns at once, keeping the current locale and the remembered
        // value.
        if (TextUtils.isEmpty(language)) return;
        currentLanguage = language;
        // Underscores become hyphens to form a language tag, e.g. zh_TW becomes zh-TW.
        Locale locale = Locale.forLanguageTag(language.replace('_', '-'));
        Locale.setDefault(locale);
        update(activity.getResources(), locale);
        // Updating the application resources too makes strings loaded through the application
        // context follow the change.
        update(activity.getApplicationContext().getResources(), locale);
    }

    public static void applyLanguage(Activity activity) {
        applyLanguage(activity, AssetUtil.getSDKParams().get("ks_language"));
    }

    public static void refreshLanguage(Activity activity) {
        // Does nothing before any language has been applied, since null counts as empty.
        applyLanguage(activity, currentLanguage);
    }

    public static String getLanguage(Context context) {
        // Returns only the language part, e.g. zh for zh-TW.
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    @SuppressWarnings("deprecation")
    private static void update(Resources resources, Locale locale) {
        // Copies the current configuration so that only the locale changes.
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
