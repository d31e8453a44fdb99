/*
 * Wraps a Google AdMob RewardedAd behind the AdManager interface. Builder.build() hands the
 * builder to create(), which requires a unit id and builds one load callback that logs load
 * results and forwards them to the optional listener. Each load() replaces the ad object and loads
 * it with that shared callback. show() displays the current ad only if it has loaded, passing a
 * fresh callback that forwards open, close, reward and show-failure events. Every forward checks
 * the listener for null, so a manager without one still loads and shows. hide() and destory() do
 * nothing.
 */
package com.welrivel.os.qx_os_sdk.ads.rewarded;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.welrivel.os.qx_os_base_sdk.common.ad.AdManager;
import com.welrivel.os.qx_os_base_sdk.common.ad.QxRewardedAdListener;
import com.welrivel.os.qx_os_base_sdk.common.utils.log.FloggerPlus;

public class GoogleRewardedAdManager implements AdManager {

    private Activity mActivity;
    private String unitId;
    private QxRewardedAdListener listener;

    private RewardedAd rewardedAd;
    private RewardedAdLoadCallback callback;

    private GoogleRewardedAdManager() {
    }

    /**
     * Runs once on a new instance from build(). It throws IllegalArgumentException when the unit
     * id is null or empty, and only logs a missing listener.
     */
    private GoogleRewardedAdManager create(Builder builder) {
        this.mActivity = builder.mActivity;
        this.unitId = builder.unitId;
        this.listener = builder.listener;

        if (TextUtils.isEmpty(unitId)) {
            FloggerPlus.e("set unitId first");
            throw new IllegalArgumentException("set unitId first");
        }
        if (listener == null) {
            FloggerPlus.i("RewardedAd Listener is null");
        }

        // The unit id is fixed at construction. The load callback is built once and reused by
        // every load(), each of which makes a new ad object.
        rewardedAd = new RewardedAd(mActivity, unitId);
        // The callback holds no reference to an ad object, so it can serve every ad made by later
        // load() calls.
        callback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                super.onRewardedAdLoaded();
                FloggerPlus.i("Google RewardedAd onRewardedAdLoaded");
                if (listener != null) listener.onRewardedAdLoaded();
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                super.onRewardedAdFailedToLoad(errorCode);
                FloggerPlus.e("Google RewardedAd onRewardedAdLoaded : [%d]", errorCode);
                if (listener != null) listener.onRewardedAdFailedToLoad(errorCode);
            }
        };
        return this;
    }

    public static class Builder {
        private Activity mActivity;                 // Activity
        private String unitId;                      // 广告单元id
        private QxRewardedAdListener listener;          // 回调

        // 公共构造
        public Builder(Activity activity) {
            this.mActivity = activity;
        }

        // Ad 广告单元id
        @SuppressWarnings("unused")
        public Builder unitId(String unitId) {
            this.unitId = unitId;
            return this;
        }

        // 广告监听器
        @SuppressWarnings("unused")
        public Builder listener(QxRewardedAdListener listener) {
            this.listener = listener;
            return this;
        }

        // 构造
        public GoogleRewardedAdManager build() {
            return new GoogleRewardedAdManager().create(this);
        }
    }

    @Override
    public void load() {
        // Sends a new default request on every call, since the Builder offers no way to supply
        // one. A RewardedAd loads only once, so a shown ad cannot load the next one.
        rewardedAd = new RewardedAd(mActivity, unitId);
        // The result arrives on the shared callback. Until then, isReady() is false for the new
        // object.
        rewardedAd.loadAd(new AdRequest.Builder().build(), callback);
    }

    @Override
    public void show() {
        // Only the ad from the latest load() is checked. If that load has not finished, nothing is
        // shown and only an error is logged.
        if (rewardedAd.isLoaded()) {
            // A new RewardedAdCallback is made for each show, and the activity stored at build
            // time hosts the ad.
            rewardedAd.show(mActivity, new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                    FloggerPlus.i("Google RewardedAd show onRewardedAdOpened");
                    if (listener != null) listener.onRewardedAdOpened();
                }

                @Override
                public void onRewardedAdClosed() {
                    FloggerPlus.i("Google RewardedAd show onRewardedAdClosed");
                    if (listener != null) listener.onRewardedAdClosed();
                }

                @Override
                public void onUserEarnedReward(@NonNull RewardItem reward) {
                    FloggerPlus.i("Google RewardedAd show onUserEarnedReward：[Type -> %s] [amount -> %d]",
                            reward.getType(), reward.getAmount());
                    // The type and amount are passed on exactly as the RewardItem supplies them.
                    if (listener != null) listener.onUserEarnedReward(reward.getType(), reward.getAmount());
                }

                @Override
                public void onRewardedAdFailedToShow(int errorCode) {
                    FloggerPlus.i("Google RewardedAd show onRewardedAdFailedToShow [code -> %d]", errorCode);
                    if (listener != null) listener.onRewardedAdFailedToShow(errorCode);
                }
            });
        } else {
            FloggerPlus.e("Google RewardedAd wasn't loaded yet");
        }
    }

    @Override
    public boolean isReady() {
        // The null check covers only a missing object. create() always makes one, so this reports
        // whether the latest ad has loaded.
        return rewardedAd != null ? rewardedAd.isLoaded() : false;
    }

    @Override
    public void hide() {
    }

    @Override
    public void destory() {
    }
}
