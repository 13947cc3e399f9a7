package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads entry point: it keeps the app id it is initialised with.
 */
public class MobileAds {
    static String appId;

    public static void initialize(Context context, String applicationCode) {
        appId = applicationCode;
    }
}
