/*
 * Stand-in for Google Mobile Ads' AdRequest (see AdStandIn): the stand-in needs nothing from a
 * request beyond the ad unit id that the loader is given.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
