package com.teltezo.tunnel.connect.ui.fragment

import android.view.View
import android.widget.TextView
import com.teltezo.tunnel.connect.Host
import com.teltezo.tunnel.connect.R
import com.teltezo.tunnel.connect.data.repository.MainRepo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Speed test shows the VPN speed with jitter after five seconds; speed up shows its result; each
 * back button pops its own screen only.
 */
@RunWith(RobolectricTestRunner::class)
class SpeedTestFragmentTest {
    @Test
    fun speedScreensShowTheirResults() {
        val (main, home) = launchHome()
        MainRepo.instance.vpnSpeed = 10.0

        home.binding.speedTest.performClick()
        Host.idle(4000)
        val test = main.top<SpeedTestFragment>()
        assertEquals("no result before five seconds", View.GONE, test.binding.resultGroup.visibility)
        Host.idle(1500)
        assertEquals(View.VISIBLE, test.binding.resultGroup.visibility)
        assertEquals(View.GONE, test.binding.loadingGroup.visibility)
        assertEquals("Result", test.binding.rootView.findViewById<TextView>(R.id.title)!!.text.toString())
        val down = test.binding.downloadSpeed.text.toString().toDouble()
        val up = test.binding.uploadSpeed.text.toString().toDouble()
        assertTrue("download $down is 10 with jitter", down in 8.69..11.2)
        val factor = down / 10
        assertTrue("upload $up is download × jitter / 2", up in down * factor / 2 - 0.02..down * factor / 2 + 0.02)
        test.binding.rootView.findViewById<View>(R.id.back)!!.performClick()
        Host.idle(300)
        assertEquals(listOf("HomeFragment"), main.fragmentStack.toList())

        home.binding.speedUp.performClick()
        Host.idle(5500)
        val up2 = main.top<SpeedUpFragment>()
        assertEquals(View.VISIBLE, up2.binding.result.visibility)
        assertEquals(View.GONE, up2.binding.loadingGroup.visibility)
        up2.binding.rootView.findViewById<View>(R.id.back)!!.performClick()
        Host.idle(300)
        assertEquals("speed up's back pops only its screen", listOf("HomeFragment"), main.fragmentStack.toList())
        assertFalse(main.isFinishing)
        assertTrue(home.isVisible)
    }
}
