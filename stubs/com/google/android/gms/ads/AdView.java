package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the Google Mobile Ads banner, which is not served here: a plain box with the word
 * "Ad", sized by its AdSize. Loading reports onAdLoaded; a click opens the ad, leaves the app and
 * comes back, as a child's tap on a real banner does.
 */
public class AdView extends TextView {
    private static final String tag = "AdView";

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private AdRequest adRequest;

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.LTGRAY);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adListener != null && adRequest != null) {
                    adListener.onAdOpened();
                    adListener.onAdLeftApplication();
                    adListener.onAdClosed();
                }
            }
        });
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

    public void loadAd(AdRequest adRequest) {
        this.adRequest = adRequest;
        Log.i(tag, "loadAd " + adUnitId + " app " + MobileAds.appId + " childDirected "
                + adRequest.childDirected + " keywords " + adRequest.keywords);
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = adSize.width < 0 ? MeasureSpec.getSize(widthMeasureSpec) : (int) (adSize.width * density);
        setMeasuredDimension(width, (int) (adSize.height * density));
    }

    public void pause() {
        Log.i(tag, "pause");
    }

    public void resume() {
        Log.i(tag, "resume");
    }

    public void destroy() {
        adListener = null;
        Log.i(tag, "destroy");
    }
}
