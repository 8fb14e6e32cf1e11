/*
 * Shows a cached rewarded ad on the current top activity when the unit passes the VPN-state and
 * disabled checks; otherwise it clears all rewarded state for the unit: load token, cached ad,
 * state and listener. The show callback blanks the load token, then passes the earned reward to
 * the loader.
 */
package com.teltezo.tunnel.connect.admob

import android.app.Activity

class AdRepoShowRewardAdInnerAction(private val repo: AdRepo, private val id: AdUnitId): ()->Unit {
    override fun invoke() {
        if (repo.isVPNStateAgree(id) && !repo.isAdDisabled(id, "") ){
            val activity: Activity? = repo.topActivityWeak?.get()
            if (activity != null) {
                // Set before the show call and whether or not an ad is cached, because the show is
                // null-safe.
                repo.isShowingFullAd = true
                AdmobAdLoader.cacheAdWrapperListener(
                    id, LogAdListener(
                        2, AdRepo.getAdScene(
                            id, ""
                        )
                    )
                )
                AdmobAdLoader.rewardedAds[id]?.show(activity) {
                    AdmobAdLoader.rewardLoadingIdCache[id] = ""
                    AdmobAdLoader.onUserEarnedReward(id, it)
                }
            }
        } else {
            AdmobAdLoader.rewardLoadingIdCache[id] = ""
            AdmobAdLoader.rewardedAds.remove(id)
            AdmobAdLoader.changeRewardAdState(0, id)
            AdmobAdLoader.destroyAdWrapperListener(id)
        }
    }
}
