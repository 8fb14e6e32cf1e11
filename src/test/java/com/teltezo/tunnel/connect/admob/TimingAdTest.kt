/*
 * Drives a referred, connected session and counts the home interstitials the timing loop shows
 * after connecting. A listener on AdmobAdLoader counts successful shows of the "whats_inter_home"
 * unit. The count taken once the connect screen has settled is the baseline, so a show around
 * connecting is left out. After 200 s of idle time the difference must be exactly one. The stored
 * daily counter must then name today with 1, and the VPN must still be connected.
 */
package com.teltezo.tunnel.connect.admob

import com.github.bravaZo.bg.CatBaseService.State
import com.google.android.finsky.externalreferrer.InstallReferrerServiceStandIn
import com.teltezo.tunnel.connect.Host
import com.teltezo.tunnel.connect.data.repository.MainRepo
import com.teltezo.tunnel.connect.ui.fragment.launchHome
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowVpnService

/**
 * The timing interstitial of a referred, connected user: the served config ("tad_t": 1) allows one
 * a day, and the timing loop stops once it has shown it.
 */
@RunWith(RobolectricTestRunner::class)
class TimingAdTest {
    @Test
    fun timingAdsStopAtTheDailyLimit() {
        // The install came from Facebook; the referrer service answers when the app asks at start.
        System.setProperty(InstallReferrerServiceStandIn.REFERRER_PROPERTY, "utm_source=fb4a")
        // Only the listener below increments this; it is read after the Host idling steps.
        var homeShows = 0
        AdmobAdLoader.stateListeners.add(object : AdmobAdLoader.AdStateChangeListener {
            override val adType = 1
            override fun onStateChange(newState: Int, adUnitId: AdUnitId) {
                if (newState == AdmobAdLoader.AD_STATE_SHOW_SUCCESS && adUnitId.clientAdId == "whats_inter_home") homeShows++
            }
        })
        // A null prepare result means VPN consent is already given, so the connect click goes
        // straight to connecting with no consent dialog.
        ShadowVpnService.setPrepareResult(null)
        val (main, home) = launchHome()
        val repo = MainRepo.instance
        val adRepo = AdRepo.instance
        assertTrue("a server was pre-found", Host.waitFor(30_000) { repo.kvRepo.kv.getLong("key_pre_find_vpn_id", -1) > 0 })
        assertTrue("referred user", adRepo.isReferUser)
        assertEquals(1, adRepo.adConfig.timingAdTimes)
        home.binding.ivConnect.performClick()
        assertTrue("connected", Host.waitFor(30_000) { repo.serviceState == State.Connected })
        assertTrue("connected screen", Host.waitFor { main.fragmentStack.peek() == "ConnectSuccessFragment" })
        Host.idle(500)
        // Baseline: home shows up to here, such as one around connecting, are excluded so the
        // later difference counts only timing-loop shows.
        val connectShows = homeShows

        // Lets 200 s pass while connected; with timingAdTimes 1, a second show in that span would
        // make the difference 2 and fail the next check.
        Host.idle(200_000, realMs = 5)
        assertEquals("timing ads in 200 s", 1, homeShows - connectShows)
        // The counter is stored as "<today>-<count>", so one timing show today reads as the date
        // followed by "-1".
        assertEquals("${AdRepo.getTodayDateTime()}-1", repo.kvRepo.kv.decodeString("today_timing_ad_times_key"))
        assertEquals(State.Connected, repo.serviceState)
    }
}
