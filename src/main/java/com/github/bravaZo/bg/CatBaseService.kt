package com.github.bravaZo.bg

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.RemoteCallbackList
import android.os.RemoteException
import android.os.SystemClock
import androidx.core.content.ContextCompat
import com.github.bravaZo.CatCore
import com.github.bravaZo.aidl.IShadowsocksService
import com.github.bravaZo.aidl.IShadowsocksServiceCallback
import kotlin.concurrent.thread

/**
 * The VPN service's state machine and its binder, apart from the VpnService itself.
 */
object CatBaseService {
    const val ACTION_SERVICE = "com.github.bravaZo.SERVICE"
    const val ACTION_CLOSE = "com.github.bravaZo.CLOSE"

    /**
     * The message MainRepo takes as a timeout rather than a failure.
     */
    const val AUTO_STOP_MESSAGE = "WhatsVPN auto stop because connect duration is over."

    /**
     * The time a connection is allowed at first: one hour, the same as a rewarded ad adds.
     */
    const val CONNECT_TIME = 60 * 60 * 1000L

    private const val CONNECT_TIMEOUT = 7000

    /**
     * Callers match states by ordinal (Stopped is 4, Connected is 5), so the order stays.
     */
    enum class State(val canStop: Boolean = false) {
        Idle,
        Connecting(true),
        Starting,
        Stopping,
        Stopped,
        Connected(true),
        PreConnected(true),
    }

    /**
     * What one service instance runs: the state, the tunnel to the current profile and the
     * connection allowance. Everything runs on the main thread except the tunnel's connect.
     */
    class Data(private val service: Service) {
        var state = State.Stopped
            private set
        var proxy: CatTunnel? = null
            private set
        val binder = Binder(this)

        private val handler = Handler(Looper.getMainLooper())
        val callbacks = RemoteCallbackList<IShadowsocksServiceCallback>()
        private val bandwidthListeners = HashMap<IBinder, Runnable>()

        /**
         * elapsedRealtime when Connected was reached, and when the allowance runs out.
         */
        private var connectedAt = 0L
        private var deadline = 0L
        private val timeUp = Runnable { stop(AUTO_STOP_MESSAGE) }

        private val closeReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) = stop(null)
        }

        fun onCreate() {
            ContextCompat.registerReceiver(
                service, closeReceiver, IntentFilter(ACTION_CLOSE), ContextCompat.RECEIVER_NOT_EXPORTED
            )
        }

        fun onDestroy() {
            stop(null)
            service.unregisterReceiver(closeReceiver)
            callbacks.kill()
        }

        /**
         * Connects to the current profile, unless a connection is already up or on its way.
         */
        fun start() {
            if (state != State.Idle && state != State.Stopped) return
            val profile = CatCore.currentProfile?.main
            if (profile == null) {
                changeState(State.Stopped, "No profile selected.")
                service.stopSelf()
                return
            }
            val tunnel = CatTunnel(profile)
            proxy = tunnel
            changeState(State.Connecting)
            thread(isDaemon = true, name = "CatTunnel") {
                val error = tunnel.connect(CONNECT_TIMEOUT)
                handler.post {
                    // A stop while connecting has already dropped this tunnel.
                    if (proxy !== tunnel) return@post
                    if (error == null) {
                        connectedAt = SystemClock.elapsedRealtime()
                        deadline = connectedAt + CONNECT_TIME
                        scheduleTimeUp()
                        // The empty message has the connect logged as a success.
                        changeState(State.PreConnected, "")
                        changeState(State.Connected)
                    } else {
                        stop(error)
                    }
                }
            }
        }

        /**
         * Closes the tunnel and ends in Stopped with the given message.
         */
        fun stop(msg: String?) {
            if (!state.canStop) return
            changeState(State.Stopping)
            handler.removeCallbacks(timeUp)
            proxy?.close()
            proxy = null
            changeState(State.Stopped, msg)
            service.stopSelf()
        }

        fun remainTime() = if (state == State.Connected) maxOf(0L, deadline - SystemClock.elapsedRealtime()) else 0L

        fun connectDuration() = if (state == State.Connected) SystemClock.elapsedRealtime() - connectedAt else 0L

        fun addConnectTime(duration: Long) {
            deadline += duration
            scheduleTimeUp()
        }

        fun setUnderlyingDuration(duration: Long) {
            deadline = SystemClock.elapsedRealtime() + duration
            scheduleTimeUp()
        }

        private fun scheduleTimeUp() {
            handler.removeCallbacks(timeUp)
            if (state.canStop) handler.postDelayed(timeUp, maxOf(0L, deadline - SystemClock.elapsedRealtime()))
        }

        /**
         * Reports the profile's traffic totals to the callback every timeout milliseconds.
         */
        fun startListeningForBandwidth(cb: IShadowsocksServiceCallback, timeout: Long) {
            stopListeningForBandwidth(cb)
            val report = object : Runnable {
                override fun run() {
                    proxy?.profile?.let {
                        try {
                            cb.trafficUpdated(it.id, it.tx, it.rx)
                        } catch (e: RemoteException) {
                        }
                    }
                    handler.postDelayed(this, timeout)
                }
            }
            bandwidthListeners[cb.asBinder()] = report
            handler.postDelayed(report, timeout)
        }

        fun stopListeningForBandwidth(cb: IShadowsocksServiceCallback) {
            bandwidthListeners.remove(cb.asBinder())?.let { handler.removeCallbacks(it) }
        }

        private fun changeState(s: State, msg: String? = null) {
            state = s
            val profileName = proxy?.profile?.name
            val n = callbacks.beginBroadcast()
            for (i in 0 until n) {
                try {
                    callbacks.getBroadcastItem(i).stateChanged(s.ordinal, profileName, msg)
                } catch (e: RemoteException) {
                }
            }
            callbacks.finishBroadcast()
        }
    }

    /**
     * What a client reaches through IShadowsocksService.
     */
    class Binder(var data: Data?) : IShadowsocksService.Stub() {
        override fun getState(): Int = (data?.state ?: State.Idle).ordinal

        override fun registerCallback(cb: IShadowsocksServiceCallback) {
            data?.callbacks?.register(cb)
        }

        override fun unregisterCallback(cb: IShadowsocksServiceCallback) {
            data?.let {
                it.stopListeningForBandwidth(cb)
                it.callbacks.unregister(cb)
            }
        }

        fun startListeningForBandwidth(cb: IShadowsocksServiceCallback, timeout: Long) {
            data?.startListeningForBandwidth(cb, timeout)
        }

        override fun stopListeningForBandwidth(cb: IShadowsocksServiceCallback) {
            data?.stopListeningForBandwidth(cb)
        }

        override fun getRemainTime(): Long = data?.remainTime() ?: 0L

        override fun getCurrentConnectDuration(): Long = data?.connectDuration() ?: 0L

        override fun addConnectTime(duration: Long) {
            data?.addConnectTime(duration)
        }

        override fun setUnderlyingDuration(duration: Long) {
            data?.setUnderlyingDuration(duration)
        }
    }
}
