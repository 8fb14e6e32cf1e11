package com.teltezo.tunnel.connect.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.teltezo.tunnel.connect.admob.AdConstant
import com.teltezo.tunnel.connect.admob.AdRepo
import com.teltezo.tunnel.connect.admob.InterWaiter
import com.teltezo.tunnel.connect.utils.update
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class SpeedUpViewModel : ViewModel() {
    val adRepo = AdRepo.instance
    private val showResult = Channel<Boolean>()
    val showResultFlow = showResult.receiveAsFlow()

    /**
     * The speed-up result is shown five seconds later.
     */
    fun scheduleResult() {
        viewModelScope.launch {
            delay(5000L)
            showResult.update(true)
        }
    }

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
