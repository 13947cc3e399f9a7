package com.google.firebase.crash;

import android.util.Log;

/**
 * Stand-in for Firebase crash reporting, which is not served here: a reported exception goes to
 * the log.
 */
public class FirebaseCrash {
    private static final String tag = "FirebaseCrash";

    public static void report(Throwable throwable) {
        Log.e(tag, "report", throwable);
    }
}
