/*
 * Holds the child-directed flag, test devices and keywords that a Builder collects, for the AdView
 * stub to read.
 */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Mobile Ads request: it keeps what its builder was given.
 */
public class AdRequest {
    final boolean childDirected;
    final List<String> testDevices;
    final List<String> keywords;

    private AdRequest(Builder builder) {
        childDirected = builder.childDirected;
        testDevices = builder.testDevices;
        keywords = builder.keywords;
    }

    public static class Builder {
        private boolean childDirected = false;
        private final List<String> testDevices = new ArrayList<String>();
        private final List<String> keywords = new ArrayList<String>();

        public Builder tagForChildDirectedTreatment(boolean childDirected) {
            this.childDirected = childDirected;
            return this;
        }

        public Builder addTestDevice(String device) {
            testDevices.add(device);
            return this;
        }

        public Builder addKeyword(String keyword) {
            keywords.add(keyword);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
