/*
 * Defines a Binder IPC contract for a service. Stub receives numbered transactions and hands them
 * to the service's methods, and Proxy turns the same calls into Parcels for a remote IBinder. Both
 * sides must agree on each code from 1 to 10 and on the order of arguments, and every request
 * Parcel starts with the DESCRIPTOR token that Stub checks before reading anything else. Codes 5
 * and 6 are one-way, so Stub writes no reply for them. Codes 2 and 4 have no Proxy method and rely
 * on Stub being a CatBaseService.Binder.
 */
package com.github.bravaZo.aidl

import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import android.os.RemoteException
import com.github.bravaZo.bg.CatBaseService

interface IShadowsocksService : IInterface {
    @Throws(RemoteException::class)
    fun setUnderlyingDuration(duration : Long)

    fun getCurrentConnectDuration() : Long

    @Throws(RemoteException::class)
    fun addConnectTime(duration : Long)

    /**
     * Server side of the contract. Attaching itself under DESCRIPTOR in init lets a caller in the
     * same process get this object back from queryLocalInterface instead of going through a Proxy.
     */
    abstract class Stub : Binder(), IShadowsocksService {
        init {
            attachInterface(this, DESCRIPTOR)
        }

        override fun asBinder(): IBinder {
            return this
        }

        @Throws(RemoteException::class)
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            // Only user calls carry an interface token, so system codes such as
            // INTERFACE_TRANSACTION must skip this check.
            if (code in IBinder.FIRST_CALL_TRANSACTION..IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR)
            }
            when (code) {
                // Answers the framework's interface query with DESCRIPTOR, so a caller can check
                // which contract this binder serves.
                IBinder.INTERFACE_TRANSACTION -> {
                    reply!!.writeString(DESCRIPTOR)
                    return true
                }
            }
            when (code) {
                // writeNoException must come before the result, because Proxy.getState calls
                // readException to consume that header and only then reads the Int.
                1 -> {
                    val _result = getState()
                    reply!!.writeNoException()
                    reply.writeInt(_result)
                    return true
                }
                2 -> {
                    // data, like startListeningForBandwidth (code 4), is CatBaseService.Binder's own.
                    // Falls back to "Idle" when there is no data, proxy or profile.
                    val _result = (this as CatBaseService.Binder).data?.proxy?.profile?.name ?: "Idle"
                    reply!!.writeNoException()
                    reply.writeString(_result)
                    return true
                }
                3 -> {
                    // Reads the binder that Proxy.registerCallback wrote with writeStrongInterface
                    // and wraps it as a callback interface.
                    val callback = IShadowsocksServiceCallback.Stub.asInterface(data.readStrongBinder())
                    registerCallback(callback)
                    reply!!.writeNoException()
                    return true
                }
                4 -> {
                    val callback = IShadowsocksServiceCallback.Stub.asInterface(data.readStrongBinder())
                    // The callback binder is read before the Long timeout, so any caller of code 4
                    // must write them in that same order.
                    val timeout = data.readLong()

                    (this as CatBaseService.Binder).startListeningForBandwidth(callback, timeout)
                    reply!!.writeNoException()
                    return true
                }
                // Proxy sends code 5 with FLAG_ONEWAY and no reply Parcel, so nothing is written
                // back here, unlike the two-way codes.
                5 -> {
                    val callback = IShadowsocksServiceCallback.Stub.asInterface(data.readStrongBinder())
                    stopListeningForBandwidth(callback)
                    return true
                }
                6 -> {
                    val callback = IShadowsocksServiceCallback.Stub.asInterface(data.readStrongBinder())
                    unregisterCallback(callback)
                    return true
                }
                7 -> {
                    val _result = getRemainTime()
                    reply!!.writeNoException()
                    reply.writeLong(_result)
                    return true
                }
                8 -> {
                    val _result = getCurrentConnectDuration()
                    reply!!.writeNoException()
                    reply.writeLong(_result)
                    return true
                }
                9 -> {
                    // Reads the single Long that Proxy.addConnectTime writes after the interface
                    // token.
                    addConnectTime(data.readLong())
                    reply!!.writeNoException()
                    return true
                }
                10 -> {
                    // Reads the single Long that Proxy.setUnderlyingDuration writes after the
                    // interface token.
                    setUnderlyingDuration(data.readLong())
                    reply!!.writeNoException()
                    return true
                }
                else -> return super.onTransact(code, data, reply, flags)
            }
        }

        // Client side of the contract. Each method obtains Parcels, writes the token and then its
        // arguments, and transacts with the code that Stub maps to the same method. The Parcels
        // are recycled in finally, so they go back to the pool even when transact or readException
        // throws.
        class Proxy internal constructor(private val mRemote: IBinder) : IShadowsocksService {
            override fun asBinder(): IBinder {
                return mRemote
            }

            @Throws(RemoteException::class)
            override fun addConnectTime(duration: Long) {
                val data = Parcel.obtain()
                val reply = Parcel.obtain()

                try {
                    data.writeInterfaceToken(DESCRIPTOR)
                    data.writeLong(duration)

                    // Flags 0 makes the call synchronous: it blocks until Stub has filled the
                    // reply. readException then rethrows any exception recorded in the reply.
                    mRemote.transact(9, data, reply, 0)

                    reply.readException()
                } finally {
                    reply.recycle()
                    data.recycle()
                }
            }

            @Throws(RemoteException::class)
            override fun setUnderlyingDuration(duration : Long) {
                val data = Parcel.obtain()
                val reply = Parcel.obtain()
                try {
                    data.writeInterfaceToken(DESCRIPTOR)
                    data.writeLong(duration)
                    // Uses code 10, which Stub routes to setUnderlyingDuration.
                    mRemote.transact(10, data, reply, 0)
                    reply.readException()
                } finally {
                    reply.recycle()
                    data.recycle()
                }
            }

            override fun getCurrentConnectDuration(): Long {
                val data = Parcel.obtain()
                val reply = Parcel.obtain()

                try {
                    data.writeInterfaceToken(DESCRIPTOR)

                    mRemote.transact(8, data, reply, 0)
                    reply.readException()

                    // The Long is read before the finally block recycles reply, so the value is
                    // taken while the Parcel is still valid.
                    return reply.readLong()
                } finally {
                    reply.recycle()
                    data.recycle()
                }
            }

            @Throws(RemoteException::class)
            override fun stopListeningForBandwidth(cb: IShadowsocksServiceCallback) {
                val data = Parcel.obtain()

                try {
                    data.writeInterfaceToken(DESCRIPTOR)
                    data.writeStrongInterface(cb)

                    // FLAG_ONEWAY returns without waiting for the remote side. There is no reply
                    // Parcel, so exceptions thrown by the remote method never reach this caller.
                    mRemote.transact(5, data, null, IBinder.FLAG_ONEWAY)
                } finally {
                    data.recycle()
                }
            }

            @Throws(RemoteException::class)
            override fun getRemainTime(): Long {
                val data = Parcel.obtain()
                val reply = Parcel.obtain()

                try {
                    data.writeInterfaceToken(DESCRIPTOR)

                    // Code 7 maps to getRemainTime in Stub, which writes no-exception followed by
                    // one Long.
                    mRemote.transact(7, data, reply, 0)
                    reply.readException()

                    return reply.readLong()
                } finally {
                    reply.recycle()
                    data.recycle()
                }
            }

            @Throws(RemoteException::class)
            override fun getState(): Int {
                val _data = Parcel.obtain()
                val _reply = Parcel.obtain()
                // The try is used as an expression. Its value is the Int from readInt, and finally
                // still recycles both Parcels after that value is taken.
                return try {
                    _data.writeInterfaceToken(DESCRIPTOR)
                    mRemote.transact(1, _data, _reply, 0)
                    _reply.readException()
                    _reply.readInt()
                } finally {
                    _reply.recycle()
                    _data.recycle()
                }
            }

            @Throws(RemoteException::class)
            override fun registerCallback(cb: IShadowsocksServiceCallback) {
                val _data = Parcel.obtain()
                val _reply = Parcel.obtain()
                try {
                    _data.writeInterfaceToken(DESCRIPTOR)
                    _data.writeStrongInterface(cb)
                    // A synchronous call, unlike unregisterCallback, so the caller knows
                    // registration finished, or sees the remote exception, before continuing.
                    mRemote.transact(3, _data, _reply, 0)
                    _reply.readException()
                } finally {
                    _reply.recycle()
                    _data.recycle()
                }
            }

            @Throws(RemoteException::class)
            override fun unregisterCallback(cb: IShadowsocksServiceCallback) {
                val _data = Parcel.obtain()
                try {
                    _data.writeInterfaceToken(DESCRIPTOR)
                    _data.writeStrongInterface(cb)
                    // One-way, like stopListeningForBandwidth, so Stub writes no reply for code 6.
                    mRemote.transact(6, _data, null, IBinder.FLAG_ONEWAY)
                } finally {
                    _data.recycle()
                }
            }
        }
    }

    @Throws(RemoteException::class)
    fun getState(): Int

    @Throws(RemoteException::class)
    fun getRemainTime(): Long

    @Throws(RemoteException::class)
    fun registerCallback(cb: IShadowsocksServiceCallback)

    @Throws(RemoteException::class)
    fun stopListeningForBandwidth(cb: IShadowsocksServiceCallback)

    @Throws(RemoteException::class)
    fun unregisterCallback(cb: IShadowsocksServiceCallback)

    companion object {
        // Must be identical in every process on both sides. enforceInterface rejects any request
        // whose token differs, and INTERFACE_TRANSACTION reports this value.
        const val DESCRIPTOR: String = "com.github.bravaZo.aidl.IShadowsocksService"
    }
}
