// Stand-in for Google Mobile Ads InterstitialAd (pre-20 API): load reports loaded; show uses the ad up, reports opened, then closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        System.out.println("InterstitialAd loadAd " + adUnitId);
        handler.post(() -> {
            loaded = true;
            if (adListener != null) adListener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Opens and closes at once, even with nothing loaded; the SDK shows nothing then and reports
     * closed only after the user dismisses the ad.
     */
    public void show() {
        System.out.println("InterstitialAd show " + adUnitId);
        loaded = false;
        handler.post(() -> {
            if (adListener != null) adListener.onAdOpened();
        });
        handler.post(() -> {
            if (adListener != null) adListener.onAdClosed();
        });
    }
}
