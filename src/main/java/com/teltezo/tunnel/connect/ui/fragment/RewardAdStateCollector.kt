package com.teltezo.tunnel.connect.ui.fragment

import android.os.RemoteException
import android.view.View
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.teltezo.tunnel.connect.R
import com.teltezo.tunnel.connect.admob.AdmobAdLoader
import com.teltezo.tunnel.connect.ui.commonUI.AutoDismissDialog
import kotlinx.coroutines.flow.FlowCollector

internal class RewardAdStateCollector(
    private val fragment: HomeFragment
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        // Code 3 and values outside 1..6 fall through and are ignored; only code 1 locks the
        // drawer.
        when (value) {
            // lock the drawer and show the reward loading view
            1 -> {
                fragment.binding.drawer.setDrawerLockMode(
                    DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                    GravityCompat.END
                )
                fragment.binding.rewardLoading.visibility = View.VISIBLE
            }

            // reward ad failed: offer a retry
            2, 4 -> {
                fragment.hideRewardLoading()
                // With no activity attached, loading is hidden but no dialog appears.
                fragment.activity?.let { ctx ->
                    AutoDismissDialog(ctx).apply {
                        setContentView(R.layout.dialog_add_time_failed)
                        // Confirming retries the same rewarded ad.
                        iClickConfirmListener = ShowRewardFailedAction(fragment)
                    }.show()
                }
            }

            // reward granted: add one hour of connection time
            6 -> {
                fragment.viewModel.mainRepo.apply {
                    try {
                        // 60 * 60 * 1000L = 3,600,000 ms. A null service or a RemoteException adds
                        // no time, so neither the align flag nor the success dialog follows.
                        (connection.service ?: return).addConnectTime(60 * 60 * 1000L)
                    } catch (_: RemoteException) {
                        return
                    }
                    remainTimeNeedAlign = true
                }
                fragment.activity?.let { ctx ->
                    AutoDismissDialog(ctx).apply {
                        setContentView(R.layout.dialog_add_time_success)
                    }.show()
                }

            }

            // Hides loading without showing any dialog.
            AdmobAdLoader.AD_STATE_SHOW_SUCCESS -> {
                fragment.hideRewardLoading()
            }
        }
    }
}
