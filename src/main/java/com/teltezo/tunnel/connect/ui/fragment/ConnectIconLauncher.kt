/*
 * Runs collectConnectIcon on the flow for the fragment each time the owner reaches minActiveState,
 * cancels it when the owner falls below, and suspends until the owner is destroyed.
 */
package com.teltezo.tunnel.connect.ui.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

internal class ConnectIconLauncher(
    private val owner: LifecycleOwner,
    private val minActiveState: Lifecycle.State,
    private val flow: kotlinx.coroutines.flow.Flow<*>,
    private val fragment: HomeFragment
) {

    suspend fun run() {
        // Every new start creates a new collection.
        owner.repeatOnLifecycle(minActiveState) {
            collectConnectIcon(flow, fragment)
        }
    }
}
