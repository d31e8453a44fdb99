/*
 * Adapts one distribution channel to the base SDK's AbsChannelSdk contract. It forwards init,
 * login, logout, payment, exit, sharing and ad setup to the SdkCenterManger singleton and turns
 * its callbacks into calls on the base listeners. initChannel must run first: it stores the
 * activity that later callbacks, the broadcast receiver and onDestroy read, and it registers the
 * receiver that onDestroy unregisters. loginChannel keeps the login listener and, on a standard
 * login, the user ID, which logout, the change-user broadcast and role submission use afterwards.
 * Successful logins and payments are also reported as events whose parameters are built by the
 * private build*Params helpers.
 */
package ks.os.sdk.channel.qx;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.welrivel.os.qx_os_base_sdk.common.abs.AbsChannelSdk;
import com.welrivel.os.qx_os_base_sdk.common.abs.CommonParams;
import com.welrivel.os.qx_os_base_sdk.common.abs.innercallbacks.IDialogListener;
import com.welrivel.os.qx_os_base_sdk.common.abs.innercallbacks.IinitListener;
import com.welrivel.os.qx_os_base_sdk.common.abs.innercallbacks.IloginStateListener;
import com.welrivel.os.qx_os_base_sdk.common.abs.innercallbacks.IpayListener;
import com.welrivel.os.qx_os_base_sdk.common.abs.innercallbacks.IverifyListener;
import com.welrivel.os.qx_os_base_sdk.common.ad.AdConfig;
import com.welrivel.os.qx_os_base_sdk.common.ad.AdManager;
import com.welrivel.os.qx_os_base_sdk.common.ad.QxAdSize;
import com.welrivel.os.qx_os_base_sdk.common.ad.QxBannerAdListener;
import com.welrivel.os.qx_os_base_sdk.common.ad.QxInterstitialAdListener;
import com.welrivel.os.qx_os_base_sdk.common.ad.QxRewardedAdListener;
import com.welrivel.os.qx_os_base_sdk.common.api_new.response.LoginResponse;
import com.welrivel.os.qx_os_base_sdk.common.bean.IPayStatusListener;
import com.welrivel.os.qx_os_base_sdk.common.components.KSMode;
import com.welrivel.os.qx_os_base_sdk.common.utils.log.FloggerPlus;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.AppsFlyerUtil;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.AssetUtil;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.FLogger;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.LanguageUtils;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.UIUtil;
import com.welrivel.os.qx_os_base_sdk.shell.callback.IActivityCallback;
import com.welrivel.os.qx_os_base_sdk.shell.callback.IAppication;
import com.welrivel.os.qx_os_base_sdk.shell.proxy.NafCommonSdk;
import com.welrivel.os.qx_os_base_sdk.shell.proxy.NafPayParams;
import com.welrivel.os.qx_os_base_sdk.shell.proxy.NafUserExtraData;
import com.welrivel.os.qx_os_sdk.SdkCenterManger;
import com.welrivel.os.qx_os_sdk.api.ApiClient;
import com.welrivel.os.qx_os_sdk.api.ExitCallBack;
import com.welrivel.os.qx_os_sdk.api.InitCallBack;
import com.welrivel.os.qx_os_sdk.api.LoginCallBack;
import com.welrivel.os.qx_os_sdk.entry.QianxiinitInfo;
import com.welrivel.os.qx_os_sdk.entry.RoleData;
import com.welrivel.os.qx_os_sdk.pay.GooglePayWay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Qx extends AbsChannelSdk implements IAppication, IActivityCallback {

    protected static String TAG = "naf_sdk";
    /**
     * Activity from the last initChannel call, null before it. getLandscape, logoutChannel, the
     * receiver, onDestroy, the pay-status listener and application configuration changes read it.
     */
    private Activity mActivity;


    /**
     * Created and registered in initChannel, unregistered in onDestroy.
     */
    private ChangeUserRevice changeUserRevice;
    /**
     * Login listener saved by loginChannel. logoutChannel notifies it only when it is non-null,
     * and the receiver does nothing at all while it is null.
     */
    private IloginStateListener listener;
    /**
     * True only when both Jrtt_AppName and Jrtt_AppId are present in the SDK params; nothing here
     * sets it back to false.
     */
    private boolean upLoadJrtt;
    /**
     * Channel user ID from the last successful standard login. The third-party login path leaves
     * it unchanged, and submitChannelData passes it on as it stands.
     */
    private String userId;
    /**
     * Set through getCustomerServiceChannelId and null until then; both user-data save calls pass
     * it along.
     */
    private String mCustomerServiceChannelId;


    @Override
    public void initChannel(final Activity activity, final IinitListener initListener) {
        // Stored first because getLandscape, called a few lines below, reads mActivity rather than
        // its argument.
        this.mActivity = activity;

        // A missing key gives null from the params map, so the flag is set only when both keys
        // exist.
        String jrttAppName = AssetUtil.getSDKParams().get("Jrtt_AppName");
        String jrttAppId = AssetUtil.getSDKParams().get("Jrtt_AppId");
        if (jrttAppName != null && jrttAppId != null) {
            upLoadJrtt = true;
        }

        QianxiinitInfo initInfo = new QianxiinitInfo();

        initInfo.setFromId(CommonParams.getInstance().getNafPackageId());
        initInfo.setGameId(CommonParams.getInstance().getNafAppId());
        // The orientation is captured once at init time; a later rotation does not update
        // initInfo.
        initInfo.setLandS(getLandscape(activity));
        // The x location is the full screen width and the y location half the height; for example,
        // a 1080 by 2400 screen gives x 1080 and y 1200.
        initInfo.setxLocation(UIUtil.getScreenWidth(activity));
        initInfo.setyLocation(UIUtil.getScreenHeight(activity) / 2);


        //初始化
        SdkCenterManger sdkCenter = SdkCenterManger.getInstance();

        // Runs before sdkCenter.init on every initChannel call, so whatever clearUserData removes
        // is gone before the init callback can fire.
        SdkCenterManger.getInstance().clearUserData(activity);
        // The log and online flags come from the KSMode constants and are set before init, so init
        // sees them.
        sdkCenter.setDebuggable(KSMode.SHOW_LOG);
        sdkCenter.setRelease(KSMode.ON_LINE);

        // Code 0 calls initSuc with null. Any other code calls initFailed with the message, and a
        // null msg becomes the string "null" through the concatenation.
        sdkCenter.init(activity, initInfo, new InitCallBack() {
            @Override
            public void callback(int code, String msg) {
                FLogger.d(TAG, "code:" + code + " msg:" + msg);
                if (code == 0) {
                    initListener.initSuc(null);

                } else {
                    initListener.initFailed("" + msg);

                }
            }
        });


        // The receiver is registered right after init is started, whatever the init result turns
        // out to be.
        changeUserRevice = new ChangeUserRevice();
        IntentFilter filter = new IntentFilter("cn.welrivel.change.user");
        // Both actions reach onReceive, but it acts only on the change-user action, so pay-action
        // broadcasts have no effect.
        filter.addAction("cn.welrivel.sdk.pay.action");
        // The registerReceiver overload that takes RECEIVER_NOT_EXPORTED exists from API 33 and
        // keeps out broadcasts from other apps; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(changeUserRevice, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(changeUserRevice, filter);
        }


    }


    @Override
    protected IPayStatusListener getPayStatusListener() {
        // A new listener is built on each call. On a reported pay success it submits a PURCHASE
        // event through AppsFlyerUtil with af_revenue set to the price exactly as it was received.
        return new IPayStatusListener() {
            @Override
            public void onPaySuccess(int price) {
                FLogger.e("naf_sdk", "nnnnnnnnnnnnnnnnnnnnnnnnnnnnnice!!!!!" + price / 100);
                Map<String, Object> revenueParam = new HashMap<>();
                revenueParam.put("af_revenue", price);
                AppsFlyerUtil.submitEvent(mActivity, AppsFlyerUtil.EVENT_TYPE.PURCHASE, revenueParam);
            }
        };
    }


    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
    }


    @Override
    public void onPause(Activity activity) {
        FLogger.d(TAG, "onPause");
        try {
            // Passes false to controlFlowView while the activity is paused and true on resume.
            // Errors are logged and swallowed so that lifecycle dispatch carries on.
            SdkCenterManger.getInstance().controlFlowView(activity, false);
        } catch (Exception e) {
            FLogger.Ex(TAG, e);
        }
    }

    @Override
    public void onResume(Activity activity) {
        FLogger.d(TAG, "onResume");
        try {
            // super.onResume sits inside the try, so an exception it throws also skips
            // controlFlowView.
            super.onResume(activity);
            SdkCenterManger.getInstance().controlFlowView(activity, true);
        } catch (Exception e) {
            FLogger.Ex(TAG, e);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        FLogger.d(TAG, "onDestroy");
        super.onDestroy(activity);
        try {
            // Unregistering comes first in the try. If it throws, for example
            // IllegalArgumentException when initChannel never registered the receiver, DoRelease
            // and the preference reset are both skipped.
            activity.unregisterReceiver(changeUserRevice);
            SdkCenterManger.getInstance().DoRelease(activity);

            // Blanks welrivel_uid in the app's default preferences; commit writes synchronously
            // before onDestroy returns.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("welrivel_uid", "");
            editor.commit();

        } catch (Exception e) {
            FLogger.Ex(TAG, e);
        }
    }

    @Override
    protected void loginChannel(final Activity activity, final IloginStateListener listener) {
        // Each login call replaces the listener that logoutChannel and the change-user receiver
        // later notify.
        this.listener = listener;
        SdkCenterManger.getInstance().showloginView(activity, new LoginCallBack() {
            @Override
            public void callback(int code, String name, String uid, String timestamp, String sign, String message) {
                FLogger.d(TAG, "code:" + code + " userid:" + uid + " timer:" + timestamp);
                // Code 0 builds the verify map from uid, time, sign, the channel name and the game
                // id; any other code fails the login with the code and message.
                if (code == 0) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    // Only this path stores userId, which the community save below and
                    // submitChannelData use.
                    userId = uid;
                    map.put("uid", uid);
                    map.put("time", timestamp);
                    map.put("sign", sign);
                    map.put("channel", getChannelName());
                    map.put("game_id", CommonParams.getInstance().getNafGameId());
                    // This save happens before onLoginSuc is called and does not depend on its
                    // outcome.
                    SdkCenterManger.getInstance().saveUserdataForCommunity(activity, name, mCustomerServiceChannelId, userId, sign);
                    listener.onLoginSuc(map, new IverifyListener() {
                        @Override
                        public Map<String, String> onVerifySuccess(LoginResponse uInfo) {
                            // is_reg 0 reports a login event and 1 reports a registration with
                            // method "daqian"; any other value reports nothing, and the method
                            // always returns null.
                            if (uInfo.getIs_reg() == 0) {
                                SdkCenterManger.getInstance().reportEvent(activity,
                                        SdkCenterManger.EVENT_TYPE.TYPE_LOGIN, buildLoginParams(uInfo));

                            } else if (1 == uInfo.getIs_reg()) {

                                SdkCenterManger.getInstance().reportEvent(activity,
                                        SdkCenterManger.EVENT_TYPE.TYPE_REGIST, buildRegistParams(uInfo, "daqian"));
                            }
                            return null;
                        }
                    });
                } else {
                    listener.onLoginFailed("code:" + code + " message:" + message);
                }
            }

            @Override
            public void otherLoginCallback(int code, final Map<String, String> accessData) {

                FLogger.e("融合已接收 >>> 融合登录");
                // Only code 0 is handled; for any other code the listener gets neither a success
                // nor a failure call.
                if (code == 0) {

                    listener.onLoginSuc(accessData, new IverifyListener() {
                        @Override
                        public Map<String, String> onVerifySuccess(LoginResponse loginResponse) {
                            FLogger.e("从这里获取服务端生成的信息 >>> 保存");
                            // Unlike the standard path, this one stores the server response
                            // through ApiClient and shows the flow view after verification, and it
                            // leaves userId as it was.
                            ApiClient.getInstance(activity).saveData(loginResponse);
                            SdkCenterManger.getInstance().controlFlowView(activity, true);
                            if (loginResponse.getIs_reg() == 0) {
                                SdkCenterManger.getInstance().reportEvent(activity,
                                        SdkCenterManger.EVENT_TYPE.TYPE_LOGIN, buildLoginParams(loginResponse));

                            } else if (1 == loginResponse.getIs_reg()) {
                                // Here the registration method comes from accessData's
                                // third_channel entry instead of the channel name.
                                SdkCenterManger.getInstance().reportEvent(activity,
                                        SdkCenterManger.EVENT_TYPE.TYPE_REGIST, buildRegistParams(loginResponse, accessData.get("third_channel")));

                            }
                            return null;
                        }
                    });

                }
            }
        });
    }

    @Override
    protected void logoutChannel(Activity activity, boolean isUserLogout) {
        // The flow view call uses mActivity while clearing user data uses the passed activity. The
        // listener hears of the logout only if a login call has set it.
        SdkCenterManger.getInstance().controlFlowView(mActivity, false);

        SdkCenterManger.getInstance().clearUserData(activity);
        if (null != listener) {
            listener.onLogout(isUserLogout);
        }

    }


    @Override
    protected void submitChannelData(Activity activity, NafUserExtraData nafUserExtraData) {
        // Only type 3 sends data: role level, server ID and VIP level are turned into strings
        // (level 35 becomes "35") and saved with the stored userId and customer-service channel
        // ID. Types 1, 2 and 4, and unknown types, do nothing.
        int dataType = nafUserExtraData.getDataType();
        switch (dataType) {
            case 1:
                break;
            case 2:
                break;
            case 3:
                RoleData roleData = new RoleData();
                roleData.setRoleId(nafUserExtraData.getRoleId());
                roleData.setRoleLevel(String.valueOf(nafUserExtraData.getRoleLevel()));
                roleData.setRoleName(nafUserExtraData.getRoleName());
                roleData.setServerId(String.valueOf(nafUserExtraData.getServerId()));
                roleData.setServerName(nafUserExtraData.getServerName());
                roleData.setVipLevel(String.valueOf(nafUserExtraData.getVip()));
                SdkCenterManger.getInstance().saveUserdata(activity, userId, mCustomerServiceChannelId, roleData);
                break;
            case 4:
                break;
        }
    }

    @Override
    protected void payChannel(final Activity activity, final NafPayParams params, final IpayListener listener) {
        FloggerPlus.i(params);
        // GooglePayWay gets, in this order, the order ID, the product ID held in cost, the value
        // named gameId (from getNafAppId), the value named app_name (from getNafGameId) and the
        // channel name from NafCommonSdk.
        String order_id = params.getNafOrder().getOrder_id();
        String cost = params.getProductId();
        String gameId = CommonParams.getInstance().getNafAppId();
        String app_name = CommonParams.getInstance().getNafGameId();
        String channel_name = NafCommonSdk.getInstance().getChannelName();
        GooglePayWay way = new GooglePayWay(order_id, cost, gameId, app_name, channel_name);
        SdkCenterManger.getInstance().pay(activity, way, new SdkCenterManger.PayHandler() {
            @Override
            public void onSuccess(Bundle responseBundle) {
                // The game is told of success before the event is built. buy_number and order_id
                // are added to the SDK's result bundle because buildPurchaseParams reads them from
                // there.
                listener.onPaySuc("支付成功");
                int buyNum = params.getBuyNum();
                String order_id = params.getNafOrder().getOrder_id();
                responseBundle.putInt("buy_number", buyNum);
                responseBundle.putString("order_id", order_id);


                SdkCenterManger.getInstance().reportEvent(activity,
                        SdkCenterManger.EVENT_TYPE.TYPE_PURCHASE, buildPurchaseParams(responseBundle));
            }

            @Override
            public void onFail(String reason) {
                listener.onPayFail(reason);
            }

            @Override
            public void onCancel() {
                // Cancellation is passed on as a payment failure with a fixed message, so callers
                // see no separate cancel state.
                listener.onPayFail("用户取消");
            }
        });
    }

    @Override
    protected boolean exitChannel(Activity activity, final IDialogListener listener) {
        // Returns true at once; the exit choice arrives later through the callback, where code 0
        // confirms and any other code cancels.
        SdkCenterManger.getInstance().showExitView(activity, new ExitCallBack() {
            @Override
            public void onFinish(String message, int code) {
                FLogger.d(TAG, "code:" + code + " msg:" + message);
                if (code == 0) {
                    listener.clickConfirm();

                } else {
                    listener.clickCancel();
                }
            }
        });
        return true;
    }


    @Override
    public String getChannelName() {
        return "daqian";
    }

    @Override
    public String getChannelVersion() {
        return "1.5";
    }

    @Override
    public int getChannelId() {

        HashMap<String, String> sdkParams = AssetUtil.getSDKParams();
        // A missing ks_channel_id gives 0; a value that is present but not numeric makes
        // Integer.valueOf throw NumberFormatException.
        return sdkParams.get("ks_channel_id") != null ? Integer.valueOf(sdkParams.get("ks_channel_id")) : 0;

    }

    /**
     * Returns false for a null context. Otherwise it reports whether mActivity's current
     * configuration is landscape, so mActivity must be set before this is called.
     */
    protected boolean getLandscape(Context context) {
        if (context == null) {
            return false;
        }
        Configuration configuration = mActivity.getResources().getConfiguration(); //获取设置的配置信息
        int orientation = configuration.orientation; //获取屏幕方向
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * On the change-user broadcast it notifies the login listener of a user-initiated logout, then
     * hides the flow view and clears user data through mActivity. With no login listener it does
     * nothing.
     */
    private class ChangeUserRevice extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("cn.welrivel.change.user")) {
                FLogger.d(TAG, "ChangeUserRevice onReceive");
                if (listener != null) {
                    listener.onLogout(true);
                    SdkCenterManger.getInstance().controlFlowView(mActivity, false);
                    SdkCenterManger.getInstance().clearUserData(mActivity);

                }
            }
        }
    }


    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onConfigurationChanged(Application application, Configuration configuration) {
        // The language refresh needs the activity, so configuration changes that arrive before
        // initChannel are ignored.
        if (mActivity != null) {
            LanguageUtils.refreshLanguage(mActivity);
        }
    }


    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onCreate(Application application) {
        FLogger.d(TAG, "Application onCreate");
        // Runs at application creation: plugin init first, then the AdMob and AppLovin setup, all
        // with the application rather than an activity.
        SdkCenterManger.getInstance().initPluginInApplication(application);
        SdkCenterManger.getInstance().initAdMob(application);
        SdkCenterManger.getInstance().initApplovin(application);
    }

    @Override
    public void onAttachBaseContext(Application application, Context base) {

    }

    @Override
    public void onTerminate(Application application) {

    }




    @Override
    public void getCustomerServiceChannelId(String customerServiceChannelId) {
        Log.i("channelId", customerServiceChannelId);
        // Only calls made after this see the value, which the community and role-data saves pass
        // along.
        this.mCustomerServiceChannelId = customerServiceChannelId;
    }


    @Override
    public void shareFacebookUrlContent(Activity activity,String url, String hashTag, String quote) {
        // The sharing methods pass their arguments unchanged to SdkCenterManger.
        SdkCenterManger.getInstance().shareFacebookUrlContent(activity,url,hashTag,quote);
    }


    @Override
    public void sharePhotoContent (Activity activity,Bitmap bitmap){
        SdkCenterManger.getInstance().sharePhotoContent(activity,bitmap);
    }


    @Override
    public void shareVideoContent (Activity activity, Uri videoUri, String hashTag,String quote, Bitmap bitmap){
        SdkCenterManger.getInstance().shareVideoContent(activity,videoUri,hashTag,quote,bitmap);
    }


    @Override
    public AdManager initBannerAd(Activity activity,String codeId ,QxAdSize adSize,AdConfig.BannerConfig bannerConfig,QxBannerAdListener listener) {
        // Returns whatever AdManager SdkCenterManger creates; this class keeps no reference to it.
        return SdkCenterManger.getInstance().initBannerAd(activity,codeId,adSize,bannerConfig,listener);
    }


    @Override
    public AdManager initRewardedAd(Activity activity,String codeId ,QxRewardedAdListener listener) {
        return SdkCenterManger.getInstance().initRewardedAd(activity,codeId,listener);
    }


    @Override
    public AdManager initInterstitialAd(Activity activity, String codeId, QxInterstitialAdListener listener) {
        return SdkCenterManger.getInstance().initInterstitialAd(activity,codeId,listener);
    }


    /**
     * 在需要初始化之前由 naf 来调用
     * 如果你的渠道需要请求某些权限，请把其写在这个方法里
     */
    @Override
    public List<String> setNeedRequestPermission() {
        List<String> permissionNames = new ArrayList<>();
        // Builds a new list on each call, holding only WRITE_EXTERNAL_STORAGE.
        permissionNames.add("android.permission.WRITE_EXTERNAL_STORAGE");
        return permissionNames;
    }


    /**
     * 登录事件对应的参数：user_id, user_name, kn_user_id, timestamp
     *
     * @param loginResponse 服务端生成的替换渠道用户信息的东西
     */

    private Map<String, Object> buildLoginParams(LoginResponse loginResponse) {
        Map<String, Object> loginParams = new HashMap<>();
        loginParams.put("user_id", loginResponse.getUser_id());
        loginParams.put("user_name", loginResponse.getUser_name());
        loginParams.put("kn_user_id", loginResponse.getKn_user_id());
        loginParams.put("timestamp", loginResponse.getTimestamp());
        return loginParams;
    }


    /**
     * 注册事件对应的参数：user_id, user_name, kn_user_id, timestamp,
     * af_registration_method（注册方式）
     *
     * @param loginResponse 服务端生成的替换渠道用户信息的东西
     */
    private Map<String, Object> buildRegistParams(LoginResponse loginResponse, String method_name) {
        Map<String, Object> registParams = new HashMap<>();
        registParams.put("user_id", loginResponse.getUser_id());
        registParams.put("user_name", loginResponse.getUser_name());
        registParams.put("kn_user_id", loginResponse.getKn_user_id());
        registParams.put("timestamp", loginResponse.getTimestamp());
        // method_name is "daqian" for standard logins and the third_channel value for third-party
        // logins.
        registParams.put("af_registration_method", method_name);
        return registParams;
    }

    /**
     * 支付回调中的数据：buy_number, order_id, price_amount_micros,
     * price_currency_code, productId
     */
    private Map<String, Object> buildPurchaseParams(Bundle responseBundle) {
        // Missing keys give 0 for the numbers and "" for the strings. GooglePayWay has already
        // turned the price from micros into currency units, e.g. 1990000 into 1.99.
        double price = responseBundle.getDouble("price_amount_micros");
        String currency = responseBundle.getString("price_currency_code", "");
        String productId = responseBundle.getString("productId", "");
        int buyNumber = responseBundle.getInt("buy_number");
        String orderId = responseBundle.getString("order_id", "");

        Map<String, Object> purchaseParams = new HashMap<>();
        purchaseParams.put("af_revenue", price);
        purchaseParams.put("af_currency", currency);
        purchaseParams.put("af_quantity", buyNumber);
        purchaseParams.put("af_content_id", productId);
        // orderId fills both order_id and af_receipt_id.
        purchaseParams.put("order_id", orderId);
        purchaseParams.put("af_receipt_id", orderId);


        return purchaseParams;
    }

}
