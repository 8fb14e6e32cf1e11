/*
 * Reacts to each VPN service state by updating the home fragment. On Connected or Stopped it first
 * asks the ad repository for a native or banner ad. It then sets the visibility of buttons and
 * labels for the state, and finally rewrites the region labels and flags. Running inside
 * fragment.run gives it the fragment's binding, view models and resources. It also reads and
 * clears the fragment's waitShowSuccess flag.
 */
package com.teltezo.tunnel.connect.ui.fragment

import android.view.View
import com.github.bravaZo.bg.CatBaseService
import com.teltezo.tunnel.connect.R
import com.teltezo.tunnel.connect.admob.AdConstant
import com.teltezo.tunnel.connect.admob.BannerAdWaiter
import com.teltezo.tunnel.connect.admob.NativeAdWaiter
import com.teltezo.tunnel.connect.utils.UIUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

class ConnectStateCollector(
    scope: CoroutineScope,
    private val fragment: HomeFragment
) : FlowCollector<CatBaseService.State> {
    override suspend fun emit(value: CatBaseService.State) = fragment.run {
        when (value) {
            CatBaseService.State.Connected -> {
                uiViewModel.adRepo.triggerShowNative(
                    NativeAdWaiter(
                        R.layout.ad_native_small,
                        binding.nativeAd,
                        binding.mask,
                        AdConstant.BANNER_NATIVE_ID
                    )
                )
                // Clearing the flag before showing ConnectSuccessFragment means repeated Connected
                // emissions open it only once each time the flag is set.
                if (waitShowSuccess) {
                    waitShowSuccess = false
                    showFragment(ConnectSuccessFragment(), "ConnectSuccessFragment")
                }
            }

            CatBaseService.State.Stopped -> {
                uiViewModel.adRepo.triggerShowBanner(
                    BannerAdWaiter(
                        binding.bannerAd,
                        AdConstant.HOME_BANNER_ID
                    )
                )
            }

            else -> {}
        }
        // This second pass over the same state only handles views. The connect button gets state 2
        // for Connected, 1 for Starting or Stopping and 0 for Stopped, and any other state leaves
        // the views as they are.
        when (value) {
            CatBaseService.State.Connected -> {
                // Speed-up and speed-test show only for refer users, while add-time depends on
                // whether the more-time rewarded ad is disabled.
                binding.speedUp.visibility = if (uiViewModel.adRepo.isReferUser) View.VISIBLE else View.GONE
                binding.speedTest.visibility = if (uiViewModel.adRepo.isReferUser) View.VISIBLE else View.GONE
                binding.addTime.visibility =
                    if (!uiViewModel.adRepo.isAdDisabled(AdConstant.MORE_TIME_REWARDED_ID)) View.VISIBLE else View.GONE
                binding.ivConnect.setViewState(2)
                binding.connectedTvRegion.visibility = View.VISIBLE
                binding.connectedTip.visibility = View.VISIBLE
                binding.tvRegion.visibility = View.GONE
                binding.tvTop.visibility = View.GONE
            }

            CatBaseService.State.Stopped -> {
                binding.addTime.visibility = View.GONE
                binding.speedTest.visibility = View.GONE
                binding.speedUp.visibility = View.GONE
                binding.ivConnect.setViewState(0)
                binding.tvRegion.visibility = View.VISIBLE
                binding.connectedTvRegion.visibility = View.GONE
                binding.connectedTip.visibility = View.GONE
                binding.tvTop.visibility = View.VISIBLE
            }

            CatBaseService.State.Starting, CatBaseService.State.Stopping -> {
                binding.addTime.visibility = View.GONE
                binding.speedTest.visibility = View.GONE
                binding.speedUp.visibility = View.GONE
                binding.ivConnect.setViewState(1)
                binding.tvRegion.visibility = View.VISIBLE
                binding.connectedTvRegion.visibility = View.GONE
                binding.connectedTip.visibility = View.GONE
                binding.tvTop.visibility = View.VISIBLE
            }

            else -> {}
        }
        var countryFullName: String
        var countryCode: String

        // The label source depends on the stored selection mode (0 when unset) and on the service
        // state read from the repository, not on the emitted value.
        val mode = viewModel.mainRepo.kvRepo.kv.getLong("vpn_select_mode", 0L)
        val state = viewModel.mainRepo.getServiceState()

        // Mode 0 shows the default region label until a connection is up
        if (mode == 0L && state != CatBaseService.State.Connected) {
            countryFullName = resources.getString(R.string.str_default_region)
            // Here the country code is also the default label text, so the flag views receive that
            // string as their code.
            countryCode = countryFullName
        } else {
            // Otherwise, for example mode 1, or mode 0 while connected, the current profile's
            // formatted name and country code are used.
            val currentProfile = viewModel.currentCatProfileFlow.value
            countryFullName = currentProfile.formattedName
            countryCode = currentProfile.countryCode
        }
        binding.apply {
            tvRegion.text = countryFullName
            connectedTvRegion.text = countryFullName
            // Both labels get the same flag, sized 36 on the disconnected label and 24 on the
            // connected one.
            UIUtil.bindFlagView(tvRegion, countryCode, 36f)
            UIUtil.bindFlagView(connectedTvRegion, countryCode, 24f)
        }
        // Unit makes the run block's result match emit's return type.
        Unit
    }
}
