package com.teltezo.tunnel.connect.ui

import com.github.bravaZo.bg.CatBaseService
import com.teltezo.tunnel.connect.Host
import com.teltezo.tunnel.connect.data.repository.MainRepo
import com.teltezo.tunnel.connect.databinding.FragHomeBinding
import com.teltezo.tunnel.connect.ui.fragment.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start: the manifest's launcher activity hands over to MainActivity, which shows the home
 * screen. The README's start command runs this and prints the screen.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun launcherReachesHomeScreen() {
        val splash = Host.launch()
        assertTrue(splash.get() is SplashActivity)
        Host.idle(600)
        assertTrue(splash.get().isFinishing)
        val main = Host.follow(splash.get(), MainActivity::class.java)
        Host.idle(500)

        val home = main.get().supportFragmentManager.findFragmentByTag("HomeFragment") as HomeFragment
        val binding = home.binding as FragHomeBinding
        assertEquals(0, binding.ivConnect.viewState)
        Host.waitFor { binding.tvRegion.text.isNotBlank() }
        assertTrue(binding.tvRegion.text.isNotBlank())
        // The bound service's state reaches the app at start, and the stopped home shows its banner.
        assertEquals(CatBaseService.State.Stopped, MainRepo.instance.serviceState)
        assertTrue("banner", Host.waitFor { binding.bannerAd.childCount > 0 })
        println("=== The home screen shows:\n" + Host.screen(main.get().window.decorView))
    }
}
