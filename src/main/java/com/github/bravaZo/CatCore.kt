package com.github.bravaZo

import android.app.Application
import android.content.Intent
import com.github.bravaZo.bg.CatVpnService
import com.github.bravaZo.database.CatProfile
import com.github.bravaZo.database.CatProfileManager
import com.github.bravaZo.preference.CatDataStore

object CatCore {
    lateinit var app: Application

    /**
     * The selected profile, read from the database each time; null when its id matches no row.
     */
    val currentProfile: ProfilePair?
        get() = CatProfileManager.getProfile(CatDataStore.profileId)?.let { ProfilePair(it) }

    fun init(app: Application) {
        this.app = app
    }

    /**
     * Starts the VPN service, which connects to the current profile.
     */
    fun startService() {
        app.startService(Intent(app, CatVpnService::class.java))
    }

    class ProfilePair(val main: CatProfile)
}
