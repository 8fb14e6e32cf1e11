/*
 * Wraps RemainTimeCollectBlock in repeatOnLifecycle, so a new block and collector start each time
 * the owner reaches minActiveState and are cancelled when it falls below.
 */
package com.teltezo.tunnel.connect.ui.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

internal class RemainTimeLauncher(
    private val owner: LifecycleOwner,
    private val minActiveState: Lifecycle.State,
    private val flow: kotlinx.coroutines.flow.Flow<Long>,
    private val fragment: HomeFragment
) {

    suspend fun run() {
        owner.repeatOnLifecycle(minActiveState) {
            RemainTimeCollectBlock(flow, fragment).run()
        }
    }
}
