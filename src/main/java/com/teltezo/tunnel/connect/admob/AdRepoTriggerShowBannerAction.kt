/*
 * Puts a banner into a waiter's container when the unit may show ads. A banner cached for the unit
 * is reused. Otherwise a new AdView is built with an adaptive size worked out from the screen,
 * added to the container and loaded. The waiter is registered in the repository before the
 * container is checked, so it stays registered even if its container is gone.
 */
package com.teltezo.tunnel.connect.admob

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

class AdRepoTriggerShowBannerAction(private val repo: AdRepo, private val adWaiter: BannerAdWaiter): ()->Unit {
    override fun invoke() {
        val id = adWaiter.adUnitId
        if (repo.isVPNStateAgree(id) && !repo.isAdDisabled(id, "")) {
            repo.bannerAdWaiters[id] = adWaiter
            val container = adWaiter.containerWeak.get()
            if (container != null) {
                val listener = LogAdListener(5, AdRepo.getAdScene(id, ""))
                val context: Context = repo.adContext
                // Runs before either branch, so the container is prepared the same way for a
                // cached banner and for a new one.
                AdmobAdLoader.destroyBanner(container, false, null)
                val cachedView = AdmobAdLoader.bannerCacheAds[id]
                if (cachedView != null) {
                    container.addView(cachedView)
                    // The cached view is taken out of the cache once attached, so the same view is
                    // never handed to a second container.
                    AdmobAdLoader.bannerCacheAds.remove(id)
                } else {
                    AdmobAdLoader.cacheAdWrapperListener(id, listener)
                    val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    val display = windowManager.defaultDisplay
                    val outMetrics = DisplayMetrics()
                    display?.getMetrics(outMetrics)
                    // Width in density-independent units, for example 1080 px at density 3 gives
                    // 360.
                    val adWidth = (outMetrics.widthPixels / outMetrics.density).toInt()
                    val adView = AdView(context)
                    // Adaptive banner height derived from the screen size
                    val resources = (context.applicationContext ?: context).resources
                    val displayMetrics = resources?.displayMetrics
                    // When resources or their metrics are missing, -1 marks the height as unknown
                    // and the size below falls back to AdSize.INVALID.
                    val screenHeight = if (resources != null && displayMetrics != null && resources.configuration != null) {
                        Math.round(displayMetrics.heightPixels / displayMetrics.density)
                    } else {
                        -1
                    }
                    val adSize = if (screenHeight == -1) {
                        AdSize.INVALID
                    } else {
                        // The height is capped at 15% of the screen height and never above 90, for
                        // example a 640 screen gives 96, which is capped to 90.
                        val maxHeight = Math.min(90, Math.round(screenHeight * 0.15f))
                        // Width bands pick a base height; for example a width of 360 takes the
                        // last branch, 360 / 320 × 50 = 56.25, which rounds to 56. The final line
                        // then keeps it between 50 and the cap, giving AdSize(360, 56).
                        val bandHeight = when {
                            adWidth > 655 -> Math.round(adWidth / 728.0f * 90.0f)
                            adWidth > 632 -> 81
                            adWidth > 526 -> Math.round(adWidth / 468.0f * 60.0f)
                            adWidth > 432 -> 68
                            else -> Math.round(adWidth / 320.0f * 50.0f)
                        }
                        AdSize(adWidth, Math.max(Math.min(bandHeight, maxHeight), 50))
                    }
                    adSize.zze = true
                    adView.setAdSize(adSize)
                    adView.adUnitId = id.platformAdId
                    adView.setOnPaidEventListener { AdmobAdLoader.onAdPaid(id, it) }
                    adView.adListener = BannerAdListener(id)
                    // The load-start callback fires before the request is sent, on the listener
                    // cached a few lines above.
                    AdmobAdLoader.getAdWrapperListener(id)?.onAdLoadStart()
                    val request = AdRequest.Builder().build()
                    // The view is attached before loading, so a loaded banner appears in place
                    // without a further add.
                    container.addView(adView)
                    adView.loadAd(request)
                }
            }
        }
    }
}
