/*
 * Stand-in for Google Mobile Ads' LoadAdError (see AdStandIn): why a request was not filled.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
