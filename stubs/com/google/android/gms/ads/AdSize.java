/*
 * Stand-in for Google Mobile Ads' AdSize (see AdStandIn): a banner's size in dp, of which
 * the project reads the height.
 * zze is the flag the project sets on an adaptive size; the stand-in keeps it and does not read it.
 */
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize INVALID = new AdSize(0, 0);

    private final int height;
    public boolean zze;

    public AdSize(int width, int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
