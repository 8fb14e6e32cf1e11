/*
 * Shows a summary after the VPN connection ends: how long it lasted, the current profile's flag
 * and name, and ads. On view creation it marks the ad repo as showing the stopped state and reads
 * the duration from the bound service. It shows an interstitial only if one is ready, and then
 * queues a large native ad. When the view is destroyed it cancels that native request and stops
 * the VPN unless it is already stopped.
 */
package com.teltezo.tunnel.connect.ui.fragment

import android.os.Bundle
import android.os.RemoteException
import android.view.View
import androidx.fragment.app.viewModels
import com.github.bravaZo.bg.CatBaseService
import com.teltezo.tunnel.connect.R
import com.teltezo.tunnel.connect.admob.AdConstant
import com.teltezo.tunnel.connect.admob.AdRepo
import com.teltezo.tunnel.connect.admob.InterWaiter
import com.teltezo.tunnel.connect.admob.NativeAdWaiter
import com.teltezo.tunnel.connect.databinding.FragConnectStoppedBinding
import com.teltezo.tunnel.connect.databinding.ToolbarBackBinding
import com.teltezo.tunnel.connect.utils.UIUtil
import com.teltezo.tunnel.connect.viewmodel.ConnectStoppedViewModel

class ConnectStoppedFragment : BaseBindingFragment<FragConnectStoppedBinding>(FragConnectStoppedBinding::inflate) {
    val viewModel: ConnectStoppedViewModel by viewModels()
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.adRepo.vpnStoppedOnUI = true
        toolbarBinding = ToolbarBackBinding.bind(binding.rootView)
        toolbarBinding.apply {
            title.setText(R.string.summary)
            back.setOnClickListener {
                finish()
            }
        }
        // If there is no service or the remote call throws RemoteException, the duration falls
        // back to zero.
        val connectDuration = try {
            viewModel.mainRepo.connection.service?.getCurrentConnectDuration() ?: 0L
        } catch (e: RemoteException) {
            0L
        }
        binding.tvConnectionTime.setText(UIUtil.formatTime(connectDuration))
        // A profile must already be selected, because a null value throws here.
        val currentProfile = viewModel.mainRepo.currentCatProfileFlow.value!!
        UIUtil.bindFlagView(binding.ivRegion, currentProfile.countryCode)
        binding.tvRegion.setText(currentProfile.name)

        // The interstitial is requested only when it is already loaded, so this screen never waits
        // for one.
        if(AdRepo.isInterReady(AdConstant.HOME_INTERSTITIAL_ID)){
            viewModel.adRepo.triggerShowInterAd(InterWaiter(AdConstant.HOME_INTERSTITIAL_ID,"c2"))
        }
        val adWaiter = NativeAdWaiter(R.layout.ad_native_large,binding.adContainer,binding.mask,AdConstant.SUMMARY_NATIVE_ID)
        viewModel.adRepo.triggerShowNative(adWaiter)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Uses the same id as the native waiter queued in onViewCreated.
        viewModel.adRepo.cancelAdWaiter(AdConstant.SUMMARY_NATIVE_ID)
        // Leaving the summary screen makes sure the VPN is stopped
        if(viewModel.mainRepo.serviceState != CatBaseService.State.Stopped){
            viewModel.mainRepo.stopVpn()
        }
    }

    lateinit var toolbarBinding: ToolbarBackBinding
}
