package com.teltezo.tunnel.connect.viewmodel

import com.teltezo.tunnel.connect.Host
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The ad wait's progress: a ready ad that ends the wait after eight seconds ends the loop. */
@RunWith(RobolectricTestRunner::class)
class InterWaitViewModelTest {
    @Test
    fun readyAdAfterEightSecondsEndsTheWait() {
        val errors = ArrayList<Throwable>()
        val thread = Thread.currentThread()
        val handler = thread.uncaughtExceptionHandler
        thread.setUncaughtExceptionHandler { _, e -> errors.add(e) }
        try {
            val viewModel = InterWaitViewModel()
            viewModel.delayStep = 227L // the step after the first three seconds
            viewModel.scheduleLoading()
            viewModel.loadingStartTime -= 8_500 // eight seconds have passed
            viewModel.progressState.value = 100 // the ad got ready: InterWaitFragment's onAdReady
            Host.idle(500)
            assertEquals(100, viewModel.progressState.value)
            assertEquals("errors", listOf<Throwable>(), errors)
        } finally {
            thread.uncaughtExceptionHandler = handler
        }
    }
}
