/*
 * Loads ads through the Google Mobile Ads SDK and keeps them in plain HashMaps per AdUnitId, one
 * set of maps per format. Every state step goes through changeState. It stores the number, logs a
 * show on state 5 and notifies only the listeners whose adType matches. A LogAdListener is cached
 * per id when a load starts and is looked up again in each SDK callback. Native loads carry a
 * random token so that results of superseded requests are dropped. Full-screen ads are removed
 * from their map once shown or failed.
 */
package com.teltezo.tunnel.connect.admob

import android.content.Context
import android.view.ViewGroup
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import java.util.UUID

/**
 * Loads and keeps the ads per AdUnitId, and tells the state listeners of each change.
 * States: 1 loading, 2 load failed, 3 ready, 4 show failed, 5 shown, 6 reward earned, 7 expired,
 * 8 closed; 0 is a reset.
 */
object AdmobAdLoader {

    const val AD_STATE_SHOW_SUCCESS = 5

    /**
     * adType decides which changes a listener hears, matching the second argument the changeX
     * functions pass.
     */
    interface AdStateChangeListener {
        // 0 reward, 1 interstitial, 2 native
        val adType: Int

        fun onStateChange(newState: Int, adUnitId: AdUnitId)
    }

    val stateListeners = ArrayList<AdStateChangeListener>()

    val interstitialAds = HashMap<AdUnitId, InterstitialAd>()
    val interstitialAdStates = HashMap<AdUnitId, Int>()

    val nativeAdCache = HashMap<AdUnitId, NativeAd>()
    val nativeAdCacheTime = HashMap<AdUnitId, Long>()
    val nativeAdStates = HashMap<AdUnitId, Int>()
    // Token of the native load in flight per id; a load whose token is gone is dropped
    val nativeLoadingIdCache = HashMap<AdUnitId, String>()

    val rewardedAds = HashMap<AdUnitId, RewardedAd>()
    val rewardAdStates = HashMap<AdUnitId, Int>()
    // Token of the rewarded load per id; "" cancels it
    val rewardLoadingIdCache = HashMap<AdUnitId, String>()

    val bannerCacheAds = HashMap<AdUnitId, AdView>()

    /**
     * One logger per id: a new load for the same id replaces it, so later events are logged with
     * the newer scene and start time.
     */
    private val adWrapperListeners = HashMap<AdUnitId, LogAdListener>()

    fun init(context: Context) {
        MobileAds.initialize(context)
    }

    fun cacheAdWrapperListener(id: AdUnitId, listener: LogAdListener) {
        adWrapperListeners[id] = listener
    }

    fun getAdWrapperListener(id: AdUnitId): LogAdListener? = adWrapperListeners[id]

    fun destroyAdWrapperListener(id: AdUnitId) {
        adWrapperListeners.remove(id)
    }

    /**
     * The middle argument is the adType used to select listeners.
     */
    fun changeRewardAdState(state: Int, id: AdUnitId) = changeState(rewardAdStates, 0, state, id)

    fun changeInterstitialAdState(state: Int, id: AdUnitId) = changeState(interstitialAdStates, 1, state, id)

    fun changeNativeAdState(state: Int, id: AdUnitId) = changeState(nativeAdStates, 2, state, id)

    private fun changeState(states: HashMap<AdUnitId, Int>, adType: Int, state: Int, id: AdUnitId) {
        // The state is stored before listeners run, so a listener that reads the map sees the new
        // value.
        states[id] = state
        if (state == AD_STATE_SHOW_SUCCESS) {
            // Only state 5 logs a show here; banners log theirs through BannerAdListener instead.
            getAdWrapperListener(id)?.onAdShowed()
        }
        for (listener in stateListeners) {
            if (listener.adType == adType) listener.onStateChange(state, id)
        }
    }

    /**
     * Readiness depends on the ad object, not on the state, so it turns false once
     * FullScreenListener removes the shown ad.
     */
    fun isInterstitialAdReady(id: AdUnitId): Boolean = interstitialAds[id] != null

    fun loadInterstitialAd(id: AdUnitId, context: Context, listener: LogAdListener) {
        // One request at a time; a ready ad is kept until it is shown
        if (interstitialAdStates[id] == 1 || isInterstitialAdReady(id)) return
        cacheAdWrapperListener(id, listener)
        listener.onAdLoadStart()
        // Setting state 1 before the request makes a second call return at the guard above.
        changeInterstitialAdState(1, id)
        InterstitialAd.load(context, id.platformAdId, AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                // The callback is attached before caching, so showing the ad later removes it from
                // interstitialAds.
                ad.fullScreenContentCallback = FullScreenListener(id, interstitialAds, ::changeInterstitialAdState)
                interstitialAds[id] = ad
                getAdWrapperListener(id)?.onAdLoaded()
                // The ad is stored before state 3 is announced, so listeners already see
                // isInterstitialAdReady as true.
                changeInterstitialAdState(3, id)
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                getAdWrapperListener(id)?.onAdLoadFailed(error.message)
                // State 2 does not match the guard, so a later call retries the load.
                changeInterstitialAdState(2, id)
            }
        })
    }

    fun destroyInterstitialAd(id: AdUnitId) {
        interstitialAds.remove(id)
        interstitialAdStates.remove(id)
    }

    fun loadNative(id: AdUnitId, context: Context, listener: LogAdListener) {
        // A load in flight or a ready ad in the cache needs no new request
        val state = nativeAdStates[id]
        if (state == 1 || (state == 3 && nativeAdCache[id] != null)) return
        cacheAdWrapperListener(id, listener)
        listener.onAdLoadStart()
        // This token ties the callbacks below to this request; a later loadNative for the id
        // overwrites it.
        val token = UUID.randomUUID().toString()
        nativeLoadingIdCache[id] = token
        changeNativeAdState(1, id)
        AdLoader.Builder(context, id.platformAdId)
            .forNativeAd { ad ->
                if (nativeLoadingIdCache[id] != token) {
                    ad.destroy()
                    return@forNativeAd
                }
                // Removing the token makes any further callback of this request look stale.
                nativeLoadingIdCache.remove(id)
                nativeAdCache[id] = ad
                nativeAdCacheTime[id] = System.currentTimeMillis()
                getAdWrapperListener(id)?.onAdLoaded()
                changeNativeAdState(3, id)
            }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(error: LoadAdError) {
                    // A failure from a superseded request is ignored, which leaves the state set
                    // by the newer load.
                    if (nativeLoadingIdCache[id] != token) return
                    nativeLoadingIdCache.remove(id)
                    getAdWrapperListener(id)?.onAdLoadFailed(error.message)
                    changeNativeAdState(2, id)
                }
            })
            .build()
            .loadAd(AdRequest.Builder().build())
    }

    fun destroyNative(id: AdUnitId) {
        // nativeAdStates is left as it was, but with the cache entry gone a state of 3 no longer
        // blocks loadNative.
        nativeAdCache.remove(id)?.destroy()
        nativeAdCacheTime.remove(id)
    }

    /**
     * Empties the banner container; with dropListener the id's log listener goes too.
     */
    fun destroyBanner(container: ViewGroup, dropListener: Boolean, id: AdUnitId?) {
        // Each AdView is destroyed before the views are removed.
        for (i in 0 until container.childCount) {
            (container.getChildAt(i) as? AdView)?.destroy()
        }
        container.removeAllViews()
        if (dropListener && id != null) {
            destroyAdWrapperListener(id)
        }
    }

    fun onUserEarnedReward(id: AdUnitId, reward: RewardItem) {
        // The reward item's type and amount are not used; listeners only receive state 6.
        changeRewardAdState(6, id)
    }

    // Paid events carry the ad's revenue, which this app does not report
    fun onAdPaid(id: AdUnitId, value: AdValue) {
    }

    /**
     * A full-screen ad shows once: it leaves its cache when shown or when its show fails.
     */
    private class FullScreenListener(
        private val id: AdUnitId,
        private val ads: HashMap<AdUnitId, *>,
        private val changeState: (Int, AdUnitId) -> Unit
    ) : FullScreenContentCallback() {
        override fun onAdShowedFullScreenContent() {
            // The ad is removed before state 5 is announced, so listeners already see it gone.
            ads.remove(id)
            changeState(AD_STATE_SHOW_SUCCESS, id)
        }

        override fun onAdFailedToShowFullScreenContent(error: AdError) {
            // A failed show drops the ad, which lets the next load call request a new one.
            ads.remove(id)
            getAdWrapperListener(id)?.onAdShowFailed(error.message)
            changeState(4, id)
        }

        override fun onAdDismissedFullScreenContent() {
            // Nothing is removed here because the show callback already removed the ad.
            changeState(8, id)
        }
    }

    /**
     * Rewarded ads follow the same once-only rule, using rewardedAds and the reward-type
     * listeners.
     */
    internal fun rewardedAdCallback(id: AdUnitId): FullScreenContentCallback =
        FullScreenListener(id, rewardedAds, ::changeRewardAdState)
}
