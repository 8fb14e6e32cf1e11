/*
 * Stand-in for Google Mobile Ads' RewardedAd (see AdStandIn): a load fills with a local ad; show
 * reports shown, grants the reward, then reports dismissed.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdStandIn;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/**
 * Serves a local rewarded ad: load ignores its context and request, show displays nothing, and the
 * granted RewardItem is empty, while the SDK's carries a type and an amount.
 */
public final class RewardedAd {

    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    private RewardedAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        AdStandIn.post(() -> {
            LoadAdError error = AdStandIn.checkAdUnitId(adUnitId);
            if (error != null) {
                callback.onAdFailedToLoad(error);
            } else {
                callback.onAdLoaded(new RewardedAd());
            }
        });
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        boolean shownBefore = shown;
        shown = true;
        AdStandIn.showFullScreen(shownBefore, fullScreenContentCallback,
                () -> listener.onUserEarnedReward(new RewardItem() {
                }));
    }
}
