/*
 * Acts as one IActivityCallback that passes each lifecycle and result event on to a list of
 * registered callbacks, in the order they were added. Callers register through addActivityCallBack
 * and then invoke the forwarding methods from the matching Activity events. The list is the only
 * state, and every forwarding method walks it in full with the arguments unchanged.
 */
package com.welrivel.os.qx_os_base_sdk.shell.callback;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the registered callbacks and forwards each Activity event to all of them.
 */
public class ActivityCallBacks implements IActivityCallback {
    /**
     * Registration order is dispatch order.
     */
    private final List<IActivityCallback> callbacks = new ArrayList<>();

    public void addActivityCallBack(IActivityCallback callback) {
        // Null callbacks and ones already registered (compared by equals) are ignored, so each
        // registered callback receives an event at most once per dispatch.
        if (callback != null && !callbacks.contains(callback)) callbacks.add(callback);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // If a callback throws, the loop stops and the callbacks after it miss this event.
        for (IActivityCallback c : callbacks) c.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed(Activity activity) {
        for (IActivityCallback c : callbacks) c.onBackPressed(activity);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        for (IActivityCallback c : callbacks) c.onConfigurationChanged(activity, newConfig);
    }

    @Override
    public void onStart(Activity activity) {
        for (IActivityCallback c : callbacks) c.onStart(activity);
    }

    @Override
    public void onPause(Activity activity) {
        for (IActivityCallback c : callbacks) c.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        for (IActivityCallback c : callbacks) c.onResume(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        // The same Intent object goes to every callback, so a change one callback makes to it is
        // seen by the next.
        for (IActivityCallback c : callbacks) c.onNewIntent(activity, intent);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Every callback sees every request code, so each one must filter out codes it did not
        // issue.
        for (IActivityCallback c : callbacks) c.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onStop(Activity activity) {
        for (IActivityCallback c : callbacks) c.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        // Callbacks stay registered after onDestroy; the list is never trimmed.
        for (IActivityCallback c : callbacks) c.onDestroy(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        for (IActivityCallback c : callbacks) c.onRestart(activity);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        for (IActivityCallback c : callbacks) c.onWindowFocusChanged(activity, hasFocus);
    }
}
