/*
 * Restarts RewardAdStateCollectBlock, and so a new RewardAdStateCollector, each time the owner
 * reaches minActiveState, and cancels it below; run suspends until the owner is destroyed.
 */
package com.teltezo.tunnel.connect.ui.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

internal class RewardAdStateLauncher(
    private val owner: LifecycleOwner,
    private val minActiveState: Lifecycle.State,
    private val flow: kotlinx.coroutines.flow.Flow<Int>,
    private val fragment: HomeFragment
) {

    suspend fun run() {
        owner.repeatOnLifecycle(minActiveState) {
            RewardAdStateCollectBlock(flow, fragment).run()
        }
    }
}
