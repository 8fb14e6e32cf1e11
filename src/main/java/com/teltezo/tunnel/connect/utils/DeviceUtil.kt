package com.teltezo.tunnel.connect.utils

import android.content.Context
import android.telephony.TelephonyManager

object DeviceUtil {
    /**
     * The first three digits of the SIM operator, else of the network operator; "" without one.
     */
    fun getDeviceMCC(context: Context): String {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val operator = tm.simOperator?.takeIf { it.length >= 3 } ?: tm.networkOperator ?: ""
        return if (operator.length >= 3) operator.substring(0, 3) else ""
    }
}
