/*
 * Turns integer failure codes from a flow into feedback on the home screen: -2 shows a short
 * snackbar on the drawer view, -1 opens a dialog whose confirm click goes to
 * ShowConnectFailedAction, and any other value is ignored.
 */
package com.teltezo.tunnel.connect.ui.fragment

import com.google.android.material.snackbar.Snackbar
import com.teltezo.tunnel.connect.R
import com.teltezo.tunnel.connect.ui.commonUI.AutoDismissDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

class ConnectFailCollector(
    scope: CoroutineScope,
    private val fragment: HomeFragment
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        // -2: no VPN service found, -1: connection failed
        when (value) {
            -2 -> {
                Snackbar.make(
                    fragment.binding.drawer,
                    R.string.vpn_not_found_error,
                    Snackbar.LENGTH_SHORT
                ).show()
            }

            -1 -> {
                // The dialog needs an Activity, so when the fragment's activity is null nothing is
                // shown.
                fragment.activity?.let {
                    AutoDismissDialog(it).apply {
                        setContentView(R.layout.dialog_connect_fail)
                        iClickConfirmListener = ShowConnectFailedAction(fragment)
                    }.show()
                }
            }
        }
    }
}
