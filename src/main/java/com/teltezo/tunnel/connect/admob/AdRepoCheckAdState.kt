/*
 * Requests the home interstitial, loads the resume interstitial, then preloads the two native
 * units so they are ready later.
 */
package com.teltezo.tunnel.connect.admob

internal class AdRepoCheckAdState(private val repo: AdRepo) : () -> Unit {

    override fun invoke() {
        val waiter = InterWaiter(AdConstant.HOME_INTERSTITIAL_ID, "c1")
        repo.triggerShowInterAd(waiter)
        repo.loadResumeInterAd()

        // preload native ads.
        repo.loadNative(AdConstant.BANNER_NATIVE_ID)
        repo.loadNative(AdConstant.CONNECTED_NATIVE_ID)
    }
}
