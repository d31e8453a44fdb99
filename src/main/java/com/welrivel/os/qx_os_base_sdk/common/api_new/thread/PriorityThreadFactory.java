/*
 * ThreadFactory for executors whose tasks must run at a fixed Android thread priority.
 */
package com.welrivel.os.qx_os_base_sdk.common.api_new.thread;

import android.os.Process;

import java.util.concurrent.ThreadFactory;

/**
 * Threads that set the given Android thread priority before running their task.
 */
public class PriorityThreadFactory implements ThreadFactory {
    private final int mThreadPriority;

    public PriorityThreadFactory(int threadPriority) {
        mThreadPriority = threadPriority;
    }

    @Override
    public Thread newThread(final Runnable runnable) {
        return new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs inside the new thread because Process.setThreadPriority changes the calling
                // thread. Called in newThread, it would change the factory's caller instead.
                Process.setThreadPriority(mThreadPriority);
                runnable.run();
            }
        });
    }
}
