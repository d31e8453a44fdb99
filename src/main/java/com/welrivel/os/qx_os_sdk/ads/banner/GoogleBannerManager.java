/*
 * Wraps a Google AdMob banner AdView behind the AdManager interface. A caller fills a Builder,
 * whose build() hands it to create(). create() checks the unit id and size, makes the AdView and,
 * only when a listener was given, attaches an AdListener that logs each ad event and forwards it.
 * After that, load() sends the stored request, show() adds the view to the activity's content area
 * with the stored layout params, hide() detaches it, and destory() detaches, destroys and drops
 * the view for good.
 */
package com.welrivel.os.qx_os_sdk.ads.banner;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.welrivel.os.qx_os_base_sdk.common.ad.AdConfig;
import com.welrivel.os.qx_os_base_sdk.common.ad.AdManager;
import com.welrivel.os.qx_os_base_sdk.common.ad.QxAdSize;
import com.welrivel.os.qx_os_base_sdk.common.ad.QxBannerAdListener;
import com.welrivel.os.qx_os_base_sdk.common.utils.log.FloggerPlus;
import com.welrivel.os.qx_os_sdk.ads.common.AdSizeUtils;

public class GoogleBannerManager implements AdManager {

    private Activity mActivity;
    private String unitId;
    private AdSize adSize;
    private AdRequest adRequest;
    private QxBannerAdListener listener;
    private FrameLayout.LayoutParams params;
    private AdView adView;


    private GoogleBannerManager() {
    }

    /**
     * Runs once on a fresh instance from Builder.build(). It copies every builder value, then
     * fails fast with IllegalArgumentException when the unit id is null or empty or the size is
     * null; a missing listener is only logged.
     */
    private GoogleBannerManager create(Builder builder) {
        this.mActivity = builder.activity;
        this.unitId = builder.unitId;
        this.adRequest = builder.adRequest;
        this.listener = builder.listener;
        this.adSize = builder.adSize;
        this.params = builder.params;

        if (TextUtils.isEmpty(unitId)) {
            FloggerPlus.e("set unitId first");
            throw new IllegalArgumentException("set unitId first");
        }

        if (adSize == null) {
            FloggerPlus.e("set Ad Size first");
            throw new IllegalArgumentException("set Ad Size first");
        }

        if (listener == null) {
            FloggerPlus.i("BannerConfig Listener is null");
        }

        // The AdView uses the activity as its context, and the unit id and size are set before any
        // load.
        adView = new AdView(mActivity);
        adView.setAdUnitId(unitId);
        adView.setAdSize(adSize);
        // Without a listener no AdListener is set, so ad events are neither logged here nor
        // forwarded.
        if (listener != null) {
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    FloggerPlus.i("Google BannerConfig Ad onAdLoaded");
                    listener.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    String errorReason = "";
                    // The reason text only enriches the log. The raw code is forwarded either way,
                    // including codes that match none of these cases.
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
                    FloggerPlus.i("Google BannerConfig Ad onAdFailedToLoad [%s][%d] >>> ", errorReason, errorCode);
                    listener.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdOpened() {
                    FloggerPlus.i("Google BannerConfig Ad onAdOpened");
                    listener.onAdOpened();
                }

                @Override
                public void onAdClicked() {
                    FloggerPlus.i("Google BannerConfig Ad onAdClicked");
                    listener.onAdClicked();
                }

                @Override
                public void onAdLeftApplication() {
                    FloggerPlus.i("Google BannerConfig Ad onAdLeftApplication");
                    listener.onAdLeftApplication();
                }

                @Override
                public void onAdClosed() {
                    FloggerPlus.i("Google BannerConfig Ad onAdClosed");
                    listener.onAdClosed();
                }
            });
        }
        return this;
    }

    public static class Builder {
        private Activity activity;              // Activity
        private String unitId;                  // unit-id
        private AdSize adSize;                  // BannerConfig ad size
        private AdRequest adRequest;            // request
        private QxBannerAdListener listener;     // listener
        private FrameLayout.LayoutParams params; // every view needs params

        /**
         * ====================== 对外暴露的入口 ======================
         */
        // 公共构造
        public Builder(Activity activity) {
            this.activity = activity;
            // The defaults are a plain AdRequest, a full-width, content-height frame anchored
            // bottom-centre, and the BANNER size, so only unitId must be set before build().
            this.adRequest = new AdRequest.Builder().build();
            this.params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            this.params.gravity = Gravity.BOTTOM | Gravity.CENTER;
            this.adSize = AdSizeUtils.getGoogleType(activity, QxAdSize.BANNER);
        }

        // Ad 广告单元id
        @SuppressWarnings("unused")
        public Builder unitId(String unitId) {
            this.unitId = unitId;
            return this;
        }

        // Ad 广告请求设置
        @SuppressWarnings("unused")
        public Builder adRequest(AdRequest adRequest) {
            this.adRequest = adRequest;
            return this;
        }

        // Ad 广告尺寸
        @SuppressWarnings("unused")
        public Builder size(QxAdSize type) {
            // Converts the SDK size type to a Google AdSize through AdSizeUtils, using the
            // activity given to the constructor.
            this.adSize = AdSizeUtils.getGoogleType(activity, type);
            return this;
        }

        // 广告监听器
        @SuppressWarnings("unused")
        public Builder listener(QxBannerAdListener listener) {
            this.listener = listener;
            return this;
        }

        // Ad View FrameLayout.LayoutParams
        public Builder layoutParams(AdConfig.BannerConfig value) {
            // Only gravity changes here; width and height stay MATCH_PARENT and WRAP_CONTENT.
            // Values other than TOP and BOTTOM keep the current gravity, and a null value throws
            // NullPointerException from the switch.
            switch (value) {
                case TOP:
                    this.params.gravity = Gravity.TOP | Gravity.CENTER;
                    break;
                case BOTTOM:
                    this.params.gravity = Gravity.BOTTOM | Gravity.CENTER;
                    break;
            }
            return this;
        }

        // 构造 Ad
        public GoogleBannerManager build() {
            // create() is the only path that fills the manager's fields, which is why the
            // constructor is private.
            return new GoogleBannerManager().create(this);
        }
    }


    @Override
    public void load() {
        // After destory() the view is null, so a later load() does nothing. A null request, which
        // adRequest(null) allows, also skips loading.
        if (adView != null && adRequest != null) {
            adView.loadAd(adRequest);
        }
    }

    @Override
    public void show() {
        // mActivity is null only after destory(). show() does not wait for load(): the view is
        // attached in whatever state it is in.
        if (mActivity == null) {
            return;
        }
        // Android refuses to add a view that already has a parent, so call hide() between two
        // show() calls.
        mActivity.addContentView(adView, params);
    }

    @Override
    public void hide() {
        // Does nothing when the view was never shown, is already detached, or was released by
        // destory().
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
    }

    @Override
    public boolean isReady() {
        // Returns true whatever the load state, so callers that gate show() on this never wait for
        // a load.
        return true;
    }

    @Override
    public void destory() {
        // The order is: detach, destroy the view, notify the listener, then drop the references.
        // Because the references are dropped, later load, show, hide and destory calls all do
        // nothing.
        if (adView != null) {
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adView.destroy();

            if (listener != null) listener.onAdRemove();

            mActivity = null;
            adView = null;
            listener = null;
        }
    }
}
