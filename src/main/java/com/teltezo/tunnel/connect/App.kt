package com.teltezo.tunnel.connect

import android.app.Application
import android.content.Context
import com.github.bravaZo.CatCore
import com.github.bravaZo.preference.CatMMKVPreferenceDataStore
import com.teltezo.tunnel.connect.admob.AdRepo
import com.teltezo.tunnel.connect.data.repository.FirebaseRepo
import com.teltezo.tunnel.connect.data.repository.LogRepo
import com.teltezo.tunnel.connect.data.repository.MainRepo
import com.teltezo.tunnel.connect.data.repository.ReferrerRepo
import com.tencent.mmkv.MMKV

open class App : Application() {

    override fun onCreate() {
        super.onCreate()
        context = this
        // The key/value store and CatCore.app come first: the repositories read both when built.
        MMKV.initialize(this)
        CatCore.init(this)
        // The first start after install marks its events (f_install 1) and records that it ran.
        val kv = CatMMKVPreferenceDataStore.instance
        LogRepo.instance.firstInstall = if (kv.kv.getBoolean("app_started_key", false)) 0 else 1
        kv.putBoolean("app_started_key", true)
        // AdRepo registers the ad state listeners and the notification channel.
        AdRepo.instance
        // The remote config fetch first: the list load skips its own fetch while this one runs.
        FirebaseRepo.fetchRemoteConfig()
        MainRepo.instance.updateCatProfileList(false)
        ReferrerRepo.instance.startConnection(this)
    }

    companion object {
        lateinit var context: Context
        const val channelId = "Stop_notify_channel"
    }
}
