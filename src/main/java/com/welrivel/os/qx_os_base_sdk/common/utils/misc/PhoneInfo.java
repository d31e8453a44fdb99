/*
 * Collects device identifiers and hardware and locale facts once, when the single instance is
 * first created from the application context, and keeps them in public fields for callers to read.
 * Each permission-gated lookup sits in its own try block, so a failure leaves that field at its
 * empty default while the rest still load. Network type and location are not cached: their methods
 * query the system on every call.
 */
package com.welrivel.os.qx_os_base_sdk.common.utils.misc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

/**
 * Device information for the request head. Values that need a permission the app lacks stay "".
 */
@SuppressLint({"MissingPermission", "HardwareIds"})
public class PhoneInfo {
    // Created on the first getInstance call; later calls return the same object whatever context
    // they pass.
    private static PhoneInfo instance;
    public static String model = Build.MODEL;
    public static String brand = Build.BRAND;

    private final Context context;
    // These start empty and are assigned only through nz, so a failed or blocked lookup leaves an
    // empty string, never null.
    public String IMEI = "", IMSI = "", mac = "", serialNumber = "", operatCodeStr = "";
    // Filled in the constructor; android_Id may be null when the system returns none.
    public String deviceInfo, utma, resolution, androidVersion, isEmulator, isRoot, serial, android_Id, uuidstr, lang;
    public int androidLevel;

    public static synchronized PhoneInfo getInstance(Context context) {
        // The application context is kept, so the instance holds no activity.
        if (instance == null) instance = new PhoneInfo(context.getApplicationContext());
        return instance;
    }

    private PhoneInfo(Context context) {
        this.context = context;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            IMEI = nz(tm.getDeviceId());
        } catch (Exception ignored) {
        }
        try {
            IMSI = nz(tm.getSubscriberId());
        } catch (Exception ignored) {
        }
        try {
            operatCodeStr = nz(tm.getSimOperator());
        } catch (Exception ignored) {
        }
        try {
            mac = nz(((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress());
        } catch (Exception ignored) {
        }
        try {
            // Build.getSerial exists only from API 26; older devices keep the empty default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) serialNumber = nz(Build.getSerial());
        } catch (Exception ignored) {
        }
        android_Id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Stored in preferences, so the same UUID comes back on later runs until the app data is
        // cleared.
        uuidstr = SharePreferencesUtil.getString(context, "local_uuid");
        if (TextUtils.isEmpty(uuidstr)) {
            uuidstr = UUID.randomUUID().toString();
            SharePreferencesUtil.setString(context, "local_uuid", uuidstr);
        }
        // Without READ_PHONE_STATE (or from Android 10) there is no IMEI: the device is then known
        // by its Android id, else by the stored UUID.
        if (TextUtils.isEmpty(IMEI)) {
            IMEI = TextUtils.isEmpty(android_Id) ? uuidstr : android_Id;
        }
        // utma always equals the stored UUID.
        utma = uuidstr;
        deviceInfo = brand + " " + model;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width and height in pixels for the orientation at creation time, e.g. 1080x2340 in
        // portrait.
        resolution = dm.widthPixels + "x" + dm.heightPixels;
        androidVersion = Build.VERSION.RELEASE;
        androidLevel = Build.VERSION.SDK_INT;
        // 1 when the build fingerprint or the hardware name contains any of the listed markers,
        // else 0.
        isEmulator = Build.FINGERPRINT.contains("generic") || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu") ? "1" : "0";
        // 1 when an su binary exists at either path.
        isRoot = new File("/system/bin/su").exists() || new File("/system/xbin/su").exists() ? "1" : "0";
        serial = Build.SERIAL;
        // Read once, so a later locale change through LanguageUtils does not update it.
        lang = Locale.getDefault().toString();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    /**
     * "wifi", "mobile", another type name in lower case, or "none".
     */
    public String getNetWorkType() {
        try {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // Type names are lower-cased with Locale.US, e.g. WIFI becomes wifi.
            return info == null || !info.isConnected() ? "none" : info.getTypeName().toLowerCase(Locale.US);
        } catch (Exception e) {
            return "none";
        }
    }

    /**
     * "latitude,longitude" of the last known network location, "" without location permission.
     */
    public String getLocation() {
        try {
            Location l = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // Only the network provider's last cached fix is read; no new location is requested.
            return l == null ? "" : l.getLatitude() + "," + l.getLongitude();
        } catch (Exception e) {
            return "";
        }
    }
}
