/*
 * Fetches Firebase Remote Config, timing each fetch. On success it decodes a node list and an ad
 * config from the result, working on the IO dispatcher. The fetchLoading flag stops a second fetch
 * from starting while one is running, and the completion listener clears it whatever the outcome.
 * The node list is rebuilt only while mainRepo.updateState is below 3, and then updateState is
 * raised to 3 so later fetches skip it. The ad config is passed on after every successful fetch,
 * and each outcome goes to LogRepo as 1 or -1 with the elapsed milliseconds.
 */
package com.teltezo.tunnel.connect.data.repository

import android.os.SystemClock
import android.util.Base64
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.teltezo.tunnel.connect.admob.AdRepo
import com.teltezo.tunnel.connect.utils.AppScope
import com.teltezo.tunnel.connect.utils.SafetyUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

object FirebaseRepo {

    /**
     * Lazy, so these settings apply on first use; 60 * 60 * 6 is 21600 seconds, within which a
     * fetch may return cached values.
     */
    val remoteConfig: FirebaseRemoteConfig by lazy {
        FirebaseRemoteConfig.getInstance().apply {
            setConfigSettingsAsync(remoteConfigSettings {
                minimumFetchIntervalInSeconds = 60L * 60L * 6L
            })
        }
    }

    val mainRepo: MainRepo = MainRepo.instance
    private val adRepo: AdRepo = AdRepo.instance
    val logRepo: LogRepo = LogRepo.instance

    var fetchLoading: Boolean = false

    fun fetchRemoteConfig() {
        if (fetchLoading) return
        fetchLoading = true
        val start = SystemClock.elapsedRealtime()

        remoteConfig.fetchAndActivate().addOnCompleteListener {
            val time = SystemClock.elapsedRealtime() - start
            fetchLoading = false
            if (it.isSuccessful) {
                AppScope.launch(Dispatchers.IO) {
                    try {
                        logRepo.logReqFirebaseListStatus(1, time)
                        if (mainRepo.updateState < 3) {
                            // The node list arrives Base64-encoded and encrypted
                            val encodedNodeList = remoteConfig.getString("wn")
                            val nodeListData = Base64.decode(encodedNodeList.toByteArray(), Base64.NO_WRAP)
                            mainRepo.recreateNodeList(SafetyUtil.defaultIv, 1, nodeListData)
                            // Checked again so that a higher state set in the meantime is not
                            // lowered to 3.
                            if (3 > mainRepo.updateState) mainRepo.updateState = 3
                        }
                        val configJson = remoteConfig.getString("wadk")
                        adRepo.updateAdConfigEnc(configJson)
                    } catch (e: Exception) {
                        Timber.w(e)
                    }
                }
            } else {
                logRepo.logReqFirebaseListStatus(-1, time)
            }
        }

    }

}
