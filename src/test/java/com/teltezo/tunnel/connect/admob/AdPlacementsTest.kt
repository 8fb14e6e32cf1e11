package com.teltezo.tunnel.connect.admob

import android.view.View
import com.github.bravaZo.bg.CatBaseService.State
import com.google.android.gms.ads.AdView
import com.teltezo.tunnel.connect.Host
import com.teltezo.tunnel.connect.R
import com.teltezo.tunnel.connect.admob.AdConstant.APP_RESUME_INTERSTITIAL_ID
import com.teltezo.tunnel.connect.admob.AdConstant.BANNER_NATIVE_ID
import com.teltezo.tunnel.connect.admob.AdConstant.HOME_INTERSTITIAL_ID
import com.teltezo.tunnel.connect.admob.AdConstant.SUMMARY_NATIVE_ID
import com.teltezo.tunnel.connect.data.repository.MainRepo
import com.teltezo.tunnel.connect.databinding.FragConnectStoppedBinding
import com.teltezo.tunnel.connect.databinding.FragHomeBinding
import com.teltezo.tunnel.connect.ui.MainActivity
import com.teltezo.tunnel.connect.ui.fragment.ConnectStoppedFragment
import com.teltezo.tunnel.connect.ui.fragment.HomeFragment
import com.teltezo.tunnel.connect.utils.SafetyUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowVpnService
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The ad placements on the ad-service stand-in, through MainActivity as the app wires it: the
 * config from remote config, natives in their containers, the connect and disconnect
 * interstitials, the rewarded "add time" from the home screen, the home banner once stopped.
 */
@RunWith(RobolectricTestRunner::class)
class AdPlacementsTest {
    /** "adType:state:placement" of every ad state change, as AdRepo's own listeners see them. */
    private val events = ArrayList<String>()
    private fun seen(event: String) = events.count { it == event }

    /** The ad config as remote config delivers it ("wadk"): AES with the app's key, Base64. */
    private fun wadk(json: String): String {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(Host.app.getString(R.string.str_decrypt_key).toByteArray(), "AES"),
            IvParameterSpec(SafetyUtil.defaultIv.toByteArray()))
        return Base64.getEncoder().encodeToString(cipher.doFinal(json.toByteArray()))
    }

    @Test
    fun placements() {
        for (type in 0..2) AdmobAdLoader.stateListeners.add(object : AdmobAdLoader.AdStateChangeListener {
            override val adType = type
            override fun onStateChange(newState: Int, adUnitId: AdUnitId) {
                events.add("$type:$newState:${adUnitId.clientAdId}")
            }
        })
        ShadowVpnService.setPrepareResult(null)
        val splash = Host.launch()
        Host.idle(600)
        val main = Host.follow(splash.get(), MainActivity::class.java).get()
        val repo = MainRepo.instance
        val adRepo = AdRepo.instance
        assertTrue("a server was pre-found", Host.waitFor(30_000) { repo.kvRepo.kv.getLong("key_pre_find_vpn_id", -1) > 0 })
        assertEquals("the served ad config was decrypted", 1800, adRepo.adConfig.stopSeconds)
        val hb = (main.supportFragmentManager.findFragmentByTag("HomeFragment") as HomeFragment).binding as FragHomeBinding

        // Connect: the home native fills its container, the connect interstitial shows.
        hb.ivConnect.performClick()
        assertTrue("connected", Host.waitFor(30_000) { repo.serviceState == State.Connected })
        assertTrue("connected screen", Host.waitFor { main.fragmentStack.peek() == "ConnectSuccessFragment" })
        Host.idle(500)
        assertEquals("connect interstitial shown once", 1, seen("1:5:whats_inter_home"))
        assertTrue("home native in its container", Host.screen(hb.nativeAd).contains("A local ad for"))
        assertEquals("no mask for a user without referrer", View.GONE, hb.mask.visibility)

        // A waiter shows one ad: a second trigger with a fresh ad ready leaves its view alone.
        val shown = hb.nativeAd.getChildAt(0)
        adRepo.triggerShowNative(adRepo.nativeAdWaiters[BANNER_NATIVE_ID]!!)
        Host.idle(300)
        assertEquals("a fresh ad is ready", 3, AdmobAdLoader.nativeAdStates[BANNER_NATIVE_ID])
        assertTrue("the shown ad stays", hb.nativeAd.childCount == 1 && hb.nativeAd.getChildAt(0) === shown)

        // No second interstitial within two seconds of a show.
        assertTrue(AdRepo.isInterReady(APP_RESUME_INTERSTITIAL_ID) && AdRepo.isInterReady(HOME_INTERSTITIAL_ID))
        adRepo.triggerShowInterAd(InterWaiter(APP_RESUME_INTERSTITIAL_ID))
        adRepo.triggerShowInterAd(InterWaiter(HOME_INTERSTITIAL_ID, "c9"))
        Host.idle(300)
        assertEquals("resume ad shown", 1, seen("1:5:whats_inter_app_resume"))
        assertEquals("home ad held back", 1, seen("1:5:whats_inter_home"))
        assertTrue("and kept", AdRepo.isInterReady(HOME_INTERSTITIAL_ID))

        // Add time from the home screen: the rewarded ad shows and its reward adds an hour.
        main.onBackPressedDispatcher.onBackPressed()
        Host.idle(500)
        assertEquals(View.VISIBLE, hb.addTime.visibility)
        hb.addTime.performClick()
        Host.idle(300)
        val service = repo.connection.service!!
        val before = service.getRemainTime()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm)!!.performClick()
        assertTrue("reward earned", Host.waitFor { seen("0:6:whats_reward_unlock_more_time") == 1 })
        Host.idle(500)
        assertTrue("an hour added", service.getRemainTime() - before in 3_590_000..3_600_000)
        assertTrue("success dialog", Host.screen(ShadowDialog.getLatestDialog().window!!.decorView)
            .contains(main.getString(R.string.add_time_success_title)))
        assertFalse("loading hidden", hb.rewardLoading.visibility == View.VISIBLE)
        ShadowDialog.getLatestDialog().dismiss()

        // The config switches placements: -1 off for everyone, 0 off for users without referrer.
        adRepo.updateAdConfigEnc(wadk("""{"h_b":1,"h_n":1,"c_n":1,"c_i":1,"r_i":1,"d_n":-1,"d_i":0}"""))
        events.clear()
        hb.ivConnect.performClick()
        assertTrue("summary", Host.waitFor { main.fragmentStack.peek() == "ConnectStoppedFragment" })
        Host.idle(500)
        val summary = main.supportFragmentManager.findFragmentByTag("ConnectStoppedFragment") as ConnectStoppedFragment
        assertEquals("summary native (-1) loads nothing", 0, (summary.binding as FragConnectStoppedBinding).adContainer.childCount)
        assertTrue("nothing requested: $events", events.none { it.contains("summary") || it.startsWith("1:") })
        assertTrue("the ready home interstitial is not shown (0)", AdRepo.isInterReady(HOME_INTERSTITIAL_ID))
        adRepo.parseReferrer("utm_source=fb4a")
        assertFalse("0 is on for a referred user", adRepo.isAdDisabled(HOME_INTERSTITIAL_ID, "c2"))
        assertTrue("-1 stays off", adRepo.isAdDisabled(SUMMARY_NATIVE_ID))

        // Leaving the summary stops the VPN; the home banner shows while stopped.
        main.onBackPressedDispatcher.onBackPressed()
        assertTrue("stopped", Host.waitFor { repo.serviceState == State.Stopped })
        Host.idle(300)
        assertTrue("home banner", (hb.bannerAd.getChildAt(0) as? AdView)?.childCount == 1)
        assertTrue("home native gone", hb.nativeAd.childCount == 0)
    }
}
