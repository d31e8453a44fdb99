package com.welrivel.os.qx_os_sdk.ads.common;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.AdSize;
import com.welrivel.os.qx_os_base_sdk.common.ad.QxAdSize;

/**
 * Maps the SDK's own ad sizes to Google's AdSize.
 */
public class AdSizeUtils {

    public static AdSize getGoogleType(Activity activity, QxAdSize type) {
        switch (type) {
            case BANNER_AUTO:
                // Adaptive banner as wide as the screen, in dp.
                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                int adWidth = (int) (metrics.widthPixels / metrics.density);
                return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
            case BANNER:
            default:
                return AdSize.BANNER;
        }
    }
}
