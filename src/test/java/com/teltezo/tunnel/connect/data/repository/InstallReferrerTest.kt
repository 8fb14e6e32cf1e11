package com.teltezo.tunnel.connect.data.repository

import android.content.ContextWrapper
import androidx.core.os.bundleOf
import com.github.bravaZo.preference.CatMMKVPreferenceDataStore
import com.google.android.finsky.externalreferrer.InstallReferrerServiceStandIn
import com.google.firebase.analytics.FirebaseAnalytics
import com.teltezo.tunnel.connect.Host
import com.teltezo.tunnel.connect.admob.AdRepo
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.net.URLEncoder

/**
 * A Facebook install: the referrer that the Play Store's service hands over at start carries the
 * referrer-user key and an encrypted utm_content.
 */
@RunWith(RobolectricTestRunner::class)
class InstallReferrerTest {
    companion object {
        val REFERRER = "utm_source=apps.facebook.com&utm_campaign=fb4a&utm_content=" +
            URLEncoder.encode("""{"source":{"data":"00aa","nonce":"11bb"}}""", "UTF-8")

        /** Runs before Robolectric creates the app, whose start reads the referrer. */
        @BeforeClass @JvmStatic
        fun setReferrer() {
            System.setProperty(InstallReferrerServiceStandIn.REFERRER_PROPERTY, REFERRER)
        }

        /** A new process reads the store's file again: MMKV reloads it when its root moves. */
        fun reloadStore() {
            val app = Host.app
            MMKV.initialize(object : ContextWrapper(app) {
                override fun getFilesDir() = File(app.cacheDir, "elsewhere")
            })
            MMKV.defaultMMKV().decodeString("any")
            MMKV.initialize(app)
        }
    }

    @Test
    fun referredInstallIsMarkedAndEventsCarryIt() {
        val kv = CatMMKVPreferenceDataStore.instance
        // What an earlier decryption left; the referrer job replaces it with its own result.
        kv.putString("fb_referrer_data_key", "stale")
        assertTrue("the start reads the referrer", Host.waitFor { kv.kv.decodeString("parsed_referrer_key") != null })
        assertEquals(REFERRER, kv.kv.decodeString("parsed_referrer_key"))
        assertTrue("referred user", AdRepo.instance.isReferUser)
        assertEquals("channel type", 1, LogRepo.instance.channelType)
        // The Facebook decryption ran and failed into its catch (its cipher strings stay hidden).
        assertNull("decryption result stored", kv.kv.decodeString("fb_referrer_data_key"))

        // The splash's event carries the shared fields, the channel among them, and its own.
        FirebaseAnalytics.events.clear()
        Host.launch()
        val startEvent = FirebaseAnalytics.events.single { it.name == "d2hhdHMuYWxpdmU_" }.params
        for (key in listOf("d_id", "m_c_c", "os_cy", "os_lang", "ver_name", "ip", "a_ver", "f_install")) {
            assertTrue("shared field $key", startEvent.containsKey(key))
        }
        assertEquals("null", startEvent.getString("node"))
        assertEquals(7, startEvent.getInt("ver_code"))
        assertEquals(1, startEvent.getInt("channel"))
        assertEquals(1, startEvent.getInt("action"))
        assertEquals("first start after install", 1, startEvent.getInt("f_install"))
        // On a clash the caller's value wins.
        LogRepo.instance.logEvent(bundleOf("channel" to 5, "node" to "mine"), "clash")
        val clash = FirebaseAnalytics.events.last().params
        assertEquals(5, clash.getInt("channel"))
        assertEquals("mine", clash.getString("node"))
        assertTrue(clash.containsKey("os_lang"))

        // After a restart the stored values are what the repositories start from.
        reloadStore()
        assertEquals(REFERRER, kv.kv.decodeString("parsed_referrer_key"))
        assertTrue("referred user after restart", AdRepo().isReferUser)
        assertEquals("channel type after restart", 1, LogRepo().channelType)
        assertNull(kv.kv.decodeString("fb_referrer_data_key"))
        // The app's start runs again and finds the earlier one: its events carry f_install 0.
        Host.app.onCreate()
        LogRepo.instance.logEvent(bundleOf(), "later")
        assertEquals("a later start", 0, FirebaseAnalytics.events.last().params.getInt("f_install"))
    }
}
