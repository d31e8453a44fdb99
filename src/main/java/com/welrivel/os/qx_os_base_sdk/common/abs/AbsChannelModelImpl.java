/*
 * Turns each ApiManager request's single onFinish callback into a call on the contract's
 * listeners. It chooses success, failure or the special order outcome from the response's code and
 * fields. Each onFinish branch calls exactly one listener method. The downtime check runs
 * TimeUtils on a work thread and reports a Boolean. Guide info is stored as a JSON string in
 * shared preferences under the key "guideInfo". Saving writes that key and cleaning overwrites it
 * with an empty string.
 */
package com.welrivel.os.qx_os_base_sdk.common.abs;

import android.content.Context;
import android.text.TextUtils;

import com.welrivel.os.qx_os_base_sdk.common.api_new.ApiCallBack;
import com.welrivel.os.qx_os_base_sdk.common.api_new.ApiManager;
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
import com.welrivel.os.qx_os_base_sdk.common.api_new.thread.ThreadManager;
import com.welrivel.os.qx_os_base_sdk.common.bean.GuideInfo;
import com.welrivel.os.qx_os_base_sdk.common.bean.IOrder;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.FLogger;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.GsonUtil;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.SharePreferencesUtil;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.TimeUtils;
import com.welrivel.os.qx_os_base_sdk.shell.module.ICommonInterface;

public class AbsChannelModelImpl implements AbsChannelContract.AbsChannelModel {

    @Override
    public void initNaf(ICommonInterface iSdkListener, InitParams initParams, final AbsChannelContract.OnGetListener<InitResponse> listener) {
        ApiManager.initNaf(iSdkListener, initParams, new ApiCallBack<InitResponse>() {
            @Override
            public void onFinish(InitResponse baseResponse) {
                // initNaf is the only method here that checks for a null response before reading
                // its code. On failure the message is the code as text, for example code 3 gives
                // "3", or an empty string when the response is null.
                if (baseResponse != null && baseResponse.getCode() == 0) {
                    listener.onGetSuccess(baseResponse);
                } else {
                    listener.onGetFail(baseResponse == null ? "" : String.valueOf(baseResponse.getCode()));
                }
            }
        });
    }

    @Override
    public void loginVerify(ICommonInterface iSdkListener, LoginParams loginParams, final AbsChannelContract.OnGetListener<LoginResponse> listener) {
        ApiManager.login(iSdkListener, loginParams, new ApiCallBack<LoginResponse>() {
            @Override
            public void onFinish(LoginResponse baseResponse) {
                // A non-zero code fails with the server message. Code 0 still fails, with a fixed
                // message, when the user id is null or empty. Reaching onGetSuccess therefore
                // means the response has a non-empty user id.
                if (baseResponse.getCode() != 0) {
                    listener.onGetFail(baseResponse.getMsg());
                } else {
                    if (TextUtils.isEmpty(baseResponse.getUser_id())) {
                        listener.onGetFail("回调 cp 验证失败 uid is null");
                    } else {
                        listener.onGetSuccess(baseResponse);
                    }
                }
            }
        });
    }

    @Override
    public void submitData(final ICommonInterface iSdkListener, SubmitDataParams submitDataParams, int code, final AbsChannelContract.OnGetListener<SubmitDataResponse> submitDataResponseOnGetListener) {
        // Both log lines use tag naf_sdk, one before the request and one inside its callback. The
        // pair shows whether the callback for a given request arrived.
        FLogger.e("naf_sdk","submitData ===> before onFinish");
        ApiManager.submitData(iSdkListener, submitDataParams, code, new ApiCallBack<SubmitDataResponse>() {
            @Override
            public void onFinish(SubmitDataResponse baseResponse) {
                FLogger.e("naf_sdk","submitData ===> onFinish");
                // Success requires code 0. Any other code passes the server's message to
                // onGetFail.
                if (baseResponse.getCode() == 0) {
                    submitDataResponseOnGetListener.onGetSuccess(baseResponse);
                } else {
                    submitDataResponseOnGetListener.onGetFail(baseResponse.getMsg());
                }
            }
        });
    }

    @Override
    public void order(ICommonInterface iSdkListener, OrderParams orderParams, Class<? extends IOrder> orderClass, final AbsChannelContract.OnGetListenerWithSpecial<IOrder> orderOnGetListener) {
        ApiManager.order(iSdkListener, orderParams, orderClass, new ApiCallBack<IOrder>() {
            @Override
            public void onFinish(IOrder baseResponse) {
                // The two special codes are tested before the non-zero check, so they reach
                // onSpecial instead of onGetFail. For example, code 1180 goes to onSpecial, code 5
                // to onGetFail with the message, and 0 to onGetSuccess.
                if (baseResponse.getCode() == 1179 || baseResponse.getCode() == 1180) {
                    orderOnGetListener.onSpecial(baseResponse);
                } else if (baseResponse.getCode() != 0) {
                    orderOnGetListener.onGetFail(baseResponse.getMsg());
                } else {
                    orderOnGetListener.onGetSuccess(baseResponse);
                }
            }
        });
    }

    @Override
    public void isSupportQuestionnaire(SupportQuestionPararms params, final AbsChannelContract.OnGetListener<IsSupportQuestionnaireResponse> listener) {
        ApiManager.isSupportQuestionnaire(params, new ApiCallBack<IsSupportQuestionnaireResponse>() {
            @Override
            public void onFinish(IsSupportQuestionnaireResponse baseResponse) {
                // Only a null response counts as failure, with a fixed message. The response code
                // is not read, so any non-null response goes to onGetSuccess.
                if (baseResponse == null){
                    listener.onGetFail("服务器数据为空，当前等级不支持问卷调查系统");
                }else {
                    listener.onGetSuccess(baseResponse);
                }
            }
        });
    }

    @Override
    public void connectServer(final AbsChannelContract.OnGetListener listener) {
        ApiManager.getDowntime(new ApiCallBack<DowntimeResponse>() {
            @Override
            public void onFinish(DowntimeResponse baseResponse) {
                // A null response fails with an empty message. Any other response is handed over
                // as the untyped success payload.
                if (baseResponse == null) {
                    listener.onGetFail("");
                } else {
                    listener.onGetSuccess(baseResponse);
                }
            }
        });

    }

    @Override
    public void checkDownTime(final String start_time, final String end_time,final AbsChannelContract.OnGetListener<Boolean> booleanOnGetListener) {
        // TimeUtils.checkDownTime and the listener call both run inside this Runnable, on whatever
        // thread runInWorkThread uses. A listener that touches UI has to switch threads itself.
        // onGetFail is never called here.
        ThreadManager.runInWorkThread(new Runnable() {
            @Override
            public void run() {
                booleanOnGetListener.onGetSuccess(TimeUtils.checkDownTime(start_time, end_time));
            }
        });
    }

    @Override
    public void saveGuideInfo(Context context, GuideInfo data) {
        // GuideInfo is serialized to a JSON string before storage. cleanGuideInfo uses the same
        // key, so the two must stay in sync.
        SharePreferencesUtil.setString(context, "guideInfo", GsonUtil.GsonToString(data));
    }

    @Override
    public void cleanGuideInfo(Context context) {
        // Clears the entry by writing an empty string rather than removing the key, so later reads
        // see an empty value, not a missing one.
        SharePreferencesUtil.setString(context, "guideInfo", "");
    }

}
