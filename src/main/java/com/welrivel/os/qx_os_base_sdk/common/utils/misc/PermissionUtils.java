/*
 * Keeps one shared instance holding the permission list, the callback and the request state.
 * Callers add permissions, set the callback and call checkPermissions. The host activity must then
 * forward onRequestPermissionsResult and onActivityResult, which end the flow. pending ties those
 * results to an open request, and force decides whether a denial leads to the settings page.
 */
package com.welrivel.os.qx_os_base_sdk.common.utils.misc;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission request (API 23+). Each checkPermissions ends in exactly one callback:
 * onGranted at once when all are granted, else after the system answer (or, when forced, after the
 * app settings page returns).
 */
@TargetApi(Build.VERSION_CODES.M)
public class PermissionUtils {
    /**
     * Request codes matched by the two result handlers; results with any other code are ignored.
     */
    private static final int REQUEST_PERMISSION = 0x7a01;
    private static final int REQUEST_SETTINGS = 0x7a02;
    private static final PermissionUtils instance = new PermissionUtils();
    /**
     * Grows across calls and is never cleared, so every later check covers all permissions ever
     * added.
     */
    private final List<String> permissions = new ArrayList<>();
    private PermissionCallback callback;
    /**
     * True only between a request and its finish, so a repeated or stray result cannot fire a
     * second callback.
     */
    private boolean pending;
    private boolean force;

    public interface PermissionCallback {
        void onGranted();

        void onDeny();
    }

    public static PermissionUtils getInstance() {
        return instance;
    }

    public void addPermissions(List<String> list) {
        for (String p : list) {
            // Duplicates are skipped, and insertion order is kept.
            if (!permissions.contains(p)) permissions.add(p);
        }
    }

    public void setPermissionCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    /**
     * @param force true: on a denial, send the player to the app settings and check again on return
     */
    public void checkPermissions(Activity activity, boolean force) {
        this.force = force;
        // Only the permissions still denied are requested: with CAMERA granted and a storage
        // permission denied, only the storage permission is asked for.
        List<String> denied = getDenied(activity);
        if (denied.isEmpty()) {
            pending = false;
            callback.onGranted();
            return;
        }
        pending = true;
        activity.requestPermissions(denied.toArray(new String[0]), REQUEST_PERMISSION);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSION || !pending) return;
        // The live permission state is checked instead of grantResults, so a partial grant still
        // counts as a denial.
        if (getDenied(activity).isEmpty()) {
            finish(true);
        } else if (force) {
            // The request stays pending; the answer comes when the settings page returns through
            // onActivityResult.
            activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName())), REQUEST_SETTINGS);
        } else {
            finish(false);
        }
    }

    public void onActivityResult(Activity activity, int requestCode) {
        // The return from settings is judged by one more check, with no second round.
        if (requestCode == REQUEST_SETTINGS && pending) finish(getDenied(activity).isEmpty());
    }

    private void finish(boolean granted) {
        // pending is cleared before the callback, so the callback may start a new check.
        pending = false;
        if (granted) callback.onGranted();
        else callback.onDeny();
    }

    private List<String> getDenied(Activity activity) {
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) denied.add(p);
        }
        return denied;
    }
}
