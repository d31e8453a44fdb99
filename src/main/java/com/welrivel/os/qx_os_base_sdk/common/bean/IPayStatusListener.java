package com.welrivel.os.qx_os_base_sdk.common.bean;

/**
 * ================================================
 * 支付结果监听
 * ================================================
 */
public interface IPayStatusListener {
    /**
     * 支付成功
     */
    void onPaySuccess(int price);
}
