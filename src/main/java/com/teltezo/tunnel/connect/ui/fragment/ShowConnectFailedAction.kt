/*
 * Click handler that logs user click 21, then calls toggleVpn on the fragment's view model.
 */
package com.teltezo.tunnel.connect.ui.fragment

import com.teltezo.tunnel.connect.data.repository.LogRepo

class ShowConnectFailedAction(
    private val fragment: HomeFragment
) : () -> Unit {

    override operator fun invoke() {
        LogRepo.instance.logUserClick(21)
        fragment.viewModel.toggleVpn()
    }
}
