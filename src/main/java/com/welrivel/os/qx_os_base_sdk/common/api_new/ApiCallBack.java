/*
 * Callback that hands a finished request's result, of type T, to its caller.
 */
package com.welrivel.os.qx_os_base_sdk.common.api_new;

public interface ApiCallBack<T> {
    public void onFinish(T t);
}
