/*
 * Stand-in for Google Mobile Ads' RewardItem (see AdStandIn): the reward a shown rewarded ad
 * grants; the project reads nothing from it.
 */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
