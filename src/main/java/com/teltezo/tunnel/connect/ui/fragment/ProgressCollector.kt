/*
 * Passes each progress value from a flow straight to the home fragment connect button's
 * setProgress.
 */
package com.teltezo.tunnel.connect.ui.fragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

class ProgressCollector(
    scope: CoroutineScope,
    private val fragment: HomeFragment
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) = fragment.run {
        binding.ivConnect.setProgress(value)
    }
}
