package com.teltezo.tunnel.connect

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.os.Handler
import android.os.Looper
import com.google.android.finsky.externalreferrer.InstallReferrerServiceStandIn
import com.teltezo.tunnel.connect.host.ServiceHost
import org.robolectric.Shadows.shadowOf
import servicehost.LocalServiceStandIn

/**
 * The host's part of a run, for the tests and the start (robolectric.properties names it as the
 * application): before the app's own start-up, what Android and the outside world would give it.
 * The app's services are hosted (a started service runs onStartCommand on the main looper), the
 * Play Store's referrer service is installed, and the local stand-in serves the server list and
 * the remote config. Everything else is App's own start-up.
 */
class TestApp : App() {
    override fun onCreate() {
        ServiceHost.install(this)
        installReferrerService()
        if (standIn == null) standIn = LocalServiceStandIn.start(getString(R.string.str_decrypt_key))
        super.onCreate()
    }

    override fun startService(service: Intent): ComponentName? =
        super.startService(service).also { runStartedServices() }

    override fun startForegroundService(service: Intent): ComponentName? =
        super.startForegroundService(service).also { runStartedServices() }

    private fun runStartedServices() {
        Handler(Looper.getMainLooper()).post { ServiceHost.runStartedServices() }
    }

    private fun installReferrerService() {
        val pm = shadowOf(packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = "com.android.vending"
            @Suppress("DEPRECATION")
            versionCode = 80837300
        })
        val component = ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService")
        pm.addServiceIfNotPresent(component)
        pm.addIntentFilterForService(component, IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"))
        shadowOf(this).setComponentNameAndServiceForBindService(component, InstallReferrerServiceStandIn())
    }

    companion object {
        /** One per process: it holds the listed servers' ports. */
        var standIn: LocalServiceStandIn? = null
    }
}
