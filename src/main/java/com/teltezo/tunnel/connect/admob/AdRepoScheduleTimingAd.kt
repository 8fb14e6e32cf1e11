package com.teltezo.tunnel.connect.admob

import kotlinx.coroutines.delay

class AdRepoScheduleTimingAd(private val repo: AdRepo) {
    /**
     * Only raises isTimingAdTimeEnough once the wait ends; e.g. timingAdSeconds 15 waits 15000 ms.
     * If the coroutine is cancelled, the flag stays unset.
     */
    suspend fun scheduleTimingAd() {
        val adConfig = repo.adConfig
        val adTimingSeconds = adConfig.timingAdSeconds

        // fall back to 40 seconds when no positive interval is configured
        val delayMillis = if (adTimingSeconds <= 0) 40000L else adTimingSeconds * 1000L
        delay(delayMillis)
        repo.isTimingAdTimeEnough = true
    }
}
