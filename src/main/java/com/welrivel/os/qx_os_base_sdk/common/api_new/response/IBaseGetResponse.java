/*
 * Empty marker interface; implementing it adds no methods or behavior.
 */
package com.welrivel.os.qx_os_base_sdk.common.api_new.response;

public interface IBaseGetResponse {
}
