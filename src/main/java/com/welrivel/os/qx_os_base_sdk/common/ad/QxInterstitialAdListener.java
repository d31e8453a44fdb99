/*
 * Callback for an interstitial ad's lifecycle: load, load failure with an error code, open, click,
 * leaving the app and close.
 */
package com.welrivel.os.qx_os_base_sdk.common.ad;

public interface QxInterstitialAdListener {
    void onAdLoaded();

    void onAdFailedToLoad(int errorCode);

    void onAdOpened();

    void onAdClicked();

    void onAdLeftApplication();

    void onAdClosed();
}
