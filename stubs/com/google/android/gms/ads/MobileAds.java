// Stand-in for Google Mobile Ads MobileAds (pre-20 API): initialisation only prints.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context) {
        System.out.println("MobileAds initialize");
    }
}
