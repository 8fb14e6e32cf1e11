/*
 * Runs failed connects in order on one home screen, each step setting up the next. The consent
 * intent is first made unresolvable. Consent is then granted and the pre-found server's port is
 * closed, so the service ends in Stopped and logs a failure event. That server is then picked from
 * the node list, which gives the failed dialog. Finally, a socket on its port lets the dialog's
 * retry connect. State carries over through MainRepo, its key-value store and the Firebase event
 * list, so the steps cannot be reordered.
 */
package com.teltezo.tunnel.connect.ui.fragment

import android.app.Dialog
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.bravaZo.bg.CatBaseService.State
import com.github.bravaZo.database.CatProfileManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.teltezo.tunnel.connect.Host
import com.teltezo.tunnel.connect.R
import com.teltezo.tunnel.connect.TestApp
import com.teltezo.tunnel.connect.data.repository.MainRepo
import com.teltezo.tunnel.connect.databinding.FragHomeBinding
import com.teltezo.tunnel.connect.databinding.FragNodeListBinding
import com.teltezo.tunnel.connect.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowVpnService
import java.net.InetAddress
import java.net.ServerSocket

/**
 * A connect that cannot be made: no VPN consent screen, a server that is down, and no reachable
 * server with its failed dialog and retry.
 */
@RunWith(RobolectricTestRunner::class)
class ConnectFailTest {
    @Test
    fun failedConnects() {
        val (main, home) = launchHome()
        val repo = MainRepo.instance
        // Every later step uses this server, so the test waits up to 30 s for a positive id under
        // key_pre_find_vpn_id; -1 is the default when the key is absent.
        assertTrue("a server was pre-found", Host.waitFor(30_000) { repo.kvRepo.kv.getLong("key_pre_find_vpn_id", -1) > 0 })
        val hb = home.binding as FragHomeBinding

        // The VPN consent screen cannot be launched: the "VPN not found" snackbar.
        shadowOf(Host.app).checkActivities(true)
        // With checkActivities(true), Robolectric makes a start whose intent no activity resolves
        // fail, which keeps the consent screen from launching.
        hb.ivConnect.performClick()
        assertTrue("snackbar", Host.waitFor { Host.screen(main.window.decorView).contains(main.getString(R.string.vpn_not_found_error)) })
        // The button stays at viewState 0, the same value it is expected to have after the failed
        // connect below.
        assertEquals(0, hb.ivConnect.viewState)
        shadowOf(Host.app).checkActivities(false)

        // The pre-found server is down: the service's connect fails and ends in Stopped.
        ShadowVpnService.setPrepareResult(null)
        // The null prepare result set above makes VpnService.prepare return no intent, so the
        // click goes straight to the service.
        val profile = CatProfileManager.getProfile(repo.kvRepo.kv.getLong("key_pre_find_vpn_id", -1))!!
        // Closing the local server on this profile's port makes a connect to it fail; the error
        // text is later checked for that port.
        TestApp.standIn!!.stopServer(profile.remotePort)
        // Clearing the events lets the check below see only events logged by this connect.
        FirebaseAnalytics.events.clear()
        hb.ivConnect.performClick()
        assertTrue("stopped", Host.waitFor(20_000) { repo.serviceState == State.Stopped })
        // The failure event is matched by its name, status 2 and an error naming the closed port.
        assertTrue("failed connect logged", FirebaseAnalytics.events.any {
            it.name == "d2hhdHMuY29ubmVjdA__" && it.params.getInt("status") == 2 && it.params.getString("error")!!.contains("${profile.remotePort}")
        })
        assertEquals("HomeFragment", main.fragmentStack.peek())
        assertEquals(0, hb.ivConnect.viewState)

        // That server chosen by hand: no reachable server gives the failed dialog.
        hb.tvRegion.performClick()
        Host.idle(1_000)
        // The one-second idle lets the list fragment attach and lay out its rows, since only
        // laid-out children are reachable through childCount.
        val list = (main.supportFragmentManager.findFragmentByTag("NodeListFragment") as NodeListFragment).binding as FragNodeListBinding
        // Rows are matched on the name text, so the tapped row is the pre-found server's; first
        // throws if no visible row has that name.
        val row = (0 until list.rvProfile.childCount).map { list.rvProfile.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_name_desc)?.text == profile.name }
        row.performClick()
        assertTrue("failed dialog", Host.waitFor(20_000) { failDialog(main) != null })
        assertEquals(State.Stopped, repo.serviceState)
        assertFalse(main.fragmentStack.contains("ConnectSuccessFragment"))

        // The server is back: the dialog's button retries and connects.
        ServerSocket(profile.remotePort, 50, InetAddress.getByName(profile.host)).use {
            // The ServerSocket opened on the profile's host and port makes the server reachable
            // again, and its use block keeps it open until the connected checks finish.
            failDialog(main)!!.findViewById<View>(R.id.btn_confirm)!!.performClick()
            assertTrue("connected on retry", Host.waitFor(20_000) { repo.serviceState == State.Connected })
            assertEquals(profile.id, repo.currentCatProfile.id)
            assertTrue(Host.waitFor { main.fragmentStack.peek() == "ConnectSuccessFragment" })
        }
    }

    /**
     * Gives the latest dialog only when it is showing and its text contains the connect-fail
     * title; any other dialog gives null, so waitFor keeps polling.
     */
    private fun failDialog(main: MainActivity): Dialog? = ShadowDialog.getLatestDialog()?.takeIf {
        it.isShowing && Host.screen(it.window!!.decorView).contains(main.getString(R.string.connect_fail_title))
    }
}
