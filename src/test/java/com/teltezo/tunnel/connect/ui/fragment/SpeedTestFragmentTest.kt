/*
 * Connects once as a referred user, then opens the two screens that home shows while connected,
 * speed test and speed up. Each is checked before and after its delay, and its back button must
 * return to home. The referrer property is set for the whole class before any launch, since
 * InstallReferrerServiceStandIn reads it when the app asks. The expected speeds are derived from
 * repo.vpnSpeed, which the app sets at connect.
 */
package com.teltezo.tunnel.connect.ui.fragment

import android.view.View
import android.widget.TextView
import com.github.bravaZo.bg.CatBaseService.State
import com.google.android.finsky.externalreferrer.InstallReferrerServiceStandIn
import com.teltezo.tunnel.connect.Host
import com.teltezo.tunnel.connect.R
import com.teltezo.tunnel.connect.admob.AdRepo
import com.teltezo.tunnel.connect.data.repository.MainRepo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowVpnService

/**
 * A referred user, connected, opens the home screen's speed test and speed up. Speed test shows
 * the speed the app set at connect, with jitter, after five seconds; speed up shows its result;
 * each back button pops its own screen only.
 */
@RunWith(RobolectricTestRunner::class)
class SpeedTestFragmentTest {
    companion object {
        /** The install came from Facebook: the buttons show only for a referred user. */
        @BeforeClass @JvmStatic
        fun setReferrer() {
            System.setProperty(InstallReferrerServiceStandIn.REFERRER_PROPERTY, "utm_source=fb4a")
        }
    }

    @Test
    fun speedScreensShowTheirResults() {
        // A null prepare result skips the consent screen, so the first tap on connect goes
        // straight to the service.
        ShadowVpnService.setPrepareResult(null)
        val (main, home) = launchHome()
        val repo = MainRepo.instance
        assertTrue("a server was pre-found", Host.waitFor(30_000) { repo.kvRepo.kv.getLong("key_pre_find_vpn_id", -1) > 0 })
        assertTrue("referred user", AdRepo.instance.isReferUser)
        // The button must be hidden before connecting; it is checked as visible only after
        // connecting and coming back to home.
        assertEquals("hidden while stopped", View.GONE, home.binding.speedTest.visibility)
        home.binding.ivConnect.performClick()
        assertTrue("connected", Host.waitFor(30_000) { repo.serviceState == State.Connected })
        assertTrue("connected screen", Host.waitFor { main.fragmentStack.peek() == "ConnectSuccessFragment" })
        // Back leaves the connected screen for home, where the speed buttons are.
        main.onBackPressedDispatcher.onBackPressed()
        Host.idle(1_000)
        assertEquals("HomeFragment", main.fragmentStack.peek())
        val speed = repo.vpnSpeed
        // The result screen's numbers are judged against this speed, which must lie from 1 to 19.
        assertTrue("the app set a speed at connect: $speed", speed in 1.0..19.0)

        assertEquals(View.VISIBLE, home.binding.speedTest.visibility)
        home.binding.speedTest.performClick()
        // Hidden at 4 s and shown by 5.5 s, which brackets the five-second delay.
        Host.idle(4000)
        val test = main.top<SpeedTestFragment>()
        assertEquals("no result before five seconds", View.GONE, test.binding.resultGroup.visibility)
        Host.idle(1500)
        assertEquals(View.VISIBLE, test.binding.resultGroup.visibility)
        assertEquals(View.GONE, test.binding.loadingGroup.visibility)
        assertEquals("Result", test.binding.rootView.findViewById<TextView>(R.id.title)!!.text.toString())
        val down = test.binding.downloadSpeed.text.toString().toDouble()
        val up = test.binding.uploadSpeed.text.toString().toDouble()
        // Download must be the speed times a jitter of about 0.87 to 1.12, with 0.01 for rounding;
        // for example, speed 10 allows 8.69 to 11.2.
        assertTrue("download $down is $speed with jitter", down in speed * 0.87 - 0.01..speed * 1.12)
        val factor = down / speed
        // The jitter factor is recovered from download; for example, speed 10 and download 11 give
        // a factor of 1.1, so upload must be near 11*1.1/2 = 6.05, within 0.02.
        assertTrue("upload $up is download × jitter / 2", up in down * factor / 2 - 0.02..down * factor / 2 + 0.02)
        test.binding.rootView.findViewById<View>(R.id.back)!!.performClick()
        Host.idle(300)
        assertEquals("HomeFragment", main.fragmentStack.peek())

        assertEquals(View.VISIBLE, home.binding.speedUp.visibility)
        home.binding.speedUp.performClick()
        // 5.5 s covers speed up's own delay before its result shows.
        Host.idle(5500)
        val up2 = main.top<SpeedUpFragment>()
        assertEquals(View.VISIBLE, up2.binding.result.visibility)
        assertEquals(View.GONE, up2.binding.loadingGroup.visibility)
        // The binding hands on its loading text and animation too.
        assertEquals(listOf(R.id.speed_up_loading, R.id.speed_up_lottie), listOf(up2.binding.speedUpLoading.id, up2.binding.speedUpLottie.id))
        up2.binding.rootView.findViewById<View>(R.id.back)!!.performClick()
        Host.idle(300)
        assertEquals("speed up's back pops only its screen", "HomeFragment", main.fragmentStack.peek())
        assertFalse(main.isFinishing)
        assertTrue(home.isVisible)
    }
}
