/*
 * Collects service states into a ConnectStateCollector only while the owner is at least
 * minActiveState. Collection is cancelled below that state and restarts with a new collector on
 * return.
 */
package com.teltezo.tunnel.connect.ui.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.github.bravaZo.bg.CatBaseService
import kotlinx.coroutines.flow.Flow

class ConnectStateLauncher(
    private val owner: LifecycleOwner,
    private val minActiveState: Lifecycle.State,
    private val flow: Flow<CatBaseService.State>,
    private val fragment: HomeFragment
) {
    suspend fun run() {
        owner.repeatOnLifecycle(minActiveState) {
            flow.collect(ConnectStateCollector(this, fragment))
        }
    }
}
