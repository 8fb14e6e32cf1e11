/*
 * Schedules the speed test screen's timed events in viewModelScope. After 5 s, true goes to
 * showResultFlow. After 2 s, the speed-test interstitial is requested from AdRepo. Clearing the
 * view model first cancels whichever delay is still pending.
 */
package com.teltezo.tunnel.connect.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.teltezo.tunnel.connect.admob.AdConstant
import com.teltezo.tunnel.connect.admob.AdRepo
import com.teltezo.tunnel.connect.admob.InterWaiter
import com.teltezo.tunnel.connect.data.repository.MainRepo
import com.teltezo.tunnel.connect.utils.update
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

open class SpeedTestViewModel : ViewModel() {
    val adRepo = AdRepo.instance
    var downloadSpeed = "0"
    var uploadSpeed = "0"
    val mainRepo = MainRepo.instance
    /**
     * Unbuffered, so each send suspends until a collector of showResultFlow takes the value;
     * receiveAsFlow hands each value to only one collector.
     */
    private val showResult = Channel<Boolean>()
    val showResultFlow = showResult.receiveAsFlow()


    /**
     * The result will be displayed five seconds later.
     */
    fun scheduleResult() {
        viewModelScope.launch {
            delay(5000L)
            showResult.update(true)
        }
    }


    /**
     * The interstitial ad of speed testing display logic is displayed two seconds later.
     */
    fun showSpeedTestInterAd() {
        viewModelScope.launch {
            delay(2000L)
            adRepo.triggerShowInterAd(InterWaiter(AdConstant.SPEED_TEST_INTERSTITIAL_ID))
        }
    }
}
