/*
 * Shows each remaining-time value of the collected flow as HH:MM:SS text on the home fragment's
 * connect button.
 */
package com.teltezo.tunnel.connect.ui.fragment

import com.teltezo.tunnel.connect.utils.UIUtil
import kotlinx.coroutines.flow.FlowCollector

internal class RemainTimeCollector(
    private val fragment: HomeFragment
) : FlowCollector<Long> {

    override suspend fun emit(value: Long) {
        fragment.binding.ivConnect.setStopTime(UIUtil.formatTime(value))
    }
}
