package com.teltezo.tunnel.connect.data.repository

import android.os.SystemClock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.net.InetSocketAddress
import java.net.Socket

class NetRepo {

    val okHttpClient: OkHttpClient = OkHttpClient.Builder().build()

    /**
     * The call blocks, so it runs on IO.
     */
    suspend fun httpTest(url: String): Boolean = withContext(Dispatchers.IO) {
        val request = Request.Builder().apply { url(url) }.build()
        return@withContext try {
            val response = okHttpClient.newCall(request).execute()
            // Only a 2xx code counts as success. Other codes and any exception, such as no
            // network, give false. use closes the response, which hands its connection back.
            response.use { it.code in 200..299 }
        } catch (e: Exception) {
            false
        }
    }

    companion object {
        /**
         * Returns the TCP connect time in milliseconds, or -1 if the connect fails or times out.
         */
        fun testServer(port: Int, ip: String, timeOutMills: Long): Long {
            return try {
                val startTime = SystemClock.elapsedRealtime()
                Socket().use {
                    it.connect(InetSocketAddress(ip, port), timeOutMills.toInt())
                }
                val endTime = SystemClock.elapsedRealtime()
                endTime - startTime
            } catch (e: Exception) {
                -1L
            }
        }

        /**
         * lazyOf wraps a value that already exists, so NetRepo is built when the companion
         * initializes, not on first read.
         */
        val instance by lazyOf(NetRepo())

    }
}
