/*
 * Coordinates loading, showing and gating of ads around the VPN service's connection state, using
 * one shared instance. Construction registers interstitial, native and reward listeners with
 * AdmobAdLoader, starts a main-thread collector of service state and creates a notification
 * channel. checkAdState is the hub. On connect it queues the home and resume interstitials and two
 * natives, after a consent check in some cases. On disconnect it destroys cached interstitials and
 * natives. Per-unit permission comes from isAdDisabled, driven by adConfig (replaced by
 * updateAdConfigEnc) and the referrer flag. The waiter maps and flags are shared with helper
 * actions posted to the UI thread through AppScope.runOnUiThread.
 */
package com.teltezo.tunnel.connect.admob

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.util.Base64
import com.github.bravaZo.bg.CatBaseService
import com.github.bravaZo.preference.CatMMKVPreferenceDataStore
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.google.gson.Gson
import com.teltezo.tunnel.connect.App
import com.teltezo.tunnel.connect.R
import com.teltezo.tunnel.connect.admob.AdConstant.APP_RESUME_INTERSTITIAL_ID
import com.teltezo.tunnel.connect.admob.AdConstant.BANNER_NATIVE_ID
import com.teltezo.tunnel.connect.admob.AdConstant.CONNECTED_NATIVE_ID
import com.teltezo.tunnel.connect.admob.AdConstant.DISCONNECT_NATIVE_ID
import com.teltezo.tunnel.connect.admob.AdConstant.HOME_BANNER_ID
import com.teltezo.tunnel.connect.admob.AdConstant.HOME_INTERSTITIAL_ID
import com.teltezo.tunnel.connect.admob.AdConstant.LIST_NATIVE_ID
import com.teltezo.tunnel.connect.admob.AdConstant.MORE_TIME_NATIVE_ID
import com.teltezo.tunnel.connect.admob.AdConstant.MORE_TIME_REWARDED_ID
import com.teltezo.tunnel.connect.admob.AdConstant.SPEED_TEST_INTERSTITIAL_ID
import com.teltezo.tunnel.connect.admob.AdConstant.SPEED_TEST_LOADING_NATIVE_ID
import com.teltezo.tunnel.connect.admob.AdConstant.SPEED_TEST_RESULT_NATIVE_ID
import com.teltezo.tunnel.connect.admob.AdConstant.SPEED_UP_INTERSTITIAL_ID
import com.teltezo.tunnel.connect.admob.AdConstant.SPEED_UP_LOADING_NATIVE_ID
import com.teltezo.tunnel.connect.admob.AdConstant.SPEED_UP_RESULT_NATIVE_ID
import com.teltezo.tunnel.connect.admob.AdConstant.SUMMARY_NATIVE_ID
import com.teltezo.tunnel.connect.admob.AdConstant.TIMING_INTERSTITIAL_ID
import com.teltezo.tunnel.connect.data.repository.LogRepo
import com.teltezo.tunnel.connect.data.repository.MainRepo
import com.teltezo.tunnel.connect.utils.AppScope
import com.teltezo.tunnel.connect.utils.SafetyUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

class AdRepo {

    companion object {
        /**
         * lazyOf wraps an already built value, so AdRepo() runs when the companion is first
         * touched, including via isInterReady or getTodayDateTime, and its init side effects
         * happen then.
         */
        val instance by lazyOf(AdRepo())

        fun isInterReady(adUnitId: AdUnitId): Boolean = AdmobAdLoader.isInterstitialAdReady(adUnitId)

        // Number of whole days since the epoch, used to tag daily counters
        fun getTodayDateTime() = (System.currentTimeMillis() / 1000 / 60 / 60 / 24).toString()

        /**
         * HOME_INTERSTITIAL_ID returns the caller's scene because this one unit is shown from
         * several places ("c1" on connect, "c9" from the timing loop). Every other listed unit has
         * a fixed tag. Unknown ids get a descriptive string carrying clientAdId and the extra.
         */
        fun getAdScene(id: AdUnitId, scene: String): String {
            return when (id) {
                LIST_NATIVE_ID -> "c6"
                BANNER_NATIVE_ID -> "c15"
                DISCONNECT_NATIVE_ID -> "c5"
                SUMMARY_NATIVE_ID -> "c7"
                APP_RESUME_INTERSTITIAL_ID -> "c4"
                CONNECTED_NATIVE_ID -> "c14"
                MORE_TIME_NATIVE_ID -> "c10"
                MORE_TIME_REWARDED_ID -> "c12"
                HOME_INTERSTITIAL_ID -> scene
                HOME_BANNER_ID -> "c16"
                SPEED_UP_INTERSTITIAL_ID -> "c19"
                SPEED_UP_LOADING_NATIVE_ID -> "c17"
                SPEED_UP_RESULT_NATIVE_ID -> "c18"
                SPEED_TEST_INTERSTITIAL_ID -> "c22"
                SPEED_TEST_LOADING_NATIVE_ID -> "c20"
                SPEED_TEST_RESULT_NATIVE_ID -> "c21"
                TIMING_INTERSTITIAL_ID -> "c23"
                else -> "exception scene id:${id.clientAdId} extra:$scene"
            }
        }
    }

    val kvRepo: CatMMKVPreferenceDataStore = CatMMKVPreferenceDataStore.instance

    /**
     * Units that are loaded only while the service is Stopped; every other unit needs a connected
     * state (see isVPNStateAgree).
     */
    private val beforeConnectedAdList = listOf(HOME_BANNER_ID)

    /**
     * Read once at construction; parseReferrer can set it to true and persist it, and nothing here
     * sets it back to false.
     */
    var isReferUser = kvRepo.kv.getBoolean("ad_referrer_user_key", false)

    /**
     * Stays default-constructed until updateAdConfigEnc parses a decrypted config.
     */
    var adConfig: AdConfigResponse = AdConfigResponse()

    val adContext = App.context
    val mainRepo = MainRepo.instance
    val consentInformation = UserMessagingPlatform.getConsentInformation(adContext)
    /**
     * Read once from storage; checkAdState needs it together with isReferUser, a "Europe" region
     * and a live activity to run the consent flow.
     */
    var showGdpr: Boolean = kvRepo.kv.getBoolean("gdpr_config_key", false)

    /**
     * Keyed by ad unit, so a unit has at most one pending waiter at a time; cleared on disconnect.
     */
    val interWaiters = HashMap<AdUnitId, InterWaiter>()
    val interSceneHolders = HashMap<AdUnitId, String>()

    val rewardWaitingShowIds = HashSet<AdUnitId>()

    /**
     * A rendezvous channel makes each send suspend until a collector of rewardAdStateFlow takes
     * the value. receiveAsFlow hands each value to only one collector.
     */
    val rewardAdStateLive = Channel<Int>(Channel.RENDEZVOUS)
    @JvmField val rewardAdStateFlow = rewardAdStateLive.receiveAsFlow()

    val nativeAdWaiters = HashMap<AdUnitId, NativeAdWaiter>()
    val bannerAdWaiters = HashMap<AdUnitId, BannerAdWaiter>()

    var successRewardAdStateFlow: Channel<Int>? = null

    var timingAdJob: Job? = null
    /**
     * Held weakly so the repository does not keep a finished activity alive. checkAdState skips
     * the consent path when it has been collected.
     */
    var topActivityWeak: WeakReference<Activity>? = null
    var isShowingFullAd = false

    /**
     * Starts at 0, so the first timing check passes the interval test immediately.
     */
    var lastInterAdShowTime = 0L

    var appHasGoBackground = false
    var appResumeByAd = false
    var vpnStoppedOnUI = false
    var isTimingAdTimeEnough = false
    var interShow = false
    var vpnStopByAd = false

    // Stored as "<day>-<count>"; the count only applies to the current day
    var autoStopTimes = (kvRepo.kv.decodeString("ad_auto_stop_times_key") ?: "").split("-").run {
        // Example: a stored "<today>-3" yields 3, while a value from an earlier day yields 0. A
        // missing key becomes "", which splits to one element and also yields 0.
        if (this.size == 2 && this[0] == getTodayDateTime()) this[1].toInt() else 0
    }

    /**
     * Uses the same day-count format; scheduleTimingAd compares it against adConfig.timingAdTimes.
     */
    var todayTimingAdTimes = (kvRepo.kv.decodeString("today_timing_ad_times_key") ?: "").split("-").run {
        if (this.size == 2 && this[0] == getTodayDateTime()) this[1].toInt() else 0
    }

    init {
        AdmobAdLoader.stateListeners.apply {
            add(AdRepoInterstitialStateListener(this@AdRepo))
            add(AdRepoNativeAdStateListener(this@AdRepo))
            add(AdRepoRewardAdStateListener(this@AdRepo))
        }

        // Collected on Main; Connected loads the ads and Stopped tears them down.
        AppScope.launch(Dispatchers.Main) {
            AdRepoServiceStateLauncher(this@AdRepo).collectServiceState()
        }

        // Notification channels exist only from API 26, so older devices skip creation.
        // IMPORTANCE_MIN keeps the channel unobtrusive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = adContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channel = NotificationChannel(App.channelId, App.context.getString(R.string.ad_notification_title), NotificationManager.IMPORTANCE_MIN)
            manager.createNotificationChannel(channel)
        }
    }

    /**
     * The false branch releases every interstitial and native resource; the true branch starts the
     * connected-state loads.
     */
    fun checkAdState(connected: Boolean) {
        if (!connected) {
            interWaiters.clear()
            AdmobAdLoader.destroyInterstitialAd(HOME_INTERSTITIAL_ID)
            AdmobAdLoader.destroyInterstitialAd(APP_RESUME_INTERSTITIAL_ID)
            for (waiter in nativeAdWaiters.values) {
                waiter.destroyView()
            }
            nativeAdWaiters.clear()
            val nativeAdCache = AdmobAdLoader.nativeAdCache
            // Each cached native is destroyed and its state reset to 0 before the caches are
            // cleared, so no destroyed ad stays reachable.
            for ((id, nativeAd) in nativeAdCache) {
                nativeAd.destroy()
                AdmobAdLoader.changeNativeAdState(0, id)
            }
            val nativeLoadingIdCache = AdmobAdLoader.nativeLoadingIdCache
            // Wrapper listeners of in-flight loads are destroyed while their ids are still in the
            // map; clearing the map first would lose the ids.
            for (id in nativeLoadingIdCache.keys) {
                AdmobAdLoader.destroyAdWrapperListener(id)
            }
            nativeLoadingIdCache.clear()
            nativeAdCache.clear()
            AdmobAdLoader.nativeAdStates.clear()
            return
        }
        LogRepo.instance.showAdCount = 0
        // The home banner is a before-connect unit, so its waiter is cancelled once connected.
        cancelBannerAdWaiter(HOME_BANNER_ID)
        val activity = topActivityWeak?.get()
        // The loads go inside the consent callback so they start only after consent info is
        // updated and any required form is dismissed. Otherwise the same four loads start at once.
        if (isReferUser && showGdpr && mainRepo.currentCatProfile.regionCode == "Europe" && activity != null) {
            checkGdpr(activity) {
                loadInterAd(InterWaiter(HOME_INTERSTITIAL_ID, "c1"))
                loadResumeInterAd()
                loadNative(BANNER_NATIVE_ID)
                loadNative(CONNECTED_NATIVE_ID)
            }
            return
        }
        loadInterAd(InterWaiter(HOME_INTERSTITIAL_ID, "c1"))
        loadResumeInterAd()
        loadNative(BANNER_NATIVE_ID)
        loadNative(CONNECTED_NATIVE_ID)
    }

    private fun cancelBannerAdWaiter(adUnitId: AdUnitId) {
        AppScope.runOnUiThread(AdRepoCancelBannerAdWaiter(this, adUnitId))
    }

    /**
     * The input is Base64, decoded and then AES-decrypted with a key from a string resource and
     * SafetyUtil.defaultIv. A null result leaves config and storage unchanged. A JSON parse
     * failure keeps the previous adConfig, but the plaintext is still re-encoded as Base64 and
     * stored.
     */
    fun updateAdConfigEnc(encConfig: String) {
        val config = SafetyUtil.decryptAES(
            SafetyUtil.decode64(App.context.getString(R.string.str_decrypt_key)),
            SafetyUtil.defaultIv,
            Base64.decode(encConfig.toByteArray(), Base64.NO_WRAP)
        )
        if (config != null) {
            try {
                adConfig = Gson().fromJson<AdConfigResponse>(config, AdConfigResponse::class.java)
            } catch (e: Exception) {
            }
            val encode = Base64.encode(config.toByteArray(), Base64.NO_WRAP)
            val enc = String(encode)

            kvRepo.putString("key_whats_ad_local", enc)
        }
    }

    /**
     * This and the next trigger methods post helper actions to the UI thread, where views and ad
     * objects can be touched.
     */
    fun triggerShowNative(waiter: NativeAdWaiter) {
        AppScope.runOnUiThread(AdRepoTriggerShowNativeAction(this, waiter))
    }

    fun triggerShowBanner(waiter: BannerAdWaiter) {
        AppScope.runOnUiThread(AdRepoTriggerShowBannerAction(this, waiter))
    }

    fun triggerShowRewardAd(adUnitId: AdUnitId) {
        AppScope.runOnUiThread(AdRepoTriggerShowRewardAdAction(this, adUnitId))
    }

    /**
     * Each unit maps to its own config field. For HOME_INTERSTITIAL_ID the scene picks the field:
     * "c2" uses disconnectInter, anything else connectedInter. Timing and unknown units are
     * disabled for users without a referrer match.
     */
    fun isAdDisabled(adUnitId: AdUnitId, adScene: String = ""): Boolean {
        return when (adUnitId) {
            LIST_NATIVE_ID -> isAdDisabled(adConfig.listNative)
            BANNER_NATIVE_ID -> isAdDisabled(adConfig.homeNative)
            DISCONNECT_NATIVE_ID -> isAdDisabled(adConfig.disconnectDlgNative)
            SUMMARY_NATIVE_ID -> isAdDisabled(adConfig.disconnectNative)
            APP_RESUME_INTERSTITIAL_ID -> isAdDisabled(adConfig.resumeInter)
            CONNECTED_NATIVE_ID -> isAdDisabled(adConfig.connectedNative)
            MORE_TIME_NATIVE_ID -> isAdDisabled(adConfig.addTimeNative)
            MORE_TIME_REWARDED_ID -> isAdDisabled(adConfig.addTimeReward)
            HOME_INTERSTITIAL_ID -> if (adScene == "c2") isAdDisabled(adConfig.disconnectInter) else isAdDisabled(adConfig.connectedInter)
            HOME_BANNER_ID -> isAdDisabled(adConfig.homeBanner)
            SPEED_UP_INTERSTITIAL_ID -> isAdDisabled(adConfig.speedUpInter)
            SPEED_UP_LOADING_NATIVE_ID -> isAdDisabled(adConfig.speedUpLoadingNative)
            SPEED_UP_RESULT_NATIVE_ID -> isAdDisabled(adConfig.speedUpNative)
            SPEED_TEST_INTERSTITIAL_ID -> isAdDisabled(adConfig.testSpeedInter)
            SPEED_TEST_LOADING_NATIVE_ID -> isAdDisabled(adConfig.testSpeedLoadingNative)
            SPEED_TEST_RESULT_NATIVE_ID -> isAdDisabled(adConfig.testSpeedNative)
            TIMING_INTERSTITIAL_ID -> !isReferUser
            else -> !isReferUser
        }
    }

    // -1 disables the ad for everyone, 0 only for users without a matching referrer
    private fun isAdDisabled(setting: Int): Boolean {
        // Example: setting 0 with isReferUser false gives true (disabled); with isReferUser true,
        // or any setting other than -1 or 0, it gives false.
        return when (setting) {
            -1 -> true
            0 -> if (isReferUser) false else true
            else -> false
        }
    }

    fun getAdSource(): Int {
        // The default of 1 applies until a source has been stored.
        return kvRepo.getInt("whats_ad_source_key", 1)
    }

    fun shouldReLoadAd(id: AdUnitId): Boolean {
        // A reload also needs the user not to have stopped the VPN from the UI.
        return isVPNStateAgree(id) && !vpnStoppedOnUI
    }

    fun isVPNStateAgree(id: AdUnitId): Boolean {
        // Example: HOME_BANNER_ID agrees only while Stopped, whereas CONNECTED_NATIVE_ID agrees in
        // Connected or PreConnected.
        return if (id in beforeConnectedAdList) {
            mainRepo.serviceState == CatBaseService.State.Stopped
        } else {
            mainRepo.serviceState == CatBaseService.State.Connected || mainRepo.serviceState == CatBaseService.State.PreConnected
        }
    }

    fun scheduleTimingAd() {
        // Rechecked on every call, so the chain of jobs ends once todayTimingAdTimes reaches
        // timingAdTimes, the user is not a referrer, or timingAdTimes is 0 or less.
        val shouldScheduleAd = isReferUser && adConfig.timingAdTimes > 0 && adConfig.timingAdTimes > todayTimingAdTimes
        if (shouldScheduleAd) {
            // Each cycle replaces timingAdJob with the job it launches, so the field always refers
            // to the latest pending cycle.
            timingAdJob = AppScope.launch {
                isShowingFullAd = false
                val timingAdDelayMillis = 30_000L
                // Together with the next delay, each cycle waits 31 seconds before the interval
                // check.
                delay(timingAdDelayMillis)

                delay(1_000)
                // Example: with timingAdSeconds 60, a show needs at least 60000 ms since the last
                // one; the first cycle passes because lastInterAdShowTime starts at 0.
                isTimingAdTimeEnough = (System.currentTimeMillis() - lastInterAdShowTime) >= adConfig.timingAdSeconds * 1000
                // The ad is requested only while Connected; a failed check still reschedules.
                if (isTimingAdTimeEnough && mainRepo.serviceState == CatBaseService.State.Connected) {
                    val now = System.currentTimeMillis()
                    triggerShowInterAd(InterWaiter(HOME_INTERSTITIAL_ID, "c9"))
                    // The time is taken before posting, so it records the request rather than the
                    // moment the ad actually appears.
                    lastInterAdShowTime = now
                }
                // Recurses to start the next cycle, which reevaluates the scheduling condition.
                scheduleTimingAd()
            }
        }
    }

    fun parseReferrer(referrerUrl: String) {
        // Any key found as a substring marks the user; later matches just repeat the same write.
        for (token in AdConstant.referrerUserKeys) {
            if (referrerUrl.contains(token)) {
                isReferUser = true
                kvRepo.putBoolean("ad_referrer_user_key", true)
            }
        }
    }

    fun cancelAdWaiter(adUnitId: AdUnitId) {
        AppScope.runOnUiThread(AdRepoCancelAdWaiter(this, adUnitId))
    }

    fun triggerShowInterAd(waiter: InterWaiter) {
        AppScope.runOnUiThread(AdRepoTriggerShowInterAdAction(waiter, this))
    }

    /**
     * Only the unit id and sceneExtra are passed on, not the waiter object itself.
     */
    fun loadInterAd(interWaiter: InterWaiter) {
        AppScope.runOnUiThread(AdRepoLoadInterAd(this, interWaiter.adUnitId, interWaiter.sceneExtra))
    }

    fun loadNative(adId: AdUnitId) {
        AppScope.runOnUiThread(AdRepoLoadNative(this, adId))
    }

    fun loadResumeInterAd() {
        // Uses InterWaiter's default scene.
        loadInterAd(InterWaiter(APP_RESUME_INTERSTITIAL_ID))
    }

    /**
     * Both outcomes of the consent info request run the callback: success runs it after the form
     * flow, whatever its result, and failure runs it directly.
     */
    fun checkGdpr(activity: Activity, callback: () -> Unit) {
        val consentRequestParameters = ConsentRequestParameters.Builder()
            .build()
        consentInformation.requestConsentInfoUpdate(activity, consentRequestParameters, {
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) {
                callback.invoke()
            }
        }, { callback.invoke() })
        // Checked right after starting the asynchronous update, so it reflects the consent state
        // already stored rather than the result of this request.
        if (consentInformation.canRequestAds()) {
            AdmobAdLoader.init(adContext)
        }
    }
}
