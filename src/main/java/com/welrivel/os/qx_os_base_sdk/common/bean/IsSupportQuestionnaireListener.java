/*
 * Answers whether the questionnaire is available: support with no data, or noSupport with a reason
 * message.
 */
package com.welrivel.os.qx_os_base_sdk.common.bean;

public interface IsSupportQuestionnaireListener {
    void support();

    void noSupport(String msg);
}
