/*
 * Asks adRepo for the same rewarded ad as ShowRewardFailedAction, but first logs user click 7.
 */
package com.teltezo.tunnel.connect.ui.fragment

import com.teltezo.tunnel.connect.admob.AdConstant
import com.teltezo.tunnel.connect.data.repository.LogRepo

class ShowRewardRequestAction(
    private val fragment: HomeFragment
) : () -> Unit {

    override operator fun invoke() {
        LogRepo.instance.logUserClick(7)
        fragment.uiViewModel.adRepo.triggerShowRewardAd(AdConstant.MORE_TIME_REWARDED_ID)
    }
}
