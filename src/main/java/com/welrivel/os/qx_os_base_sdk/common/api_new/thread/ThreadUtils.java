/*
 * Same routing as ThreadManager under different names: runInBackground goes to the shared
 * background pool and runInUiThread to the main-thread executor, both reached through
 * MyExecutorSupplier.getInstance.
 */
package com.welrivel.os.qx_os_base_sdk.common.api_new.thread;

/**
 * ================================================
 * 线程管理类
 * ================================================
 */
public class ThreadUtils {

    // 后台工作线程
    public static final void runInBackground(Runnable runnable) {
        MyExecutorSupplier.getInstance()
                .forBackgroundTasks()
                .execute(runnable);
    }

    // 主线程
    public static final void runInUiThread(Runnable runnable) {
        MyExecutorSupplier.getInstance()
                .forMainThreadTasks()
                .execute(runnable);
    }

}
