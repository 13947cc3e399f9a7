package com.google.ads;

/**
 * Stand-in for the old AdMob SDK's ad, which is not served anywhere: what AdView implements and
 * hands to its listener.
 */
public interface Ad {
}
