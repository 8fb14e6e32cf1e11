/*
 * Shows the profile list with a native ad slot and lets the user pick either the automatic mode
 * (id 0) or one profile. A pick saves the choice, then stops or starts the VPN, and closes the
 * screen. While the view is started, the fragment collects the view model's profile flow into the
 * adapter and works out which row to highlight. The ad waiter is registered once the view exists
 * and is cancelled in onDestroy.
 */
package com.teltezo.tunnel.connect.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.bravaZo.bg.CatBaseService
import com.github.bravaZo.preference.CatDataStore
import com.teltezo.tunnel.connect.R
import com.teltezo.tunnel.connect.admob.AdConstant
import com.teltezo.tunnel.connect.admob.AdRepo
import com.teltezo.tunnel.connect.admob.NativeAdWaiter
import com.teltezo.tunnel.connect.data.repository.LogRepo
import com.teltezo.tunnel.connect.databinding.AdContainerBinding
import com.teltezo.tunnel.connect.databinding.FragNodeListBinding
import com.teltezo.tunnel.connect.databinding.ToolbarBackBinding
import com.teltezo.tunnel.connect.ui.MainActivity
import com.teltezo.tunnel.connect.ui.adapter.CatProfileRVAdapter
import com.teltezo.tunnel.connect.viewmodel.CoreViewModel
import com.teltezo.tunnel.connect.viewmodel.NodeListViewModel
import kotlinx.coroutines.launch

class NodeListFragment : BaseBindingFragment<FragNodeListBinding>(FragNodeListBinding::inflate) {

    private val viewModel by viewModels<NodeListViewModel>()
    private val coreViewModel by activityViewModels<CoreViewModel>()
    /**
     * Created with the fragment, not the view, so it outlives view recreation; that is why
     * onDestroy detaches the ad binding from it.
     */
    private val adapter = CatProfileRVAdapter()

    private lateinit var adContainerBinding: AdContainerBinding
    private lateinit var toolbarBinding: ToolbarBackBinding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        toolbarBinding = ToolbarBackBinding.bind(binding.rootView)
        toolbarBinding.title.setText(R.string.node_list)
        toolbarBinding.back.setOnClickListener { activity?.onBackPressedDispatcher?.onBackPressed() }

        // A missing key reads as 0, so with no saved choice the automatic mode is selected.
        val vpnSelectMode = viewModel.mainRepo.kvRepo.kv.getLong("vpn_select_mode", 0L)
        adapter.selectMode = vpnSelectMode
        // Inflated with no parent; the adapter receives it and places it in the list itself.
        adContainerBinding = AdContainerBinding.inflate(layoutInflater)
        adapter.adNativeBinding = adContainerBinding

        binding.rvProfile.layoutManager = LinearLayoutManager(requireContext())
        binding.rvProfile.adapter = adapter

        // Only non-negative ids change the mode or the connection. A negative id, such as -1,
        // skips straight to closing the screen.
        adapter.listener = { profileId ->
            if (profileId > 0 || profileId == 0L) {
                coreViewModel.let {
                    // When already connected, the accumulated ad count is logged and reset to 0
                    // before the switch.
                    if (it.mainRepo.getServiceState() == CatBaseService.State.Connected) {
                        val logRepo = LogRepo.instance
                        val bundle = Bundle()
                        bundle.putInt("count", logRepo.showAdCount)
                        logRepo.logEvent(bundle, "d2hhdHMuc2hvd19hZF9jb3VudA__")
                        logRepo.showAdCount = 0
                    }

                    val mainRepo = it.mainRepo
                    // Each branch writes the key, fires its change listener, then sets
                    // mainRepo.selectMode, so stored and observed values agree. Only a positive id
                    // also switches the active profile.
                    if (profileId == 0L) {
                        LogRepo.instance.logUserClick(14)
                        mainRepo.kvRepo.kv.putLong("vpn_select_mode", 0L)
                        mainRepo.kvRepo.fireChangeListener("vpn_select_mode")
                        mainRepo.selectMode.value = 0L
                    } else {
                        LogRepo.instance.logUserClick(15)
                        mainRepo.kvRepo.kv.putLong("vpn_select_mode", 1L)
                        mainRepo.kvRepo.fireChangeListener("vpn_select_mode")
                        mainRepo.selectMode.value = 1L
                        mainRepo.switchCatProfile(profileId)
                    }

                    // The ad source key is written to 2 before the connection is changed.
                    val adKvRepo = AdRepo.instance.kvRepo
                    adKvRepo.kv.putInt("whats_ad_source_key", 2)
                    adKvRepo.fireChangeListener("whats_ad_source_key")
                    // If the service can be stopped, needReLoad is set first and the VPN is
                    // stopped. Otherwise the VPN is started directly.
                    if (mainRepo.getServiceState().canStop) {
                        it.needReLoad = true
                        it.stopVpn()
                    } else {
                        it.startVpn()
                    }
                }
            }

            if (activity is MainActivity) {
                (activity as MainActivity).finishTopFragment("NodeListFragment")
            } else {
                activity?.onBackPressedDispatcher?.onBackPressed()
            }
        }

        val catProfileListFlow = viewModel.catProfileListFlow
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and restarts on return, so the
            // adapter is only updated while visible.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                catProfileListFlow.collect { list ->
                    adapter.catProfiles.run {
                        clear()
                        // A null emission leaves the list empty.
                        list?.let { addAll(it) }
                    }

                    // Mode 0 highlights position 0. Otherwise the first profile whose id equals
                    // CatDataStore.profileId sets it: a match at index 2 gives position 3. With no
                    // match, the previous selectPosition stays.
                    if (adapter.selectMode == 0L) {
                        adapter.selectPosition = 0
                    } else {
                        // Adapter positions are offset by one from the list index
                        for ((index, profile) in adapter.catProfiles.withIndex()) {
                            if (profile.id == CatDataStore.profileId) {
                                adapter.selectPosition = index + 1
                                break
                            }
                        }
                    }
                    // The list is replaced wholesale, so the whole adapter is refreshed.
                    adapter.notifyDataSetChanged()
                }
            }
        }

        // Ties the list ad layout, container and mask to the list native ad id.
        val waiter = NativeAdWaiter(
            R.layout.ad_native_list,
            adContainerBinding.adContainer,
            adContainerBinding.mask,
            AdConstant.LIST_NATIVE_ID
        )
        viewModel.adRepo.triggerShowNative(waiter)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Cancelled by the same id the waiter was created with. The binding is cleared because the
        // adapter field holds it past the view.
        viewModel.adRepo.cancelAdWaiter(AdConstant.LIST_NATIVE_ID)
        adapter.adNativeBinding = null
    }
}
