/*
 * Supplies one shared pair of executors, a fixed-size thread pool for background work and an
 * executor for main-thread work, created together on the first getInstance call through
 * double-checked locking.
 */
package com.welrivel.os.qx_os_base_sdk.common.api_new.thread;

import android.os.Process;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MyExecutorSupplier {
    //获取CPU核心数
    public static final int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();
    //后台任务线程池
    private final ThreadPoolExecutor mForBackgroundTasks;
    //主线程
    private final Executor mMainThreadExecutor;

    /**
     * volatile so a thread that reads a non-null instance also sees its executors fully built.
     */
    private static volatile MyExecutorSupplier sInstance;

    public static MyExecutorSupplier getInstance() {
        if (sInstance == null) {
            synchronized (MyExecutorSupplier.class) {
                if (sInstance == null) {
                    sInstance = new MyExecutorSupplier();
                }
            }
        }
        return sInstance;
    }

    public MyExecutorSupplier() {

        // Core and maximum size are both twice the core count, e.g. 8 threads on 4 cores; with the
        // unbounded LinkedBlockingQueue, extra tasks wait in the queue instead of being rejected,
        // and the 60-second keep-alive never applies because no thread goes past core size.
        PriorityThreadFactory priorityThreadFactory = new PriorityThreadFactory(
                Process.THREAD_PRIORITY_BACKGROUND);
        //任务队列改成无界的LinkedBlockingQueue
        mForBackgroundTasks = new ThreadPoolExecutor(
                NUMBER_OF_CORES * 2,
                NUMBER_OF_CORES * 2,
                60L,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                priorityThreadFactory
        );
        mMainThreadExecutor = new MainThreadExecutor();
    }

    /**
     * *********************************** 后台任务的线程池 ****************************************
     */

    public ThreadPoolExecutor forBackgroundTasks() {
        // Returns the shared pool itself, so shutting it down stops background work for every
        // caller.
        return mForBackgroundTasks;
    }

    /**
     * *************************************主线程*******************************************
     */

    public Executor forMainThreadTasks() {
        return mMainThreadExecutor;
    }

}
