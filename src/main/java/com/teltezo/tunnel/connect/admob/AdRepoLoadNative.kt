/*
 * Loads a native ad for one unit with a logging listener, skipping it when the VPN check fails or
 * the ad is disabled.
 */
package com.teltezo.tunnel.connect.admob

internal class AdRepoLoadNative(private val repo: AdRepo, private val adUnitId: AdUnitId) :
    () -> Unit {

    override fun invoke() {
        val id = adUnitId
        if (!repo.isVPNStateAgree(id) || repo.isAdDisabled(id, "")) {
            return
        }
        AdmobAdLoader.loadNative(
            id,
            repo.adContext,
            LogAdListener(4, AdRepo.getAdScene(id, ""))
        )
    }
}
