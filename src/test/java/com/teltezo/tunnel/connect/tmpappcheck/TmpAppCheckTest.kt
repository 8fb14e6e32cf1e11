package com.teltezo.tunnel.connect.tmpappcheck

import com.github.bravaZo.bg.CatBaseService
import com.teltezo.tunnel.connect.Host
import com.teltezo.tunnel.connect.data.repository.MainRepo
import com.teltezo.tunnel.connect.ui.MainActivity
import com.teltezo.tunnel.connect.ui.fragment.HomeFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TmpAppCheckTest {
    @Test
    fun connect() {
        val splash = Host.launch()
        Host.idle(600)
        val main = Host.follow(splash.get(), MainActivity::class.java)
        Host.idle(500)
        val home = main.get().supportFragmentManager.findFragmentByTag("HomeFragment") as HomeFragment
        Host.waitFor(15000) { MainRepo.instance.catProfileListFlow.value.isNotEmpty() && MainRepo.instance.preFindVpnState != 1 }
        println("TMP profiles=" + MainRepo.instance.catProfileListFlow.value.size + " prefind=" + MainRepo.instance.preFindVpnState)
        println("TMP before:\n" + Host.screen(main.get().window.decorView))
        home.binding.ivConnect.performClick()
        val ok = Host.waitFor(20000) { MainRepo.instance.serviceState == CatBaseService.State.Connected }
        Host.idle(500)
        println("TMP connected=$ok stack=" + main.get().fragmentStack)
        println("TMP after:\n" + Host.screen(main.get().window.decorView))
        // back to home, then disconnect
        main.get().onBackPressedDispatcher.onBackPressed()
        Host.idle(300)
        println("TMP stack after back=" + main.get().fragmentStack + " viewState=" + home.binding.ivConnect.viewState)
        home.binding.ivConnect.performClick()
        Host.idle(1000)
        println("TMP stack after disconnect click=" + main.get().fragmentStack)
        main.get().onBackPressedDispatcher.onBackPressed()
        val stopped = Host.waitFor(10000) { MainRepo.instance.serviceState == CatBaseService.State.Stopped }
        println("TMP stopped=$stopped stack=" + main.get().fragmentStack + " viewState=" + home.binding.ivConnect.viewState)
        println("TMP end:\n" + Host.screen(main.get().window.decorView))
    }
}
