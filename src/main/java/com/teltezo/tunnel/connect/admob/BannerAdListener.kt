/*
 * Passes a banner AdView's load, failure and impression events to the LogAdListener cached for its
 * id. None of them go through changeState, so state listeners never hear about banners.
 */
package com.teltezo.tunnel.connect.admob

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

/**
 * Banner view events, logged through the id's listener.
 */
internal class BannerAdListener(private val id: AdUnitId) : AdListener() {

    override fun onAdLoaded() {
        AdmobAdLoader.getAdWrapperListener(id)?.onAdLoaded()
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        AdmobAdLoader.getAdWrapperListener(id)?.onAdLoadFailed(error.message)
    }

    override fun onAdImpression() {
        // A banner counts as shown on impression.
        AdmobAdLoader.getAdWrapperListener(id)?.onAdShowed()
    }
}
