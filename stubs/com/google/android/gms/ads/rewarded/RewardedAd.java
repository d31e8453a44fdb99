// Stand-in for Google Mobile Ads RewardedAd (pre-20 API), a one-time-use object: its first load reports loaded, a later one
// fails (code 0); show uses the ad up, reports opened, reward (1 "coins"), closed.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private boolean loaded, requested;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        System.out.println("RewardedAd loadAd " + adUnitId);
        if (requested) {
            handler.post(() -> callback.onRewardedAdFailedToLoad(0));
            return;
        }
        requested = true;
        handler.post(() -> {
            loaded = true;
            callback.onRewardedAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        System.out.println("RewardedAd show " + adUnitId);
        loaded = false;
        handler.post(callback::onRewardedAdOpened);
        handler.post(() -> callback.onUserEarnedReward(new RewardItem("coins", 1)));
        handler.post(callback::onRewardedAdClosed);
    }
}
