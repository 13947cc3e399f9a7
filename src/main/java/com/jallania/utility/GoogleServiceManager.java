/*
 * Connects the activity to Google analytics, crash reporting and banner ads. The static init must
 * run first: it stores the activity, creates the analytics tracker and sends one screen-view hit.
 * The constructor, which needs the activity's layout to be set already, either turns on pro mode
 * or builds a banner sized to the screen and requests an ad. As the banner's AdListener, the
 * instance logs each ad event to the tracker, unpins the task while an ad is open and pins it
 * again afterwards. State is static, so the pause, resume and destroy calls act on the banner
 * created last.
 */
package com.jallania.utility;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.jallania.mybabydrum.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crash.FirebaseCrash;

import java.util.Locale;

public class GoogleServiceManager extends AdListener {
    private static AdView adView;
    private static ActivityManager activityManager;
    private static AdRequest adRequest;
    private static FirebaseAnalytics mFirebaseAnalytics;
    private FrameLayout adLayout;

    private final static String tag = "GoogleServiceManager";
    private static Tracker tracker;
    /**
     * Only ever set to true and kept in a static field, so a match stays in effect for the rest of
     * the process.
     */
    private static boolean isPro = false;

    public static void init(ActivityManager activityManager) {
        GoogleServiceManager.activityManager = activityManager;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activityManager);
        tracker = GoogleAnalytics.getInstance(activityManager).newTracker("UA-00000000-0");
        tracker.enableAdvertisingIdCollection(true);
        DisplayMetrics dm = activityManager.getResources().getDisplayMetrics();
        tracker.setScreenName(activityManager.getString(R.string.app_name));
        tracker.setScreenResolution(dm.widthPixels, dm.heightPixels);
        tracker.setAppId(activityManager.getPackageName());
        // Default locale string, for example "en_US".
        tracker.setLanguage(Locale.getDefault().toString());
        tracker.setAppVersion("2.15.2514");
        // Records one screen view for each init call.
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public GoogleServiceManager() {
        // The pro version is a separate package whose "pro" string resource unlocks ad-free mode.
        try {
            // For example, package com.jallania.mybabydrum is checked for
            // com.jallania.mybabydrumpro.
            String pkgName = activityManager.getPackageName() + "pro";
            // Throws NameNotFoundException when the package is not installed, which leaves isPro
            // unchanged and falls through to the ad setup.
            activityManager.getPackageManager().getPackageInfo(pkgName, 0);
            Context pm = activityManager.createPackageContext(pkgName, 0);
            Resources resources = pm.getResources();
            int id = resources.getIdentifier("pro", "string", pkgName);
            String message = resources.getString(id);
            // Pro mode needs the package's "pro" string to equal this exact value; any other text
            // keeps the ads.
            if (message.equals("dokdo")) {
                isPro = true;
            }
        }
        catch(PackageManager.NameNotFoundException e) {
        }

        if(isPro) {
            Bundle bundle = new Bundle();
            // Pro launches are logged to Firebase with group "pro", and no banner is created.
            bundle.putString(FirebaseAnalytics.Param.GROUP_ID, "pro");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, bundle);
        }
        else {
            adLayout = (FrameLayout) activityManager.findViewById(R.id.adLayout);
            // Only the size bits of screenLayout are kept, so the switch sees values like
            // SCREENLAYOUT_SIZE_LARGE whatever other layout flags are set.
            int screenSize = activityManager.getResources().getConfiguration().screenLayout &
                    Configuration.SCREENLAYOUT_SIZE_MASK;
            // Normal screens get BANNER, large ones FULL_BANNER, extra-large ones LEADERBOARD, and
            // small or undefined sizes SMART_BANNER; each case passes the same id to initialize
            // and to the view.
            switch (screenSize) {
                case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                    MobileAds.initialize(activityManager.getApplicationContext(),
                            "ca-app-pub-0000000000000000/0000000000");
                    adView = new AdView(activityManager);
                    adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                    adView.setAdSize(AdSize.BANNER);
                    break;
                case Configuration.SCREENLAYOUT_SIZE_LARGE:
                    MobileAds.initialize(activityManager.getApplicationContext(),
                            "ca-app-pub-0000000000000000/1111111111");
                    adView = new AdView(activityManager);
                    adView.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
                    adView.setAdSize(AdSize.FULL_BANNER);
                    break;
                case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                    MobileAds.initialize(activityManager.getApplicationContext(),
                            "ca-app-pub-0000000000000000/1111111111");
                    adView = new AdView(activityManager);
                    adView.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
                    adView.setAdSize(AdSize.LEADERBOARD);
                    break;
                default:
                    MobileAds.initialize(activityManager.getApplicationContext(),
                            "ca-app-pub-0000000000000000/0000000000");
                    adView = new AdView(activityManager);
                    adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                    adView.setAdSize(AdSize.SMART_BANNER);
                    break;
            }
            // adLayout comes from the activity's layout, so this constructor must run after
            // setContentView.
            adLayout.addView(adView);
            adLayout.setVisibility(View.VISIBLE);
            // Requests child-directed treatment, registers the listed devices as test devices and
            // adds audience keywords.
            adRequest = new AdRequest.Builder()
                    .tagForChildDirectedTreatment(true)
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("9C3C55DA79DAE09C8A6A9D305D4DBACB")
                    .addTestDevice("2818DE99C1B2552E71C809CDC3D91EAC")
                    .addTestDevice("32D1167E19A1373CF7493077ED8EBC91")
                    .addTestDevice("6F0776DFC2562A4CD72DF2DAAAABFC0B")
                    .addTestDevice("E840765F8B1357DE5E2D28CA3AE2F7FB")
                    .addKeyword("babe")
                    .addKeyword("baby")
                    .addKeyword("toy")
                    .addKeyword("mother")
                    .addKeyword("father")
                    .addKeyword("mom")
                    .addKeyword("papa")
                    .build();
            // This instance receives the ad callbacks below.
            adView.setAdListener(this);
            adView.loadAd(adRequest);
        }
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("ad")
                .setAction("close")
                .build());
        // Pins the task again once the ad has closed; if it is still pinned, the activity shows
        // its locked message instead.
        activityManager.startLockTask();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        // The error code becomes the label; for example, 3 gives "3".
        getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("ad")
                .setAction("failed")
                .setLabel("" + errorCode)
                .build());
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
        getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("ad")
                .setAction("LeftApplication")
                .build());
    }

    @Override
    public void onAdOpened() {
        // Unpins the task while the ad is open; onAdClosed pins it again.
        activityManager.stopLockTask();
        super.onAdOpened();
        getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("ad")
                .setAction("open")
                .build());
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("ad")
                .setAction("load")
                .build());
    }

    public void onPause() {
        if(adView != null)
            adView.pause();
    }

    public void onResume() {
        if(adView != null)
            adView.resume();
    }

    public void onDestroy() {
        if(adView != null) {
            adView.destroy();
            // Cleared so later onPause or onResume calls skip the destroyed view.
            adView = null;
        }
    }

    /**
     * Null until init has run.
     */
    public static Tracker getTracker() {
        return tracker;
    }

    /**
     * Forwards to Firebase crash reporting; ActivityManager and AssetLoader send their caught
     * exceptions here.
     */
    public static void sendExcption(Exception e) {
        FirebaseCrash.report(e);
    }


    /**
     * False until a constructor has found the pro package with the matching string.
     */
    public static boolean getPro() {
        return isPro;
    }
}
