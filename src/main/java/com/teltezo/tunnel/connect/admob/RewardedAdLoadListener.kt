package com.teltezo.tunnel.connect.admob

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

/**
 * Result of one rewarded load. A load whose token is no longer the id's (cancelled, or replaced by
 * a newer load) is dropped.
 */
internal class RewardedAdLoadListener(private val loadToken: String, private val id: AdUnitId) :
    RewardedAdLoadCallback() {

    override fun onAdLoaded(ad: RewardedAd) {
        if (AdmobAdLoader.rewardLoadingIdCache[id] != loadToken) return
        ad.fullScreenContentCallback = AdmobAdLoader.rewardedAdCallback(id)
        AdmobAdLoader.rewardedAds[id] = ad
        AdmobAdLoader.getAdWrapperListener(id)?.onAdLoaded()
        AdmobAdLoader.changeRewardAdState(3, id)
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        if (AdmobAdLoader.rewardLoadingIdCache[id] != loadToken) return
        AdmobAdLoader.getAdWrapperListener(id)?.onAdLoadFailed(error.message)
        AdmobAdLoader.changeRewardAdState(2, id)
    }
}
