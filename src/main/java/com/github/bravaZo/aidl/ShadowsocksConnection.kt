package com.github.bravaZo.aidl

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.RemoteException
import com.github.bravaZo.bg.CatBaseService
import com.github.bravaZo.bg.CatVpnService

/**
 * The app's binding to the VPN service. Once bound it registers for the service's state changes
 * and hands each one to the Callback on the main thread.
 */
class ShadowsocksConnection(private val listenForDeath: Boolean) : ServiceConnection, IBinder.DeathRecipient {
    interface Callback {
        fun stateChanged(state: CatBaseService.State, profileName: String?, msg: String?)
    }

    private val handler = Handler(Looper.getMainLooper())
    private var connectionActive = false
    private var callback: Callback? = null

    /**
     * The bound service, or null before binding and after its binder died.
     */
    var service: IShadowsocksService? = null
        private set

    private val serviceCallback = object : IShadowsocksServiceCallback.Stub() {
        override fun stateChanged(state: Int, profileName: String?, msg: String?) {
            val callback = callback ?: return
            handler.post { callback.stateChanged(CatBaseService.State.values()[state], profileName, msg) }
        }

        // This connection does not listen for bandwidth.
        override fun trafficUpdated(profileId: Long, tx: Long, rx: Long) {}
    }

    fun connect(context: Context, callback: Callback) {
        if (connectionActive) return
        connectionActive = true
        this.callback = callback
        val intent = Intent(context, CatVpnService::class.java).setAction(CatBaseService.ACTION_SERVICE)
        context.bindService(intent, this, Context.BIND_AUTO_CREATE)
    }

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        binder ?: return
        // In this process the binder is the service's own Stub; from another process it needs a
        // Proxy.
        val service = binder.queryLocalInterface(IShadowsocksService.DESCRIPTOR) as? IShadowsocksService
            ?: IShadowsocksService.Stub.Proxy(binder)
        this.service = service
        try {
            if (listenForDeath) binder.linkToDeath(this, 0)
            service.registerCallback(serviceCallback)
            // The app learns the service's current state once, on connecting.
            serviceCallback.stateChanged(service.getState(), null, null)
        } catch (e: RemoteException) {
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        service = null
    }

    override fun binderDied() {
        service = null
    }
}
