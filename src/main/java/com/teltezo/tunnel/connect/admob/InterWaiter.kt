package com.teltezo.tunnel.connect.admob

/**
 * retryTimes is a var so the same waiter can count its retries, starting from 0.
 */
open class InterWaiter(val adUnitId: AdUnitId, val sceneExtra : String = "", var retryTimes: Int = 0) {

    // The base waiter does not handle a ready ad.
    open fun onAdReady() : Boolean {
        return false
    }

}
