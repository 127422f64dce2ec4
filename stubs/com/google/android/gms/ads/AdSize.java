/*
 * Stand-in for Google Mobile Ads' banner sizes (an ad service, not rebuilt).
 */
package com.google.android.gms.ads;

public final class AdSize {

    /**
     * The library's BANNER is a 320 by 50 dp size, but this one carries no width or height.
     */
    public static final AdSize BANNER = new AdSize();
}
