/*
 * Shows a blocking wait screen with a progress bar while an interstitial ad is requested for one
 * of two placements, chosen by waitType. onViewCreated builds the waiter, starts the ad request
 * and collects the view model's progress. The waiter's first onAdReady call speeds up or finishes
 * that progress so the wait lasts at least 3 s. At 100 the fragment closes itself and then shows
 * either ConnectStoppedFragment or the ready ad.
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
import com.teltezo.tunnel.connect.admob.AdUnitId
import com.teltezo.tunnel.connect.admob.InterWaiter
import com.teltezo.tunnel.connect.databinding.FragInterWaitBinding
import com.teltezo.tunnel.connect.ui.MainActivity
import com.teltezo.tunnel.connect.viewmodel.InterWaitViewModel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class InterWaitFragment() : BaseBindingFragment<FragInterWaitBinding>(FragInterWaitBinding::inflate),
    MainActivity.BackPressHandler {

    private val viewModel: InterWaitViewModel by viewModels()

    /**
     * 0 selects the app-resume placement; any other value selects the home placement, and only 1
     * shows the disconnect tip and leads to ConnectStoppedFragment.
     */
    private var waitType = 0

    constructor(waitType: Int) : this() {
        this.waitType = waitType
    }

    private fun finishSelf() {
        val activity = activity
        if (activity is MainActivity) {
            activity.finishTopFragment("InterWaitFragment")
        } else {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
    }

    override fun onStop() {
        super.onStop()
        // Removes this waiter's entry, keyed by its ad unit, so a stopped screen stops waiting for
        // that ad; interWaiter must already have been set in onViewCreated.
        AdRepo.instance.interWaiters.remove(interWaiter.adUnitId)
        finishSelf()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.disconnectTip.visibility = if (waitType == 1) View.VISIBLE else View.GONE
        interWaiter = when (waitType) {
            0 -> {
                InterWaiterImpl(AdConstant.APP_RESUME_INTERSTITIAL_ID, stopStatus = 1)
            }

            else -> {
                InterWaiterImpl(AdConstant.HOME_INTERSTITIAL_ID, "c2", -1)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Progress is collected only while the view is at least STARTED.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.progressState.collect { progress ->
                    binding.loadingProgressText.text = resources.getString(R.string.progress, progress)
                    binding.loadingProgress.progress = progress
                    if (progress == 100) {
                        finishSelf()
                        if (waitType == 1) {
                            // 断网时显示断网提示页面
                            showFragment(ConnectStoppedFragment(), "ConnectStoppedFragment")
                        } else {
                            // 等待结束后，广告已就绪则显示广告
                            if (AdRepo.isInterReady(interWaiter.adUnitId)) {
                                AdRepo.instance.triggerShowInterAd(interWaiter)
                            }
                        }
                    }
                }
            }
        }

        AdRepo.instance.triggerShowInterAd(interWaiter)
        // The start time is set before scheduleLoading so that onAdReady measures the 3 s minimum
        // from this point.
        viewModel.loadingStartTime = System.currentTimeMillis()
        viewModel.scheduleLoading()

        binding.interWaitAnim.setPath("assets://pag/inter_wait.pag")
        binding.interWaitAnim.play()
    }

    override fun onBackPressed(): Boolean {
        return true // 禁止退出
    }

    private lateinit var interWaiter: InterWaiterImpl

    /**
     * Forwards its arguments to InterWaiter; the defaults give no scene extra and stop status 0.
     */
    private inner class InterWaiterImpl(adUnitId: AdUnitId, sceneExtra: String = "", stopStatus: Int = 0)
        : InterWaiter(adUnitId, sceneExtra, stopStatus) {
        private var handleOnReady = true

        override fun onAdReady(): Boolean {
            if (handleOnReady) {
                // 广告就绪后，让进度在最少 3s 的等待时间内走完
                val remainingTime = viewModel.loadingStartTime + 3000L - System.currentTimeMillis()
                val progressState = viewModel.progressState
                val remainingProgress = 100 - progressState.value
                if (remainingTime <= 0L) {
                    progressState.value = 100
                } else if (remainingProgress > 0) {
                    viewModel.delayStep = remainingTime / remainingProgress
                }
                // Only the first ready call changes the timing and returns true; every later call
                // returns false.
                handleOnReady = false
                return true
            }
            return false
        }
    }

}
