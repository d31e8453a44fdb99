/*
 * Reports the outcome of a payment to the caller, with a message string in each case.
 */
package com.welrivel.os.qx_os_base_sdk.common.abs.innercallbacks;

public interface IpayListener {
    void onPaySuc(String msg);

    void onPayFail(String msg);
}
