/*
 * Executor that posts each task to a Handler on the main Looper. Tasks never run inline: each runs
 * later on the UI thread, in posting order.
 */
package com.welrivel.os.qx_os_base_sdk.common.api_new.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs tasks on the main thread.
 */
public class MainThreadExecutor implements Executor {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable runnable) {
        handler.post(runnable);
    }
}
