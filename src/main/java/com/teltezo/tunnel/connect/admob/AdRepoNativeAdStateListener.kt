/*
 * Handles native ad state changes on the UI thread: state 3 hands any waiting request to
 * triggerShowNative, and state 7 starts another load of the same unit.
 */
package com.teltezo.tunnel.connect.admob

import com.teltezo.tunnel.connect.utils.AppScope

internal class AdRepoNativeAdStateListener(private val repo: AdRepo) :
    AdmobAdLoader.AdStateChangeListener {
    override val adType: Int
        get() = 2

    override fun onStateChange(newState: Int, adUnitId: AdUnitId): Unit = AppScope.runOnUiThread {
        val id = adUnitId
        when (newState) {
            3 -> {
                repo.nativeAdWaiters[id]?.also {
                    repo.triggerShowNative(it)
                }
            }

            7 -> {
                repo.loadNative(id)
            }
        }
    }

}
