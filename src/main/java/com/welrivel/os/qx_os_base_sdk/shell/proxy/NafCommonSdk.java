/*
 * Routes a game's SDK calls (init, login, logout, data submission, pay, exit, questionnaire,
 * sharing, ads) to one channel module, held in a process-wide singleton. onApplicationCreate
 * obtains that module from ModuleFactory, so the application lifecycle methods must run before
 * nafInit; otherwise nafInit reports initFailed to the listener. Init checks its arguments, asks
 * for runtime permissions through PermissionUtils on API 23 and above, and then calls
 * channelModule.initModule whether the permissions were granted or denied. Each lifecycle method
 * logs, forwards to NafPlatformLifecycle and sets a flag in NafCheck; nafExit then calls
 * NafCheck.check().
 */
package com.welrivel.os.qx_os_base_sdk.shell.proxy;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.welrivel.os.qx_os_base_sdk.common.abs.NafCheck;
import com.welrivel.os.qx_os_base_sdk.common.ad.AdConfig;
import com.welrivel.os.qx_os_base_sdk.common.ad.AdManager;
import com.welrivel.os.qx_os_base_sdk.common.ad.QxAdSize;
import com.welrivel.os.qx_os_base_sdk.common.ad.QxBannerAdListener;
import com.welrivel.os.qx_os_base_sdk.common.ad.QxInterstitialAdListener;
import com.welrivel.os.qx_os_base_sdk.common.ad.QxRewardedAdListener;
import com.welrivel.os.qx_os_base_sdk.common.bean.IsSupportQuestionnaireListener;
import com.welrivel.os.qx_os_base_sdk.common.bean.QuestionnaireBean;
import com.welrivel.os.qx_os_base_sdk.common.utils.log.FloggerPlus;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.AppsFlyerUtil;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.FLogger;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.PermissionUtils;
import com.welrivel.os.qx_os_base_sdk.shell.callback.INafsdkListener;
import com.welrivel.os.qx_os_base_sdk.shell.module.ICommonInterface;
import com.welrivel.os.qx_os_base_sdk.shell.module.ModuleFactory;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NafCommonSdk {

    /**
     * The singleton keeps an Activity and a Context for the life of the process, and this
     * annotation silences the lint warning about that static reference.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile NafCommonSdk instance;

    /**
     * Assigned only in onApplicationCreate. The guarded methods log and return early while it is
     * null. The share and ad methods dereference it directly, so they require onApplicationCreate
     * to have run.
     */
    private ICommonInterface channelModule;

    /**
     * Stored by nafInit before any validation, so it may hold null. iNafsdkListener below is the
     * listener that is actually handed to the channel module.
     */
    private INafsdkListener mINafsdkListener;
    private Activity mActivity;
    /**
     * Set only after init has checked its arguments and found a channel module. initModule
     * receives it, and getINafsdkListener returns it.
     */
    private INafsdkListener iNafsdkListener;
    private Context context;
    private PermissionUtils permissionUtils;


    private NafCommonSdk() {
    }

    /**
     * Double-checked locking: the volatile field makes sure another thread never sees a partly
     * constructed instance, and the lock runs only on the first calls.
     */
    public static NafCommonSdk getInstance() {
        if (instance == null) {
            synchronized (NafCommonSdk.class) {
                if (instance == null) {
                    instance = new NafCommonSdk();
                }
            }
        }
        return instance;
    }

    /**
     * ======================================================================
     * naf_sdk 平台相关 方法 start
     * ======================================================================
     */

    /**
     * 初始化
     */
    public void nafInit(Activity activity, INafsdkListener listener) {
        // These are stored even when they are null, because the null checks happen inside init.
        mActivity = activity;
        mINafsdkListener = listener;
        init(mActivity, mINafsdkListener);
    }


    /**
     * Each failed check stops the chain. Null arguments are only logged, a missing module is
     * reported through listener.initFailed, and a successful pass continues into checkPermissions,
     * which calls initModule.
     */
    private void init(final Activity activity, final INafsdkListener listener) {
        if (activity == null) {
            Log.e("naf_sdk", "NafCommonsdk -> init, activity 参数为空!");
            return;
        }
        if (listener == null) {
            Log.e("naf_sdk", "NafCommonsdk -> init listener 参数为空!");
            return;
        }
        // Replaces any context that the application lifecycle methods stored earlier with the
        // activity's application context.
        this.context = activity.getApplicationContext();
        // The module is null if onApplicationCreate has not run yet or if ModuleFactory returned
        // nothing. In that case iNafsdkListener stays unchanged and no permission request is made.
        if (channelModule == null) {
            listener.initFailed("拉起 渠道sdk失败");
            return;
        } else {
            this.iNafsdkListener = listener;
        }
        // The init flag is set only when a channel module exists.
        NafCheck.NAF_INIT_CHECK = true;

        checkPermissions(activity);
    }

    /**
     * Builds the permission list from the channel's own list plus READ_PHONE_STATE and
     * WRITE_EXTERNAL_STORAGE, each added only if absent. For example, a channel list of [CAMERA]
     * becomes [CAMERA, READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE], and a null list becomes just the
     * two defaults.
     */
    private void checkPermissions(final Activity activity) {
        List<String> permissions = channelModule.setNeedRequestPermission();
        if (permissions == null) {
            permissions = new ArrayList<>();
        }
        if (!permissions.contains(Manifest.permission.READ_PHONE_STATE)) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (!permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // The list goes through an array into a fresh ArrayList, so PermissionUtils receives a
        // list separate from the one the channel returned.
        String[] needPermission = new String[permissions.size()];
        needPermission = permissions.toArray(needPermission);
        List<String> permissionList = new ArrayList<>();
        Collections.addAll(permissionList, needPermission);
        // Runtime permission requests exist only from Android M (API 23). On older versions
        // permissions are granted at install, so channel init starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The callback is registered before the check starts, so the permission result has
            // somewhere to go.
            setPermissionCallbak(activity);
            PermissionUtils.getInstance().addPermissions(permissionList);
            PermissionUtils.getInstance().checkPermissions(activity, false);
        } else {
            channelModule.initModule(activity, iNafsdkListener);
        }
    }

    /**
     * Both outcomes call initModule, so a denied permission does not block channel init. The
     * callback captures the given activity, which is why onActivityResult registers it again with
     * the current one.
     */
    private void setPermissionCallbak(final Activity activity) {
        PermissionUtils.getInstance().setPermissionCallback(new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                channelModule.initModule(activity, iNafsdkListener);
            }

            @Override
            public void onDeny() {
                channelModule.initModule(activity, iNafsdkListener);
            }
        });
    }


    /**
     * 退出游戏
     */
    public void nafExit(Activity activity) {
        if (channelModule == null) {
            Log.e("naf_sdk", "NafCommonsdk -> exit,channelModule == null");
            return;
        }
        // The exit flag is set before the channel's exit runs. NafCheck.check() runs only after
        // that call returns.
        NafCheck.NAF_EXIT_CHECK = true;
        channelModule.exit(activity);
        NafCheck.check();
    }

    /**
     * 登录
     */
    public void nafLogin(Activity activity) {
        if (channelModule == null) {
            Log.e("naf_sdk", "NafCommonsdk -> login,channelModule == null");
            return;
        }
        // Like the other action flags, this one is set only when a channel module is present.
        NafCheck.NAF_LOGIN_CHECK = true;
        channelModule.login(activity);
    }

    /**
     * 登出
     */
    public void nafLogout(Activity activity, boolean clearKey) {
        if (channelModule == null) {
            Log.e("naf_sdk", "NafCommonsdk -> logout,channelModule == null");
            return;
        }
        NafCheck.NAF_LOGOUT_CHECK = true;
        channelModule.logout(activity, clearKey);
    }

    /**
     * 上传数据
     */
    public void nafSubmitData(Activity activity, NafUserExtraData userExtraData) {
        // Parameters are checked before the module, so a null argument is logged even when no
        // module exists. Neither failure sets the flag.
        if (userExtraData == null) {
            Log.e("naf_sdk", "NafCommonsdk -> submitData,参数为空!");
            return;
        }
        if (channelModule == null) {
            Log.e("naf_sdk", "NafCommonsdk -> submitExtraData,channelModule == null");
            return;
        }
        NafCheck.NAF_SUBMIT_DATA_CHECK = true;
        channelModule.submitData(activity, userExtraData);
    }

    /**
     * * 支付
     */
    public void nafPay(Activity activity, NafPayParams params) {
        // A null params object returns early, before the pay flag is set.
        if (params == null) {
            Log.e("naf_sdk", "NafCommonsdk -> pay,参数为空!");
            return;
        }
        if (channelModule == null) {
            Log.e("naf_sdk", "NafCommonsdk -> pay,channelModule == null");
            return;
        }
        NafCheck.NAF_PAY_CHECK = true;
        channelModule.pay(activity, params);
    }


    /**
     * Returns null until init has succeeded with a channel module.
     */
    public INafsdkListener getINafsdkListener() {
        return iNafsdkListener;
    }

    /**
     * 获取支持的 渠道 id
     *
     * @return channelId
     */
    public int getChannelId() {
        // Falls back to 0 when no module has been obtained yet.
        if (channelModule == null) {
            Log.e("naf_sdk", "NafCommonsdk -> getChannelId,channelModule == null");
            return 0;
        }
        return channelModule.getChannelId();
    }

    /**
     * 获取支持的 渠道 id 对应的渠道 name
     */
    public String getChannelName() {
        // Falls back to an empty string without a module.
        if (channelModule == null) {
            Log.e("naf_sdk", "NafCommonsdk -> getChannelName,channelModule == null");
            return "";
        }
        return channelModule.getChannelName();
    }

    /**
     * Without a module this returns the string "0", not an empty string.
     */
    public String getChannelVersion() {
        if (channelModule == null) {
            Log.e("naf_sdk", "NafCommonsdk -> getChannelVersion,channelModule == null");
            return "0";
        }
        return channelModule.getChannelVersion();
    }

    /**
     * Also returns "0" when no module exists.
     */
    public String getPackageId() {
        if (channelModule == null) {
            Log.e("naf_sdk", "NafCommonsdk -> getChannelVersion,channelModule == null");
            return "0";
        }
        return channelModule.getGamePackageId();
    }

    /*====================================== Application的生命周期 start ======================================*/
    public void onApplicationAttachBaseContextInApplication(Application application, Context context) {
        // Runs before onApplicationCreate, so this context is what getContext returns until
        // onApplicationCreate or init replaces it.
        this.context = context;
        // NafPlatformLifecycle looks up its own channel module from this context and wires the
        // application and activity callbacks.
        NafPlatformLifecycle.getInstance().onApplicationAttachBaseContext(application, context);

        FloggerPlus.life("onApplicationAttachBaseContext");
        NafCheck.NAF_APPLICATION_ATTACH_CHECK = true;
    }

    public void onApplicationCreate(Application application) {

        FloggerPlus.life("onApplicationCreate");
        // 获取 渠道实现模块
        context = application.getApplicationContext();
        // From here on channelModule is non-null unless ModuleFactory returns null. Every guarded
        // method depends on this assignment.
        channelModule = ModuleFactory.getInstance().getChannelModule(application);
        AppsFlyerUtil.init(application);
        NafPlatformLifecycle.getInstance().onApplicationCreate(application);


        NafCheck.NAF_APPLICATION_CREATE_CHECK = true;
    }

    public void onApplicationConfigurationChanged(Application application, Configuration configuration) {

        FloggerPlus.life("onApplicationConfigurationChanged");
        NafPlatformLifecycle.getInstance().onApplicationConfigurationChanged(application, configuration);

        NafCheck.NAF_APPLICATION_CONFIGURATION_CHANGED_CHECK = true;
    }

    public void onApplicationTerminate(Application application) {

        FloggerPlus.life("onApplicationTerminate");
        NafPlatformLifecycle.getInstance().onTerminate(application);

        NafCheck.NAF_APPLICATION_TERMINATE_CHECK = true;
    }
    /*====================================== Application的生命周期 end ======================================*/


    /*====================================== Activity的生命周期 start ======================================*/
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        FloggerPlus.life("onActivityResult");
        // Registers the permission callback again with the activity given here, so a permission
        // flow that finishes through an activity result inits the channel with the current
        // activity.
        setPermissionCallbak(activity);
        // PermissionUtils handles the result before the channel's activity callbacks see it.
        PermissionUtils.getInstance().onActivityResult(activity, requestCode);
        NafPlatformLifecycle.getInstance().onActivityResult(activity, requestCode, resultCode, data);

        NafCheck.NAF_ON_ACTIVITY_RESULT_CHECK = true;
    }

    public void onBackPressed(Activity activity) {

        FloggerPlus.life("onBackPressed");
        NafPlatformLifecycle.getInstance().onBackPressed(activity);

        NafCheck.NAF_ON_BACK_PRESSED_CHECK = true;
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

        FloggerPlus.life("onConfigurationChanged");
        NafPlatformLifecycle.getInstance().onConfigurationChanged(activity, newConfig);

        NafCheck.NAF_ON_CONFIGURATION_CHANGED_CHECK = true;
    }

    public void onStart(Activity activity) {
        FloggerPlus.life("onStart");
        NafPlatformLifecycle.getInstance().onStart(activity);


        NafCheck.NAF_ON_START_CHECK = true;
    }

    public void onPause(Activity activity) {
        FloggerPlus.life("onPause");
        NafPlatformLifecycle.getInstance().onPause(activity);


        NafCheck.NAF_ON_PAUSE_CHECK = true;
    }

    public void onResume(Activity activity) {
        FloggerPlus.life("onResume");
        NafPlatformLifecycle.getInstance().onResume(activity);


        NafCheck.NAF_ON_RESUME_CHECK = true;
    }

    public void onNewIntent(Activity activity, Intent intent) {
        FloggerPlus.life("onNewIntent");
        NafPlatformLifecycle.getInstance().onNewIntent(activity, intent);

        NafCheck.NAF_ON_NEWINTENT_CHECK = true;
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        FloggerPlus.life("onRequestPermissionsResult");
        // PermissionUtils handles the result first, so its callback can start initModule before
        // the channel's own activity callbacks receive the same result.
        PermissionUtils.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        NafPlatformLifecycle.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);

        NafCheck.NAF_ON_REQUEST_PERMISSIONS_RESULT_CHECK = true;
    }

    public void onStop(Activity activity) {
        FloggerPlus.life("onStop");
        NafPlatformLifecycle.getInstance().onStop(activity);

        NafCheck.NAF_ON_STOP_CHECK = true;
    }

    public void onDestroy(Activity activity) {
        FloggerPlus.life("onDestroy");
        // Unlike the other lifecycle methods, the flag is set before forwarding, so it is already
        // true when the channel's onDestroy runs.
        NafCheck.NAF_ON_DESTROY_CHECK = true;
        NafPlatformLifecycle.getInstance().onDestroy(activity);
    }

    public void onRestart(Activity activity) {
        FloggerPlus.life("onRestart");
        NafPlatformLifecycle.getInstance().onRestart(activity);

        NafCheck.NAF_ON_RESTART_CHECK = true;
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        FloggerPlus.life("onWindowFocusChanged");
        NafPlatformLifecycle.getInstance().onWindowFocusChanged(activity, hasFocus);

        NafCheck.NAF_ON_WINDOW_FOCUS_CHANGED_CHECK = true;
    }


    /*====================================== Activity的生命周期 end ======================================*/


    public Context getContext() {
        // Returns whichever context was set last: the attachBaseContext context, the application
        // context from onApplicationCreate, or the one set by init. It is null before any of these
        // runs.
        return context;
    }

    /**
     * 渠道特殊api 调用
     */
    public void optcApi(String methodName, String parameter) {
        // Loads the module's class by the name it reports and looks up a public method that takes
        // one String, including inherited ones. For example, optcApi("openPage", "x") invokes
        // channelModule.openPage("x"). Any failure is logged and swallowed, whether the class or
        // method is missing or the method throws (which reflection wraps in
        // InvocationTargetException). Nothing is called when no module exists.
        if (channelModule != null) {
            try {
                Class moduleClass = Class.forName(channelModule.getModuleName());
                Method method = moduleClass.getMethod(methodName, String.class);
                method.invoke(channelModule, parameter);
            } catch (Exception e) {
                FLogger.e("naf_sdk", "执行渠道特殊api异常");
                FLogger.Ex("naf_sdk", e);
            }
        }
    }

    /**
     * 是否支持问卷调查
     */
    public void isSupportQuestionnaire(String roleLevel, String roleId, IsSupportQuestionnaireListener isSupportQuestionnaireListener) {
        if (channelModule == null) {
            Log.e("naf_sdk", "NafCommonsdk -> isSupportQuestionnaire,channelModule == null");
            return;
        }
        // Both values must be non-empty. On an early return the listener is never called.
        if (TextUtils.isEmpty(roleLevel) || TextUtils.isEmpty(roleId)) {
            Log.e("naf_sdk", "NafCommonsdk -> isSupportQuestionnaire,roleLevel or roleId is null");
            return;
        }
        channelModule.isSupportQuestionnaire(getContext(), roleLevel, roleId, isSupportQuestionnaireListener);
    }

    public String getQuestionnaireUrl(QuestionnaireBean questionnaireBean) {
        if (channelModule == null) {
            Log.e("naf_sdk", "NafCommonsdk -> getQuestionnaireUrl,channelModule == null");
            return "";
        }
        if (questionnaireBean == null) {
            Log.e("naf_sdk", "NafCommonsdk -> getQuestionnaireUrl,questionnaireBean == null");
            return "";
        }
        //检测所有参数  不能有空
        if (TextUtils.isEmpty(questionnaireBean.getRoleId()) || TextUtils.isEmpty(questionnaireBean.getRoleName())
                || TextUtils.isEmpty(questionnaireBean.getRoleName()) || TextUtils.isEmpty(questionnaireBean.getServerId())
                || TextUtils.isEmpty(questionnaireBean.getServerName())
        ) {
            Log.e("naf_sdk", "NafCommonsdk -> getQuestionnaireUrl,questionnaireBean参数错误");
            return "";
        }

        return channelModule.getQuestionnaireUrl(questionnaireBean);
    }

    public void shareFaceBookContentUrl(Activity activity, String hashTag, String quote, String url) {
        // The channel method takes the URL before the hashtag and quote, which is a different
        // order from this method's parameters.
        channelModule.shareFacebookUrlContent(activity, url, hashTag, quote);
    }

    public void shareFaceBookPhotoContent(Activity activity, Bitmap bitmap) {
        channelModule.sharePhotoContent(activity, bitmap);
    }

    public void shareVideoContent(Activity activity, Uri videoUri, String hashTag, String quote, Bitmap preview) {
        channelModule.shareVideoContent(activity, videoUri, hashTag, quote, preview);
    }

    /**
     * ad
     */
    public AdManager initBannerAd(Activity activity, String adUnitId, QxAdSize adSize, AdConfig.BannerConfig bannerConfig, QxBannerAdListener qxBannerAdListener) {
        // Returns whatever AdManager the channel module builds, which may be null if the module
        // does not support banners.
        return channelModule.initBannerAd(activity, adUnitId, adSize, bannerConfig, qxBannerAdListener);
    }

    public AdManager initRewardedAd(Activity activity, String adUnitId, QxRewardedAdListener qxRewardedAdListener) {
        return channelModule.initRewardedAd(activity, adUnitId, qxRewardedAdListener);
    }

    public AdManager initInterstitialAd(Activity activity, String adUnitId, QxInterstitialAdListener qxInterstitialAdListener) {
        return channelModule.initInterstitialAd(activity, adUnitId, qxInterstitialAdListener);
    }
}
