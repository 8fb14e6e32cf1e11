/*
 * Tracks reward ad state on the UI thread by keeping the set of unit ids waiting to be shown. It
 * starts a show when an awaited unit reaches state 3, and it passes every state to an observer.
 */
package com.teltezo.tunnel.connect.admob

import com.teltezo.tunnel.connect.utils.AppScope
import com.teltezo.tunnel.connect.utils.update

internal class AdRepoRewardAdStateListener(private val repo: AdRepo) :
    AdmobAdLoader.AdStateChangeListener {
    override val adType: Int
        get() = 0

    override fun onStateChange(newState: Int, adUnitId: AdUnitId) = AppScope.runOnUiThread {

        // Sends the state to successRewardAdStateFlow while that exists, otherwise to
        // rewardAdStateLive, so only one of them gets each update.
        fun updateRewardState(newState: Int) {
            if (repo.successRewardAdStateFlow != null) {
                repo.successRewardAdStateFlow?.update(newState)
            } else {
                repo.rewardAdStateLive.update(newState)
            }
        }

        val id = adUnitId
        when (newState) {
            2 -> {
                repo.rewardWaitingShowIds.remove(id)
            }
            4 -> {
                repo.rewardWaitingShowIds.remove(id)
            }
            3 -> {

                if (repo.rewardWaitingShowIds.contains(id)) {
                    // Clearing every waiting id means one ready callback starts at most one show.
                    repo.rewardWaitingShowIds.clear()
                    AppScope.runOnUiThread(AdRepoShowRewardAdInnerAction(repo, id))
                }
            }
            AdmobAdLoader.AD_STATE_SHOW_SUCCESS -> {
                repo.appResumeByAd = true
            }
        }
        updateRewardState(newState)
    }
}
