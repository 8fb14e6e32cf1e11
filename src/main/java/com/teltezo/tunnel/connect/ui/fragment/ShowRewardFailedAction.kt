/*
 * Confirm handler for the add-time-failed dialog: asks adRepo to show the MORE_TIME_REWARDED_ID
 * rewarded ad again.
 */
package com.teltezo.tunnel.connect.ui.fragment

import com.teltezo.tunnel.connect.admob.AdConstant

class ShowRewardFailedAction(
    private val fragment: HomeFragment
) : () -> Unit {

    override operator fun invoke() {
        fragment.uiViewModel.adRepo.triggerShowRewardAd(AdConstant.MORE_TIME_REWARDED_ID)
    }
}
