/*
 * Model contract with a single teardown hook, onDestory.
 */
package com.welrivel.os.qx_os_sdk.base;

public interface IModel {
    void onDestory();
}
