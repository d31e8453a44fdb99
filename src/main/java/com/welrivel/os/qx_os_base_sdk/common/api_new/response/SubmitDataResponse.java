package com.welrivel.os.qx_os_base_sdk.common.api_new.response;

/**
 * Reply of the role endpoints; only code and msg are read.
 */
public class SubmitDataResponse extends BasePostResponse {
}
