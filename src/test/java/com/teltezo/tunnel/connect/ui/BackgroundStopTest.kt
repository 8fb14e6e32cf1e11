/*
 * Runs one session end to end: find a server, mark the user referred, pick the Europe server
 * manually, connect, go to the background, return through the notification, then open the timeout
 * dialog. A listener records every interstitial show so the test can assert that connecting showed
 * none. The activity controller's lifecycle calls drive the trip to the background and back.
 * Host.waitFor waits out the asynchronous service state changes between them.
 */
package com.teltezo.tunnel.connect.ui

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import com.github.bravaZo.bg.CatBaseService.State
import com.teltezo.tunnel.connect.Host
import com.teltezo.tunnel.connect.R
import com.teltezo.tunnel.connect.admob.AdRepo
import com.teltezo.tunnel.connect.admob.AdUnitId
import com.teltezo.tunnel.connect.admob.AdmobAdLoader
import com.teltezo.tunnel.connect.data.repository.MainRepo
import com.teltezo.tunnel.connect.databinding.FragConnectedSuccessBinding
import com.teltezo.tunnel.connect.databinding.FragHomeBinding
import com.teltezo.tunnel.connect.ui.fragment.ConnectSuccessFragment
import com.teltezo.tunnel.connect.ui.fragment.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowVpnService

/**
 * A referred user in Europe connects (consent first, no connect interstitial, masked natives),
 * goes to the background, which stops the VPN and posts the notification; its tap comes back and
 * the home screen reconnects. Notification type 234 raises the timeout.
 */
@RunWith(RobolectricTestRunner::class)
class BackgroundStopTest {
    @Test
    fun backgroundStopAndReconnect() {
        // Filled by the listener with each shown unit's clientAdId; it must still be empty once
        // the connected screen is up.
        val shows = ArrayList<String>()
        AdmobAdLoader.stateListeners.add(object : AdmobAdLoader.AdStateChangeListener {
            override val adType = 1
            override fun onStateChange(newState: Int, adUnitId: AdUnitId) {
                if (newState == AdmobAdLoader.AD_STATE_SHOW_SUCCESS) shows.add(adUnitId.clientAdId!!)
            }
        })
        // Granted up front so the stop notification can be posted where this runtime permission is
        // required.
        shadowOf(Host.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        ShadowVpnService.setPrepareResult(null)
        val splash = Host.launch()
        Host.idle(600)
        val controller = Host.follow(splash.get(), MainActivity::class.java)
        val main = controller.get()
        val repo = MainRepo.instance
        assertTrue("a server was pre-found", Host.waitFor(30_000) { repo.kvRepo.kv.getLong("key_pre_find_vpn_id", -1) > 0 })
        // Parsed after start so isReferUser is true whatever referrer the start read; a utm_source
        // of fb4a is enough to mark a referred user.
        AdRepo.instance.parseReferrer("utm_source=fb4a")
        // The Frankfurt server, chosen as the server list does: Europe, control click 2.
        val frankfurt = repo.catProfileListFlow.value.first { it.regionCode == "Europe" }
        // Mode 1 is the manual mode the server list writes when a server is chosen, so the connect
        // uses the switched profile rather than the found one.
        repo.kvRepo.kv.putLong("vpn_select_mode", 1L)
        repo.switchCatProfile(frankfurt.id)
        assertTrue("GDPR on in the served config", AdRepo.instance.showGdpr)

        val hb = (main.supportFragmentManager.findFragmentByTag("HomeFragment") as HomeFragment).binding as FragHomeBinding
        hb.ivConnect.performClick()
        assertTrue("connected", Host.waitFor(30_000) { repo.serviceState == State.Connected })
        assertTrue("connected screen", Host.waitFor { main.fragmentStack.peek() == "ConnectSuccessFragment" })
        Host.idle(500)
        val sb = (main.supportFragmentManager.findFragmentByTag("ConnectSuccessFragment") as ConnectSuccessFragment).binding as FragConnectedSuccessBinding
        assertEquals("native shown", 1, sb.adContainer.childCount)
        assertEquals("masked for control click 2", View.VISIBLE, sb.mask.visibility)
        assertTrue("no connect interstitial for a referred user in Europe: $shows", shows.isEmpty())

        // To the background: the VPN stops and the notification is posted.
        controller.pause().stop()
        assertTrue("stopped", Host.waitFor { repo.serviceState == State.Stopped })
        val nm = shadowOf(Host.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // !! fails the test if nothing was posted under this id.
        val notification = nm.getNotification(12345)!!
        assertEquals(main.getString(R.string.notify_vpn_stop_by_ad),
            notification.extras.getCharSequence("android.text").toString())

        // Its tap brings MainActivity back: the home screen reconnects and says so.
        controller.newIntent(shadowOf(notification.contentIntent).savedIntent)
        // The new intent carries the notification's saved intent; restart then resume replays the
        // return to the foreground, where the home screen reconnects.
        controller.restart().resume()
        Host.idle(300)
        assertTrue("snackbar", Host.screen(main.window.decorView).contains(main.getString(R.string.tip_vpn_stop_by_ad)))
        assertTrue("reconnected", Host.waitFor(30_000) { repo.serviceState == State.Connected })
        Host.idle(300)
        // Coming back must also cancel the stop notification.
        assertEquals("notification cancelled", 0, nm.allNotifications.size)

        // Type 234 logs and raises the timeout.
        controller.newIntent(Intent(main, MainActivity::class.java).putExtra(MainActivity.TAG_NOTIFY_TYPE, 234))
        // Delivered to the live activity, so the extra is handled as a new intent on the existing
        // MainActivity.
        Host.idle(300)
        assertTrue("timeout dialog", Host.screen(ShadowDialog.getLatestDialog().window!!.decorView)
            .contains(main.getString(R.string.timeout_title)))
    }
}
