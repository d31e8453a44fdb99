/*
 * Static shortcuts that route a Runnable through the shared MyExecutorSupplier: to the background
 * pool or to the main-thread executor.
 */
package com.welrivel.os.qx_os_base_sdk.common.api_new.thread;

/**
 * ================================================
 * 描    述：全局管理线程
 * ================================================
 */
public class ThreadManager {

    /**
     * 在子线程执行任务
     *
     * @param runnable
     */
    public static void runInWorkThread(Runnable runnable) {
        // ThreadPoolExecutor.execute queues the task and returns without waiting; a null runnable
        // throws NullPointerException.
        MyExecutorSupplier.getInstance().forBackgroundTasks().execute(runnable);
    }

    /**
     * 在主线程执行任务
     *
     * @param runnable
     */
    public static void runInUiThread(Runnable runnable) {
        MyExecutorSupplier.getInstance().forMainThreadTasks().execute(runnable);
    }
}
