package com.teltezo.tunnel.connect.ui.fragment

import com.teltezo.tunnel.connect.databinding.FragHomeBinding
import com.teltezo.tunnel.connect.utils.UIUtil
import kotlinx.coroutines.flow.FlowCollector

internal class OnViewCreatedCollect3Emitter(
    private val fragment: HomeFragment
) : FlowCollector<Long> {

    /**
     * The binding must be a FragHomeBinding or the cast throws on every tick.
     */
    override suspend fun emit(value: Long) {
        (fragment.binding as FragHomeBinding).ivConnect.setStopTime(UIUtil.formatTime(value))
    }
}
