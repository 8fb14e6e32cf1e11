/*
 * Runs the home screen of a VPN client. It wires clicks for the region picker, the settings
 * drawer, the connect button, the rate, add-time and speed views, and starts helper launcher
 * objects that collect the activity-scoped view model's flows, so the screen follows service
 * state, connect progress, remaining time, reward-ad state and connect errors. Before each connect
 * toggle the fragment sets waitShowSuccess and writes an ad-source value; collectConnectIcon later
 * reads the flag when the state changes. onResume resumes the banner, may re-trigger the native ad
 * and reconnects after an ad-caused stop, while back presses close the drawer first, then cancel a
 * pending reward load.
 */
package com.teltezo.tunnel.connect.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.core.view.GravityCompat.END
import androidx.core.view.isVisible
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.github.bravaZo.CatCore
import com.github.bravaZo.bg.CatBaseService
import com.google.android.gms.ads.AdView
import com.google.android.material.snackbar.Snackbar
import com.teltezo.tunnel.connect.R
import com.teltezo.tunnel.connect.admob.AdConstant
import com.teltezo.tunnel.connect.admob.AdRepo
import com.teltezo.tunnel.connect.admob.AdmobAdLoader
import com.teltezo.tunnel.connect.admob.DialogNativeAdWaiter
import com.teltezo.tunnel.connect.admob.NativeAdWaiter
import com.teltezo.tunnel.connect.data.repository.LogRepo
import com.teltezo.tunnel.connect.ui.MainActivity.BackPressHandler
import com.teltezo.tunnel.connect.ui.PermissionContract
import com.teltezo.tunnel.connect.ui.commonUI.AutoDismissDialog
import com.teltezo.tunnel.connect.databinding.FragHomeBinding
import com.teltezo.tunnel.connect.viewmodel.CoreViewModel
import com.teltezo.tunnel.connect.viewmodel.HomeViewModel
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class HomeFragment : BaseBindingFragment<FragHomeBinding>(FragHomeBinding::inflate),
    BackPressHandler {

    companion object {
    }

    /**
     * Set true before a toggle from the connect button or after an ad-caused stop, and passed to
     * the icon's setConnected or setDisConnect in collectConnectIcon.
     */
    var waitShowSuccess = false

    /**
     * Shared with the host activity, so service state and the permission launcher outlive this
     * fragment's view.
     */
    val viewModel: CoreViewModel by activityViewModels()
    /**
     * Scoped to this fragment and gives it its AdRepo.
     */
    val uiViewModel: HomeViewModel by viewModels()

    /**
     * The launch input comes back once VPN access is held: 0 picks a server, 1 starts the
     * service. A denial (-1) does nothing.
     */
    private val vpnLauncher = registerForActivityResult(PermissionContract()) {
        when (it) {
            0 -> viewModel.startVpnInner()
            1 -> CatCore.startService()
        }
    }

    /**
     * Returns the END drawer to undefined lock mode and hides the reward overlay, so both happen
     * together whenever the loading is dismissed.
     */
    fun hideRewardLoading() {
        binding.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED, END)
        binding.rewardLoading.isVisible = false
    }

    /**
     * Returns true when the press was used. An open drawer wins over a visible reward overlay, and
     * false lets the caller handle back.
     */
    override fun onBackPressed(): Boolean {
        val drawerOpened = binding.drawer.isDrawerOpen(END)
        if (drawerOpened) {
            binding.drawer.closeDrawer(END)
            return true
        } else if (binding.rewardLoading.isVisible) {
            // Cancels the pending rewarded load for this unit. It blanks its cache entry, drops
            // any loaded ad, sets state 0 and destroys its listener before the overlay is hidden.
            val loadingId = AdConstant.MORE_TIME_REWARDED_ID
            AdmobAdLoader.rewardLoadingIdCache.put(loadingId, "")
            AdmobAdLoader.rewardedAds.remove(loadingId)
            AdmobAdLoader.changeRewardAdState(0, loadingId)
            AdmobAdLoader.destroyAdWrapperListener(loadingId)
            hideRewardLoading()
            return true
        }
        return false
    }

    override fun onPause() {
        super.onPause()
        (binding.bannerAd.getChildAt(0) as? AdView)?.pause()
    }

    override fun onResume() {
        super.onResume()
        (binding.bannerAd.getChildAt(0) as? AdView)?.resume()

        // A new waiter is built on each resume, but the repo only receives it when the check below
        // passes.
        val nativeWaiter = NativeAdWaiter(R.layout.ad_native_small, binding.nativeAd, binding.mask, AdConstant.BANNER_NATIVE_ID)
        val nativeRepo = uiViewModel.adRepo
        val nativeAdUnitId = nativeWaiter.adUnitId
        // Skip when the current waiter for this unit has already shown its ad
        if (nativeRepo.shouldReLoadAd(nativeAdUnitId) &&
            nativeRepo.nativeAdWaiters[nativeAdUnitId]?.isShowSuccess != true
        ) {
            nativeRepo.triggerShowNative(nativeWaiter)
        }

        val adRepo = uiViewModel.adRepo
        // Reads and clears the flag at once, so one ad-caused stop reconnects at most once. If the
        // flag is true but the service is not Stopped, it is still cleared and nothing else runs.
        val needExchangeAd = adRepo.vpnStopByAd.also {
            adRepo.vpnStopByAd = false
        }
        if (needExchangeAd && viewModel.mainRepo.serviceState == CatBaseService.State.Stopped) {
            waitShowSuccess = true
            val kvRepo = AdRepo.instance.kvRepo
            // Stores 3 under this key, where the connect button stores 1, and notifies the key's
            // listeners before toggling.
            kvRepo.kv.putInt("whats_ad_source_key", 3)
            kvRepo.fireChangeListener("whats_ad_source_key")
            viewModel.toggleVpn()
            Snackbar.make(binding.drawer, R.string.tip_vpn_stop_by_ad, Snackbar.LENGTH_LONG).show()
        }
    }

    override fun onStart() {
        super.onStart()
        viewModel.mainRepo.remainTimeNeedAlign = true // 每次返回HomeFragment进行对齐
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Both region views log click code 4 and open the same node list.
        binding.tvRegion.setOnClickListener {
            LogRepo.instance.logUserClick(4)
            showFragment(NodeListFragment(), "NodeListFragment")
        }
        binding.connectedTvRegion.setOnClickListener {
            LogRepo.instance.logUserClick(4)
            showFragment(NodeListFragment(), "NodeListFragment")
        }
        binding.settingBtn.setOnClickListener {
            LogRepo.instance.logUserClick(1)
            binding.drawer.openDrawer(END)
        }

        binding.ivConnect.setOnClickListener {
            // Only view states 0 and 2 act. Any other value makes the click do nothing.
            if (binding.ivConnect.viewState == 0 /* unConnect */) {
                LogRepo.instance.logUserClick(2)
                waitShowSuccess = true
                val kvRepo = AdRepo.instance.kvRepo
                kvRepo.kv.putInt("whats_ad_source_key", 1)
                kvRepo.fireChangeListener("whats_ad_source_key")
                viewModel.toggleVpn()
            } else if (binding.ivConnect.viewState == 2 /* connected */) {
                LogRepo.instance.logUserClick(3)
                // The stop screen opens at once when the home interstitial is disabled or already
                // ready. Otherwise InterWaitFragment(1) is shown first.
                val interAdDisabled = uiViewModel.adRepo.isAdDisabled(AdConstant.HOME_INTERSTITIAL_ID, "c2")
                if (interAdDisabled || AdRepo.isInterReady(AdConstant.HOME_INTERSTITIAL_ID)) {
                    showFragment(ConnectStoppedFragment(), "ConnectStoppedFragment")
                } else {
                    showFragment(InterWaitFragment(1), "InterWaitFragment")
                }
            }
        }

        binding.drawerRateItem.setOnClickListener {
            activity?.let { activity ->
                AutoDismissDialog(activity).apply {
                    setContentView(R.layout.dialog_rate_us)

                    // The listener gets both the dialog and this fragment.
                    iClickConfirmListener = ShowRatingAction(this, this@HomeFragment)

                    show()
                }
            }
        }

        binding.drawerFaqItem.setOnClickListener {
            showFragment(FaqFragment(), "FaqFragment")
        }

        binding.drawerAboutItem.setOnClickListener {
            showFragment(AboutFragment(), "AboutFragment")
        }

        // Held weakly so the activity-scoped view model does not keep a strong reference to this
        // fragment's launcher.
        viewModel.vpnLauncher = WeakReference(vpnLauncher)
        lifecycleScope.launch {
            // The icon is collected from CREATED, so state changes still update it while the
            // fragment is stopped; the other flows stop at STARTED.
            val owner = this@HomeFragment
            launch { ConnectIconLauncher(owner, Lifecycle.State.CREATED, viewModel.serviceStateFlow, owner).run() }
            launch { ConnectStateLauncher(owner, Lifecycle.State.STARTED, viewModel.serviceStateFlow, owner).run() }
            launch { ProgressLauncher(owner, Lifecycle.State.STARTED, viewModel.connectProgress, owner).run() }
            launch { RemainTimeLauncher(owner, Lifecycle.State.STARTED, viewModel.remainTimeFlow, owner).run() }
            launch { RewardAdStateLauncher(owner, Lifecycle.State.STARTED, uiViewModel.rewardAdState, owner).run() }
            // Runs in the parent scope after the five child launches have started, and takes the
            // scope as an argument.
            ConnectFailLauncher(viewModel.connectError, owner).run(this)
        }

        binding.addTime.setOnClickListener {
            LogRepo.instance.logUserClick(6)

            activity?.let { activity ->
                AutoDismissDialog(activity).apply {
                    setContentView(R.layout.dialog_add_time)

                    iClickConfirmListener = ShowRewardRequestAction(this@HomeFragment)

                    show()

                    // Started after show(), so the dialog's native ad is requested only once the
                    // dialog is on screen.
                    val adId = AdConstant.MORE_TIME_NATIVE_ID
                    val waiter = DialogNativeAdWaiter(this, adId)
                    uiViewModel.adRepo.triggerShowNative(waiter)
                }
            }
        }

        binding.speedUp.setOnClickListener {
            LogRepo.instance.logUserClick(33)
            showFragment(SpeedUpFragment(), "SpeedUpFragment")
        }

        binding.speedTest.setOnClickListener {
            LogRepo.instance.logUserClick(32)
            showFragment(SpeedTestFragment(), "SpeedTestFragment")
        }
    }
}

/**
 * Drives the connect button's icon from the service state.
 */
internal suspend fun collectConnectIcon(flow: Flow<*>, fragment: HomeFragment) = flow.collect {
    // Each emitted state is matched by equality, because the flow is untyped. waitShowSuccess is
    // read when the state arrives, not when collection starts. Connecting and PreConnected share
    // the loading look, and any other value leaves the icon unchanged.
    fragment.run {
        when (it) {
            CatBaseService.State.Connected -> binding.ivConnect.setConnected(waitShowSuccess)
            CatBaseService.State.Stopped -> binding.ivConnect.setDisConnect(waitShowSuccess)
            CatBaseService.State.Connecting, CatBaseService.State.PreConnected -> {
                binding.ivConnect.setLoading()
            }
            else -> { /* no op */ }
        }
    }
}
