/*
 * Stand-in for Google Mobile Ads' MediaContent (see AdStandIn); the local native ads carry none.
 */
package com.google.android.gms.ads;

public interface MediaContent {
}
