/*
 * Callback that takes the LoginResponse of a successful verification and returns a string map.
 */
package com.welrivel.os.qx_os_base_sdk.common.abs.innercallbacks;

import com.welrivel.os.qx_os_base_sdk.common.api_new.response.LoginResponse;

import java.util.Map;

public interface IverifyListener {
	Map<String,String> onVerifySuccess(LoginResponse loginResponse);
}
