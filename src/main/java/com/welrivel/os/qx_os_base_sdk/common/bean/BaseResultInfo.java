package com.welrivel.os.qx_os_base_sdk.common.bean;

import com.welrivel.os.qx_os_base_sdk.common.api_new.response.BasePostResponse;

/**
 * The server's reply envelope as read by CommonApiUtil.
 */
public class BaseResultInfo extends BasePostResponse {
}
