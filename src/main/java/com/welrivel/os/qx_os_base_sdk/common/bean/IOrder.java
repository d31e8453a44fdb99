package com.welrivel.os.qx_os_base_sdk.common.bean;

/**
 * Reply of the order endpoint. Codes 1179 (real name missing) and 1180 (minor pay limit) are
 * special.
 */
public interface IOrder extends IResponse {
}
