/*
 * Wraps a Google AdMob InterstitialAd behind the AdManager interface. Builder.build() passes the
 * builder to create(), which requires a unit id, makes the InterstitialAd and, only when a
 * listener is set, attaches an AdListener that logs each event and forwards it. The caller then
 * runs load(), which sends the request kept from the builder, and show(), which displays the ad
 * only once it has finished loading. isReady() reports that same loaded state, while hide() and
 * destory() do nothing.
 */
package com.welrivel.os.qx_os_sdk.ads.interstitial;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.welrivel.os.qx_os_base_sdk.common.ad.AdManager;
import com.welrivel.os.qx_os_base_sdk.common.ad.QxInterstitialAdListener;
import com.welrivel.os.qx_os_base_sdk.common.utils.log.FloggerPlus;

public class GoogleInterstitialManager implements AdManager {

    private Activity mActivity;
    private String unitId;
    private AdRequest adRequest;
    private InterstitialAd mInterstitialAd;
    private QxInterstitialAdListener listener;

    /**
     * Called once on a new instance by build(). It throws IllegalArgumentException for a null or
     * empty unit id, while a null listener is only logged.
     */
    private GoogleInterstitialManager create(Builder builder) {
        this.mActivity = builder.mActivity;
        this.unitId = builder.unitId;
        this.listener = builder.listener;
        this.adRequest = builder.adRequest;

        if (TextUtils.isEmpty(unitId)) {
            FloggerPlus.e("set unitId first");
            throw new IllegalArgumentException("set unitId first");
        }
        if (listener == null) {
            FloggerPlus.i("InterstitialConfig Listener is null");
        }
        // The ad object is made here once and reused by every later load() and show().
        mInterstitialAd = new InterstitialAd(mActivity);
        mInterstitialAd.setAdUnitId(unitId);
        // With no listener, no AdListener is attached, so events are neither logged nor forwarded.
        if (listener != null) {
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    FloggerPlus.i("Google InterstitialConfig Ad onAdLoaded");
                    listener.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    String errorReason = "";
                    // Maps the code to a name for the log only. The raw code is forwarded either
                    // way, including codes that none of these cases match.
                    switch (errorCode) {
                        // 尝试连接广告服务器时发生了内部错误。
                        case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                            errorReason = "INTERNAL_ERROR";
                            break;
                        // 提供给 AdView 的广告请求无效。
                        case AdRequest.ERROR_CODE_INVALID_REQUEST:
                            errorReason = "INVALID_REQUEST";
                            break;
                        // 由于网络连接问题而无法收到广告。
                        case AdRequest.ERROR_CODE_NETWORK_ERROR:
                            errorReason = "NETWORK_ERROR";
                            break;
                        // AdView 没有足够的库存来应答广告请求。
                        case AdRequest.ERROR_CODE_NO_FILL:
                            errorReason = "NO_FILL";
                            break;
                    }
                    FloggerPlus.i("Google InterstitialConfig Ad onAdFailedToLoad [%s][%d] >>> ", errorReason, errorCode);
                    listener.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdOpened() {
                    FloggerPlus.i("Google InterstitialConfig Ad onAdOpened");
                    listener.onAdOpened();
                }

                @Override
                public void onAdClicked() {
                    FloggerPlus.i("Google InterstitialConfig Ad onAdClicked");
                    listener.onAdClicked();
                }

                @Override
                public void onAdLeftApplication() {
                    FloggerPlus.i("Google InterstitialConfig Ad onAdLeftApplication");
                    listener.onAdLeftApplication();
                }

                @Override
                public void onAdClosed() {
                    FloggerPlus.i("Google InterstitialConfig Ad onAdClosed");
                    listener.onAdClosed();
                }
            });
        }
        return this;
    }

    public static class Builder {
        private Activity mActivity;             // activity
        private String unitId;                  // unit-id
        private AdRequest adRequest;            // request
        private QxInterstitialAdListener listener;  // listener

        /**
         * ====================== 对外暴露的入口 ======================
         */
        // 公共构造
        public Builder(Activity context) {
            this.mActivity = context;
            // The Builder has no setter for the request, so every manager uses this default
            // AdRequest.
            this.adRequest = new AdRequest.Builder().build();
        }

        // Ad 广告单元id
        public Builder unitId(String unitId) {
            this.unitId = unitId;
            return this;
        }

        // 广告监听器
        public Builder listener(QxInterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        // 构造 Ad
        public GoogleInterstitialManager build() {
            return new GoogleInterstitialManager().create(this);
        }
    }

    @Override
    public void load() {
        // Each call sends the same stored request to the same ad object.
        if (mInterstitialAd != null && adRequest != null) {
            mInterstitialAd.loadAd(adRequest);
        }
    }

    @Override
    public void show() {
        // Calling this before the ad has loaded does nothing and fires no callback, so check
        // isReady() or wait for onAdLoaded first.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    public boolean isReady() {
        // Mirrors the check in show(), so a true result means show() will display the ad.
        return mInterstitialAd.isLoaded();
    }

    @Override
    public void hide() {

    }

    @Override
    public void destory() {

    }
}
