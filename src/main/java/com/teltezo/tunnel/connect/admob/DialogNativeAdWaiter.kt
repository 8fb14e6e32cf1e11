package com.teltezo.tunnel.connect.admob

import android.app.Dialog
import com.teltezo.tunnel.connect.R
import java.lang.ref.WeakReference

/**
 * Native ad waiter bound to a dialog: it stays active while the dialog is showing,
 * and the waiting for its ad unit is cancelled when the dialog is dismissed.
 * The layout defaults to @layout/ad_native_medium.
 */
class DialogNativeAdWaiter(
    dialog: Dialog,
    adUnitId: AdUnitId,
    layoutRes : Int = R.layout.ad_native_medium,
) : NativeAdWaiter (
    layoutRes,
    dialog.findViewById(R.id.ad_container),
    dialog.findViewById(R.id.mask),
    adUnitId
) {

    /**
     * Held weakly so this waiter never keeps a dismissed dialog alive; a collected dialog counts
     * as inactive.
     */
    @JvmField
    val dialogWeak = WeakReference(dialog)

    init {
        // This replaces any dismiss listener already set on the dialog, since a Dialog holds only
        // one.
        dialog.setOnDismissListener {
            AdRepo.instance.cancelAdWaiter(adUnitId)
        }
    }

    /**
     * Active only while the dialog still exists and is showing.
     */
    override fun isWaiterActive(): Boolean {
        val dialog = dialogWeak.get()
        return dialog != null && dialog.isShowing
    }
}
