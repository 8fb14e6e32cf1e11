package com.teltezo.tunnel.connect.admob

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.nativead.NativeAdView
import java.lang.ref.WeakReference

/**
 * Waits for a native ad of adUnitId and shows it once in container, inflated from layoutRes
 * (a NativeAdView layout). mask covers the ad for referred users whose profile asks for it.
 */
open class NativeAdWaiter(
    layoutRes: Int,
    container: ViewGroup?,
    mask: View?,
    val adUnitId: AdUnitId
) {
    val containerWeak = WeakReference(container)
    val maskWeak = WeakReference(mask)

    // Dropped once the ad is rendered into the container
    var nativeAdView: NativeAdView? = container?.let {
        LayoutInflater.from(it.context).inflate(layoutRes, it, false) as NativeAdView
    }

    var isActive = true
    var isShowSuccess = false

    open fun isWaiterActive(): Boolean = isActive && containerWeak.get() != null

    /**
     * Ends the wait; a shown ad leaves its container and the mask hides.
     */
    fun destroyView() {
        isActive = false
        nativeAdView = null
        if (isShowSuccess) {
            containerWeak.get()?.removeAllViews()
            maskWeak.get()?.visibility = View.GONE
        }
    }
}
