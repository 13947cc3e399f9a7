package com.localytics.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Localytics analytics session, which is not served anywhere: opening, closing,
 * uploading and each tagged event go to the log.
 */
public class LocalyticsSession {
    private static final String tag = "LocalyticsSession";
    private final String appKey;
    private boolean isOpen = false;

    public LocalyticsSession(Context context, String appKey) {
        this.appKey = appKey;
    }

    public void open() {
        isOpen = true;
        Log.i(tag, "open " + appKey);
    }

    public void close() {
        isOpen = false;
        Log.i(tag, "close " + appKey);
    }

    public void upload() {
        Log.i(tag, "upload " + appKey);
    }

    public void tagEvent(String event) {
        Log.i(tag, "tagEvent " + event + (isOpen ? "" : " (session closed)"));
    }
}
