/*
 * Abstract base for a channel SDK. It sits between the game-facing ICommonInterface and a concrete
 * channel subclass. Each public entry point checks local state, then hands the work to an
 * AbsChannelPersenterImpl. The presenter calls back into this class's view methods, which pass
 * results to the game's INafsdkListener on the UI thread. Init runs initModule, connectServer,
 * connectServerSuccess, then initNaf and initNafSuccess. Login runs login, the subclass
 * loginChannel, onChannelLoginSuccess, then onLoginVerifySuccess. Payment runs pay, order,
 * orderSuccess, then payByH5 or payByChannel. initModule must come first, because it sets the
 * activity, presenter and listener that most other methods dereference.
 */
package com.welrivel.os.qx_os_base_sdk.common.abs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.welrivel.os.qx_os_base_sdk.common.abs.innercallbacks.IDialogListener;
import com.welrivel.os.qx_os_base_sdk.common.abs.innercallbacks.IinitListener;
import com.welrivel.os.qx_os_base_sdk.common.abs.innercallbacks.IloginStateListener;
import com.welrivel.os.qx_os_base_sdk.common.abs.innercallbacks.IpayListener;
import com.welrivel.os.qx_os_base_sdk.common.abs.innercallbacks.IverifyListener;
import com.welrivel.os.qx_os_base_sdk.common.api_new.Api;
import com.welrivel.os.qx_os_base_sdk.common.api_new.request.OrderParams;
import com.welrivel.os.qx_os_base_sdk.common.api_new.response.DowntimeResponse;
import com.welrivel.os.qx_os_base_sdk.common.api_new.response.InitResponse;
import com.welrivel.os.qx_os_base_sdk.common.api_new.response.LoginResponse;
import com.welrivel.os.qx_os_base_sdk.common.api_new.response.SubmitDataResponse;
import com.welrivel.os.qx_os_base_sdk.common.api_new.thread.ThreadUtils;
import com.welrivel.os.qx_os_base_sdk.common.bean.BaseOrderId;
import com.welrivel.os.qx_os_base_sdk.common.bean.GuideInfo;
import com.welrivel.os.qx_os_base_sdk.common.bean.IOrder;
import com.welrivel.os.qx_os_base_sdk.common.bean.IPayStatusListener;
import com.welrivel.os.qx_os_base_sdk.common.bean.InitNoticeInfo;
import com.welrivel.os.qx_os_base_sdk.common.bean.IsSupportQuestionnaireListener;
import com.welrivel.os.qx_os_base_sdk.common.bean.QuestionnaireBean;
import com.welrivel.os.qx_os_base_sdk.common.components.AppDownloadManager;
import com.welrivel.os.qx_os_base_sdk.common.components.KsGuideDialogService;
import com.welrivel.os.qx_os_base_sdk.common.components.KsPollingService;
import com.welrivel.os.qx_os_base_sdk.common.components.NafChaActivity;
import com.welrivel.os.qx_os_base_sdk.common.ui.GuideDialog;
import com.welrivel.os.qx_os_base_sdk.common.ui.LoginNoticeDialog;
import com.welrivel.os.qx_os_base_sdk.common.ui.NoticeDialog;
import com.welrivel.os.qx_os_base_sdk.common.ui.TipsDialog;
import com.welrivel.os.qx_os_base_sdk.common.utils.log.FloggerPlus;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.FLogger;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.GsonUtil;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.LanguageUtils;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.ResUtils;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.UIUtil;
import com.welrivel.os.qx_os_base_sdk.shell.callback.IActivityCallback;
import com.welrivel.os.qx_os_base_sdk.shell.callback.INafsdkListener;
import com.welrivel.os.qx_os_base_sdk.shell.module.ICommonInterface;
import com.welrivel.os.qx_os_base_sdk.shell.proxy.NafPayParams;
import com.welrivel.os.qx_os_base_sdk.shell.proxy.NafUserExtraData;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbsChannelSdk implements ICommonInterface, IActivityCallback, AbsChannelContract.AbsChannelView{
    public static final String TAG = "naf_sdk";
    /**
     * Static, so it is shared by every instance. It is set from the login response or
     * setVisitorState and reset to 0 on logout; pay refuses to place orders while it is 1.
     */
    private static int visitorState;
    /**
     * Request code for the H5 payment activity. It differs from 201, the code used for the
     * real-name flow that onActivityResult handles.
     */
    private static final int TYPE_CHA_PAY = 200;
    /**
     * Null before the first login and "" after a failed login or logout. onLoginVerifySuccess
     * compares the new user id against it to ignore a repeated verify for the same user.
     */
    private String user_id;
    /**
     * Set to true only in initNafSuccess. It gates login, submitData, pay, and whether exit asks
     * the channel to handle exiting.
     */
    private boolean hasInit = false;
    /**
     * Set by onLoginVerifySuccess, cleared by channel login failure, logout success and exit
     * confirm. login refuses while it is true; logout and pay refuse while it is false.
     */
    private boolean hasLogin = false;

    /**
     * Channel sdk缓存的init返回数据
     */
    private InitResponse initResponse;

    /**
     * activity
     */
    private Activity activity;

    /**
     * presenter
     */
    private AbsChannelContract.AbsChannelPersenter persenter;
    /**
     * Game sdk 回调接口的对象
     */
    private INafsdkListener globalListener;
    /**
     * 渠道名称
     */
    private String moduleName;
    /**
     * dialog 管理类
     */
    private FragmentManager fragmentManager;
    /*下载更新包所用 */
    private AppDownloadManager downloadManager;

    /**
     * Retry counter shared by connectServerFail and initNafFail. connectServerSuccess resets it to
     * 0, so the init step gets its own retries after the server connection succeeds.
     */
    private int count = 0;

    /**
     * Notice taken from the last successful login verification; showLoginDialog shows it before
     * the guide dialog.
     */
    private InitNoticeInfo initNoticeInfo;

    /**
     * Created lazily and reused; its arguments are replaced on each showLoginDialog call.
     */
    private LoginNoticeDialog loginNoticeDialog;

    /**
     * Guide contact data; when it is null, startDialogService and showGuideDialog do nothing.
     */
    private GuideInfo guideInfo;

    /**
     * Single reused fragment; showGuideDialog refuses to add it while it is already added or
     * visible.
     */
    private GuideDialog guideDialog;

    /**
     * Kept in a field so its confirm listener can dismiss the most recently created dialog.
     */
    private TipsDialog tipsDialog;

    /**
     * Age from the last verified login, turned into a string and sent with every order; it stays
     * null until a login verifies.
     */
    private String age;

    /**
     * Pending countdown to a forced-logout notice; it is cancelled on logout and when a new
     * countdown starts.
     */
    private CountDownTimer timer;

    @Override
    public void showToast(Activity activity, String message){
        UIUtil.toastShortOnMain(activity, message);
    }

    /**
     * channel 调用 初始化
     * @param activity
     * @param callback
     */
    @Override
    public void initModule(Activity activity, final INafsdkListener callback) {

        // The presenter must exist before anything else runs. Any call made before initModule
        // dereferences a null persenter or activity.
        persenter = new AbsChannelPersenterImpl(this);
        this.activity = activity;
        globalListener = callback;
        persenter.initModule(activity, callback);
    }

    /*---------------初始化 相关-----------------------------*/
    /**
     * 初始化失败
     * @param msg
     */
    @Override
    public void initFailed(final String msg){
        // Posted to the UI thread so the game's listener runs there, whatever thread the presenter
        // reported from.
        ThreadUtils.runInUiThread(new Runnable() {
            @Override
            public void run() {
                globalListener.initFailed(msg);
            }
        });

    }

    /**
     * 初始化成功
     */
    @Override
    public void initSuccess(final InitResponse initResponse){
        // The response is cached before the callback, so a login started from initSuc already sees
        // a non-null initResponse. A null or empty H5 URL is passed to the game as "".
        this.initResponse = initResponse;
        ThreadUtils.runInUiThread(new Runnable() {
            @Override
            public void run() {
                globalListener.initSuc(TextUtils.isEmpty(initResponse.getH5_url()) ? "" : initResponse.getH5_url());
            }
        });

    }

    /**
     * 连接服务器
     */
    @Override
    public void connectServer() {
        // Uses the activity stored by initModule, not a caller-supplied one.
        persenter.connectServer(activity);

    }

    /**
     * 连接服务器成功
     */
    @Override
    public void connectServerSuccess(DowntimeResponse downtimeResponse) {
        // 连接成功 把count 清0 方便后续调用
        count = 0;
        // 连接了服务器之后 开始初始化Naf
        persenter.initNaf(activity, this, getChannelInitSpecialParam());
    }

    /**
     * 渠道获取用户ChannelId
     * @param channelId
     */
    @Override
    public void setCustomerServiceChannelId(String channelId){
        getCustomerServiceChannelId(channelId);
    }

    /**
     * 连接服务器失败
     *
     * @param msg 错误/维护原因
     */
    @Override
    public void connectServerFail(String msg) {
        // 如果失败 重复三次 3 次若都失败  就return

        if (count < 3) {
            // Each failure retries until count reaches 3, so there are at most four attempts in
            // all. For example, failures at count 0, 1 and 2 retry and log attempts 1 to 3; the
            // fourth failure shows the toast and reports init failure.
            FLogger.i(TAG, "第:" + (count + 1) + " 次查询宕机情况失败");
            persenter.connectServer(activity);
            count++;
        } else {
            // Shown only after the retries are used up; initFailed then passes the message to the
            // game.
            UIUtil.toastOnMain(activity, activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_ServerFail")));
            // 还是连接服务器失败
            initFailed("发行渠道宕机中...");
        }
    }

    /**
     * Downtime notice with a title and the server message, no second button and no listener, shown
     * in mode 1.
     */
    @Override
    public void showDowntimeDialog(String message) {
        // 当宕机的时候 显示 notice
        new NoticeDialog(activity, activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_Announcements")),
                message, "", null).show(1);

    }

    /**
     * 初始化naf 成功
     */
    @Override
    public void initNafSuccess(InitResponse initResponse) {
        FloggerPlus.i("Naf初始化成功: %s", initResponse.toString());

        // Only this flag marks the SDK as usable; initSuccess alone does not set it.
        hasInit = true;
    }

    /** 切换语言 */
    @Override
    public void changeLanguage(String language){
        // Applies the given language to the stored activity; checkAssetLanguage below applies it
        // without an explicit language.
        LanguageUtils.applyLanguage(activity,language);
    }

    @Override
    public void checkAssetLanguage(){
        LanguageUtils.applyLanguage(activity);
    }


    /**
     * 修改引导信息
     *
     * @param guideInfo 引导信息
     */
    @Override
    public void setGuideInfo(GuideInfo guideInfo) {
        // A null value clears the persisted guide info instead of saving it.
        this.guideInfo = guideInfo;
        if (guideInfo != null)
            persenter.saveGuideInfo(activity, guideInfo);
        else
            persenter.cleanGuideInfo(activity);
    }

    /**
     * 初始化naf 失败回调
     */
    @Override
    public void initNafFail(String msg) {
        // Uses the same counter as the connect retries, already reset to 0 on connect success.
        // After three retries it only logs, and the game listener is not called.
        if (count < 3) {
            FLogger.i(TAG, "第:" + (count + 1) + " 次初始化失败");
            persenter.initNaf(activity, this, getChannelInitSpecialParam());
            count++;
        } else {
            FLogger.i(TAG, "Naf初始化失败 ：" + msg);
        }
    }

    /**
     * 是否需要更新
     *
     * @param response 参数
     */
    @Override
    public void needUpdate(InitResponse response) {
        // 是否需要更新 需要的话弹对话框 更新游戏
        String initGameUpdateUrl = response.getInit_game_update();
        String initGameUpdateVersion = response.getInit_game_update_version();
        String initGameUpdateContent = response.getInit_game_update_content();
        String[] downloadInfo = {initGameUpdateUrl, initGameUpdateVersion, initGameUpdateContent};

        // Only the URL decides whether to prompt; the version and content may still be null. Index
        // 1 is used in the APK file name and index 2 as the dialog text.
        if (downloadInfo[0] != null) {
            showUpdateDialog(downloadInfo);
        }
    }

    /**
     * 显示更新提示框
     *
     * @param downloadInfo
     */
    private void showUpdateDialog(final String[] downloadInfo) {
        // Two-stage flow. A notice offers update or exit; choosing update downloads with a
        // progress dialog. When the download completes, a non-cancelable alert is shown whose only
        // button ends the process.
        AlertDialog.Builder builder;
        // Material dialog theme from API 21, Holo light on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
        }
        builder.setMessage(activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_UpdateContent1")));
        builder.setCancelable(false);
        // The alert has no other button, so after the download the player can only exit the game.
        builder.setPositiveButton(activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_ExitGame")), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // System.exit(0) ends the process.
                System.exit(0);
                activity.finish();
            }
        });
        new NoticeDialog(activity, downloadInfo[2],
                activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_Confirm")),
                activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_ExitGame")),
                new IDialogListener() {
                    @Override
                    public void clickConfirm() {
                        final ProgressDialog progressDialog = new ProgressDialog(activity);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog.setTitle(activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_GameUpdating")));
                        progressDialog.setMessage(downloadInfo[2]);
                        progressDialog.setCancelable(false);
                        progressDialog.setCanceledOnTouchOutside(false);
                        // Progress is shown as whole megabytes, filled in from the MB values
                        // computed below.
                        progressDialog.setProgressNumberFormat("%1d MB/%2d MB");
                        downloadManager = new AppDownloadManager(activity);
                        String downLoadApkName;
                        //获取包名称
                        try {
                            // The file name is the app label, channel name and version joined by
                            // underscores. For example, label "Game", channel "ch" and version
                            // "1.2" give Game_ch_1.2.apk. Any exception falls back to
                            // KSUpdate.apk.
                            downLoadApkName = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), 0).loadLabel(activity.getPackageManager()).toString()
                                    + "_" + getChannelName() + "_" + downloadInfo[1] + ".apk";
                        } catch (Exception e) {
                            FLogger.e(TAG, "获取更新包名称失败：" + e.toString());
                            downLoadApkName = "KSUpdate.apk";
                        }
                        downloadManager.setUpdateListener(new AppDownloadManager.OnUpdateListener() {
                            @Override
                            public void update(int soFar, int total) {
                                FLogger.e(TAG, "=====" + soFar + "|||||" + total);
                                // The progress dialog is shown lazily on the first progress
                                // report, not when the download starts.
                                if (!progressDialog.isShowing()) {
                                    progressDialog.show();
                                }
                                // Integer division turns bytes into whole megabytes; 52,428,800
                                // bytes gives 50. Files under 1 MB give a max of 0.
                                progressDialog.setMax(total / (1024 * 1024));
                                progressDialog.setProgress(soFar / (1024 * 1024));
                                // Completion is detected only when soFar equals total exactly. The
                                // finishing UI then runs on the main thread through UIUtil.runUI.
                                if (soFar == total) {
                                    UIUtil.runUI(activity, new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialog.dismiss();
                                            builder.create().show();
                                            UIUtil.toastShortOnMain(activity, activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_UpdateContent1")));
                                        }
                                    });

                                }
                            }
                        });

                        // The download is started and then resumed at once. onPause and onResume
                        // below pause and resume it with the activity.
                        downloadManager.downloadApk(activity, downloadInfo[0],
                                activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_GameUpdate")),
                                activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_GameUpdate")), downLoadApkName);
                        downloadManager.resume();
                    }

                    // Cancelling the update prompt also terminates the process, so a player who
                    // needs the update cannot skip it.
                    @Override
                    public void clickCancel() {
                        System.exit(0);
                        activity.finish();
                    }

                    @Override
                    public void onDismiss() {

                    }
                }).show(4);
    }

    @Override
    public void onPause(Activity context) {
        // Pauses any download in progress and dismisses a visible guide dialog while the activity
        // is paused.
        if (downloadManager != null) downloadManager.onPause();
        if (guideDialog != null && guideDialog.isVisible())
            guideDialog.dismiss();
    }

    @Override
    public void onResume(Activity activity) {
        if (downloadManager != null) downloadManager.resume();
    }

    @Override
    public void onDestroy(Activity activity) {
        // Stops the polling service and unbinds the guide service tied to the given activity.
        stopAllService(activity);
    }

    /**
     * 实名认证失败，弹窗提示，点击进入实名认证流程，完成认证后，用户重新登录流程
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // 201 is the request code used by showRealNameDialog. Any non-null result data counts as
        // success whatever the resultCode. Null data shows the failure toast and reopens the
        // real-name dialog, so the prompt repeats until data comes back.
        if (requestCode == 201 && data!= null){

            FLogger.e("实名验证成功");
            showToast(activity, "实名认证成功");
        }else if (requestCode == 201){
            FLogger.e("实名验证失败");
            showToast(activity, "实名认证失败");


            showRealNameDialog(activity);


        }

    }

    @Override
    public void login(Activity activity) {
        // The checks run in order. A missing init response asks the player to wait. A ban
        // re-queries the server and drops this login. A missing NAF init or an existing login
        // shows a toast. Only then is the channel login started.
        if (initResponse == null) {
            showToast(activity, activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_Initing_Wait")));
            return;
        }
        if (initResponse.isBan()) {
            FLogger.i(TAG, "拦截登录请求,重新请求服务器查看是否拦截");
            // Re-querying the server re-runs the connectServer path with its own retries; this
            // login attempt is abandoned either way.
            persenter.connectServer(activity);
            return;
        }
        // 未初始化 提示
        if (!hasInit) {
            FLogger.e(TAG, "未初始化成功");
            showToast(activity, activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_InitFail_Check_NetWork")));
            return;
        }
        // 已登录 提示
        if (hasLogin) {

            showToast(activity, activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_HaveLogin")));

            return;
        }

        // 通过persenter 中转 调用渠道登录函数
        persenter.loginChannel(activity);
    }

    @Override
    public void onLoginChannel(Activity activity, IloginStateListener listener) {
        // Bridge from the presenter to the subclass's loginChannel.
        loginChannel(activity, listener);
    }

    @Override
    public void onChannelLoginSuccess(Map<String, String> resultCallback, IverifyListener listener) {
        // 通过persenter 中转 更新GameSdk登录状态
        persenter.loginVerify(activity, this, resultCallback, listener);
    }

    @Override
    public void onChannelLoginFail(final String msg) {
        // Clears the login state so a later login call is not refused as already logged in.
        hasLogin = false;
        user_id = "";

        ThreadUtils.runInUiThread(new Runnable() {
            @Override
            public void run() {
                globalListener.onLoginFailed("渠道登录失败： " + msg);
            }
        });

    }

    @Override
    public void onLoginVerifyFail(final String msg) {
        // Only logs and forwards the message; the login state is left as it was.
        FLogger.e(TAG, "登录验证失败 ：" + msg);
        ThreadUtils.runInUiThread(new Runnable() {
            @Override
            public void run() {
                globalListener.onLoginFailed(msg);
            }
        });


    }

    @Override
    public void onLoginVerifySuccess(LoginResponse response, IverifyListener listener) {
        final String cur_userid = response.getUser_id();


        // Age is stored before the duplicate check, so it is refreshed even when the same user
        // verifies again.
        age = String.valueOf(response.getAge());

        // A second verify for the current user returns here without notifying the game again. For
        // example, user "42" verifying twice only reaches onLoginSuc once.
        if (cur_userid.equals(user_id)) {
            FLogger.i(TAG, "cur_userid is equals userid");
            return;
        }
        user_id = cur_userid;
        // The visitor flag comes from the server; 1 makes pay show the bind-account prompt instead
        // of ordering.
        visitorState = response.getVisitor();
        hasLogin = true;
        // Keys given to the game in the login JSON: user, signature, channel id, name and version,
        // package id, timestamp, guid, cp_ext and age.
        Map<String, String> resultCallback = new HashMap<>();

        resultCallback.put("userId", user_id);
        resultCallback.put("new_sign", response.getNew_sign());
        // Appending "" turns the channel id into a string for the String map.
        resultCallback.put("channelId", getChannelId() + "");
        resultCallback.put("channelName", getChannelName());
        resultCallback.put("channelVersion", getChannelVersion());
        resultCallback.put("packageId", CommonParams.getInstance().getNafPackageId());
        resultCallback.put("timestamp", response.getTimestamp());
        resultCallback.put("guid", response.getGuid());
        resultCallback.put("cp_ext", response.getCp_ext());
        resultCallback.put("age", String.valueOf(response.getAge()));

        Map<String, String> map = null;
        // Entries returned by the verify listener are merged last, so they replace defaults with
        // the same key; a returned "userId" overrides the server value.
        if (listener != null) {
            map = listener.onVerifySuccess(response);
        }

        if (listener != null && null != map) {
            resultCallback.putAll(map);
        }

        // The map is serialized once, and the final string is captured for the UI-thread callback.
        final String resultJson = GsonUtil.GsonToString(resultCallback);
        FloggerPlus.d("登录验证成功 <<< ");
        FloggerPlus.json(resultJson);
        ThreadUtils.runInUiThread(new Runnable() {
            @Override
            public void run() {
                globalListener.onLoginSuc(resultJson);
            }
        });

        // Saved after the game is told of the login, for showLoginDialog. checkChannel then asks
        // the presenter to continue its post-login steps.
        initNoticeInfo = response.getInit_notice();
        // 更新渠道登录状态
        persenter.checkChannel(activity);
    }


    @Override
    public void logout(Activity activity, boolean isSwitch) {
        // No-op with a log when no login is recorded.
        if (!hasLogin) {
            FLogger.e(TAG, "还未登录!");
            return;
        }
        persenter.logoutChannel(activity, isSwitch);
    }

    @Override
    public void OnLogoutChannel(Activity activity, boolean isSwitch) {

        // Bridge from the presenter to the subclass's logoutChannel.
        logoutChannel(activity, isSwitch);
    }

    @Override
    public void onChannelLogoutSuccess(final boolean isSwitch) {
        // Clears the login, user and visitor state before telling the game, so a new login is
        // accepted at once.
        hasLogin = false;
        user_id = "";
        visitorState = 0;

        ThreadUtils.runInUiThread(new Runnable() {
            @Override
            public void run() {
                globalListener.onLogout(isSwitch);
            }
        });


        // Uses the activity field, not a parameter. It stops the polling and guide services
        // started after login.
        stopAllService(activity);

        // Cancels a pending forced-logout countdown so it cannot fire after the player has logged
        // out.
        if (timer != null) timer.cancel();
    }

    /**
     * 开始提交角色信息
     *
     * @param naf_extra naf_extra
     */
    @Override
    public void submitData(Activity activity, NafUserExtraData naf_extra) {
        // Skipped with only a log before NAF init. The current user_id is sent along, possibly
        // null or "" if no login was made.
        if (!hasInit) {
            FLogger.e(TAG, "未初始化!");
            return;
        }
        FLogger.e(TAG, "submitData ===> " + naf_extra.getDataType());
        // 通过persenter 中转 调用渠道提交角色信息函数
        persenter.submitChannelData(activity, naf_extra, user_id, this);

    }

    /**
     * 提交角色信息 回调 为了统一 渠道提交角色信息 开启长连接
     *
     * @param response
     * @param naf_extra
     */
    @Override
    public void onSubmitDataSuccess(Activity activity, SubmitDataResponse response, NafUserExtraData naf_extra) {
        // Starts the polling service only when the data type is 3; other submissions do nothing
        // here.
        startLoopServer(activity, naf_extra);
    }

    @Override
    public void onSubmitDataFail(String msg) {

    }

    /**
     * 调用渠道 提交角色信息方法
     *
     * @param naf_extra naf_extra
     */
    @Override
    public void OnSubmitChannelData(Activity activity, NafUserExtraData naf_extra) {
        // Bridge from the presenter to the subclass's submitChannelData.
        submitChannelData(activity, naf_extra);
    }

    @Override
    public void pay(Activity activity, NafPayParams naf_payParams) {
        // 如果未初始化
        if (!hasInit) {
            FLogger.e(TAG, "未初始化成功,停止支付!");
            // init error dialog
            showToast(activity,activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_PayFail_InitFail")));
            return;
        }

        // 如果未登录
        if (!hasLogin) {
            FLogger.e(TAG, "未登录成功,停止支付!");
            showToast(activity,activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_PayFail_LoginFail")));
            return;
        }

        if (visitorState == 1) {
            FLogger.e(TAG, "游客账号支付限制!");
            // Tips dialog for visitors: title, visitor notice, a bind-account action and a return
            // button.
            final TipsDialog dialog = new TipsDialog(activity,false,true);
            dialog.setTitleText(activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_GameNotice")));
            dialog.setContentText(activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_visitor_tips")));
            dialog.setActionText(activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_bind_account")));
            dialog.setCancelText(activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_Return")));
            dialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {
                @Override
                public void onConfirm() {
                    //开启绑定账号界面

                    try {
                        // The bind screen of the account SDK is looked up by name at run time. If
                        // the class or its static lauch(Context) is absent, the exception is only
                        // logged and nothing opens.
                        Class<?> cls = Class.forName("com.welrivel.os.qx_os_sdk.bind_other_account.BindOtherAccountActivity");
                        Method method = cls.getMethod("lauch", Context.class);
                        method.invoke(null, activity);
                    } catch (Exception e) {
                        FLogger.e(TAG, e.toString());
                    }
                }
            });
            dialog.show();
            return;
        }
        // 获取订单参数
        OrderParams orderParams = new OrderParams();
        // The channel's extra order data, serialized to JSON, goes in the ext field; subclasses
        // supply it through getChannelOrderSpecialParam.
        orderParams.setExt(GsonUtil.GsonToString(getChannelOrderSpecialParam(naf_payParams)));
        orderParams.setUser_id(user_id);
        // Numeric values are turned into strings by appending "".
        orderParams.setServer_id(naf_payParams.getServerId() + "");
        orderParams.setServer_name(naf_payParams.getServerName());
        orderParams.setRole_id(naf_payParams.getRoleId());
        orderParams.setRole_name(naf_payParams.getRoleName());
        orderParams.setRole_level(naf_payParams.getRoleLevel() + "");
        orderParams.setAmount(naf_payParams.getTotalPrice() + "");
        orderParams.setNotify_url(naf_payParams.getCallBackUrl());
        orderParams.setCallback_info(naf_payParams.getExtension());
        orderParams.setProductId(naf_payParams.getProductId());
        orderParams.setProductName(naf_payParams.getProductName());
        orderParams.setProductDesc(naf_payParams.getProductDesc());
        // The cp product id is the same productId, sent again as a string.
        orderParams.setCp_product_id(naf_payParams.getProductId() + "");
        // Age from the last verified login; null if none has verified.
        orderParams.setAge(age);
        // 通过persenter 中转 调用order 下订单 完成后 才会回调orderSuccess
        persenter.order(activity, naf_payParams, orderParams, this, getOrderClass());
    }

    /**
     * 获取订单
     *
     * @param extOrder 回调订单
     */

    @Override
    public void orderSuccess(Activity activity, IOrder extOrder, NafPayParams naf_payParams) {
        // 设置订单
        naf_payParams.setNafOrder(extOrder);
        // 通过persenter 中转 选择支付渠道 完成后 才会回调payByChannel or payByH5
        persenter.selectPayChannel(activity, this, naf_payParams, user_id);
    }

    /**
     * 获取订单失败
     *
     * @param msg
     */
    @Override
    public void orderFail(Activity activity, String msg) {
        // Localized failure text with the server message appended directly.
        showToast(activity, activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_GetOrderFail")) + msg);
    }

    /**
     * 以H5支付
     *
     * @param payInfo 支付参数
     */
    @Override
    public void payByH5(Activity activity, String[] payInfo) {
        // The listener, interface and pay-status listener are handed to NafChaActivity through
        // static setters before the intent starts it.
        NafChaActivity.setINafsdkListener(globalListener);
        NafChaActivity.setICommonInterface(this);
        NafChaActivity.setIPayStatusListener(getPayStatusListener());
        Intent intent = new Intent(activity, NafChaActivity.class);
        // payInfo must hold at least seven entries: URL, NAF order id, CP order id, p1 to p3, then
        // price. A shorter array throws ArrayIndexOutOfBoundsException.
        intent.putExtra("url", payInfo[0]);
        intent.putExtra("naf_orderId", payInfo[1]);
        intent.putExtra("cp_orderId", payInfo[2]);
        intent.putExtra("p1", payInfo[3]);
        intent.putExtra("p2", payInfo[4]);
        intent.putExtra("p3", payInfo[5]);
        intent.putExtra("price", payInfo[6]);
        // The result comes back with request code TYPE_CHA_PAY, which onActivityResult here does
        // not handle.
        activity.startActivityForResult(intent, TYPE_CHA_PAY);
    }

    /**
     * 调用渠道pay下单
     *
     * @param naf_payParams
     * @param payListener
     */
    @Override
    public void payByChannel(final Activity activity, final NafPayParams naf_payParams, final AbsChannelPersenterImpl.PayListener payListener) {

        // Passes the presenter's PayListener to the subclass as its IpayListener.
        payChannel(activity, naf_payParams, payListener);
    }

    /**
     * 支付成功,回调给调用层
     *
     * @param txt
     */
    @Override
    public void onPaySuccess(final String txt) {
        // Posted to the UI thread so the game's pay callback runs there.
        ThreadUtils.runInUiThread(new Runnable() {
            @Override
            public void run() {
                globalListener.onPaySuc(txt);
            }
        });
    }

    /**
     * 支付失败,回调给调用层
     *
     * @param txt 失败原因
     */
    @Override
    public void onPayFail(final String txt) {
        // Posted to the UI thread like onPaySuccess.
        ThreadUtils.runInUiThread(new Runnable() {
            @Override
            public void run() {
                globalListener.onPayFail(txt);
            }
        });
    }

    @Override
    public void exit(final Activity activity) {
        // Shared by the channel's exit UI and the default notice. Confirming clears login, stops
        // both services, clears the saved guide info, then calls onExit on the UI thread.
        IDialogListener dialogListener = new IDialogListener() {
            @Override
            public void clickConfirm() {
                FLogger.i(TAG, "回调cp 点击了确认退出");
                // Only hasLogin is cleared. user_id and visitorState keep their values, unlike a
                // logout.
                hasLogin = false;
                stopAllService(activity);
                persenter.cleanGuideInfo(activity);

                UIUtil.runUI(activity, new Runnable() {
                    @Override
                    public void run() {
                        globalListener.onExit();
                    }
                });
            }

            @Override
            public void clickCancel() {
                FLogger.i(TAG, "点击了取消退出");
            }

            @Override
            public void onDismiss() {
                FLogger.i(TAG, "退出对话框消失");
            }
        };
        // channel 如果退出 则不需要执行后续 如果不需要 退出  则弹框
        if (!hasInit ||
                // channel sdk 退出接口
                !exitChannel(activity, dialogListener)) {
            // 走到这里 说明要用自己的 退出界面
            FLogger.i(TAG, "正常退出");
            // Shown when NAF init has not finished (the channel is not asked at all) or when
            // exitChannel returns false. If the channel returns true, it is expected to drive
            // dialogListener itself.
            new NoticeDialog(activity,
                    activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_ExitGame_Confirm")),
                    activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_ContinueGaming")),
                    activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_ExitGame")),
                    dialogListener).show(3);
        }
    }

    /**
     * 是否支持调查问卷
     *
     * @param context               上下文
     * @param gameId                cp游戏id
     * @param ksUserId              用户id
     * @param questionnaireListener 请求接口的回调
     */
    @Override
    public void isSupportQuestionnaire(Context context, String gameId, String ksUserId,
                                       IsSupportQuestionnaireListener questionnaireListener) {

        // With no init response or no listener it returns silently, so the listener never hears
        // back. A missing app id reports noSupport.
        if (initResponse == null) {
            FLogger.e(TAG, "initResponse == null");
            return;
        }
        if (questionnaireListener == null) {
            FLogger.e(TAG, "isSupportQuestionnaireListener == null");
            return;
        }

        if (TextUtils.isEmpty(initResponse.getKs_app_id())) {
            FLogger.e(TAG, "isSupportQuestionnaire customerServiceChannelId == null");
            questionnaireListener.noSupport("ChannelId 获取失败");
            return;
        }

        // The app id from the init response is what the presenter queries the questionnaire
        // service with.
        persenter.isSupportQuestionnaire(initResponse.getKs_app_id(), gameId, ksUserId,
                questionnaireListener);

    }

    @Override
    public void notSupportQuestionnaire(String msg, IsSupportQuestionnaireListener questionnaireListener) {
        FLogger.e(TAG, "不支持调查问卷 ：" + msg);
        // Logs, then forwards the presenter's reason to the caller's listener.
        questionnaireListener.noSupport(msg);
    }

    @Override
    public void supportQuestionnaire(IsSupportQuestionnaireListener questionnaireListener) {
        FLogger.e(TAG, "支持调查问卷");
        // Forwards the presenter's positive answer to the caller's listener.
        questionnaireListener.support();
    }


    /**
     * 获取调查问卷的URL
     *
     * @param questionnaireBean 问卷参数
     * @return 调查问卷的
     */
    @Override
    public String getQuestionnaireUrl(QuestionnaireBean questionnaireBean) {
        // Returns "" rather than null when init has not finished or no app id is configured. Only
        // then is constructQuestionnaireUrl safe to call, since it reads initResponse unchecked.
        if (initResponse == null) {
            FLogger.e(TAG, "initResponse is null");
            return "";
        }
        if (TextUtils.isEmpty(initResponse.getKs_app_id())) {
            FLogger.e(TAG, "getQuestionnaireUrl customerServiceChannelId == null");
            return "";
        }
        return constructQuestionnaireUrl(questionnaireBean);
    }

    /**
     * Set when the guide service binds and cleared when it disconnects.
     */
    private KsGuideDialogService ksGuideDialogService;

    /**
     * 开启bindService service
     *
     */
    @Override
    public void startDialogService() {

        // Binds the guide service only once guide info has been set.
        if (guideInfo != null){
            startGuideDialogServer(activity, guideInfo);
        }
    }

    @Override
    public void showLoginDialog() {
        // With no login notice it goes straight to the guide dialog. Otherwise it shows the notice
        // first and the guide dialog after the notice is cancelled.
        if (initNoticeInfo == null) {

            showGuideDialog();

            return;
        }

        // The fragment manager is fetched lazily from the stored activity and then reused.
        if (fragmentManager == null) {
            fragmentManager = activity.getFragmentManager();
        }


        // The dialog is reused; a new Bundle replaces its arguments on every call.
        if (loginNoticeDialog == null) {
            loginNoticeDialog = new LoginNoticeDialog();
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("LoginNoticeInfo", initNoticeInfo);
        loginNoticeDialog.setArguments(bundle);


        loginNoticeDialog.setOnCancelListener(new LoginNoticeDialog.onCancelListener() {
            @Override
            public void onCancel() {
                showGuideDialog();
            }
        });
        // showAllowingStateLoss lets the dialog be shown after the activity's state has been
        // saved.
        loginNoticeDialog.showAllowingStateLoss(fragmentManager, "loginDialog");

    }

    @Override
    public void showRealNameDialog(final Activity activity) {

        // A null activity is logged and ignored.
        if (activity == null){
            FLogger.e("提示实名认证异常：activity is null");
            return;
        }

        // Any exception while building or showing the dialog is caught and logged with its stack
        // trace.
        try {
            String tipTitle = activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_FillUserProfilePlease"));

            String contentText = activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_Need"));
            String content1Text = activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_ValidID"));
            String content2Text = activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_FillOutUserProfile"));
            String actionText = activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_FillRealNameInformation"));
            // A new dialog replaces the field each time, so the confirm listener dismisses the
            // latest one.
            tipsDialog = new TipsDialog(activity,false,false);
            tipsDialog.setTitleText(tipTitle);
            tipsDialog.setContentText(contentText);
            tipsDialog.setContent1Text(content1Text);
            tipsDialog.setContent2Text(content2Text);
            tipsDialog.setActionText(actionText);
            tipsDialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {
                @Override
                public void onConfirm() {
                    tipsDialog.dismiss();

                    // The account screen is addressed by class name inside the host package.
                    // Extras select page 3 with view 1 and extend "2".
                    ComponentName componentName = new ComponentName(activity,"com.welrivel.os.qx_os_sdk.AccountActivity");

                    Intent intent = new Intent();
                    intent.putExtra("page_index", 3);
                    intent.putExtra("open_view", 1);
                    intent.putExtra("extend", "2");
                    intent.setComponent(componentName);



                    // Request code 201 ties the result to onActivityResult, which reopens this
                    // dialog when no data comes back.
                    activity.startActivityForResult(intent, 201);
                }
            });

            tipsDialog.show();

        }catch (Exception e){
            FLogger.e("提示实名认证异常："+ Log.getStackTraceString(e));
        }
    }

    @Override
    public void showLimitDialog(final Activity activity, String tipContent) {

        // A null activity is logged and ignored.
        if (activity == null){
            FLogger.e("充值限制弹窗异常：activity is null");
            return;
        }
        String tipTitle = activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_GameNotice"));

        // The caller's text is shown under a game-notice title, with no listener, in mode 1.
        new NoticeDialog(activity,
                tipTitle,
                tipContent,
                "", null).show(1);
    }

    /**
     * 构造拼接调查问卷
     *
     * @param bean 问卷参数
     * @return url
     */
    private String constructQuestionnaireUrl(QuestionnaireBean bean) {


        // Callers must check initResponse first; this reads it without a null check. For example,
        // app id 10 and user 7 give BASIC_URL_QUESTIONNAIRE?appid=10&user_id=7&role_id=… with "#/"
        // at the end. The bean's values are URL-encoded, so a role name "A&B" is sent as A%26B.
        StringBuilder builder = new StringBuilder();
        builder.append(Api.BASIC_URL_QUESTIONNAIRE);
        builder.append("?appid=");
        builder.append(initResponse.getKs_app_id());
        builder.append("&user_id=");
        builder.append(Uri.encode(bean.getUserId()));
        builder.append("&role_id=");
        builder.append(Uri.encode(bean.getRoleId()));
        builder.append("&role_name=");
        builder.append(Uri.encode(bean.getRoleName()));
        builder.append("&role_level=");
        builder.append(Uri.encode(bean.getRoleLevel()));
        builder.append("&server_id=");
        builder.append(Uri.encode(bean.getServerId()));
        builder.append("&server_name=");
        builder.append(Uri.encode(bean.getServerName()));
        builder.append("#/");


        FLogger.i(TAG, "调查问卷地址：" + builder.toString());
        return builder.toString();

    }

    /**
     * channel 如果要传递init 初始化的额外参数 通过此函数传递
     */

    @Deprecated
    protected Map<String, String> getChannelInitSpecialParam() {
        // Default is null; the result is passed to initNaf on first connect and on every init
        // retry.
        return null;
    }

    protected Map<String, String> getChannelOrderSpecialParam(NafPayParams naf_payParams) {
        // Default is null; the result is serialized into OrderParams.ext.
        return null;
    }

    protected IPayStatusListener getPayStatusListener() {
        // Default is null; the result is handed to NafChaActivity for H5 payment.
        return null;
    }

    protected Class<? extends IOrder> getOrderClass() {
        // Order type the presenter receives for building orders. Defaults to BaseOrderId;
        // subclasses may return their own IOrder class.
        return BaseOrderId.class;
    }

    /**
     * 渠道获取用户ChannelId 的回调
     *
     * @param channelId
     */
    public void getCustomerServiceChannelId(String channelId) {

    }

    // 这些函数 全部由包含的渠道 实现
    // 渠道初始化
    @Override
    public abstract void initChannel(Activity activity, IinitListener iInitListener);

    // 渠道登录
    protected abstract void loginChannel(Activity activity, IloginStateListener iLoginStateListener);

    // 渠道登出
    protected abstract void logoutChannel(Activity activity, boolean isSwitch);

    // 渠道提交用户信息
    protected abstract void submitChannelData(Activity activity, NafUserExtraData extraData);

    // 渠道支付
    protected abstract void payChannel(Activity activity, NafPayParams naf_payParams, IpayListener ipayListener);

    /**
     * channel 退出函数
     *
     * @param activity       当前activity
     * @param dialogListener 拉起正常退出 页面的回调
     * @return true false
     */
    protected abstract boolean exitChannel(Activity activity, IDialogListener dialogListener);

    // 渠道分享链接
    @Override
    public abstract void shareFacebookUrlContent(Activity activity, String url, String text, String tag);

    // 渠道分享图片
    @Override
    public abstract void sharePhotoContent(Activity activity, Bitmap bitmap);

    // 渠道分享视频
    @Override
    public abstract void shareVideoContent(Activity activity, Uri videoUri, String title, String description, Bitmap preview);


    @Override
    public String getGamePackageId() {
        // Same package id sent as "packageId" in the login result.
        return CommonParams.getInstance().getNafPackageId();
    }

    @Override
    public List<String> setNeedRequestPermission() {
        // Delegates to the overridable extNeedRequestPermissions, whose default is null.
        return extNeedRequestPermissions();
    }

    /**
     * 渠道SDK需要告知CPSDK所需要的权限信息
     *
     * @return List<String> 返回权限信息
     */
    public List<String> extNeedRequestPermissions() {
        // Default is null; subclasses may return the permissions their channel needs.
        return null;
    }


    @Override
    public String getModuleName() {
        // Returns the name stored by setModuleName, or null if it was never set.
        return moduleName;
    }

    @Override
    public void setModuleName(String moduleName) {
        // Stored as given; getModuleName returns it.
        this.moduleName = moduleName;
    }


    /**
     * 获取用户id
     *
     * @return 用户id
     */
    public String getUser_id() {
        // Same value as user_id above: null, "" or the last verified user.
        return user_id;
    }


    /**
     * 启动长连接服务端
     *
     * @param extra
     */
    private void startLoopServer(Activity activity, NafUserExtraData extra) {
        // 判断当前状态 是否是进入游戏
        int scene_id = extra.getDataType();
        // 只有进入游戏才开服务。关服务在登出 以及 退出时
        if (scene_id == 3) {
            // The service receives the role data as JSON plus the channel identity and the current
            // user id. Calling startService again while it runs delivers the new intent to the
            // same service.
            Intent intent = new Intent(activity, KsPollingService.class);
            intent.putExtra("NafUserExtraData", GsonUtil.GsonToString(extra));
            intent.putExtra("channelName", getChannelName());
            intent.putExtra("channelId", getChannelId());
            intent.putExtra("channelVersion", getChannelVersion());
            intent.putExtra("userId", user_id);
            activity.startService(intent);
        }
    }

    /**
     * 关闭轮询服务端
     */
    private void stopLoopServer(Activity activity) {
        // Stopping a service that is not running has no effect, so this is called on every logout,
        // exit and destroy.
        Intent intent = new Intent(activity, KsPollingService.class);
        activity.stopService(intent);
    }


    /**
     * Tracks the bind so unbindService is called only after a bind; Android throws
     * IllegalArgumentException for an unregistered connection.
     */
    private boolean isBindDialogServer = false;

    /**
     * 开启引导服务端
     *
     * @param activity  activity
     * @param guideInfo 引导信息
     */
    private void startGuideDialogServer(Activity activity, GuideInfo guideInfo) {
        // Guard for a null guideInfo passed in directly.
        if (guideInfo == null) return;

        // Binds only if at least one of the four contact fields is non-empty; for example, only a
        // QQ group key set is enough. All four empty means no bind.
        if (!(TextUtils.isEmpty(guideInfo.getWechat_official_account()) &&
                TextUtils.isEmpty(guideInfo.getQq_group_account()) &&
                TextUtils.isEmpty(guideInfo.getQq_group_key()) &&
                TextUtils.isEmpty(guideInfo.getQq_customer_account()))) {
            Intent intent = new Intent(activity, KsGuideDialogService.class);

            // BIND_AUTO_CREATE creates the service if needed; the binder arrives in
            // mDialogServerConnection.
            activity.bindService(intent, mDialogServerConnection, Context.BIND_AUTO_CREATE);
            isBindDialogServer = true;

        }
    }

    /**
     * 关闭弹窗引导服务端
     */
    private void stopGuideDialogServer(Activity activity) {
        // Unbinds once and resets the flag, so repeated stop calls are harmless.
        if (isBindDialogServer) {
            activity.unbindService(mDialogServerConnection);
            isBindDialogServer = false;
        }
    }

    /**
     * 游戏内显示 引导弹窗
     */
    private void showGuideDialog() {
        // Nothing is shown without guide info or a usable activity.
        if (guideInfo == null) return;

        if (activity == null || activity.getFragmentManager() == null) return;

        // 添加判断是否销毁
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())
            return;
        if (activity.isFinishing()) return;

        if (fragmentManager == null) {
            fragmentManager = activity.getFragmentManager();
        }

        if (guideDialog == null) {
            guideDialog = new GuideDialog();
        }

        // Adding the same fragment twice throws IllegalStateException, so a dialog already added
        // or visible is left alone.
        if (guideDialog.isVisible() || guideDialog.isAdded()) return;

        Bundle arguments = new Bundle();
        // Dialog type 0 is what every call here passes to GuideDialog.
        arguments.putInt("dialogType", 0);
        guideDialog.setArguments(arguments);
        guideDialog.showAllowingStateLoss(fragmentManager, "dialog");

    }

/*=================== 服务连接 ====================*/


    private ServiceConnection mDialogServerConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            // The cast works only for the in-process binder that KsGuideDialogService returns.
            KsGuideDialogService.KsGuideDialogBinder binder = (KsGuideDialogService.KsGuideDialogBinder) service;
            ksGuideDialogService = binder.getService();
            ksGuideDialogService.setOnShowDialogListener(new KsGuideDialogService.onShowDialogListener() {
                @Override
                public void show() {

                    // Service callbacks may arrive off the main thread, so showing the dialog is
                    // posted to the UI thread.
                    ThreadUtils.runInUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showGuideDialog();
                        }
                    });

                }
            });

            // The timer starts only after the show listener is set, so a show fired by the timer
            // always has a receiver.
            binder.startTime();


        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the service process ends unexpectedly, not on unbind; isBindDialogServer
            // stays true.
            ksGuideDialogService = null;
        }
    };

    /**
     * 停止轮询服务和引导弹窗服务
     * @param activity
     */
    private void stopAllService(Activity activity) {
        // Stops both the polling service and the guide-service binding; used by onDestroy, logout
        // success and exit confirm.
        stopLoopServer(activity);
        stopGuideDialogServer(activity);
    }


    @Override
    public void startCountDownTime(long remainTime, final String nextAllowLoginTime) {
        // A new countdown replaces any pending one. remainTime is in seconds, so 90 becomes 90,000
        // ms with a tick each second. Only onFinish does anything: it asks the presenter to show
        // the forced-logout notice.
        if (timer != null) timer.cancel();

        timer = new CountDownTimer(remainTime * 1000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {

                persenter.showForceLogoutDialog(activity,nextAllowLoginTime);

            }
        }.start();

    }

    @Override
    public void showForceLogoutDialog(Activity activity, String nextAllowLoginTime) {
        // A null activity is logged and ignored; otherwise the overridable channel dialog is
        // shown.
        if (activity == null) {
            FLogger.e("充值限制弹窗异常：activity is null");
            return;
        }
        showChannelForceLogoutDialog(activity, nextAllowLoginTime);
    }

    public void showChannelForceLogoutDialog(final Activity activity, String nextAllowLoginTime) {

        // Notice text with nextAllowLoginTime put in place of %s.
        String content = String.format("【防沉迷系统】尊敬的用户，您的身份认证信息显示您为未成年人，根据国家新闻出版署实行的《关于防止未成年人沉迷网络游戏的通知》的相关规定，未成年用户每日22时至次日8时无法进入游戏，每日累计在线不超过1.5小时，现将对您进行登陆限制。您下次可登陆的时间为%s，请合理安排时间。", nextAllowLoginTime);
        new NoticeDialog(activity,
                activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_GameNotice")),
                content,
                "", new IDialogListener() {
            @Override
            public void clickConfirm() {

                // Both confirming and dismissing log out with isSwitch true, so closing the notice
                // in any way ends the session. clickCancel does nothing.
                logout(activity,true);
            }

            @Override
            public void clickCancel() {

            }

            @Override
            public void onDismiss() {

                logout(activity,true);
            }
        }).show(1);
    }

    /**
     * Static setter for the shared visitor flag; 1 blocks pay until the flag changes.
     */
    public static void setVisitorState(int type){
        visitorState = type;
    }
}
