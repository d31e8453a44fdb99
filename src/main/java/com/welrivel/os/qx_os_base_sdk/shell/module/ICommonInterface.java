/*
 * Lists what a channel module must provide: the account flow (init, login, logout, role data, pay,
 * exit), channel identity, permissions, questionnaires, sharing and ad managers. ModuleFactory
 * builds the implementation by reflection through its no-argument constructor, so every
 * implementation needs an accessible one. ModuleFactory then calls setModuleName with the class
 * name it loaded. initModule is the call that receives the INafsdkListener, so it comes before the
 * rest of the flow.
 */
package com.welrivel.os.qx_os_base_sdk.shell.module;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.welrivel.os.qx_os_base_sdk.common.ad.AdConfig;
import com.welrivel.os.qx_os_base_sdk.common.ad.AdManager;
import com.welrivel.os.qx_os_base_sdk.common.ad.QxAdSize;
import com.welrivel.os.qx_os_base_sdk.common.ad.QxBannerAdListener;
import com.welrivel.os.qx_os_base_sdk.common.ad.QxInterstitialAdListener;
import com.welrivel.os.qx_os_base_sdk.common.ad.QxRewardedAdListener;
import com.welrivel.os.qx_os_base_sdk.common.bean.IsSupportQuestionnaireListener;
import com.welrivel.os.qx_os_base_sdk.common.bean.QuestionnaireBean;
import com.welrivel.os.qx_os_base_sdk.shell.callback.INafsdkListener;
import com.welrivel.os.qx_os_base_sdk.shell.proxy.NafPayParams;
import com.welrivel.os.qx_os_base_sdk.shell.proxy.NafUserExtraData;

import java.util.List;

/**
 * Contract of a channel module; NafCommonSdk forwards every game call to it.
 */
public interface ICommonInterface {
    void initModule(Activity activity, INafsdkListener listener);

    void login(Activity activity);

    /**
     * isSwitch is passed through as given; INafsdkListener.onLogout carries a flag of the same
     * name.
     */
    void logout(Activity activity, boolean isSwitch);

    void submitData(Activity activity, NafUserExtraData extraData);

    /**
     * payParams arrives from Gson with nafOrder still null; setNafOrder attaches the server order
     * later.
     */
    void pay(Activity activity, NafPayParams payParams);

    void exit(Activity activity);

    int getChannelId();

    String getChannelName();

    String getChannelVersion();

    String getGamePackageId();

    String getModuleName();

    /**
     * ModuleFactory calls this with the fully qualified class name it instantiated.
     */
    void setModuleName(String moduleName);

    /**
     * Takes no argument and returns a list of permission names.
     */
    List<String> setNeedRequestPermission();

    void isSupportQuestionnaire(Context context, String gameId, String ksUserId, IsSupportQuestionnaireListener listener);

    String getQuestionnaireUrl(QuestionnaireBean questionnaireBean);

    void shareFacebookUrlContent(Activity activity, String url, String hashTag, String quote);

    void sharePhotoContent(Activity activity, Bitmap bitmap);

    void shareVideoContent(Activity activity, Uri videoUri, String hashTag, String quote, Bitmap preview);

    /**
     * Each ad method returns an AdManager for one ad unit; the listener receives that ad's events.
     */
    AdManager initBannerAd(Activity activity, String adUnitId, QxAdSize adSize, AdConfig.BannerConfig bannerConfig, QxBannerAdListener listener);

    AdManager initRewardedAd(Activity activity, String adUnitId, QxRewardedAdListener listener);

    AdManager initInterstitialAd(Activity activity, String adUnitId, QxInterstitialAdListener listener);
}
