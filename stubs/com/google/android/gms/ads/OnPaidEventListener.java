/*
 * Stand-in for Google Mobile Ads' OnPaidEventListener (see AdStandIn); the local ads never pay.
 */
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue value);
}
