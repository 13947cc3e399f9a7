package com.google.ads;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the old AdMob SDK's request: it keeps its test devices and keywords.
 */
public class AdRequest {
    public static final String TEST_EMULATOR = "TEST_EMULATOR";

    final Set<String> testDevices = new HashSet<String>();
    Set<String> keywords = new HashSet<String>();

    /** Why an ad did not come; no load fails in this stand-in, so none is named. */
    public enum ErrorCode {
    }

    public void addTestDevice(String device) {
        testDevices.add(device);
    }

    public void setKeywords(Set<String> keywords) {
        this.keywords = keywords;
    }
}
