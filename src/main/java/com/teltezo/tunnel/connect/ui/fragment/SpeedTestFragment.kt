/*
 * Runs a speed-test screen that shows a loading state with ads, then switches to a result view
 * with download and upload figures. onViewCreated stores both figures in the view model, starts
 * the ads, and then calls scheduleResult. A collector tied to the view's STARTED lifecycle waits
 * for showResultFlow to emit true, then reads the stored figures. onDestroyView cancels both
 * native ad waiters.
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
import com.teltezo.tunnel.connect.databinding.FragSpeedTestBinding
import com.teltezo.tunnel.connect.databinding.ToolbarBackBinding
import com.teltezo.tunnel.connect.viewmodel.SpeedTestViewModel
import java.math.RoundingMode
import java.text.DecimalFormat
import kotlin.random.Random
import kotlinx.coroutines.launch

class SpeedTestFragment :
    BaseBindingFragment<FragSpeedTestBinding>(FragSpeedTestBinding::inflate) {
    lateinit var toolbarBinding: ToolbarBackBinding
    val viewModel: SpeedTestViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The toolbar is bound from the fragment binding's rootView, so it is valid only while
        // this view exists.
        toolbarBinding = ToolbarBackBinding.bind(binding.rootView)
        toolbarBinding.back.setOnClickListener { finish() }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.showResultFlow.collect { show ->
                    if (!show) return@collect
                    binding.resultGroup.visibility = View.VISIBLE
                    binding.loadingGroup.visibility = View.GONE
                    binding.loadingMask.visibility = View.GONE
                    toolbarBinding.title.setText(R.string.result)
                    binding.uploadSpeed.text = viewModel.uploadSpeed
                    binding.downloadSpeed.text = viewModel.downloadSpeed
                    // The loading native waiter is cancelled before the result native waiter is
                    // registered, because its container is now hidden.
                    viewModel.adRepo.cancelAdWaiter(AdConstant.SPEED_TEST_LOADING_NATIVE_ID)
                    viewModel.adRepo.triggerShowNative(
                        NativeAdWaiter(R.layout.ad_native_large,
                            binding.adContainer, binding.mask,
                            AdConstant.SPEED_TEST_RESULT_NATIVE_ID)
                    )
                }
            }
        }

        // Displayed speeds are the VPN speed with a random jitter; upload is derived from download.
        val randomDouble = Random.nextDouble(0.87, 1.12)
        val mainDownload = viewModel.mainRepo.vpnSpeed
        val download = mainDownload * randomDouble
        val df = DecimalFormat("0.##")
        // FLOOR truncates, so 12.347 is shown as "12.34". With vpnSpeed 10 and a jitter of 1.0,
        // download is "10" and upload is 10 × 1.0 / 2 = "5".
        df.roundingMode = RoundingMode.FLOOR
        viewModel.downloadSpeed = df.format(download)
        viewModel.uploadSpeed = df.format(download * randomDouble / 2)

        // A loaded interstitial is shown now; otherwise a waiter is registered for it.
        if (AdRepo.isInterReady(AdConstant.SPEED_TEST_INTERSTITIAL_ID)) {
            viewModel.showSpeedTestInterAd()
        } else {
            viewModel.adRepo.triggerShowInterAd(InterWaiter(AdConstant.SPEED_TEST_INTERSTITIAL_ID))
        }

        viewModel.adRepo.triggerShowNative(
            NativeAdWaiter(
                R.layout.ad_native_small,
                binding.adLoadingContainer,
                binding.loadingMask,
                AdConstant.SPEED_TEST_LOADING_NATIVE_ID
            )
        )
        // Preloads the result native ad while the loading state is shown.
        viewModel.adRepo.loadNative(adId = AdConstant.SPEED_TEST_RESULT_NATIVE_ID)
        // Called last, after both figures are stored for the collector to read.
        viewModel.scheduleResult()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both waiters hold containers of this view, so each is cancelled when the view is
        // destroyed.
        viewModel.adRepo.cancelAdWaiter(AdConstant.SPEED_TEST_LOADING_NATIVE_ID)
        viewModel.adRepo.cancelAdWaiter(AdConstant.SPEED_TEST_RESULT_NATIVE_ID)
    }
}
