/*
 * Stand-in for the VPN's native tunnel process, which is native code that cannot run on the JVM.
 * Like that process it opens a TCP connection to the profile's server and fails when the server
 * cannot be reached; it carries no traffic.
 */
package com.github.bravaZo.bg

import com.github.bravaZo.database.CatProfile
import java.net.InetSocketAddress
import java.net.Socket

class CatTunnel(val profile: CatProfile) {
    private val socket = Socket()

    /**
     * Blocks until the server answers; null then, else why it could not be reached.
     */
    fun connect(timeout: Int): String? = try {
        socket.connect(InetSocketAddress(profile.host, profile.remotePort), timeout)
        null
    } catch (e: Exception) {
        socket.close()
        "Cannot reach ${profile.host}:${profile.remotePort}: ${e.message}"
    }

    /**
     * Ends the connection; a connect still under way then fails.
     */
    fun close() = socket.close()
}
