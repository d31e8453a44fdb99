package com.welrivel.os.qx_os_sdk.entry;

/**
 * Parameter type of SdkApi.saveQuestionUserdata, which nothing calls.
 */
public class RoleForQuestion {
}
