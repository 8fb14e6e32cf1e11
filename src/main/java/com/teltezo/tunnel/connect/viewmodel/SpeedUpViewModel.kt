package com.teltezo.tunnel.connect.viewmodel

import androidx.lifecycle.viewModelScope
import com.teltezo.tunnel.connect.admob.AdConstant
import com.teltezo.tunnel.connect.admob.InterWaiter
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The speed-up screen: the speed test's five-second result with its own interstitial.
 */
class SpeedUpViewModel : SpeedTestViewModel() {

    /**
     * The speed-up interstitial is shown two seconds later.
     */
    fun showSpeedUpInterAd() {
        viewModelScope.launch {
            delay(2000L)
            adRepo.triggerShowInterAd(InterWaiter(AdConstant.SPEED_UP_INTERSTITIAL_ID))
        }
    }
}
