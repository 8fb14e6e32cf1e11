package com.teltezo.tunnel.connect.ui.commonUI

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.Window
import com.teltezo.tunnel.connect.R

/**
 * A dialog whose confirm button runs iClickConfirmListener and then dismisses it.
 */
class AutoDismissDialog(activity: Activity) : Dialog(activity) {

    var iClickConfirmListener: (() -> Unit)? = null

    /**
     * Applied on show: false keeps Back and outside touches from closing the dialog.
     */
    var mIsCancelable = true

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        findViewById<View>(R.id.btn_confirm)?.setOnClickListener {
            iClickConfirmListener?.invoke()
            dismiss()
        }
    }

    override fun show() {
        setCancelable(mIsCancelable)
        super.show()
    }
}
