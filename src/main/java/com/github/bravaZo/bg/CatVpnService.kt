package com.github.bravaZo.bg

import android.content.Intent
import android.net.VpnService
import android.os.IBinder

/**
 * The VPN service. The app binds it for IShadowsocksService and starts it to connect; the
 * com.github.bravaZo.CLOSE broadcast stops it.
 *
 * The TUN interface (VpnService.Builder.establish) is not set up: it would only feed the native
 * tunnel process, which CatTunnel stands in for.
 */
class CatVpnService : VpnService() {
    private val data = CatBaseService.Data(this)

    override fun onCreate() {
        super.onCreate()
        data.onCreate()
    }

    override fun onBind(intent: Intent): IBinder? =
        if (intent.action == SERVICE_INTERFACE) super.onBind(intent) else data.binder

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        data.start()
        return START_NOT_STICKY
    }

    override fun onRevoke() = data.stop(null)

    override fun onDestroy() {
        data.onDestroy()
        super.onDestroy()
    }
}
