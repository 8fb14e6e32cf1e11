/*
 * Loads an interstitial for one unit with a logging listener, unless the VPN state check fails or
 * the ad is disabled for this scene.
 */
package com.teltezo.tunnel.connect.admob

internal class AdRepoLoadInterAd(
    private val repo: AdRepo,
    private val adUnitId: AdUnitId,
    private val sceneExtra: String
) :
    () -> Unit {

    override fun invoke() {
        val id = adUnitId

        if (!repo.isVPNStateAgree(id) || repo.isAdDisabled(id, sceneExtra)) {
            return
        }
        AdmobAdLoader.loadInterstitialAd(
            id,
            repo.adContext,
            LogAdListener(1, AdRepo.getAdScene(id, sceneExtra))
        )
    }
}
