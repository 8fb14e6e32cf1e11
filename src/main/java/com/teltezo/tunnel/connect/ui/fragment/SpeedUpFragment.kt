/*
 * Shows a speed-up screen that starts in a loading state with a small native ad, then switches to
 * a result view with a large native ad once the view model's flag turns true. On view creation it
 * shows the interstitial at once if it is ready or else registers a waiter for it, starts loading
 * the result native ad, and asks the view model to schedule the result. Both native ad waiters are
 * cancelled by id when the view is destroyed.
 */
package com.teltezo.tunnel.connect.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.teltezo.tunnel.connect.R
import com.teltezo.tunnel.connect.admob.AdConstant
import com.teltezo.tunnel.connect.admob.AdRepo
import com.teltezo.tunnel.connect.admob.InterWaiter
import com.teltezo.tunnel.connect.admob.NativeAdWaiter
import com.teltezo.tunnel.connect.databinding.FragSpeedUpBinding
import com.teltezo.tunnel.connect.databinding.ToolbarBackBinding
import com.teltezo.tunnel.connect.viewmodel.SpeedUpViewModel
import kotlinx.coroutines.launch

class SpeedUpFragment : BaseBindingFragment<FragSpeedUpBinding>(FragSpeedUpBinding::inflate) {

    val viewModel by viewModels<SpeedUpViewModel>()

    lateinit var toolbarBinding: ToolbarBackBinding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The toolbar is bound from this fragment's own root view and must be set before the
        // collector below reads its title.
        toolbarBinding = ToolbarBackBinding.bind(binding.rootView)
        toolbarBinding.back.setOnClickListener { finish() }

        // Switch from the loading state to the result once the view model signals it
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view is at least STARTED, so the visibility changes
            // never touch a stopped view.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.showResultFlow.collect {
                    if (it) {
                        binding.result.visibility = View.VISIBLE
                        binding.loadingGroup.visibility = View.GONE
                        binding.loadingMask.visibility = View.GONE

                        toolbarBinding.title.setText(R.string.result)

                        // Drops the pending waiter for the loading ad so it stops targeting the
                        // loading container that was just hidden.
                        viewModel.adRepo.cancelAdWaiter(AdConstant.SPEED_UP_LOADING_NATIVE_ID)
                        viewModel.adRepo.triggerShowNative(
                            NativeAdWaiter(
                                R.layout.ad_native_large,
                                binding.adContainer,
                                binding.mask,
                                AdConstant.SPEED_UP_RESULT_NATIVE_ID
                            )
                        )
                    }
                }
            }
        }

        val interAdId = AdConstant.SPEED_UP_INTERSTITIAL_ID
        // When the interstitial is not ready yet, a waiter is registered instead.
        if (AdRepo.isInterReady(interAdId)) {
            viewModel.showSpeedUpInterAd()
        } else {
            viewModel.adRepo.triggerShowInterAd(InterWaiter(interAdId))
        }

        viewModel.adRepo.triggerShowNative(
            NativeAdWaiter(
                R.layout.ad_native_small,
                binding.adLoadingContainer,
                binding.loadingMask,
                AdConstant.SPEED_UP_LOADING_NATIVE_ID
            )
        )
        // Starting this load early gives the result ad a head start before the result is shown.
        viewModel.adRepo.loadNative(AdConstant.SPEED_UP_RESULT_NATIVE_ID)

        // Called last, after the collector and the ad waiters are set up.
        viewModel.scheduleResult()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling both waiters keeps them from referencing containers of the destroyed view.
        viewModel.adRepo.cancelAdWaiter(AdConstant.SPEED_UP_LOADING_NATIVE_ID)
        viewModel.adRepo.cancelAdWaiter(AdConstant.SPEED_UP_RESULT_NATIVE_ID)
    }
}
