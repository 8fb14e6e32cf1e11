/*
 * Collects the progress flow into a ProgressCollector only while the owner is at least
 * minActiveState. Collection restarts with a new collector each time the lifecycle returns to that
 * state.
 */
package com.teltezo.tunnel.connect.ui.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

class ProgressLauncher(
    private val owner: LifecycleOwner,
    private val minActiveState: Lifecycle.State,
    private val flow: Flow<Int>,
    private val fragment: HomeFragment
) {
    suspend fun run() {
        owner.repeatOnLifecycle(minActiveState) {
            flow.collect(ProgressCollector(this, fragment))
        }
    }
}
