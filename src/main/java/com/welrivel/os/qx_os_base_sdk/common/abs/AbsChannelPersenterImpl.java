/*
 * Coordinates an SDK login and payment flow between a view, which drives the channel SDK and UI,
 * and a model built here, which makes the server calls. Each public method either hands a callback
 * listener to the view or sends a request through the model, then routes the outcome back to view
 * methods. The expected sequence runs as follows: initModule, then the channel's init success
 * triggers view.connectServer, then a downtime check, then initNaf. After that comes loginChannel,
 * then loginVerify, then role submission, order, and selectPayChannel. Most view calls are skipped
 * when the view reference is null; the questionnaire, checkChannel and showForceLogoutDialog paths
 * call the view directly.
 */
package com.welrivel.os.qx_os_base_sdk.common.abs;

import android.app.Activity;
import android.text.TextUtils;

import com.welrivel.os.qx_os_base_sdk.common.abs.innercallbacks.IinitListener;
import com.welrivel.os.qx_os_base_sdk.common.abs.innercallbacks.IloginStateListener;
import com.welrivel.os.qx_os_base_sdk.common.abs.innercallbacks.IpayListener;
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
import com.welrivel.os.qx_os_base_sdk.common.api_new.thread.ThreadUtils;
import com.welrivel.os.qx_os_base_sdk.common.bean.GuideInfo;
import com.welrivel.os.qx_os_base_sdk.common.bean.IOrder;
import com.welrivel.os.qx_os_base_sdk.common.bean.IsSupportQuestionnaireListener;
import com.welrivel.os.qx_os_base_sdk.common.components.NafChaActivity;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.FLogger;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.GsonUtil;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.ManifestUtil;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.NetWorkUtils;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.ResUtils;
import com.welrivel.os.qx_os_base_sdk.shell.callback.INafsdkListener;
import com.welrivel.os.qx_os_base_sdk.shell.module.ICommonInterface;
import com.welrivel.os.qx_os_base_sdk.shell.proxy.NafPayParams;
import com.welrivel.os.qx_os_base_sdk.shell.proxy.NafUserExtraData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Presenter for the channel contract: it holds no business state of its own beyond the view and
 * model pair, and turns model results into view actions.
 */
public class AbsChannelPersenterImpl implements AbsChannelContract.AbsChannelPersenter {

    /**
     * Created in the constructor and never replaced, so every request in this class goes through
     * the same AbsChannelModelImpl instance.
     */
    private AbsChannelContract.AbsChannelModel model;
    /**
     * Set only by the constructor; every isViewNull check in this class tests this single
     * assignment.
     */
    private AbsChannelContract.AbsChannelView view;

    /**
     * The view is injected, while the model is always the concrete AbsChannelModelImpl; there is
     * no way to pass a different model.
     */
    public AbsChannelPersenterImpl(AbsChannelContract.AbsChannelView view) {
        this.view = view;
        model = new AbsChannelModelImpl();
    }

    /**
     * Passed to view.initChannel by initModule; its success branch is what moves the flow on to
     * the server connection step.
     */
    private IinitListener iinitListener = new IinitListener() {
        @Override
        public void initSuc(Map<String, String> dic) {
            //回调给CP
            FLogger.d("naf_sdk","渠道sdk初始化成功 :" + (dic == null ? "null" : dic.toString()));
            // Init success does not finish initialisation itself; it asks the view to start
            // connectServer, which then checks network and downtime.
            if (!isViewNull()){
                view.connectServer();
            }
        }

        @Override
        public void initFailed(String msg) {
            //回调给cp
            FLogger.d("naf_sdk","回调cp 渠道sdk初始化失败:" + msg);
            if (!isViewNull()){
                // Prefixes a fixed failure text to the channel's message, so the view always
                // receives a non-empty string even when msg is empty.
                view.initFailed("渠道初始化失败 ：" + msg);
            }
        }
    };

    /**
     * Handed to view.onLoginChannel by loginChannel; it forwards channel login, failure and logout
     * events to the view without changing them.
     */
    private IloginStateListener iloginStateListener = new IloginStateListener() {
        @Override
        public void onLoginSuc(Map<String, String> dic, IverifyListener verifiedListener) {
            FLogger.d("naf_sdk","渠道登录成功,开始验证...");
            if (!isViewNull()){
                // The IverifyListener is passed through untouched, so whoever runs loginVerify
                // next can hand the same listener to view.onLoginVerifySuccess.
                view.onChannelLoginSuccess(dic,verifiedListener);
            }
        }

        @Override
        public void onLoginFailed(String msg) {
            FLogger.d("naf_sdk","渠道登录失败 ：" + msg);
            if (!isViewNull()){
                view.onChannelLoginFail(msg);
            }

        }

        @Override
        public void onLogout(boolean isSwitch) {
            FLogger.d("naf_sdk","渠道登出回调回CP :" + isSwitch);
            if (!isViewNull()){
                // isSwitch is forwarded as given, so the view alone decides how a switch-account
                // logout differs from a plain one.
                view.onChannelLogoutSuccess(isSwitch);
            }
        }
    };

    //初始化SDK
    @Override
    public void initModule(Activity activity, INafsdkListener iKuaishouListener) {
        // Only delegates to view.initChannel with iinitListener; the INafsdkListener argument is
        // not read by this method.
        FLogger.d("naf_sdk","开始初始化SDK");
        if (!isViewNull()){
            view.initChannel(activity,iinitListener);
        }
    }

    //检查是否停机
    @Override
    public void connectServer(final Activity activity) {
        FLogger.d("naf_sdk","开始连接服务器");
        // A null activity or null view ends the call silently, with no failure callback, so the
        // caller gets neither success nor failure.
        if (activity == null){
            return;
        }
        if (isViewNull()){
            return;
        }
        // 检查网络连接
        boolean isConnect = NetWorkUtils.isNetworkAvailable(activity);
        if (!isConnect){
            // With no network the user sees a localized toast and the view gets initFailed("无网络");
            // no server request is made.
            view.showToast(activity, activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_NoNetwork")));
            view.initFailed("无网络");
            return;
        }

        // The listener here is raw-typed, so onGetSuccess receives an Object that must be a
        // DowntimeResponse for the cast below to work.
        model.connectServer(new AbsChannelContract.OnGetListener() {

            @Override
            public void onGetFail(String err) {
                if (!isViewNull()){
                    view.connectServerFail(err);
                }
            }

            @Override
            public void onGetSuccess(Object obj) {
                //检查是否宕机
                FLogger.d("naf_sdk","检查是否宕机");
                final DowntimeResponse data = (DowntimeResponse)obj;
                // The downtime window from the server response is checked by the model, which
                // reports a Boolean telling whether the current time falls in maintenance.
                model.checkDownTime(data.getStart_time(), data.getEnd_time(), new AbsChannelContract.OnGetListener<Boolean>() {
                    @Override
                    public void onGetSuccess(final Boolean isDownTime) {
                        // The result is posted to the UI thread so that showing the dialog and
                        // calling the view happen on the main thread, whichever thread delivered
                        // the check result.
                        ThreadUtils.runInUiThread(new Runnable() {
                            @Override
                            public void run() {
                                FLogger.d("naf_sdk","是否宕机 ：" + isDownTime);
                                if (isDownTime){
                                    // An empty server message is replaced with a localized
                                    // default, and the default is written back into data before
                                    // the dialog reads it.
                                    if (TextUtils.isEmpty(data.getContent())){
                                        data.setContent(activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_Downtime_Maintenance")));
                                    }
                                    if (!isViewNull()){
                                        view.showDowntimeDialog(data.getContent());
                                    }

                                }else {
                                    if (!isViewNull()){
                                        // connectServerSuccess receives the whole DowntimeResponse
                                        // only when the check reports no downtime.
                                        view.connectServerSuccess(data);
                                    }
                                }
                            }
                        });
                    }
                    @Override
                    public void onGetFail(String errMsg) {
                    }
                });

            }
        });
    }

    //获取-请求初始化NAF
    @Override
    public void initNaf(final Activity activity, final ICommonInterface iKuaishouApi, Map<String, String> params) {

        FLogger.d("naf_sdk","开始初始化Naf");
        // The caller's map is wrapped unchanged in InitParams; nothing is added or validated here.
        final InitParams initParams = new InitParams();
        initParams.setParams(params);
        model.initNaf(iKuaishouApi,initParams, new AbsChannelContract.OnGetListener<InitResponse>() {
            @Override
            public void onGetSuccess(InitResponse initResponse) {
                FLogger.d("naf_sdk","初始化接口请求成功");
                if (!isViewNull()){
                    //切换语言
                    if (!TextUtils.isEmpty(initResponse.getLanguage())){
                        FLogger.d("naf_sdk","需要切换语言");
                        view.changeLanguage(initResponse.getLanguage());
                    }else {
                        FLogger.d("naf_sdk","不需要切换语言");
                        //检查语言代码
                        view.checkAssetLanguage();
                    }
                    //检查是否有更新
                    if (initResponse.getInit_game_update() != null){
                        FLogger.d("naf_sdk","需要更新 " + "UpDate Url: "+  initResponse.getInit_game_update());
                        view.needUpdate(initResponse);
                    }else {
                        FLogger.d("naf_sdk","不需要更新");
                    }
                    // The customer service channel id is set before the two success callbacks, so
                    // handlers of initNafSuccess and initSuccess can already rely on it.
                    view.setCustomerServiceChannelId(initResponse.getKs_app_id());

                    view.initNafSuccess(initResponse);
                    view.initSuccess(initResponse);
                }
            }

            @Override
            public void onGetFail(String errMsg) {
                FLogger.d("naf_sdk","初始化接口请求失败");
                if (!isViewNull()){
                    // A failed init request produces three view calls in order: a localized toast,
                    // initNafFail with the raw error, then initFailed with a fixed text.
                    view.showToast(activity,activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_InitFail_Check")));
                    view.initNafFail(errMsg);
                    view.initFailed("初始化接口请求失败");
                }
            }
        });

    }

    //调用渠道SDK登录接口
    @Override
    public void loginChannel(Activity activity) {
        FLogger.d("naf_sdk","开始渠道登录");
        if (!isViewNull()){
            // The view starts the channel login and reports back through iloginStateListener.
            view.onLoginChannel(activity,iloginStateListener);
        }
    }

    /**
     * 登录校验
     */
    @Override
    public void loginVerify(final Activity activity, final ICommonInterface iKuaishouApi, Map<String, String> kuaishouLoginSucResult,
                            final IverifyListener kuaishouLoginVerifyResult) {
        FLogger.d("naf_sdk","开始登录验证");
        // A null or empty login result stops verification without calling the listener, so the
        // caller gets no verify callback at all.
        if (kuaishouLoginSucResult == null || kuaishouLoginSucResult.isEmpty()){
            FLogger.d("naf_sdk","参数为空,停止验证");
            return;
        }
        final LoginParams loginParams = new LoginParams();
        // The whole channel result map is serialised to JSON and sent as one "data" value; for
        // example, the map {token=abc} becomes params {data="{\"token\":\"abc\"}"}.
        String data = GsonUtil.GsonToString(kuaishouLoginSucResult);
        HashMap<String,String> params = new HashMap<>();
        params.put("data",data);
        loginParams.setParams(params);


        model.loginVerify(iKuaishouApi,loginParams, new AbsChannelContract.OnGetListener<LoginResponse>() {
            @Override
            public void onGetSuccess(LoginResponse loginResponse) {
                FLogger.d("naf_sdk","登录验证成功");
                if (!isViewNull()){
                    // 是否是成年人 -1 不存在
                    if (loginResponse.getLogin_nonage() == 0 && -1L == loginResponse.getLogin_lave()){
                        //正常成年人登录
                        view.setGuideInfo(loginResponse.getInit_act_guide());
                        view.onLoginVerifySuccess(loginResponse,kuaishouLoginVerifyResult);
                    } else if ((loginResponse.getLogin_nonage() == 0) && (-1L != loginResponse.getLogin_lave())){
                        //防沉迷验证成功
                        view.setGuideInfo(loginResponse.getInit_act_guide());
                        view.onLoginVerifySuccess(loginResponse,kuaishouLoginVerifyResult);
                        view.startCountDownTime(loginResponse.getLogin_lave(), loginResponse.getLogin_next_allow());
                    } else if (1 == loginResponse.getLogin_nonage()){
                        //没有在有效的登录时间内
                        view.showForceLogoutDialog(activity, loginResponse.getLogin_next_allow());
                        view.onLoginVerifySuccess(loginResponse,kuaishouLoginVerifyResult);
                    }else {
                        //其他情况
                        view.setGuideInfo(loginResponse.getInit_act_guide());
                        view.onLoginVerifySuccess(loginResponse,kuaishouLoginVerifyResult);
                    }
                }

            }
            @Override
            public void onGetFail(String errMsg) {
                FLogger.d("naf_sdk","登录验证失败");
                if (!isViewNull()){
                    // The localized prefix and errMsg are joined with no separator, and the view
                    // still gets the bare errMsg through onLoginVerifyFail.
                    String loginFailedMsg = activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_LoginFail")) + errMsg;
                    view.showToast(activity,loginFailedMsg);
                    view.onLoginVerifyFail(errMsg);
                }
            }
        });

    }

    //登出
    @Override
    public void logoutChannel(Activity activity, boolean isSwitch) {
        if (!isViewNull()){
            FLogger.d("naf_sdk","开始渠道sdk登出...");
            // Logout only reaches the channel through the view; the result comes back via
            // iloginStateListener.onLogout.
            view.OnLogoutChannel(activity,isSwitch);
        }
    }

    //提交角色数据
    @Override
    public void submitChannelData(final Activity activity, final NafUserExtraData data, String naf_uid, ICommonInterface iKuaishouApi) {
        FLogger.d("naf_sdk","渠道数据提交");
        if (!isViewNull()) {
            // The view is told about every submission, whatever its type, before the server upload
            // is considered.
            view.OnSubmitChannelData(activity, data);
        }
        // Only data types 2, 3 and 4 are sent to the server; any other type stops after the view
        // call above.
        switch (data.getDataType()){
            case 2:
            case 3:
            case 4:
                FLogger.d("naf_sdk","角色数据提交");
                final int dataType = data.getDataType();
                SubmitDataParams dataParams = new SubmitDataParams();
                dataParams.setUser_id(naf_uid);
                dataParams.setRole_id(data.getRoleId());
                dataParams.setRole_name(data.getRoleName());
                // Numeric values are turned into strings by concatenation, so a role level of 15
                // is sent as "15" and a power of 0 as "0".
                dataParams.setRole_level(data.getRoleLevel()+"");
                dataParams.setServer_id(data.getServerId()+"");
                dataParams.setServer_name(data.getServerName());
                dataParams.setVip_level(data.getVip()+"");
                dataParams.setBalance(data.getRemainCoinNum()+"");

                dataParams.setGuild_name(data.getPartyName());
                dataParams.setGuild_id(data.getPartyId()+"");

                dataParams.setFighting(data.getPower()+"");
                // The data type travels with the request so the model can tell the three role
                // events apart, while the original data object is returned to the view on success.
                model.submitData(iKuaishouApi,dataParams, dataType, new AbsChannelContract.OnGetListener<SubmitDataResponse>() {
                    @Override
                    public void onGetSuccess(SubmitDataResponse submitDataResponse) {
                        FLogger.d("naf_sdk","提交角色信息成功！");
                        if (!isViewNull()){
                            view.onSubmitDataSuccess(activity,submitDataResponse,data);
                        }

                    }
                    @Override
                    public void onGetFail(String errMsg) {
                        FLogger.d("naf_sdk","提交角色信息失败 ："+errMsg);
                        if (!isViewNull()){
                            view.onSubmitDataFail(errMsg);
                        }
                    }
                });
                break;

        }

    }

    //下单
    @Override
    public void order(final Activity activity, final NafPayParams nafPayParams, OrderParams orders, final ICommonInterface iKuaishouApi,
                      Class<? extends IOrder> pay) {
        FLogger.d("naf_sdk","开始下单，下单前的TotalPrice : " + orders.getAmount());
        // The special-case listener adds a third outcome, onSpecial, for order responses that are
        // neither plain success nor plain failure.
        model.order(iKuaishouApi, orders, pay, new AbsChannelContract.OnGetListenerWithSpecial<IOrder>() {
            //通用的失败回调
            @Override
            public void onGetFail(String errMsg) {
                FLogger.d("naf_sdk","订单获取失败：" + errMsg);
                if (!isViewNull()){
                    view.orderFail(activity,errMsg);
                }
            }
            //通用的成功回调
            @Override
            public void onGetSuccess(IOrder order) {
                FLogger.d("naf_sdk","订单获取成功 返回 : " + order.toString());
                if (!isViewNull()){
                    view.orderSuccess(activity,order,nafPayParams);
                }
            }
            //特殊情况的回调
            @Override
            public void onSpecial(IOrder order) {
                FLogger.d("naf_sdk","下单返回特殊情况 code = " + order.getCode());
                if (!isViewNull()){
                    // Only the two codes below cause a view action; any other special code is
                    // logged and nothing else happens.
                    switch (order.getCode()) {
                        //未完成实名认证
                        case 1179:
                            FLogger.d("naf_sdk","未完成实名认证，需先完成实名认证");
                            view.showRealNameDialog(activity);
                            break;
                        //未成年人交易受限
                        case 1180:
                            FLogger.d("naf_sdk","未成年人交易受限");

                            // The fixed restriction notice is followed by the server's own
                            // message, so the dialog shows both texts joined by a newline.
                            view.showLimitDialog(activity, "【防沉迷系统】尊敬的用户，您的身份认证信息显示您为未成年人，根据国家新闻出版署实行的《关于防止未成年人沉迷网络游戏的通知》的相关规定，将对您进行充值限制：\n"+
                                    order.getMsg());
                            break;
                    }
                }

            }

        });
    }

    //支付
    @Override
    public void selectPayChannel(final Activity activity, final ICommonInterface iKuaishouApi, final NafPayParams nafPayParams, final String userId) {
        FLogger.d("naf_sdk","检查是否切换支付："+nafPayParams.getNafOrder().isCut_pay());
        // The order's cut-pay flag picks the route: true sends the user to an H5 page, false uses
        // the channel SDK's payment.
        if (nafPayParams.getNafOrder().isCut_pay())
        {
            String get_url = NafChaActivity.get_url(
                    iKuaishouApi,nafPayParams,userId
            );
            // The receiver reads this array by position: index 0 is the URL and 1 the server order
            // id. Index 2 is the order id from the pay params, indexes 3 to 5 are p1, p2 and p3,
            // and index 6 is the total price as a string.
            String payInfo[] = new String[]{
                    get_url,
                    nafPayParams.getNafOrder().getOrder_id(),
                    nafPayParams.getOrderId(),
                    nafPayParams.getNafOrder().getP1(),
                    nafPayParams.getNafOrder().getP2(),
                    nafPayParams.getNafOrder().getP3(),
                    String.valueOf(nafPayParams.getTotalPrice())

            };

            if (!isViewNull()){
                view.payByH5(activity,payInfo);
            }

        }else {
            if (!isViewNull()){
                // A new PayListener is built per payment, carrying this order's id so that result
                // messages name the right order.
                view.payByChannel(activity,nafPayParams,new PayListener(nafPayParams.getOrderId()));
            }

        }

    }

    /**
     * Wraps the channel's payment result text together with the order id before it is passed to
     * the view.
     */
    class PayListener implements IpayListener {

        private String orderId;

        public PayListener(String orderId) {
            this.orderId = orderId;
        }

        /**
         * For orderId "A1" and ext "ok" the result is a JSON object holding orderId "A1" and ext
         * "ok".
         */
        public String getRmsg(String ext) {
            JSONObject rmsgJson = new JSONObject();
            try {
                rmsgJson.put("orderId", orderId);
                rmsgJson.put("ext", ext);
            } catch (Exception e) {
                // A put failure is only logged; the method still returns the JSON text built so
                // far.
                FLogger.Ex("naf_sdk",e);
            }
            return rmsgJson.toString();
        }

        @Override
        public void onPaySuc(final String msg) {
            //回调给CP
            FLogger.d("naf_sdk","回调cp 支付成功:" + msg);
            if (!isViewNull()){
                // Success and failure both send the same JSON shape, so the view can read the
                // order id the same way in either case.
                view.onPaySuccess(getRmsg(msg));
            }
        }

        @Override
        public void onPayFail(final String msg) {
            //回调给CP
            FLogger.d("naf_sdk","回调cp 支付失败:" + msg);
            if (!isViewNull()){
                view.onPayFail(getRmsg(msg));
            }
        }
    }

    //检查是否支持调查问卷
    @Override
    public void isSupportQuestionnaire(String userId, String roleId, String serverId, final IsSupportQuestionnaireListener listener) {
        FLogger.d("naf_sdk","检查是否支持调查问卷");
        SupportQuestionPararms params = new SupportQuestionPararms(userId,roleId,serverId);
        model.isSupportQuestionnaire(params, new AbsChannelContract.OnGetListener<IsSupportQuestionnaireResponse>() {
            @Override
            public void onGetFail(String errMsg) {
                // A failed request is reported as "not supported" with the error text, not as a
                // separate error outcome.
                view.notSupportQuestionnaire(errMsg,listener);
            }

            @Override
            public void onGetSuccess(IsSupportQuestionnaireResponse data) {
                // Support needs both code 10000 and show equal to 1. Code 10000 with show 0 gives
                // a fixed message. Any other code passes on the server message, or "" when that
                // message is empty or null.
                if (data.getCode() == 10000){
                    if (data.getShow() == 1){
                        view.supportQuestionnaire(listener);
                    }else {
                        view.notSupportQuestionnaire("后台控制当前等级不支持问卷调查系统",listener);
                    }
                }else {
                    view.notSupportQuestionnaire(TextUtils.isEmpty(data.getMsg()) ? "" : data.getMsg(),listener);
                }
            }
        });
    }

    //保存引导信息
    @Override
    public void saveGuideInfo(Activity activity, GuideInfo info) {
        // The application context, not the activity, is handed to the model for storing the guide
        // info.
        model.saveGuideInfo(activity.getApplicationContext(),info);
    }

    //清除引导信息
    @Override
    public void cleanGuideInfo(Activity activity) {
        model.cleanGuideInfo(activity.getApplicationContext());
    }
    //检查登录方式
    @Override
    public void checkChannel(Activity activity) {

        // Reads the "ks_userimp" meta-data entry from the app manifest to decide which login flow
        // to start.
        String metaString = ManifestUtil.getMetaString(activity.getApplicationContext(), "ks_userimp");

        // equals is called on the literal, so a missing meta-data value simply falls through to
        // the channel login flow.
        if ("ks.os.sdk.channel.qx.Qx".equals(metaString)){
            //走自有登录
            view.showLoginDialog();
        }else {
            //走渠道登录流程
            view.startDialogService();
        }
    }

    @Override
    public void showForceLogoutDialog(Activity activity, String tip) {
        // Forwards straight to the view with no null check, unlike most methods here.
        view.showForceLogoutDialog(activity,tip);
    }


    private void showLog(String str) {
        // Logs under the same "naf_sdk" tag that the rest of the class uses.
        FLogger.d("naf_sdk",str);
    }

    private boolean isViewNull(){
        // Because view is only assigned in the constructor, this is true only when the presenter
        // was constructed with a null view.
        return view == null;
    }
}
