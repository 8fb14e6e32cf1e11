/*
 * Sends each Int from the flow to one new RewardAdStateCollector for the fragment.
 */
package com.teltezo.tunnel.connect.ui.fragment

internal class RewardAdStateCollectBlock(
    private val flow: kotlinx.coroutines.flow.Flow<Int>,
    private val fragment: HomeFragment
) {

    suspend fun run() {
        flow.collect(RewardAdStateCollector(fragment))
    }
}
