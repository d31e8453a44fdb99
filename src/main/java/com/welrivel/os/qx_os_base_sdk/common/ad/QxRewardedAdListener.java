/*
 * Callback for a rewarded ad. Load and show failures each carry an error code, and an earned
 * reward arrives as a type string plus an integer amount.
 */
package com.welrivel.os.qx_os_base_sdk.common.ad;

public interface QxRewardedAdListener {
    void onRewardedAdLoaded();

    void onRewardedAdFailedToLoad(int errorCode);

    void onRewardedAdOpened();

    void onRewardedAdClosed();

    void onUserEarnedReward(String type, int amount);

    void onRewardedAdFailedToShow(int errorCode);
}
