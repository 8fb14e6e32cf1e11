package com.teltezo.tunnel.connect.admob

import android.view.ViewGroup
import java.lang.ref.WeakReference

/**
 * Waits to show the banner of adUnitId in container.
 */
class BannerAdWaiter(container: ViewGroup, val adUnitId: AdUnitId) {
    val containerWeak = WeakReference(container)
}
