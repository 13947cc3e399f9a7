/*
 * Keeps per-tracker fields, set once and reused, and joins them with each hit when it is sent.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a Google Analytics tracker: it keeps the screen's fields and writes each hit, with
 * them, to the log.
 */
public class Tracker {
    private static final String tag = "Tracker";
    private final Map<String, String> fields = new HashMap<String, String>();

    Tracker(String trackingId) {
        fields.put("&tid", trackingId);
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        fields.put("&aip", String.valueOf(!enabled));
    }

    public void setScreenName(String screenName) {
        fields.put("&cd", screenName);
    }

    public void setScreenResolution(int width, int height) {
        fields.put("&sr", width + "x" + height);
    }

    public void setAppId(String appId) {
        fields.put("&aid", appId);
    }

    public void setLanguage(String language) {
        fields.put("&ul", language);
    }

    public void setAppVersion(String appVersion) {
        fields.put("&av", appVersion);
    }

    /**
     * This stub only logs the merged map, with hit values winning on a clash, whereas a real
     * tracker queues the hit for Google Analytics.
     */
    public void send(Map<String, String> hit) {
        Map<String, String> all = new HashMap<String, String>(fields);
        all.putAll(hit);
        Log.i(tag, "send " + all);
    }
}
