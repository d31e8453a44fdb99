package com.welrivel.os.qx_os_base_sdk.common.api_new.response;

/**
 * Plain JSON reply of the questionnaire host: code 10000 = ok, show 1 = show the questionnaire.
 */
public class IsSupportQuestionnaireResponse {
    private int code;
    private int show;
    private String msg;

    public int getCode() {
        return code;
    }

    public int getShow() {
        return show;
    }

    public String getMsg() {
        return msg;
    }
}
