/*
 * Stand-in for Google Mobile Ads' MobileAds (see AdStandIn): the local ads need no set-up.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context) {
    }
}
