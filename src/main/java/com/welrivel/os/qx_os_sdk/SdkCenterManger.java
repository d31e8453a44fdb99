/*
 * A lazily created singleton. init fetches the server config into WelrivelService's static fields
 * and loads the saved account. The login dialog, floating button and account centre then depend on
 * that shared state. The class also keeps the latest community and customer-service role records,
 * maps its event types onto AppsFlyer events, opens Facebook share dialogs and builds Google ad
 * managers. After DoRelease the methods still run, but the floating button has no top offset until
 * init runs again.
 */
package com.welrivel.os.qx_os_sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.MobileAds;
import com.welrivel.os.qx_os_base_sdk.common.ad.AdConfig;
import com.welrivel.os.qx_os_base_sdk.common.ad.AdManager;
import com.welrivel.os.qx_os_base_sdk.common.ad.QxAdSize;
import com.welrivel.os.qx_os_base_sdk.common.ad.QxBannerAdListener;
import com.welrivel.os.qx_os_base_sdk.common.ad.QxInterstitialAdListener;
import com.welrivel.os.qx_os_base_sdk.common.ad.QxRewardedAdListener;
import com.welrivel.os.qx_os_base_sdk.common.components.KSMode;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.AppsFlyerUtil;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.FLogger;
import com.welrivel.os.qx_os_sdk.ads.banner.GoogleBannerManager;
import com.welrivel.os.qx_os_sdk.ads.interstitial.GoogleInterstitialManager;
import com.welrivel.os.qx_os_sdk.ads.rewarded.GoogleRewardedAdManager;
import com.welrivel.os.qx_os_sdk.api.ApiCallBack;
import com.welrivel.os.qx_os_sdk.api.ApiClient;
import com.welrivel.os.qx_os_sdk.api.ApiClientAccount;
import com.welrivel.os.qx_os_sdk.api.ExitCallBack;
import com.welrivel.os.qx_os_sdk.api.InitCallBack;
import com.welrivel.os.qx_os_sdk.api.LoginCallBack;
import com.welrivel.os.qx_os_sdk.entry.InitResult;
import com.welrivel.os.qx_os_sdk.entry.QianxiinitInfo;
import com.welrivel.os.qx_os_sdk.entry.RoleData;
import com.welrivel.os.qx_os_sdk.entry.RoleForCommunity;
import com.welrivel.os.qx_os_sdk.entry.RoleForCustomerService;
import com.welrivel.os.qx_os_sdk.pay.PayProcedure;
import com.welrivel.os.qx_os_sdk.pay.PayWay;
import com.welrivel.os.qx_os_sdk.util.Logger;
import com.welrivel.os.qx_os_sdk.util.ResIdManger;
import com.welrivel.os.qx_os_sdk.util.ResUtils;

import org.json.JSONObject;

import java.util.Map;

/**
 * Entry of the account SDK for the channel module (Qx): init, login dialog, floating view, exit
 * view, pay, events, Facebook share and ads.
 */
public class SdkCenterManger {
    private static final String TAG = "welrivel_sdk";
    /**
     * Created by the first getInstance call; the method is synchronized, so concurrent callers get
     * one object.
     */
    private static SdkCenterManger instance;

    /**
     * Set by init, cleared by DoRelease; only its y location is read here, as the floating
     * button's offset.
     */
    private QianxiinitInfo initInfo;
    /**
     * The one floating button, attached to the activity it was added to.
     */
    private View floatView;
    private RoleForCommunity roleForCommunity;
    private RoleForCustomerService roleForCustomerService;

    /**
     * Adds nothing to PayProcedure.OnResultListener; pay hands it straight to PayProcedure.
     */
    public interface PayHandler extends PayProcedure.OnResultListener {
    }

    /**
     * reportEvent maps LOGIN to LOGIN, REGIST to COMPLETE_REGISTRATION and PURCHASE to PURCHASE.
     */
    public enum EVENT_TYPE {
        TYPE_LOGIN, TYPE_REGIST, TYPE_PURCHASE
    }

    public static synchronized SdkCenterManger getInstance() {
        if (instance == null) {
            instance = new SdkCenterManger();
        }
        return instance;
    }

    public void setDebuggable(boolean debuggable) {
        // Static, so it also turns on debug mode for LoginActivity's Facebook login module.
        Logger.debug = debuggable;
    }

    /**
     * true = production host, false = test host (the same switch as the base Api).
     */
    public void setRelease(boolean release) {
        KSMode.ON_LINE = release;
    }

    public void initPluginInApplication(Application application) {
        ResUtils.init(application);
    }

    public void initAdMob(Application application) {
        // Starts the Google Mobile Ads SDK with the Application; the ad builders at the end of
        // this class create Google ad managers.
        MobileAds.initialize(application);
    }

    /**
     * AppLovin is optional: it is started by reflection when its SDK is in the app.
     */
    public void initApplovin(Application application) {
        // Every reflection failure is logged at debug level and otherwise ignored: a missing
        // class, a missing method or an exception inside the call.
        try {
            Class<?> sdk = Class.forName("com.applovin.sdk.AppLovinSdk");
            // getInstance is static, hence the null receiver.
            Object lovin = sdk.getMethod("getInstance", Context.class).invoke(null, application);
            sdk.getMethod("initializeSdk").invoke(lovin);
        } catch (Exception e) {
            FLogger.d(TAG, "AppLovin SDK not available: " + e);
        }
    }

    /**
     * Fetches the SDK config and loads the saved account; answers on the main thread (as ApiCallBack does).
     */
    public void init(final Activity activity, QianxiinitInfo info, final InitCallBack callBack) {
        // Stored before the request, so the floating button gets its offset even when init fails.
        initInfo = info;
        ApiClient.getInstance(activity).initSdk(info.getFromId(), info.getGameId(), new ApiCallBack() {
            @Override
            public void onFinish(String responseInfo) {
                // Starts as a failure and takes the server's code, and its msg when present.
                // Example: code 0 with msg "ok" and valid data gives callback(0, "ok");
                // unparseable text gives (-1, "init failed").
                int code = -1;
                String msg = "init failed";
                try {
                    JSONObject json = new JSONObject(responseInfo);
                    code = json.getInt("code");
                    msg = json.optString("msg", msg);
                    // Only code 0 stores the config, the visitor flag and the saved account; other
                    // codes reach the callback unchanged.
                    if (code == 0) {
                        String data = ApiClientAccount.getInstance(activity).parseJsonData(responseInfo);
                        WelrivelService.initResult = new InitResult(new JSONObject(data));
                        WelrivelService.openVisitorMode = WelrivelService.initResult.isOpenVisitor();
                        WelrivelService.autoLoadUser(activity);
                    }
                } catch (Exception e) {
                    FLogger.Ex(TAG, e);
                    // A failure after a successful code still reports -1, with the server's msg if
                    // it was already read. Example: code 0, msg "ok", bad data gives (-1, "ok").
                    code = -1;
                }
                // Every path through onFinish reaches this single answer.
                callBack.callback(code, msg);
            }
        });
    }

    /**
     * Ends the current login; the saved accounts stay.
     */
    public void clearUserData(Activity activity) {
        // Only the session's id, sign and timestamp are cleared, and the uid is set to an empty
        // string. mSession itself stays, so LoginActivity still opens with the auto-login view.
        WelrivelService.isLogin = false;
        if (WelrivelService.mSession != null) {
            WelrivelService.mSession.sessionId = null;
            WelrivelService.mSession.sign = null;
            WelrivelService.mSession.timestamp = null;
        }
        WelrivelService.setUid(activity, "");
    }

    public void showloginView(Activity activity, LoginCallBack callBack) {
        // Returns at once; the result comes later through callBack, with code 1 if the dialog
        // closes without a login.
        LoginActivity.start(activity, callBack);
    }

    /**
     * Shows the floating account button while a user is logged in; false (or no login) hides it.
     */
    public void controlFlowView(final Activity activity, boolean show) {
        // Removes the button when hiding, or when it belongs to another activity. Example: shown
        // in A, then controlFlowView(B, true) removes it from A and builds a new one in B.
        if (floatView != null && (!show || floatView.getContext() != activity)) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
            floatView = null;
        }
        // Nothing is shown without a login even when show is true; a repeated show on the same
        // activity keeps the existing button.
        if (show && WelrivelService.isLogin && floatView == null && activity != null) {
            Button button = new Button(activity);
            button.setText(ResIdManger.getStringResByName(activity, "ks_AccountCenter"));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(activity, AccountActivity.class));
                }
            });
            // Top-right corner, pushed down by the init info's y location, or 0 when initInfo is
            // null.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
            lp.topMargin = initInfo != null ? initInfo.getyLocation() : 0;
            activity.addContentView(button, lp);
            floatView = button;
        }
    }

    /**
     * Removes the floating button and forgets the init info, so a later button sits at the very
     * top.
     */
    public void DoRelease(Context context) {
        if (floatView != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
            floatView = null;
        }
        initInfo = null;
    }

    /**
     * Confirm → onFinish(msg, 0); cancel → onFinish(msg, 1).
     */
    public void showExitView(Activity activity, final ExitCallBack callBack) {
        // Not cancelable, so back cannot dismiss it; only the two buttons answer.
        new AlertDialog.Builder(activity)
                .setMessage(ResIdManger.getStringResByName(activity, "ks_ExitConfirm"))
                .setCancelable(false)
                .setPositiveButton(ResIdManger.getStringResByName(activity, "ks_Exit"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onFinish("exit", 0);
                    }
                })
                .setNegativeButton(ResIdManger.getStringResByName(activity, "ks_ExitCancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onFinish("cancel", 1);
                    }
                })
                .show();
    }

    public void pay(Activity activity, PayWay way, PayHandler handler) {
        // Each call starts a new PayProcedure; the handler receives its result.
        new PayProcedure(activity, way, handler).start();
    }

    public void reportEvent(Activity activity, EVENT_TYPE type, Map<String, Object> params) {
        // Any type other than LOGIN and REGIST, null included, is reported as a purchase.
        AppsFlyerUtil.EVENT_TYPE event = type == EVENT_TYPE.TYPE_LOGIN ? AppsFlyerUtil.EVENT_TYPE.LOGIN
                : type == EVENT_TYPE.TYPE_REGIST ? AppsFlyerUtil.EVENT_TYPE.COMPLETE_REGISTRATION
                : AppsFlyerUtil.EVENT_TYPE.PURCHASE;
        AppsFlyerUtil.submitEvent(activity, event, params);
    }

    /**
     * Builds a new record each call, so getRoleForCommunity returns only the latest values.
     */
    public void saveUserdataForCommunity(Activity activity, String userName, String csChannelId, String userId, String sign) {
        RoleForCommunity role = new RoleForCommunity();
        role.userName = userName;
        role.csChannelId = csChannelId;
        role.userId = userId;
        role.sign = sign;
        roleForCommunity = role;
    }

    /**
     * Replaces the previous record as a whole, like saveUserdataForCommunity.
     */
    public void saveUserdata(Activity activity, String userId, String csChannelId, RoleData roleData) {
        RoleForCustomerService role = new RoleForCustomerService();
        role.userId = userId;
        role.csChannelId = csChannelId;
        role.roleData = roleData;
        roleForCustomerService = role;
    }

    /**
     * What saveUserdataForCommunity kept (null before the first login).
     */
    public RoleForCommunity getRoleForCommunity() {
        return roleForCommunity;
    }

    /**
     * What saveUserdata kept (null before the first role submission).
     */
    public RoleForCustomerService getRoleForCustomerService() {
        return roleForCustomerService;
    }

    public void shareFacebookUrlContent(Activity activity, String url, String hashTag, String quote) {
        // A link share: the quote and the hashtag are both attached.
        new ShareDialog(activity).show(new ShareLinkContent.Builder().setContentUrl(Uri.parse(url))
                .setQuote(quote).setShareHashtag(hashtag(hashTag)).build());
    }

    public void sharePhotoContent(Activity activity, Bitmap bitmap) {
        // A photo share carries no hashtag and no quote.
        new ShareDialog(activity).show(new SharePhotoContent.Builder()
                .addPhoto(new SharePhoto.Builder().setBitmap(bitmap).build()).build());
    }

    public void shareVideoContent(Activity activity, Uri videoUri, String hashTag, String quote, Bitmap preview) {
        // The video is given by a local Uri, preview becomes its thumbnail, and quote goes into
        // the content description here.
        new ShareDialog(activity).show(new ShareVideoContent.Builder()
                .setVideo(new ShareVideo.Builder().setLocalUrl(videoUri).build())
                .setPreviewPhoto(new SharePhoto.Builder().setBitmap(preview).build())
                .setContentDescription(quote).setShareHashtag(hashtag(hashTag)).build());
    }

    private ShareHashtag hashtag(String tag) {
        return new ShareHashtag.Builder().setHashtag(tag).build();
    }

    public AdManager initBannerAd(Activity activity, String unitId, QxAdSize size, AdConfig.BannerConfig config, QxBannerAdListener listener) {
        // Each ad method builds a new manager per call; the banner also takes its size and layout
        // parameters from the config.
        return new GoogleBannerManager.Builder(activity).unitId(unitId).size(size).layoutParams(config).listener(listener).build();
    }

    public AdManager initRewardedAd(Activity activity, String unitId, QxRewardedAdListener listener) {
        // A rewarded ad manager for one unit; the listener receives its events.
        return new GoogleRewardedAdManager.Builder(activity).unitId(unitId).listener(listener).build();
    }

    public AdManager initInterstitialAd(Activity activity, String unitId, QxInterstitialAdListener listener) {
        // An interstitial ad manager for one unit, built the same way as the rewarded one.
        return new GoogleInterstitialManager.Builder(activity).unitId(unitId).listener(listener).build();
    }
}
