/*
 * Hands out one shared instance per process and only logs events.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Firebase Analytics, which is not served here: logged events go to the log.
 */
public class FirebaseAnalytics {
    private static final String tag = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    public static FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Nothing is sent, unlike the real library, which uploads the event.
     */
    public void logEvent(String name, Bundle params) {
        Log.i(tag, "logEvent " + name + " " + params);
    }

    public static class Event {
        public static final String APP_OPEN = "app_open";
    }

    public static class Param {
        public static final String GROUP_ID = "group_id";
    }
}
