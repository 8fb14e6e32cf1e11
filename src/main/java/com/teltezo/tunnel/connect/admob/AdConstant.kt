/*
 * Collects the ad units the app requests as AdUnitId values built from fixed unit strings, most
 * with a second string argument. Only the home interstitial varies: it is rebuilt on each read
 * from the current profile in MainRepo. When the rebuilt value differs from the previous one, the
 * previous unit is passed to AdmobAdLoader to destroy its interstitial.
 */
package com.teltezo.tunnel.connect.admob

import com.teltezo.tunnel.connect.data.repository.MainRepo

object AdConstant {

    @JvmField
    val referrerUserKeys = listOf("fb4a")

    //---------------------------------------------------------------------------------------------
    // ID: https://admob.google.com/

    // ---- Banner ----
    val HOME_BANNER_ID = AdUnitId("ca-app-pub-0000000000000000/1111111111")

    // ---- Interstitial ----
    const val INTERSTITIAL_ADMOB_ID = "ca-app-pub-0000000000000000/2222222222"

    /**
     * These four share one interstitial unit string and differ only in the second argument.
     */
    val APP_RESUME_INTERSTITIAL_ID = AdUnitId(INTERSTITIAL_ADMOB_ID, "whats_inter_app_resume")
    val SPEED_UP_INTERSTITIAL_ID = AdUnitId(INTERSTITIAL_ADMOB_ID, "whats_inter_speed_up")
    val SPEED_TEST_INTERSTITIAL_ID = AdUnitId(INTERSTITIAL_ADMOB_ID, "whats_inter_speed_test")
    val TIMING_INTERSTITIAL_ID = AdUnitId(INTERSTITIAL_ADMOB_ID, "whats_inter_timing")

    /**
     * Holds the value last returned by HOME_INTERSTITIAL_ID. It starts null, so the first read
     * destroys nothing.
     */
    private var lastAdUnitId: AdUnitId? = null
    val HOME_INTERSTITIAL_ID: AdUnitId
        get() {
            val profileAdUnitId = MainRepo.instance.currentCatProfileFlow.value.adUnitId
            // A null or blank profile value falls back to the shared interstitial unit. Otherwise
            // the profile value becomes the unit's suffix.
            val platformAdId = if (!profileAdUnitId.isNullOrBlank()) {
                "ca-app-pub-0000000000000000/${profileAdUnitId}"
            } else INTERSTITIAL_ADMOB_ID
            val adUnitId: AdUnitId = AdUnitId(platformAdId, "whats_inter_home")
            // The check uses AdUnitId equality, so switching to a profile with a different suffix
            // destroys the old unit's interstitial. Repeated reads under the same profile leave
            // the loaded ad untouched.
            if (adUnitId != lastAdUnitId) {
                lastAdUnitId?.also { AdmobAdLoader.destroyInterstitialAd(it) }
                lastAdUnitId = adUnitId
            }
            return adUnitId
        }

    // ---- Native ----
    val LIST_NATIVE_ID = AdUnitId("ca-app-pub-0000000000000000/3333333333", "whats_native_list")
    /**
     * All native placements here share one unit string and are told apart only by the second
     * argument.
     */
    val DISCONNECT_NATIVE_ID =
        AdUnitId("ca-app-pub-0000000000000000/3333333333", "whats_native_disconnect")
    val SUMMARY_NATIVE_ID = AdUnitId("ca-app-pub-0000000000000000/3333333333", "whats_native_summary")
    val BANNER_NATIVE_ID = AdUnitId("ca-app-pub-0000000000000000/3333333333", "whats_native_banner")
    val CONNECTED_NATIVE_ID =
        AdUnitId("ca-app-pub-0000000000000000/3333333333", "whats_native_connected")
    val MORE_TIME_NATIVE_ID =
        AdUnitId("ca-app-pub-0000000000000000/3333333333", "whats_native_more_time")
    val SPEED_UP_LOADING_NATIVE_ID =
        AdUnitId("ca-app-pub-0000000000000000/3333333333", "whats_native_speed_up_loading")
    val SPEED_UP_RESULT_NATIVE_ID =
        AdUnitId("ca-app-pub-0000000000000000/3333333333", "whats_native_speed_up_result")
    val SPEED_TEST_LOADING_NATIVE_ID =
        AdUnitId("ca-app-pub-0000000000000000/3333333333", "whats_native_speed_test_loading")
    val SPEED_TEST_RESULT_NATIVE_ID =
        AdUnitId("ca-app-pub-0000000000000000/3333333333", "whats_native_speed_test_result")

    // ---- Rewarded ----
    val MORE_TIME_REWARDED_ID =
        AdUnitId("ca-app-pub-0000000000000000/4444444444", "whats_reward_unlock_more_time")

}
