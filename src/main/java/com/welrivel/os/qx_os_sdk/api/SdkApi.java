/*
 * Declares the entry points a host game calls on the SDK: debug and init setup, login and re-login
 * screens that report through LoginCallBack, the floating view, saving role data for question,
 * customer-service and community features, clearing stored login history and release. It also
 * declares a questionnaire-support check whose answer comes back through a nested listener.
 */
package com.welrivel.os.qx_os_sdk.api;

import android.app.Activity;
import android.content.Context;

import com.welrivel.os.qx_os_sdk.entry.QianxiinitInfo;
import com.welrivel.os.qx_os_sdk.entry.RoleForCommunity;
import com.welrivel.os.qx_os_sdk.entry.RoleForCustomerService;
import com.welrivel.os.qx_os_sdk.entry.RoleForQuestion;

public interface SdkApi {
    void  setDebuggable(boolean debuggable);
    void  init(Activity context, QianxiinitInfo quyinInitInfo, InitCallBack quyinInit);
    void createFloatView(int[] location);

    void showloginView(Activity context,  LoginCallBack back);

    void saveQuestionUserdata(Activity context, RoleForQuestion roleForQuestion);

    /**
     * 清除登录历史记录，包括token
     * @param activity
     */
    void clearUserdata(Activity activity);
    void  controlFlowView(Activity context,boolean flag);
    void  saveCustomerServiceUserdata(Activity context,RoleForCustomerService roleForCustomerService);
    void  showReLogionView(Activity context,LoginCallBack back);
    public  void  DoRelease(Context context);

    void saveWsqUserdata(Activity activity, RoleForCommunity roleForCommunity);

    /**
     * The answer comes back through the listener's support or noSupport callback, not as a return
     * value.
     */
    void isSupportQuestionnaire(Activity activity, String pkgId, String kn_userId, String channelCode, final isSupportQuestionnaireListener listener);

    interface isSupportQuestionnaireListener{
        void support();
        void noSupport(String msg);
    }
}
