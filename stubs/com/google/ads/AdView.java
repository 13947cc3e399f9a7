package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the old AdMob SDK's banner, which is not served anywhere: a plain box with the word
 * "Ad", sized by its AdSize. Loading reports onReceiveAd; a click presents the ad, leaves the app
 * and dismisses it.
 */
public class AdView extends TextView implements Ad {
    private static final String tag = "AdView";

    private final AdSize adSize;
    private final String adUnitId;
    private AdListener adListener;

    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
        this.adSize = adSize;
        this.adUnitId = adUnitId;
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.LTGRAY);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adListener != null) {
                    adListener.onPresentScreen(AdView.this);
                    adListener.onLeaveApplication(AdView.this);
                    adListener.onDismissScreen(AdView.this);
                }
            }
        });
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        Log.i(tag, "loadAd " + adUnitId + " testDevices " + request.testDevices + " keywords " + request.keywords);
        if (adListener != null) {
            adListener.onReceiveAd(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension((int) (adSize.width * density), (int) (adSize.height * density));
    }
}
