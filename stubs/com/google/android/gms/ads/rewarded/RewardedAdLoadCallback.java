// Stand-in for Google Mobile Ads RewardedAdLoadCallback (pre-20 API, int error codes).
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdLoadCallback {

    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(int errorCode) {
    }
}
