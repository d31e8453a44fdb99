/*
 * Gives callers an instance-style entry point whose execute hands each runnable to runInWorkThread
 * of the same-named class in api_new.thread.
 */
package com.welrivel.os.qx_os_base_sdk.common.utils.misc;

/**
 * Background execution on the shared pool of api_new.thread.
 */
public class ThreadManager {
    /**
     * Created when the class loads.
     */
    private static final ThreadManager instance = new ThreadManager();

    public static ThreadManager getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        com.welrivel.os.qx_os_base_sdk.common.api_new.thread.ThreadManager.runInWorkThread(runnable);
    }
}
