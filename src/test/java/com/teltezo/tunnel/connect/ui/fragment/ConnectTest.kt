/*
 * Takes one connection through its whole life from the home screen. Consent is asked and fed back,
 * the service connects, and the connected screen counts down. The allowance is then extended
 * through the service binder and the home button shows the time. A second tap opens the summary,
 * and Back from it stops the VPN. A third connect given a two-second allowance stops by itself and
 * shows the timeout dialog. The steps share the MainRepo singleton, the service binder and the
 * home binding, so each depends on the state the previous one left.
 */
package com.teltezo.tunnel.connect.ui.fragment

import android.app.Activity
import android.app.Dialog
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import com.github.bravaZo.bg.CatBaseService.State
import com.teltezo.tunnel.connect.Host
import com.teltezo.tunnel.connect.R
import com.teltezo.tunnel.connect.data.repository.MainRepo
import com.teltezo.tunnel.connect.databinding.FragConnectStoppedBinding
import com.teltezo.tunnel.connect.databinding.FragConnectedSuccessBinding
import com.teltezo.tunnel.connect.databinding.FragHomeBinding
import com.teltezo.tunnel.connect.utils.UIUtil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowVpnService

/**
 * Connect and disconnect from the home screen, through the app's own VPN service and the local
 * servers, with the remaining-time allowance.
 */
@RunWith(RobolectricTestRunner::class)
class ConnectTest {
    /**
     * Matches the hh:mm:ss text that the time views show.
     */
    private val time = Regex("\\d\\d:\\d\\d:\\d\\d")
    /**
     * Turns hh:mm:ss into seconds, for example 00:59:58 gives 0*3600 + 59*60 + 58 = 3598; text
     * with fewer than three parts throws.
     */
    private fun secs(text: CharSequence) = text.split(":").map { it.toLong() }.let { (h, m, s) -> h * 3600 + m * 60 + s }

    @Test
    fun connectCountDownDisconnectAndTimeout() {
        val (main, home) = launchHome()
        val repo = MainRepo.instance
        assertTrue("a server was pre-found", Host.waitFor(30_000) { repo.kvRepo.kv.getLong("key_pre_find_vpn_id", -1) > 0 })
        val hb = home.binding as FragHomeBinding

        // Tap connect: the VPN consent is asked and granted, then the service connects.
        hb.ivConnect.performClick()
        // The short idle lets the click request the consent activity, which Robolectric records
        // instead of running.
        Host.idle(100)
        val consent = shadowOf(main).nextStartedActivityForResult
        assertTrue("consent asked", consent != null)
        // Granted: from now on the system holds the consent.
        ShadowVpnService.setPrepareResult(null)
        // Each text change stores the shown percentage with the bar's value at that moment, for
        // example "42% 42".
        val progress = mutableListOf<String>() // the shown percentage and the bar's value
        val bar = hb.ivConnect.findViewById<ProgressBar>(R.id.progress_bar)!!
        hb.ivConnect.findViewById<TextView>(R.id.progress_text)!!.doAfterTextChanged { progress += "$it ${bar.progress}" }
        // Feeding back RESULT_OK, with prepare now giving null, is what moves the service into
        // Connecting.
        shadowOf(main).receiveResult(consent.intent, Activity.RESULT_OK, null)
        assertEquals(State.Connecting, repo.serviceState)
        assertTrue("connected", Host.waitFor(30_000) { repo.serviceState == State.Connected })
        // The connectivity probe closes its answer, so its connection goes back to the pool.
        val net = repo.netRepo
        // runBlocking waits for the suspending probe; the pool check after it holds only if every
        // connection the probe used is idle again.
        assertTrue("probe answered", runBlocking { net.httpTest("https://ts.service-host.example/config") })
        net.okHttpClient.connectionPool.run { assertEquals("connections in use", connectionCount(), idleConnectionCount()) }
        // The back reference \1 needs the bar value to equal the shown percentage, and the group
        // allows only 1 to 99, so 0% and 100% never satisfy it.
        assertTrue("progress shown on the text and the bar: $progress", Host.waitFor { progress.any { it.matches(Regex("([1-9]\\d?)% \\1")) } })
        assertTrue("connected screen opened", Host.waitFor { main.fragmentStack.peek() == "ConnectSuccessFragment" })
        val profile = repo.currentCatProfile
        assertEquals(profile.formattedName, hb.connectedTvRegion.text.toString())
        val success = main.supportFragmentManager.findFragmentByTag("ConnectSuccessFragment") as ConnectSuccessFragment
        val sb = success.binding as FragConnectedSuccessBinding
        assertEquals(UIUtil.getCountryCodeString(profile.countryCode), sb.tvRegion.text.toString())
        assertTrue("remaining time shown", Host.waitFor { sb.tvConnectedTime.text.matches(time) && secs(sb.tvConnectedTime.text) > 3500 })
        val first = secs(sb.tvConnectedTime.text)
        Host.idle(3_000)
        // After 3 s of idle the count must have dropped by 1 to 5 s, for example 3599 then a value
        // from 3594 to 3598.
        assertTrue("counts down", secs(sb.tvConnectedTime.text) in first - 5 until first)

        // addConnectTime through the binder extends the allowance.
        val service = repo.connection.service!!
        val before = service.getRemainTime()
        service.addConnectTime(3_600_000)
        // getRemainTime is in milliseconds and 3_600_000 is one hour; the range allows up to 100 s
        // to pass between the two reads.
        assertTrue("extended", service.getRemainTime() - before in 3_500_000..3_600_000)

        // Back to home: the button shows the remaining time.
        main.onBackPressedDispatcher.onBackPressed()
        Host.idle(1_000)
        assertEquals("HomeFragment", main.fragmentStack.peek())
        // Back on home, the button must be in viewState 2, where its completed_text carries the
        // remaining time.
        assertEquals(2, hb.ivConnect.viewState)
        val completed = hb.ivConnect.findViewById<TextView>(R.id.completed_text)!!
        assertTrue("time on the button: ${completed.text}", completed.text.matches(time) && secs(completed.text) > 3500)

        // Tap again: (the ad wait, then) the summary with the duration and the region.
        hb.ivConnect.performClick()
        assertTrue("summary shown", Host.waitFor(15_000) { main.fragmentStack.peek() == "ConnectStoppedFragment" })
        val stopped = main.supportFragmentManager.findFragmentByTag("ConnectStoppedFragment") as ConnectStoppedFragment
        val stb = stopped.binding as FragConnectStoppedBinding
        // At least 3 s, since the 3 s idle on the connected screen came before this tap.
        assertTrue("duration: ${stb.tvConnectionTime.text}", secs(stb.tvConnectionTime.text) >= 3)
        assertEquals(profile.name, stb.tvRegion.text.toString())
        assertEquals("still connected on the summary", State.Connected, repo.serviceState)
        // Leaving it stops the VPN.
        main.onBackPressedDispatcher.onBackPressed()
        // Back from the summary is what stops the service; the allowance then reads 0 and the
        // button returns to viewState 0.
        assertTrue("stopped", Host.waitFor { repo.serviceState == State.Stopped })
        assertEquals(0L, service.getRemainTime())
        assertEquals(0, hb.ivConnect.viewState)

        // The allowance runs out: the service stops itself and MainActivity shows the timeout.
        hb.ivConnect.performClick()
        assertTrue("connected again", Host.waitFor(30_000) { repo.serviceState == State.Connected })
        Host.idle(500)
        // Sets a two-second allowance, checked as 1 to 2000 ms remaining, so the service reaches
        // zero within the waitFor that follows.
        service.setUnderlyingDuration(2_000)
        assertTrue("allowance set", service.getRemainTime() in 1..2_000)
        assertTrue("stopped at zero", Host.waitFor { repo.serviceState == State.Stopped })
        // The timeout dialog is recognised by its title text, because getLatestDialog could still
        // return an earlier dialog.
        val dialog: Dialog? = ShadowDialog.getLatestDialog()
        assertTrue("timeout dialog", dialog?.isShowing == true &&
            Host.screen(dialog.window!!.decorView).contains(main.getString(R.string.timeout_title)))
        assertTrue("connected screen closed", Host.waitFor { main.fragmentStack.peek() == "HomeFragment" })
    }
}
