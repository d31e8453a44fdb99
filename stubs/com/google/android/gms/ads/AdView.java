// Stand-in for Google Mobile Ads AdView (pre-20 API): a coloured strip; load reports loaded, attach (show) opened, detach (hide) closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Extends View, whereas the SDK's AdView is a ViewGroup holding the ad.
 */
public class AdView extends View {

    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(66, 133, 244));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Always reports loaded and never calls onAdFailedToLoad, with no network request.
     */
    public void loadAd(AdRequest request) {
        System.out.println("AdView loadAd " + adUnitId + " " + adSize);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) adListener.onAdLoaded();
        });
    }

    public void destroy() {
        System.out.println("AdView destroy " + adUnitId);
        adListener = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (adSize.getHeight() * density));
    }

    /**
     * Reports opened on attach and closed on detach, where the SDK fires these only when the user
     * opens and leaves the ad's overlay.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        System.out.println("AdView shown " + adUnitId);
        if (adListener != null) adListener.onAdOpened();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        System.out.println("AdView hidden " + adUnitId);
        if (adListener != null) adListener.onAdClosed();
    }
}
