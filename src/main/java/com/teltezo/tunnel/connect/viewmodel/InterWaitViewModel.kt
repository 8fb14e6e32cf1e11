/*
 * Drives a time-based progress value from 0 to 100 while an interstitial loads. A coroutine in
 * viewModelScope adds one per step. Each step is 42 ms at first and 227 ms after 3 s. After 8 s,
 * the step is set so that what is left is spread over about 12 s.
 */
package com.teltezo.tunnel.connect.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import com.teltezo.tunnel.connect.utils.update

/**
 * The progress of the interstitial loading view model.
 */
class InterWaitViewModel : ViewModel() {
    // Progress of waiting for interstitial loading.
    val progressState = MutableStateFlow(0)
    var delayStep: Long = INIT_DELAY_STEP
    var loadingStartTime = 0L

    fun scheduleLoading() {
        loadingStartTime = System.currentTimeMillis()
        viewModelScope.launch {
            var progress = progressState.value
            while (isActive && progress < 100) {
                delay(delayStep)
                progress = progressState.value
                if (progress < 100) {
                    progressState.update(progress + 1)
                }
                // Slow down after 3s; after 8s spread the remaining progress over 12s.
                if (System.currentTimeMillis() - loadingStartTime > 3000L && delayStep == INIT_DELAY_STEP) {
                    delayStep = 227L
                } else if (System.currentTimeMillis() - loadingStartTime > 8000L && delayStep == 227L && progress < 100) {
                    // At progress 60, for example, the step becomes 12000 / 40 = 300 ms; delayStep
                    // is then no longer 227, so this branch runs only once.
                    delayStep = 12000L / (100 - progress)
                }
            }
        }
    }

    companion object {
        private const val INIT_DELAY_STEP = 42L
    }
}
