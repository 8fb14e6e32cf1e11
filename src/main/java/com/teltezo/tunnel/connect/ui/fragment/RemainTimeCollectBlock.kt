/*
 * Sends each Long from the flow to one new RemainTimeCollector for the fragment.
 */
package com.teltezo.tunnel.connect.ui.fragment

internal class RemainTimeCollectBlock(
    private val flow: kotlinx.coroutines.flow.Flow<Long>,
    private val fragment: HomeFragment
) {

    suspend fun run() {
        flow.collect(RemainTimeCollector(fragment))
    }
}
