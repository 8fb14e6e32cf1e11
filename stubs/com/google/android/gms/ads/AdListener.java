/*
 * Stand-in for Google Mobile Ads' AdListener (see AdStandIn): events of a banner or native load.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdImpression() {
    }
}
