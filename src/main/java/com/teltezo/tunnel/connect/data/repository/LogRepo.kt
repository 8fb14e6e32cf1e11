/*
 * Sends Firebase Analytics events that all carry a common set of device, app and connection
 * fields. Each specific logger builds a Bundle of its own parameters and passes it to logEvent
 * with a fixed event name. logEvent writes the common fields first and then copies the caller's
 * bundle over them, so a caller key with the same name replaces the common value. One shared
 * instance is created lazily through the companion.
 */
package com.teltezo.tunnel.connect.data.repository

import android.os.Build
import android.os.Bundle
import android.provider.Settings
import com.github.bravaZo.bg.CatBaseService
import com.github.bravaZo.preference.CatMMKVPreferenceDataStore
import com.google.firebase.analytics.FirebaseAnalytics
import com.teltezo.tunnel.connect.App
import com.teltezo.tunnel.connect.utils.DeviceUtil
import java.util.Locale

class LogRepo {

    /**
     * Lazy, so App.context is first read when an event is logged rather than at construction.
     */
    private val firebaseAnalytics by lazy { FirebaseAnalytics.getInstance(App.context) }
    private val mainRepo: MainRepo by lazy { MainRepo.instance }
    val kvRepo: CatMMKVPreferenceDataStore = CatMMKVPreferenceDataStore.instance
    var showAdCount: Int = 0
    var firstInstall: Int = 0
    var freePaidLogged: Boolean = false
    /**
     * Read once from MMKV when the instance is built; a later change in storage is seen only if
     * this field is reassigned.
     */
    var channelType: Int = kvRepo.kv.getInt("whats_channel_type_key", 0)

    /**
     * An empty string is used when ANDROID_ID comes back null.
     */
    private val did by lazy { Settings.Secure.getString(App.context.contentResolver, Settings.Secure.ANDROID_ID) ?: "" }
    private val mcc by lazy { DeviceUtil.getDeviceMCC(App.context) }

    fun logEvent(param: Bundle, event: String) {
        val bundle = Bundle().apply {
            putString("d_id", did)
            putString("m_c_c", mcc)
            putString("os_cy", Locale.getDefault().country)
            putString("os_lang", Locale.getDefault().language)
            putInt("ver_code", 7)
            putString("ver_name", "1.0.6")
            putString(
                "node",
                when (mainRepo.serviceState) {
                    CatBaseService.State.Connected,
                    CatBaseService.State.Stopping,
                    CatBaseService.State.PreConnected -> mainRepo.currentCatProfile.formattedName
                    else -> "null"
                }
            )
            putString(
                "ip",
                when (mainRepo.serviceState) {
                    CatBaseService.State.Connected,
                    CatBaseService.State.Stopping,
                    CatBaseService.State.PreConnected -> mainRepo.currentCatProfile.host
                    else -> "null"
                }
            )
            putInt("a_ver", Build.VERSION.SDK_INT)
            putInt("f_install", firstInstall)
            putInt("channel", channelType)
            putAll(param)
        }
        firebaseAnalytics.logEvent(event, bundle)
    }

    fun logUserClick(action: Int) {
        val bundle = Bundle().apply { putInt("action", action) }
        logEvent(bundle, "d2hhdHMudXNlcl9jbGljaw__")
    }

    fun logLoadAd(action: Int, type: Int, loc: String, auto: Boolean, so: Int, time: Int = 0, result: Int = 0, err: String = "") {
        val bundle = Bundle().apply {
            putInt("action", action)
            putInt("type", type)
            putInt("result", result)
            var e = err
            // Longer errors keep their first 98 characters, so a 150-character message is logged
            // as characters 0 to 97, while one of exactly 99 stays whole.
            if (e.length > 99) {
                e = e.substring(0, 98)
            }
            putString("err", e)
            putInt("auto", if (auto) 1 else 0)
            putString("loc", loc)
            putInt("cost", time)
            putInt("so", so)
        }
        logEvent(bundle, "d2hhdHMubG9hZF9hZA__")
    }

    fun logShowAd(type: Int, result: Int, so: Int, loc: String, err: String) {
        val bundle = Bundle().apply {
            putInt("type", type)
            putInt("result", result)
            // Unlike logLoadAd, this error text is passed through at full length.
            putString("err", err)
            putString("loc", loc)
            putInt("so", so)
        }
        logEvent(bundle, "d2hhdHMuc2hvd19hZA__")
    }

    fun logReqServerListStatus(result: Int, spendTime: Long) {
        val bundle = Bundle().apply {
            putInt("result", result)
            putLong("spend_time", spendTime)
        }
        logEvent(bundle, "d2hhdHMucmVxX2FwaV9leA__")

    }

    fun logReqFirebaseListStatus(result: Int, spendTime: Long) {
        val bundle = Bundle().apply {
            putInt("result", result)
            // FirebaseRepo calls this with 1 on success and -1 on failure, passing elapsed
            // milliseconds.
            putLong("spend_time", spendTime)
        }
        logEvent(bundle, "d2hhdHMucmVxX2ZpcmViYXNlX2V4")
    }

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so concurrent first calls still share a single
         * LogRepo.
         */
        val instance: LogRepo by lazy { LogRepo() }
    }
}
