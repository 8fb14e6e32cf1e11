package com.teltezo.tunnel.connect.admob

import com.teltezo.tunnel.connect.data.repository.LogRepo

/**
 * Logs one ad's load and show. type: 1 interstitial, 2 rewarded, 4 native, 5 banner; scene is
 * the placement from AdRepo.getAdScene. Load action 1 is the request, 2 its result; result 1 is
 * success, 2 failure.
 */
class LogAdListener(private val type: Int, private val scene: String) {

    private var loadStartTime = 0L

    private fun source() = AdRepo.instance.getAdSource()

    fun onAdLoadStart() {
        loadStartTime = System.currentTimeMillis()
        LogRepo.instance.logLoadAd(1, type, scene, false, source())
    }

    fun onAdLoaded() = logLoadResult(1, "")

    fun onAdLoadFailed(err: String) = logLoadResult(2, err)

    private fun logLoadResult(result: Int, err: String) {
        val cost = (System.currentTimeMillis() - loadStartTime).toInt()
        LogRepo.instance.logLoadAd(2, type, scene, false, source(), cost, result, err)
    }

    fun onAdShowed() {
        LogRepo.instance.showAdCount++
        LogRepo.instance.logShowAd(type, 1, source(), scene, "")
    }

    fun onAdShowFailed(err: String) {
        LogRepo.instance.logShowAd(type, 2, source(), scene, err)
    }
}
