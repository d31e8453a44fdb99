/*
 * Loads a properties file from assets into one static map that the rest of the SDK reads through
 * getSDKParams.
 */
package com.welrivel.os.qx_os_base_sdk.common.utils.misc;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Properties;

/**
 * Reads the SDK config (assets/ks_sdk_config.properties, UTF-8, ks_* keys) once at attachBaseContext.
 */
public class AssetUtil {
    private static final String CONFIG_FILE = "ks_sdk_config.properties";
    /**
     * Shared and returned directly, so callers see later loads and any change a caller makes.
     */
    private static final HashMap<String, String> sdkParams = new HashMap<>();

    public static void init(Context context) {
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            Properties p = new Properties();
            // Read as UTF-8, so non-ASCII values survive; Properties.load on a raw stream would
            // read ISO-8859-1.
            p.load(new InputStreamReader(in, "UTF-8"));
            for (String key : p.stringPropertyNames()) {
                // Values are trimmed; a second init adds or overwrites keys without clearing the
                // old ones.
                sdkParams.put(key, p.getProperty(key).trim());
            }
        } catch (Exception e) {
            // A missing or unreadable file is only logged, leaving the map empty or partly filled.
            Log.e("naf_sdk", "读取 " + CONFIG_FILE + " 失败: " + e);
        }
    }

    public static HashMap<String, String> getSDKParams() {
        return sdkParams;
    }
}
