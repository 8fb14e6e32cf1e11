/*
 * Cancels the pending native ad waiter for one ad unit by removing it from the repo and destroying
 * its view.
 */
package com.teltezo.tunnel.connect.admob

internal class AdRepoCancelAdWaiter(private val repo: AdRepo, private val adUnitId: AdUnitId) :
    () -> Unit {

    override fun invoke() {
        val waiter = repo.nativeAdWaiters.remove(adUnitId)
        if (null != waiter) {
            waiter.destroyView()
        }

    }

}
