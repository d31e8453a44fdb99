/*
 * Routes work to the main thread through one Handler on the main looper, and builds toasts and
 * screen-size lookups on top of that.
 */
package com.welrivel.os.qx_os_base_sdk.common.utils.misc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts and runnables on the main thread; screen size in px.
 */
public class UIUtil {
    /**
     * Created at class load and bound to the main looper, so its posts run on the main thread
     * whichever thread calls.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void runUI(Context context, Runnable runnable) {
        // On the main thread the runnable runs at once and finishes before runUI returns; on any
        // other thread it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void toastShortOnMain(final Context context, final String msg) {
        toast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void toastOnMain(final Context context, final String msg) {
        toast(context, msg, Toast.LENGTH_LONG);
    }

    /**
     * Both toast methods come here, so the Toast is always created and shown on the main thread.
     */
    private static void toast(final Context context, final String msg, final int duration) {
        runUI(context, new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, duration).show();
            }
        });
    }

    public static int getScreenWidth(Context context) {
        // Pixel sizes from the current display metrics, so they follow the current orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
