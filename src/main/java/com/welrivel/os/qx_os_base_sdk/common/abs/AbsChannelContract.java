/*
 * Declares the call contract between three layers of a channel SDK: a presenter that starts
 * channel operations from an Activity, a view that receives their outcomes and shows dialogs, and
 * a model that performs requests and storage. The model reports back through one of two listener
 * types, either a success or fail pair or, for orders, a third "special" outcome. The presenter
 * and view sides mostly carry raw inputs such as parameter maps and Activities. The model side
 * takes typed request objects such as InitParams and LoginParams instead.
 */
package com.welrivel.os.qx_os_base_sdk.common.abs;

import android.app.Activity;
import android.content.Context;

import com.welrivel.os.qx_os_base_sdk.common.abs.innercallbacks.IinitListener;
import com.welrivel.os.qx_os_base_sdk.common.abs.innercallbacks.IloginStateListener;
import com.welrivel.os.qx_os_base_sdk.common.abs.innercallbacks.IverifyListener;
import com.welrivel.os.qx_os_base_sdk.common.api_new.request.InitParams;
import com.welrivel.os.qx_os_base_sdk.common.api_new.request.LoginParams;
import com.welrivel.os.qx_os_base_sdk.common.api_new.request.OrderParams;
import com.welrivel.os.qx_os_base_sdk.common.api_new.request.SubmitDataParams;
import com.welrivel.os.qx_os_base_sdk.common.api_new.request.SupportQuestionPararms;
import com.welrivel.os.qx_os_base_sdk.common.api_new.response.DowntimeResponse;
import com.welrivel.os.qx_os_base_sdk.common.api_new.response.InitResponse;
import com.welrivel.os.qx_os_base_sdk.common.api_new.response.IsSupportQuestionnaireResponse;
import com.welrivel.os.qx_os_base_sdk.common.api_new.response.LoginResponse;
import com.welrivel.os.qx_os_base_sdk.common.api_new.response.SubmitDataResponse;
import com.welrivel.os.qx_os_base_sdk.common.bean.GuideInfo;
import com.welrivel.os.qx_os_base_sdk.common.bean.IOrder;
import com.welrivel.os.qx_os_base_sdk.common.bean.IsSupportQuestionnaireListener;
import com.welrivel.os.qx_os_base_sdk.shell.callback.INafsdkListener;
import com.welrivel.os.qx_os_base_sdk.shell.module.ICommonInterface;
import com.welrivel.os.qx_os_base_sdk.shell.proxy.NafPayParams;
import com.welrivel.os.qx_os_base_sdk.shell.proxy.NafUserExtraData;

import java.util.Map;

public interface AbsChannelContract {
    /**
     * Operations a caller starts. Most take the current Activity, which implementations can use
     * for dialogs and context. isSupportQuestionnaire is the exception.
     */
    interface AbsChannelPersenter {
        void loginChannel(Activity activity);

        void logoutChannel(Activity activity, boolean isSwitch);

        void initModule(Activity activity, INafsdkListener listener);

        /**
         * Login data arrives here as a string map, while the model's loginVerify takes a
         * LoginParams. An implementation therefore has to build that object before calling the
         * model.
         */
        void loginVerify(Activity activity, ICommonInterface iSdkListener, Map<String, String> loginParamsMap, IverifyListener listener);

        /**
         * Takes an init parameter map, whereas the model's initNaf expects an InitParams object.
         */
        void initNaf(Activity activity, ICommonInterface iSdkListener, Map<String, String> initParamsMap);

        void checkChannel(Activity activity);

        void showForceLogoutDialog(Activity activity, String content);

        void submitChannelData(Activity activity, NafUserExtraData data, String userId, ICommonInterface iSdkListener);

        void selectPayChannel(Activity activity, ICommonInterface sdkListener, NafPayParams payParams, String userId);

        /**
         * orderClass is the concrete IOrder type for the order response. The model passes it
         * unchanged to ApiManager.order.
         */
        void order(Activity activity, NafPayParams payParams, OrderParams orderParams, ICommonInterface sdkListener, Class<? extends IOrder> orderClass);

        void connectServer(Activity activity);

        /**
         * The only presenter call with no Activity. Its result goes to the given
         * IsSupportQuestionnaireListener rather than to a view method.
         */
        void isSupportQuestionnaire(String user_id, String user_token, String gamecode, IsSupportQuestionnaireListener listener);

        void saveGuideInfo(Activity context, GuideInfo info);

        void cleanGuideInfo(Activity context);
    }

    /**
     * Outcome handlers and UI actions. Many come in success and fail pairs matching a presenter
     * operation, such as onLoginVerifySuccess and onLoginVerifyFail, or orderSuccess and
     * orderFail.
     */
    interface AbsChannelView {
        void showLoginDialog();

        /**
         * Receives the channel's login data together with the IverifyListener, so the same
         * listener can be carried on into loginVerify.
         */
        void onChannelLoginSuccess(Map<String, String> loginUserData, IverifyListener listener);

        void onChannelLoginFail(String msg);

        void onChannelLogoutSuccess(boolean isSwitch);

        void OnLogoutChannel(final Activity activity, boolean isSwitch);

        void showLimitDialog(Activity activity, String content);

        void changeLanguage(String lang);

        void initChannel(Activity activity, IinitListener listener);

        /**
         * tick is a long count and format a string. How the countdown text is built from them is
         * left to the implementation.
         */
        void startCountDownTime(long tick, String format);

        void onLoginChannel(Activity activity, IloginStateListener loginStateListener);

        void onLoginVerifySuccess(LoginResponse loginResponse, IverifyListener loginStateListener);

        void onLoginVerifyFail(String error);

        void initNafSuccess(InitResponse initResponse);

        void initNafFail(String error);

        void needUpdate(InitResponse initResponse);

        void OnSubmitChannelData(Activity activity, NafUserExtraData extraData);

        void showToast(Activity activity, String msg);

        /**
         * PayListener is nested in AbsChannelPersenterImpl, so this view contract depends on that
         * presenter class.
         */
        void payByChannel(final Activity activity, final NafPayParams payParams, AbsChannelPersenterImpl.PayListener payListener);

        /**
         * orderInfo is a plain string array, whose layout is defined by whoever builds it.
         */
        void payByH5(Activity activity, String[] orderInfo);

        void orderSuccess(Activity activity, IOrder channelOrder, NafPayParams payParams);

        void orderFail(Activity activity, String msg);

        void onSubmitDataSuccess(Activity activity, SubmitDataResponse submitDataResponse, NafUserExtraData extraData);

        void onSubmitDataFail(String msg);

        void onPaySuccess(String message);

        void onPayFail(String message);

        void initSuccess(InitResponse initResponse);

        void initFailed(String error);

        void supportQuestionnaire(IsSupportQuestionnaireListener listener);

        void notSupportQuestionnaire(String error, IsSupportQuestionnaireListener listener);

        void setCustomerServiceChannelId(String channelId);

        void connectServer();

        void connectServerSuccess(DowntimeResponse downtimeResponse);

        void connectServerFail(String msg);

        void showDowntimeDialog(String notice);

        void startDialogService();

        void checkAssetLanguage();

        void showRealNameDialog(Activity activity);

        void setGuideInfo(GuideInfo info);

        void showForceLogoutDialog(Activity activity,String content);
    }

    /**
     * Network-backed calls answer asynchronously through a listener. saveGuideInfo and
     * cleanGuideInfo take no listener and return nothing.
     */
    interface AbsChannelModel {

        void initNaf(ICommonInterface iSdkListener, InitParams initParams, OnGetListener<InitResponse> listener);

        void loginVerify(ICommonInterface iSdkListener, LoginParams loginParams, OnGetListener<LoginResponse> listener);

        /**
         * code is an int passed through to the submit request, alongside the typed parameters.
         */
        void submitData(final ICommonInterface iSdkListener, SubmitDataParams submitDataParams, int code, OnGetListener<SubmitDataResponse> submitDataResponseOnGetListener);

        void order(ICommonInterface iSdkListener, OrderParams orderParams, Class<? extends IOrder> orderClass, OnGetListenerWithSpecial<IOrder> orderOnGetListener);

        void isSupportQuestionnaire(SupportQuestionPararms params, OnGetListener<IsSupportQuestionnaireResponse> listener);

        /**
         * Uses the raw OnGetListener type, so the success payload is untyped. The shown
         * implementation delivers a DowntimeResponse.
         */
        void connectServer(OnGetListener listener);

        /**
         * The answer comes back as a Boolean through onGetSuccess.
         */
        void checkDownTime(String start_time, String end_time,OnGetListener<Boolean> booleanOnGetListener);

        void saveGuideInfo(Context context, GuideInfo data);

        void cleanGuideInfo(Context context);
    }

    /**
     * Three-outcome listener used for orders. The shown model calls exactly one of the three
     * methods for each response.
     */
    interface OnGetListenerWithSpecial<T> {
        void onGetSuccess(T t);

        void onGetFail(String error);

        void onSpecial(T t);
    }

    /**
     * Two-outcome listener. onGetFail carries only a message string, which may be empty.
     */
    interface OnGetListener<T> {
        void onGetSuccess(T t);

        void onGetFail(String error);
    }
}
