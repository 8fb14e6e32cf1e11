/*
 * Reacts to interstitial state changes by updating the repo's waiters, reload decisions and show
 * bookkeeping. Each callback is posted to the UI thread, so waiter maps and flags change there.
 */
package com.teltezo.tunnel.connect.admob

import com.teltezo.tunnel.connect.utils.AppScope

internal class AdRepoInterstitialStateListener(private val repo: AdRepo) :
    AdmobAdLoader.AdStateChangeListener {
    override val adType: Int
        get() = 1

    override fun onStateChange(newState: Int, adUnitId: AdUnitId): Unit = AppScope.runOnUiThread {
        val id = adUnitId
        when (newState) {
            3 -> {
                // The show is retried through triggerShowInterAd only when the waiter's onAdReady
                // returns false.
                repo.interWaiters[id]?.also {
                    if (!it.onAdReady()) {
                        repo.triggerShowInterAd(it)
                    }
                }
            }

            4 -> {
                repo.interWaiters[id]?.also {
                    if (repo.shouldReLoadAd(id)) {
                        repo.loadInterAd(it)
                    }
                }
            }

            8 -> {
                repo.lastInterAdShowTime = 0
                if (repo.shouldReLoadAd(id)) {
                    repo.interWaiters[id]?.also {
                        repo.loadInterAd(it)
                    } ?: run {
                        val scene = repo.interSceneHolders[adUnitId] ?: ""
                        val waiter = InterWaiter(adUnitId, scene)
                        repo.loadInterAd(waiter)
                    }
                }

            }

            AdmobAdLoader.AD_STATE_SHOW_SUCCESS -> {
                repo.appResumeByAd = true
                repo.interShow = true
                repo.lastInterAdShowTime = System.currentTimeMillis()
            }

            2 -> {

                repo.interWaiters[id]?.also {
                    // Worked case: a waiter with retryTimes 2 reloads twice (2 to 1, then 1 to 0)
                    // and is dropped on the third state-2 callback; it is also dropped whenever
                    // the VPN state check fails.
                    if (it.retryTimes == 0 || !repo.isVPNStateAgree(id)) {
                        repo.interWaiters.remove(id)
                        // Leaves the whole posted block, so no reload happens.
                        return@runOnUiThread
                    }
                    it.retryTimes--

                    repo.loadInterAd(it)
                }


            }


        }
    }

}
