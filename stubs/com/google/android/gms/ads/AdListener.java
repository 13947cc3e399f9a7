package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads listener, which is not served here: the banner's events,
 * each doing nothing unless overridden.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
