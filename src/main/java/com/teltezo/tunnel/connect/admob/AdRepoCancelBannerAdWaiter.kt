/*
 * Cancels a pending banner waiter by removing it from the repo and destroying its banner, if its
 * container is still referenced.
 */
package com.teltezo.tunnel.connect.admob

internal class AdRepoCancelBannerAdWaiter(
    private val repo: AdRepo,
    private val adUnitId: AdUnitId
) : () -> Unit {

    override fun invoke() {
        val waiter = repo.bannerAdWaiters.remove(adUnitId)
        waiter?.apply waiter@{
            containerWeak.get()?.apply {
                AdmobAdLoader.destroyBanner(this, true, this@waiter.adUnitId)
            }

        }
    }


}
