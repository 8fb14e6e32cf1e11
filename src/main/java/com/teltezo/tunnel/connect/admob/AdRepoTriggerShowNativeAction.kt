/*
 * Renders a cached native ad into a waiter's native ad view and moves that view into the waiter's
 * container. The ad is used only when it is cached, in state 3, and not older than 45 minutes. An
 * ad older than that is destroyed and marked state 7. A failed render destroys the waiter's view.
 * An ad that is not ready triggers a native load instead. After a successful render, the waiter
 * gives up its view and becomes inactive, and a mask may be shown over the ad.
 */
package com.teltezo.tunnel.connect.admob

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.google.android.gms.ads.nativead.MediaView
import com.teltezo.tunnel.connect.R
import com.teltezo.tunnel.connect.data.repository.MainRepo

class AdRepoTriggerShowNativeAction(private val repo: AdRepo, private val nativeAdWaiter: NativeAdWaiter): ()->Unit {
    override fun invoke() {
        val id = nativeAdWaiter.adUnitId
        if (repo.isVPNStateAgree(id) && !repo.isAdDisabled(id, "")) {
            repo.nativeAdWaiters[id] = nativeAdWaiter
            // Both checks must pass: an ad object is present and its state is 3. A cached ad in
            // any other state leads to a load below.
            val adIsReadyToShow = (AdmobAdLoader.nativeAdCache[id] != null
                    && AdmobAdLoader.nativeAdStates[id]?.let {
                it == 3
            } == true)
            if (adIsReadyToShow) {
                // An inactive waiter yields no container, so nothing is rendered and no load is
                // started either.
                val container = if (nativeAdWaiter.isWaiterActive()) nativeAdWaiter.nativeAdView else null
                if (container != null) {
                    val scene = AdRepo.getAdScene(id, "")
                    val listener = LogAdListener(
                        4, scene
                    )
                    val nativeAd = AdmobAdLoader.nativeAdCache[id]
                    val  adRenderSuccess = nativeAd?.let {
                        AdmobAdLoader.cacheAdWrapperListener(id, listener)
                        val adCacheTime = AdmobAdLoader.nativeAdCacheTime[id]
                        // 45 × 60 × 1000 = 2,700,000 ms; an older ad is thrown away and the render
                        // counts as failed, so the waiter's view is destroyed below.
                        if (adCacheTime != null && System.currentTimeMillis() - adCacheTime > 45 * 60 * 1000L) {
                            AdmobAdLoader.destroyNative(id)
                            AdmobAdLoader.changeNativeAdState(7, id)
                            return@let false
                        } else {
                            // Body, headline and icon are asserted non-null, so the layout must
                            // contain them; button, media, store and price are optional and
                            // skipped when absent.
                            val adBodyView = container.findViewById<TextView>(R.id.ad_body)!!
                            val adHeadline = container.findViewById<TextView>(R.id.ad_headline)!!
                            val adIcon = container.findViewById<ImageView>(R.id.ad_icon)!!
                            val adCallToAction = container.findViewById<Button>(R.id.ad_cta)
                            val mediaView = container.findViewById<MediaView>(R.id.ad_media)
                            val adStoreView = container.findViewById<TextView>(R.id.ad_store)
                            val adPriceView = container.findViewById<TextView>(R.id.ad_price)

                            // Asset views are registered on the native ad view before setNativeAd
                            // is called at the end, so the ad is bound with its views already
                            // known.
                            container.bodyView = adBodyView
                            container.iconView = adIcon
                            container.headlineView = adHeadline
                            container.callToActionView = adCallToAction
                            container.mediaView = mediaView
                            container.storeView = adStoreView
                            container.priceView = adPriceView

                            adBodyView.text = nativeAd.body
                            adHeadline.text = nativeAd.headline
                            // The icon drawable is loaded without disk caching, fitted inside the
                            // view, then given 8-pixel rounded corners.
                            Glide.with(adIcon).load(nativeAd.icon?.drawable).diskCacheStrategy(
                                DiskCacheStrategy.NONE
                            ).transform(CenterInside(),RoundedCorners(8)).into(adIcon)

                            if (adCallToAction != null) {
                                adCallToAction.text = nativeAd.callToAction
                            }
                            val mediaContent = nativeAd.mediaContent
                            if (mediaContent != null && mediaView != null) {
                                mediaView.mediaContent = mediaContent
                            }

                            if (adStoreView != null) {
                                adStoreView.text = nativeAd.store
                            }
                            if (adPriceView != null) {
                                adPriceView.text = nativeAd.price
                            }
                            container.setNativeAd(nativeAd)
                            AdmobAdLoader.changeNativeAdState(AdmobAdLoader.AD_STATE_SHOW_SUCCESS, id)

                            return@let true
                        }
                    }
                    if (adRenderSuccess == true) {
                        nativeAdWaiter.nativeAdView?.let {
                            // Whatever the container held is removed first, so only this ad view
                            // remains in it.
                            nativeAdWaiter.containerWeak.get()?.removeAllViews()
                            nativeAdWaiter.containerWeak.get()?.addView(it)

                            // 遮罩逻辑
                            val needMask = repo.isReferUser && (MainRepo.getCurrentCatProfile()?.controlClick == 2)
                            if (needMask) {
                                nativeAdWaiter.maskWeak.get()?.visibility = View.VISIBLE
                            }
                            nativeAdWaiter.isShowSuccess = true
                        }
                        // The view reference is released and the waiter made inactive even if the
                        // view was already null, so the same waiter is not rendered twice.
                        nativeAdWaiter.nativeAdView = null
                        nativeAdWaiter.isActive = false
                    } else {
                        nativeAdWaiter.destroyView()
                    }
                }
            } else {
                repo.loadNative(id)
            }
        }
    }
}
