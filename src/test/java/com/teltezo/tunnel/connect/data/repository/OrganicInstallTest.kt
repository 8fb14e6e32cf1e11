/*
 * Checks that an organic Play referrer, set as a system property before the app starts, is stored
 * as received but marks no one referred. The test waits for the start to write
 * parsed_referrer_key, then checks the repositories' in-memory values and their persisted keys, so
 * neither layer may set the flag or the channel.
 */
package com.teltezo.tunnel.connect.data.repository

import com.github.bravaZo.preference.CatMMKVPreferenceDataStore
import com.google.android.finsky.externalreferrer.InstallReferrerServiceStandIn
import com.teltezo.tunnel.connect.Host
import com.teltezo.tunnel.connect.admob.AdRepo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** An install whose referrer lacks the referrer-user key marks nothing. */
@RunWith(RobolectricTestRunner::class)
class OrganicInstallTest {
    companion object {
        const val REFERRER = "utm_source=google-play&utm_medium=organic"

        @BeforeClass @JvmStatic
        fun setReferrer() {
            System.setProperty(InstallReferrerServiceStandIn.REFERRER_PROPERTY, REFERRER)
        }
    }

    @Test
    fun referrerWithoutKeyMarksNothing() {
        val kv = CatMMKVPreferenceDataStore.instance.kv
        // Waiting for the stored referrer makes sure the parse has run; without it the negative
        // checks below could pass before anything happened.
        assertTrue("the start reads the referrer", Host.waitFor { kv.decodeString("parsed_referrer_key") == REFERRER })
        assertFalse("not referred", AdRepo.instance.isReferUser)
        assertEquals("channel type", 0, LogRepo.instance.channelType)
        assertFalse(kv.getBoolean("ad_referrer_user_key", false))
        assertEquals(0, kv.getInt("whats_channel_type_key", 0))
    }
}
