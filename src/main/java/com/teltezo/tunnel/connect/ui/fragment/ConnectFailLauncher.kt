/*
 * Suspends while it collects the failure-code flow into a ConnectFailCollector, until the flow
 * completes or the caller is cancelled.
 */
package com.teltezo.tunnel.connect.ui.fragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class ConnectFailLauncher(
    private val flow: Flow<Int>,
    private val fragment: HomeFragment
) {
    suspend fun run(scope: CoroutineScope) {
        flow.collect(ConnectFailCollector(scope, fragment))
    }
}
