package com.google.ads;

/**
 * Stand-in for the old AdMob SDK's banner size, in dp.
 */
public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize IAB_BANNER = new AdSize(300, 250);
    public static final AdSize IAB_LEADERBOARD = new AdSize(728, 90);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
