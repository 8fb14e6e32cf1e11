/*
 * Binder contract for calls from the service back to a client. On the sending side, Proxy packs
 * each call's arguments into a Parcel under transaction code 1 or 2 with the interface token. On
 * the receiving side, Stub.onTransact checks that token and unpacks the arguments in the same
 * order before calling the implementation. Both calls are sent with FLAG_ONEWAY and a null reply,
 * so a Proxy call returns without waiting for the client.
 */
package com.github.bravaZo.aidl

import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import android.os.RemoteException

/**
 * Calls from the service back to a client. Both are oneway: the service never waits for a
 * client.
 */
interface IShadowsocksServiceCallback : IInterface {
    @Throws(RemoteException::class)
    fun stateChanged(state: Int, profileName: String?, msg: String?)

    @Throws(RemoteException::class)
    fun trafficUpdated(profileId: Long, tx: Long, rx: Long)

    abstract class Stub : Binder(), IShadowsocksServiceCallback {
        init {
            // Registering the descriptor lets queryLocalInterface in asInterface return this
            // object itself when the caller is in the same process, so no Proxy is made.
            attachInterface(this, DESCRIPTOR)
        }

        override fun asBinder(): IBinder = this

        @Throws(RemoteException::class)
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            // Only user call codes carry the interface token; system codes such as
            // INTERFACE_TRANSACTION do not, so the check is limited to this range.
            if (code in IBinder.FIRST_CALL_TRANSACTION..IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR)
            }
            when (code) {
                IBinder.INTERFACE_TRANSACTION -> {
                    reply!!.writeString(DESCRIPTOR)
                    return true
                }
                1 -> {
                    // The read order must match Proxy.stateChanged's write order: one int, then
                    // two strings.
                    stateChanged(data.readInt(), data.readString(), data.readString())
                    return true
                }
                2 -> {
                    // All three values are longs, so a change in order on either side would mix up
                    // id, tx and rx without any error.
                    trafficUpdated(data.readLong(), data.readLong(), data.readLong())
                    return true
                }
                else -> return super.onTransact(code, data, reply, flags)
            }
        }

        class Proxy internal constructor(private val mRemote: IBinder) : IShadowsocksServiceCallback {
            override fun asBinder(): IBinder = mRemote

            @Throws(RemoteException::class)
            override fun stateChanged(state: Int, profileName: String?, msg: String?) {
                val data = Parcel.obtain()
                try {
                    data.writeInterfaceToken(DESCRIPTOR)
                    data.writeInt(state)
                    data.writeString(profileName)
                    data.writeString(msg)
                    // Because the call is oneway, there is no reply Parcel and the caller does not
                    // learn of exceptions thrown in the client.
                    mRemote.transact(1, data, null, IBinder.FLAG_ONEWAY)
                } finally {
                    // Recycling in finally returns the Parcel to the pool even when transact
                    // throws.
                    data.recycle()
                }
            }

            @Throws(RemoteException::class)
            override fun trafficUpdated(profileId: Long, tx: Long, rx: Long) {
                val data = Parcel.obtain()
                try {
                    data.writeInterfaceToken(DESCRIPTOR)
                    data.writeLong(profileId)
                    data.writeLong(tx)
                    data.writeLong(rx)
                    mRemote.transact(2, data, null, IBinder.FLAG_ONEWAY)
                } finally {
                    data.recycle()
                }
            }
        }

        companion object {
            /**
             * The local object when the binder lives in this process, else a Proxy to it.
             */
            fun asInterface(obj: IBinder): IShadowsocksServiceCallback =
                obj.queryLocalInterface(DESCRIPTOR) as? IShadowsocksServiceCallback ?: Proxy(obj)
        }
    }

    companion object {
        /**
         * Proxy writes this token and Stub enforces it, so both ends must use the identical
         * string.
         */
        const val DESCRIPTOR: String = "com.github.bravaZo.aidl.IShadowsocksServiceCallback"
    }
}
