/*
 * Connects a Unity game to a native SDK for init, login, logout, role data, payment, exit and ads.
 * Unity calls the public WF* methods with plain or JSON strings; GsonUtil parses the JSON into SDK
 * beans, which are forwarded to NafCommonSdk or SdkCenterManger. SDK results flow back the other
 * way: the INafsdkListener in initSdk wraps most of them as JSON strings with "result" and "data"
 * keys, and hands them to wfUnityCallback, which delivers them to the Unity object through
 * UnitySendMessage. Ad units are created by WFInitADs and stored in map_AD by unit ID; the load,
 * show, hide and destroy calls look them up there, so WFInitADs must run first.
 */
package com.zentevan.unitypack;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.gson.JsonObject;
import com.welrivel.os.qx_os_base_sdk.common.ad.AdConfig;
import com.welrivel.os.qx_os_base_sdk.common.ad.AdManager;
import com.welrivel.os.qx_os_base_sdk.common.ad.QxAdSize;
import com.welrivel.os.qx_os_base_sdk.common.ad.QxBannerAdListener;
import com.welrivel.os.qx_os_base_sdk.common.ad.QxInterstitialAdListener;
import com.welrivel.os.qx_os_base_sdk.common.ad.QxRewardedAdListener;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.FLogger;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.GsonUtil;
import com.welrivel.os.qx_os_base_sdk.shell.callback.INafsdkListener;
import com.welrivel.os.qx_os_base_sdk.shell.proxy.NafCommonSdk;
import com.welrivel.os.qx_os_base_sdk.shell.proxy.NafPayParams;
import com.welrivel.os.qx_os_base_sdk.shell.proxy.NafUserExtraData;
import com.welrivel.os.qx_os_sdk.SdkCenterManger;
import com.welrivel.os.qx_os_sdk.util.ResIdManger;
import com.welrivel.os.qx_os_sdk.util.ToastUitl;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as the Unity player activity, and the same instance is passed to the SDK as its Activity
 * in every call.
 */
public class WFUnityActivity extends UnityPlayerActivity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS exists only from API 19 (KITKAT), so the guard skips it on older
        // devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Must be assigned before initSdk, because nafInit and every later SDK call receive this
        // field rather than this.
        activity = this;
        // initSdk registers the listener before initUnityCallback fills wfUnityCallback; if the
        // SDK answers during nafInit itself, the listener finds the callback null and only logs
        // the message.
        initSdk();
        initUnityCallback();

    }

    /**
     * This hook and the ones below call super first and then pass the same activity to the SDK, so
     * the SDK sees each lifecycle step.
     */
    @Override
    protected void onStart() {
        super.onStart();
        NafCommonSdk.getInstance().onStart(activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NafCommonSdk.getInstance().onResume(activity);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NafCommonSdk.getInstance().onPause(activity);

    }


    @Override
    protected void onStop() {
        super.onStop();
        NafCommonSdk.getInstance().onStop(activity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NafCommonSdk.getInstance().onDestroy(activity);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        NafCommonSdk.getInstance().onRestart(activity);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        NafCommonSdk.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        NafCommonSdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back does not close the activity by itself; nafExit decides, and
        // the activity ends only through the listener's onExit.
        NafCommonSdk.getInstance().onBackPressed(activity);
        NafCommonSdk.getInstance().nafExit(activity);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        NafCommonSdk.getInstance().onNewIntent(activity, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        NafCommonSdk.getInstance().onConfigurationChanged(activity, newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        NafCommonSdk.getInstance().onWindowFocusChanged(activity, hasFocus);
    }

    /**
     * Set in onCreate and used as the Activity argument for all SDK, ad and toast calls.
     */
    private Activity activity;
    private String TAG = "WFUnityActivity";
    /**
     * Name of the Unity GameObject that receives every UnitySendMessage from this class; it must
     * match an object in the running scene.
     */
    private String unityObject = "ZenteVanUnityPack";
    /**
     * Becomes true only in initSuc; onLoginSuc checks it to reject a login that arrives before a
     * successful init.
     */
    private boolean hasInit = false;

    //初始化sdk
    private void initSdk() {
        FLogger.e(TAG, "initSDk");
        // Each listener method wraps the SDK result in a JSON object, logs it and forwards it to
        // wfUnityCallback, which relays it to Unity.
        NafCommonSdk.getInstance().nafInit(activity, new INafsdkListener() {
            @Override
            public void initSuc(String s) {
                hasInit = true;
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("result", "success");
                    // Concatenating with "" turns a null s into the text "null", so data is always
                    // present, e.g. {"result":"success","data":"null"}.
                    jsonObject.put("data", "" + s);
                    // If building the JSON throws, s keeps its raw value and Unity receives the
                    // unwrapped string.
                    s = jsonObject.toString();
                } catch (Exception e) {
                    FLogger.e(TAG, e.toString());
                }
                FLogger.e(TAG, "收到回调初始化成功: " + s);
                if (wfUnityCallback == null) {
                    FLogger.e(TAG, "Please set the Unity callback class first!");
                } else {
                    wfUnityCallback.onInitSuccess(s);
                }
            }

            @Override
            public void initFailed(String s) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("result", "fail");
                    // Here s is put as is; with org.json a null value removes the key, so a null
                    // message yields {"result":"fail"} with no data.
                    jsonObject.put("data", s);
                    s = jsonObject.toString();
                } catch (Exception e) {
                    FLogger.e(TAG, e.toString());
                }
                FLogger.e(TAG, "收到回调初始化失败: " + s);
                if (wfUnityCallback == null) {
                    FLogger.e(TAG, "Please set the Unity callback class first!");
                } else {
                    wfUnityCallback.onInitFail(s);
                }
            }

            @Override
            public void onLoginSuc(String s) {
                // A login before initSuc is reported to Unity as an init failure with an empty
                // string instead of a login result.
                if (!hasInit) {
                    if (wfUnityCallback == null) {
                        FLogger.e(TAG, "Please set the Unity callback class first!");
                    } else {
                        // The empty string is not JSON, unlike the other initResult payloads, so
                        // Unity must accept both forms.
                        wfUnityCallback.onInitFail("");
                    }
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("result", "success");
                    // No "" prefix here, so a null s leaves out the data key, as in initFailed.
                    jsonObject.put("data", s);
                    s = jsonObject.toString();
                } catch (Exception e) {
                    FLogger.e(TAG, e.toString());
                }
                FLogger.e(TAG, "收到回调登录成功 " + s);
                if (wfUnityCallback == null) {
                    FLogger.e(TAG, "Please set the Unity callback class first!");
                } else {
                    wfUnityCallback.onLoginSuccess(s);
                }
            }

            @Override
            public void onLoginFailed(String s) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("result", "fail");
                    jsonObject.put("data", s);
                    s = jsonObject.toString();
                } catch (Exception e) {
                    FLogger.e(TAG, e.toString());
                }
                FLogger.e(TAG, "收到回调登录失败 " + s);
                if (wfUnityCallback == null) {
                    FLogger.e(TAG, "Please set the Unity callback class first!");
                } else {
                    wfUnityCallback.onLoginFail(s);
                }
            }

            @Override
            public void onLogout(boolean b) {
                FLogger.e(TAG, "收到回调登出 " + b);
                if (wfUnityCallback == null) {
                    FLogger.e(TAG, "Please set the Unity callback class first!");
                } else {
                    // Logout passes only "true" or "false" as text, not a JSON object.
                    wfUnityCallback.onLogout(String.valueOf(b));
                }
            }

            @Override
            public void onPaySuc(String s) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("result", "success");
                    // As in initSuc, a null s becomes the text "null" in data.
                    jsonObject.put("data", "" + s);
                    s = jsonObject.toString();

                } catch (Exception e) {
                    FLogger.e(TAG, e.toString());
                }
                FLogger.e(TAG, "收到回调支付成功:" + s);
                if (wfUnityCallback == null) {
                    FLogger.e(TAG, "Please set the Unity callback class first!");
                } else {
                    wfUnityCallback.onPaySuccess(s);
                }
            }

            @Override
            public void onPayFail(String s) {

                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("result", "fail");
                    jsonObject.put("data", "" + s);
                    s = jsonObject.toString();
                } catch (Exception e) {
                    FLogger.e(TAG, e.toString());
                }
                FLogger.e(TAG, "收到回调支付失败:" + s);
                if (wfUnityCallback == null) {
                    FLogger.e(TAG, "Please set the Unity callback class first!");
                } else {
                    wfUnityCallback.onPayFail(s);
                }
            }

            @Override
            public void onExit() {
                FLogger.e(TAG, "收到回调退出 onExit");
                if (wfUnityCallback == null) {
                    FLogger.e(TAG, "Please set the Unity callback class first!");
                } else {
                    wfUnityCallback.onExit();
                }
                // This is the only place in this class that ends the activity: finish closes it
                // and System.exit(0) then ends the whole process.
                finish();
                System.exit(0);
            }

            @Override
            public void onResult(int code, String msg) {
                // Other SDK codes are only logged; nothing reaches Unity for them.
                FLogger.e(TAG, "收到回调其他 code=" + code + " msg=" + msg);



            }
        });
    }


    /**
     * Ad managers keyed by unit ID across all three ad types, so a unit ID used twice keeps only
     * the last manager created. Stays null until WFInitADs runs, so the ad methods below need that
     * call first.
     */
    private HashMap<String, AdManager> map_AD;

    /**
     * 初始化广告
     */
    public void WFInitADs(String data) {

        Log.e("naf", "WFInitADs:" + data);
        // data is JSON with banner, reward and interstitial arrays; each entry supplies a unitID
        // and a numeric type held as a string.
        AdBean adBean = GsonUtil.GsonToBean(data, AdBean.class);
        List<BannerBean> banner = adBean.getBanner();
        List<RewardedBean> reward = adBean.getReward();
        List<InterstitialBean> interstitial = adBean.getInterstitial();
        // The map is kept across calls, so a second WFInitADs adds units and replaces those with
        // the same ID.
        if (map_AD == null) {
            map_AD = new HashMap<>();
        }
        // Banners are registered first, then rewarded, then interstitial ads; with a shared unit
        // ID the interstitial entry wins.
        initBanner(banner);
        initReward(reward);
        initInterstitial(interstitial);
    }

    /**
     * 初始化插屏广告
     */
    private void initInterstitial(List<InterstitialBean> interstitial) {
        if (interstitial != null && !interstitial.isEmpty()) {
            for (InterstitialBean interstitialBean : interstitial) {
                String unitID = interstitialBean.getUnitID();
                // Integer.parseInt throws on a non-numeric type, which stops this loop and skips
                // every later unit.
                int type = Integer.parseInt(interstitialBean.getType());
                // The listener captures unitID, so each event sent to Unity names the unit it came
                // from.
                AdManager adManager = SdkCenterManger.getInstance().initInterstitialAd(activity, unitID, new QxInterstitialAdListener() {
                    @Override
                    public void onAdClosed() {
                        wfUnityCallback.onADInterstitialClosed(unitID);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        wfUnityCallback.onADInterstitialFailedToLoad(unitID,errorCode);
                    }

                    @Override
                    public void onAdLeftApplication() {
                        wfUnityCallback.onADInterstitialLeftApplication(unitID);
                    }

                    @Override
                    public void onAdOpened() {
                        wfUnityCallback.onADInterstitialOpened(unitID);
                    }

                    @Override
                    public void onAdLoaded() {
                        wfUnityCallback.onADInterstitialLoaded(unitID);
                    }

                    @Override
                    public void onAdClicked() {
                        wfUnityCallback.onADInterstitialClicked(unitID);
                    }

                });
                // Registered right after creation; loading is left to WFLoadInterstitial.
                map_AD.put(unitID, adManager);
            }
        }
    }

    /**
     * 初始化激励视频广告
     */
    private void initReward(List<RewardedBean> rewards) {
        if (rewards != null && !rewards.isEmpty()) {
            for (RewardedBean rewardedBean : rewards) {
                String unitID = rewardedBean.getUnitID();
                int type = Integer.parseInt(rewardedBean.getType());
                // Rewarded units are created through SdkCenterManger, like interstitials, while
                // banners use NafCommonSdk.
                AdManager adManager = SdkCenterManger.getInstance().initRewardedAd(activity, unitID, new QxRewardedAdListener() {
                    @Override
                    public void onRewardedAdLoaded() {
                        wfUnityCallback.onADRewardLoaded(unitID);
                    }

                    @Override
                    public void onRewardedAdFailedToLoad(int errorCode) {
                        wfUnityCallback.onADRewardFailedToLoad(unitID,errorCode);
                    }

                    @Override
                    public void onRewardedAdOpened() {
                        wfUnityCallback.onADRewardOpened(unitID);
                    }

                    @Override
                    public void onRewardedAdClosed() {
                        wfUnityCallback.onADRewardClosed(unitID);
                    }

                    @Override
                    public void onUserEarnedReward(String rewardType, int amount) {
                        // The reward type and amount come from the ad SDK and are forwarded
                        // unchanged with the unit ID.
                        wfUnityCallback.onADRewardUserEarnedReward(unitID,rewardType,amount);
                    }

                    @Override
                    public void onRewardedAdFailedToShow(int errCode) {
                        wfUnityCallback.onADRewardFailedToShow(unitID,errCode);
                    }
                });
                map_AD.put(unitID, adManager);
            }
        }
    }

    /**
     * 初始化banner广告
     */
    private void initBanner(List<BannerBean> banners) {
        if (banners != null && !banners.isEmpty()) {
            for (BannerBean bannerBean : banners) {
                String unitID = bannerBean.getUnitID();
                int type = Integer.parseInt(bannerBean.getType());
                // type indexes AdConfig.BannerConfig.values(): "0" picks the first constant, "1"
                // the second; a value past the last constant throws
                // ArrayIndexOutOfBoundsException. Size is always BANNER_AUTO.
                AdManager adManager = NafCommonSdk.getInstance().initBannerAd(activity, unitID, QxAdSize.BANNER_AUTO, AdConfig.BannerConfig.values()[type], new QxBannerAdListener() {
                    @Override
                    public void onAdClosed() {
                        wfUnityCallback.onADBannerClosed(unitID);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        wfUnityCallback.onADBannerFailedToLoad(unitID,errorCode);
                    }

                    @Override
                    public void onAdLeftApplication() {
                        wfUnityCallback.onADBannerLeftApplication(unitID);
                    }

                    @Override
                    public void onAdOpened() {
                        wfUnityCallback.onADBannerOpened(unitID);
                    }

                    @Override
                    public void onAdLoaded() {
                        wfUnityCallback.onADBannerLoaded(unitID);
                    }

                    @Override
                    public void onAdClicked() {

                        wfUnityCallback.onADBannerClicked(unitID);
                    }

                    @Override
                    public void onAdRemove() {
                        wfUnityCallback.onADBannerRemove(unitID);
                    }
                });
                // Banner managers share the same map, so WFADShow, WFADHide and WFADDestory work
                // on them by unit ID too.
                map_AD.put(unitID, adManager);
            }
        }
    }

    /**
     * Seconds the loading overlay waits in WFADShow; the default 5 becomes a 5000 ms delay.
     */
    private int loadingTime = 5;

    /**
     * No range check: 0 makes WFADShow check readiness again at once, and a value above 2147483
     * overflows when multiplied by 1000.
     */
    public void WFSetLoadingTime(int time) {
        this.loadingTime = time;
    }

    /**
     * Loads whichever unit is stored under the ID, banner or rewarded as well; an empty, null or
     * unknown ID returns silently, and the outcome arrives through the unit's listener.
     */
    public void WFLoadInterstitial(String unitID) {

        if (TextUtils.isEmpty(unitID)) {
            return;
        }
        AdManager adManager = map_AD.get(unitID);
        if (adManager == null) {
            return;
        }
        adManager.load();
    }

    public void WFLogin() {
        // The result comes back through onLoginSuc or onLoginFailed of the listener set in
        // initSdk.
        NafCommonSdk.getInstance().nafLogin(activity);
    }

    public void WFLogout() {
        // The SDK reports the outcome through onLogout, which Unity receives as "true" or "false".
        NafCommonSdk.getInstance().nafLogout(activity, false);
    }

    public void WFSubmitRoleInfo(String data) {
        FLogger.e(TAG, data);
        // The JSON keys must match the field names of NafUserExtraData for Gson to fill them.
        NafUserExtraData gameRoleInfo = GsonUtil.GsonToBean(data, NafUserExtraData.class);
        NafCommonSdk.getInstance().nafSubmitData(activity, gameRoleInfo);
    }

    public void WFPay(String data) {
        FLogger.e(TAG, data);
        // Parsed the same way into NafPayParams; the result returns through onPaySuc or onPayFail.
        NafPayParams payParams = GsonUtil.GsonToBean(data, NafPayParams.class);
        NafCommonSdk.getInstance().nafPay(activity, payParams);
    }

    public void WFExit() {
        // Same call Back uses; the process ends only when the SDK calls onExit.
        NafCommonSdk.getInstance().nafExit(activity);
    }

    /**
     * If the unit is ready it is shown at once. Otherwise a full-screen loading overlay is shown
     * for loadingTime seconds. After that the ad is shown if it became ready, or a toast is
     * displayed. This method never calls load(), so the unit must have been loaded earlier.
     * Unity may call it from its own thread: the views and the delay run on the UI thread.
     */
    public void WFADShow(String unitID) {
        Log.e("naf", "WFADShow");
        // Unknown IDs return with only a log line; Unity gets no event for them.
        AdManager adManager = map_AD.get(unitID);
        if (adManager == null) {
            Log.e("naf", "temp == null");
            return;
        }
        if (adManager.isReady()) {
            Log.e("naf", "temp isReady");
            // show touches views, so it runs on the UI thread whichever thread Unity called from.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adManager.show();
                }
            });
        } else {
            Log.e("naf", "准备显示loading");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLoadingView(unitID);
                }
            });
            // The handler uses the main looper, so the timeout runs on the UI thread after the
            // overlay runnable posted just before it.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.e("naf", "关闭loading");
                    removeLoadingView();
                    // Readiness is checked once more only; if the unit is still not ready the
                    // toast appears and no retry follows.
                    if (!adManager.isReady()) {
                        // The toast text is a string resource looked up by the name
                        // "ks_admob_tips".
                        ToastUitl.ToastMessage(activity, ResIdManger.getStringResByName(activity, "ks_admob_tips"));
                    } else {
                        adManager.show();
                    }
                }
            }, loadingTime * 1000);
        }
    }
    public void WFADHide(String unitID) {

        AdManager adManager = map_AD.get(unitID);
        // Hide and destroy act only on a ready unit; otherwise the call is ignored without notice.
        if (adManager != null && adManager.isReady()) {
            adManager.hide();
        }
    }
    public void WFADDestory(String unitID) {

        AdManager adManager = map_AD.get(unitID);
        if (adManager != null && adManager.isReady()) {
            adManager.destory();
        }
    }

    /**
     * Only one overlay is tracked; each showLoadingView replaces the reference.
     */
    private LoadingView loadingView;

    private void showLoadingView(String unitID) {
        Log.e("naf", "showLoadingView");
        // Removing the previous overlay first keeps repeated WFADShow calls from stacking overlays
        // on screen.
        removeLoadingView();
        Log.e("naf", "创建loading");
        loadingView=new LoadingView(this);
        loadingView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // addContentView places the overlay on top of the Unity view, and MATCH_PARENT covers the
        // whole window.
        addContentView(loadingView,layoutParams);
    }

    private void removeLoadingView() {
        Log.e("naf", "removeLoadingView");
        // The field is not cleared after removal, so this null check only matters before the first
        // overlay.
        if (loadingView == null) {
            Log.e("naf", "removeLoadingView >>> loadingView is null");
            return;
        }
        // Checking the parent makes a second removal of the same overlay harmless.
        if (loadingView.getParent() != null) {
            ((ViewGroup) loadingView.getParent()).removeView(loadingView);
        }
    }

    /**
     * Lists every event Unity can receive from this class; initUnityCallback supplies the
     * implementation that turns each one into a UnitySendMessage call.
     */
    abstract class WFUnityCallback {

        abstract void onInitSuccess(String s);

        abstract void onInitFail(String s);

        abstract void onLoginSuccess(String s);

        abstract void onLoginFail(String s);

        abstract void onLogout(String s);

        abstract void onPaySuccess(String s);

        abstract void onPayFail(String s);

        abstract void onExit();

        abstract void onADBannerClosed(String unitID);

        abstract void onADBannerFailedToLoad(String unitID, int errCode);

        abstract void onADBannerLeftApplication(String unitID);

        abstract void onADBannerOpened(String unitID);

        abstract void onADBannerLoaded(String unitID);

        abstract void onADBannerClicked(String unitID);

        abstract void onADBannerRemove(String unitID);


        abstract void onADRewardLoaded(String unitID);

        abstract void onADRewardFailedToLoad(String unitID, int errCode);

        abstract void onADRewardOpened(String unitID);

        abstract void onADRewardClosed(String unitID);


        abstract void onADRewardUserEarnedReward(String unitID, String type, int amount);

        abstract void onADRewardFailedToShow(String unitID, int errCode);

        abstract void onADInterstitialClosed(String unitID);

        abstract void onADInterstitialFailedToLoad(String unitID, int errCode);

        abstract void onADInterstitialLeftApplication(String unitID);

        abstract void onADInterstitialOpened(String unitID);

        abstract void onADInterstitialLoaded(String unitID);

        abstract void onADInterstitialClicked(String unitID);


    }

    /**
     * Null until initUnityCallback runs in onCreate; the SDK listener checks for null, the ad
     * listeners do not.
     */
    private WFUnityCallback wfUnityCallback;

    private void initUnityCallback() {

        // Success and failure share one Unity method each (initResult, loginResult, payResult), so
        // Unity tells them apart by the "result" field.
        wfUnityCallback = new WFUnityCallback() {
            @Override
            void onInitSuccess(String s) {
                UnityPlayer.UnitySendMessage(unityObject, "initResult", s);

            }

            @Override
            void onInitFail(String s) {
                UnityPlayer.UnitySendMessage(unityObject, "initResult", s);


            }

            @Override
            void onLoginSuccess(String s) {
                UnityPlayer.UnitySendMessage(unityObject, "loginResult", s);
            }

            @Override
            void onLoginFail(String s) {
                UnityPlayer.UnitySendMessage(unityObject, "loginResult", s);
            }

            @Override
            void onLogout(String s) {
                UnityPlayer.UnitySendMessage(unityObject, "logoutResult", s);
            }

            @Override
            void onPaySuccess(String s) {
                UnityPlayer.UnitySendMessage(unityObject, "payResult", s);
            }

            @Override
            void onPayFail(String s) {

                UnityPlayer.UnitySendMessage(unityObject, "payResult", s);
            }

            @Override
            void onExit() {

                // Exit sends the fixed text "exit" to Unity rather than a JSON payload.
                UnityPlayer.UnitySendMessage(unityObject, "exitResult", "exit");

            }

            /**
             * 横幅被关闭
             */
            @Override
            void onADBannerClosed(String unitID) {

                FLogger.e("naf_sdk", "onADBannerClosed");
                UnityPlayer.UnitySendMessage(unityObject, "onADBannerClosed", unitID);


            }

            @Override
            void onADBannerFailedToLoad(String unitID, int errCode) {


                FLogger.e("naf_sdk", "onADBannerFailedToLoad");
                // Unity receives the unit ID alone; the error code stays on the Java side, as in
                // the other failure events below.
                UnityPlayer.UnitySendMessage(unityObject, "onADBannerFailedToLoad", unitID);


            }

            @Override
            void onADBannerLeftApplication(String unitID) {

                FLogger.e("naf_sdk", "onADBannerLeftApplication");
                UnityPlayer.UnitySendMessage(unityObject, "onADBannerLeftApplication", unitID);


            }

            @Override
            void onADBannerOpened(String unitID) {

                FLogger.e("naf_sdk", "onADBannerOpened");
                UnityPlayer.UnitySendMessage(unityObject, "onADBannerOpened", unitID);


            }

            @Override
            void onADBannerLoaded(String unitID) {
                FLogger.e("naf_sdk", "onADBannerLoaded");
                UnityPlayer.UnitySendMessage(unityObject, "onADBannerLoaded", unitID);

            }

            @Override
            void onADBannerClicked(String unitID) {
                FLogger.e("naf_sdk", "onADBannerClicked");
                UnityPlayer.UnitySendMessage(unityObject, "onADBannerClicked", unitID);

            }

            @Override
            void onADBannerRemove(String unitID) {


                FLogger.e("naf_sdk", "onADBannerRemove");
                UnityPlayer.UnitySendMessage(unityObject, "onADBannerRemove", unitID);


            }

            @Override
            void onADRewardLoaded(String unitID) {
                FLogger.e("naf_sdk", "onADRewardLoaded");
                UnityPlayer.UnitySendMessage(unityObject, "onADRewardLoaded", unitID);

            }

            @Override
            void onADRewardFailedToLoad(String unitID, int errCode) {

                FLogger.e("naf_sdk", "onADRewardFailedToLoad");
                UnityPlayer.UnitySendMessage(unityObject, "onADRewardFailedToLoad", unitID);

            }

            @Override
            void onADRewardOpened(String unitID) {

                FLogger.e("naf_sdk", "onADRewardOpened");
                UnityPlayer.UnitySendMessage(unityObject, "onADRewardOpened", unitID);

            }

            @Override
            void onADRewardClosed(String unitID) {
                FLogger.e("naf_sdk", "onADRewardClosed");
                UnityPlayer.UnitySendMessage(unityObject, "onADRewardClosed", unitID);

            }

            @Override
            void onADRewardUserEarnedReward(String unitID, String type, int amount) {
                // Builds the only ad payload with several fields, e.g.
                // {"unitID":"u1","type":"coin","amount":10}, sent to the Unity method
                // adRewardUserEarnedReward.
                JsonObject result = new JsonObject();
                result.addProperty("unitID",unitID);
                result.addProperty("type",type);
                result.addProperty("amount",amount);

                FLogger.e("naf_sdk", "onADRewardUserEarnedReward: "+result.toString());
                UnityPlayer.UnitySendMessage(unityObject, "adRewardUserEarnedReward", result.toString());

            }

            @Override
            void onADRewardFailedToShow(String unitID, int errCode) {
                FLogger.e("naf_sdk", "onADRewardFailedToShow");
                UnityPlayer.UnitySendMessage(unityObject, "onADRewardFailedToShow", unitID);
            }

            @Override
            void onADInterstitialClosed(String unitID) {

                FLogger.e("naf_sdk", "onADInterstitialClosed");
                UnityPlayer.UnitySendMessage(unityObject, "onADInterstitialClosed", unitID);

            }

            @Override
            void onADInterstitialFailedToLoad(String unitID, int errCode) {
                FLogger.e("naf_sdk", "onADInterstitialFailedToLoad");
                UnityPlayer.UnitySendMessage(unityObject, "onADInterstitialFailedToLoad", unitID);

            }

            @Override
            void onADInterstitialLeftApplication(String unitID) {

                FLogger.e("naf_sdk", "onADInterstitialLeftApplication");
                UnityPlayer.UnitySendMessage(unityObject, "onADInterstitialLeftApplication", unitID);

            }

            @Override
            void onADInterstitialOpened(String unitID) {

                FLogger.e("naf_sdk", "onADInterstitialOpened");
                UnityPlayer.UnitySendMessage(unityObject, "onADInterstitialOpened", unitID);

            }

            @Override
            void onADInterstitialLoaded(String unitID) {
                FLogger.e("naf_sdk", "onADInterstitialLoaded");
                UnityPlayer.UnitySendMessage(unityObject, "onADInterstitialLoaded", unitID);

            }

            @Override
            void onADInterstitialClicked(String unitID) {
                FLogger.e("naf_sdk", "onADInterstitialClicked");
                UnityPlayer.UnitySendMessage(unityObject, "onADInterstitialClicked", unitID);

            }

        };

    }


    @Override
    public void onClick(View v) {

    }

    private void initView() {

    }

}
