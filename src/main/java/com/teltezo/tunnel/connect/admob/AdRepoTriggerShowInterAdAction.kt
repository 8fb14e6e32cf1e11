/*
 * Shows a ready interstitial for a waiter when the unit may show ads. It records the waiter and
 * its scene in the repository, enforces a 2-second gap between shows, lets the waiter cancel, and
 * counts timing shows toward a daily total. If no ad is ready, it asks the repository to load one
 * for the waiter instead.
 */
package com.teltezo.tunnel.connect.admob

class AdRepoTriggerShowInterAdAction(private val interWaiter: InterWaiter, private val repo: AdRepo): ()->Unit {
    override fun invoke() {
        val id = interWaiter.adUnitId
        if (repo.isVPNStateAgree(id) && !repo.isAdDisabled(id, interWaiter.sceneExtra)) {
            repo.interSceneHolders[id] = interWaiter.sceneExtra
            repo.interWaiters[id] = interWaiter
            // With no top activity it returns here, but the waiter and scene stay registered for a
            // later attempt.
            val topActivity = repo.topActivityWeak?.get() ?: return
                if (AdmobAdLoader.isInterstitialAdReady(id)) {
                    // Within 2000 ms of the last show nothing happens, and the waiter stays
                    // registered.
                    if (repo.lastInterAdShowTime + 2000 <= System.currentTimeMillis()) {
                        // A true result means the waiter cancelled, so nothing is shown or
                        // counted.
                        val isWaiterCancel = interWaiter.onAdReady()
                        if (!isWaiterCancel) {
                            // The timing loop's own shows ("c9") count toward the daily limit too.
                            if (AdConstant.TIMING_INTERSTITIAL_ID == id || interWaiter.sceneExtra == "c9") {
                                // Pre-increment, so the stored "date-count" text already includes
                                // this show.
                                val countText = "${AdRepo.getTodayDateTime()}-${++repo.todayTimingAdTimes}"
                                repo.kvRepo.putString("today_timing_ad_times_key", countText)
                            }
                            if (!repo.appHasGoBackground) {
                                repo.interShow = true
                            }
                            // Every waiter is dropped, not only this one, so no other waiter is
                            // served by this show.
                            repo.interWaiters.clear()
                            repo.lastInterAdShowTime = System.currentTimeMillis()
                            AdmobAdLoader.cacheAdWrapperListener(
                                id, LogAdListener(
                                    1, AdRepo.getAdScene(
                                        id, interWaiter.sceneExtra
                                    )
                                )
                            )
                            AdmobAdLoader.interstitialAds[id]?.show(topActivity)
                            repo.isShowingFullAd = true
                        }
                    }
                } else {
                    repo.loadInterAd(interWaiter)
                }
        }
    }
}
