/*
 * Four priority levels; declaration order gives ordinals 0 (LOW) through 3 (IMMEDIATE).
 */
package com.welrivel.os.qx_os_base_sdk.common.api_new.thread;

/**
 * ================================================
 * 自定义线程优先级
 * ================================================
 */
public enum Priority {
    LOW,
    MEDIUM,
    HIGH,
    IMMEDIATE
}
