/*
 * Starts a rewarded ad load for a unit that may show ads and records the unit as waiting to be
 * shown. A unit whose reward state is already 1 or 3 is only recorded, with no new load started.
 * Otherwise the state is set to 1 and a load is started under a fresh token.
 */
package com.teltezo.tunnel.connect.admob

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import java.util.UUID

class AdRepoTriggerShowRewardAdAction(private val repo: AdRepo, private val id: AdUnitId): ()->Unit {
    override fun invoke() {
        if (repo.isVPNStateAgree(id) && !repo.isAdDisabled(id, "") ){
            // Added before the state check, so even a unit that returns early is still marked as
            // waiting.
            repo.rewardWaitingShowIds.add(id)
            val context = repo.adContext
            val loadState = AdmobAdLoader.rewardAdStates[id]
            if (loadState == 1
                || loadState == 3
            ) {
                return
            } else {
                AdmobAdLoader.cacheAdWrapperListener(
                    id, LogAdListener(
                        2, AdRepo.getAdScene(
                            id, ""
                        )
                    )
                )
                AdmobAdLoader.changeRewardAdState(1, id)
            }
            // A random token per load is stored per unit and given to the load listener, tying the
            // result to this request.
            val loadToken = UUID.randomUUID().toString()
            AdmobAdLoader.rewardLoadingIdCache[id] = loadToken
            val request = AdRequest.Builder().build()
            AdmobAdLoader.getAdWrapperListener(id)?.onAdLoadStart()
            RewardedAd.load(
                context, id.platformAdId, request, RewardedAdLoadListener(loadToken, id)
            )
        }
    }
}
