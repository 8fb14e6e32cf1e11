/*
 * Stand-in for Google Mobile Ads' AdValue (see AdStandIn): the local ads earn nothing, so none is
 * ever made.
 */
package com.google.android.gms.ads;

public final class AdValue {
    private AdValue() {
    }
}
