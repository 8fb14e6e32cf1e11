package com.teltezo.tunnel.connect.host

import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import androidx.room.MultiInstanceInvalidationService
import com.github.bravaZo.bg.CatBaseService
import com.github.bravaZo.bg.CatVpnService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The host's part of the app's services, as Android does it: a service the app binds is created
 * once and hands the app its own binder, and starting it runs onStartCommand on that instance.
 * Call install before the app binds (it binds from App.onCreate).
 */
object ServiceHost {
    private lateinit var app: Application
    private val services = HashMap<ComponentName, Service>()
    private val bindIntents = HashSet<Intent.FilterComparison>()
    private var startId = 0

    fun install(app: Application) {
        this.app = app
        services.clear()
        bindIntents.clear()
        // From App.onCreate, Robolectric has not published the app yet; its services need it.
        if (RuntimeEnvironment.application == null) RuntimeEnvironment.application = app
        host(CatVpnService::class.java, Intent(app, CatVpnService::class.java).setAction(CatBaseService.ACTION_SERVICE))
        // Room's invalidation service, which the profile database binds (room-runtime declares it).
        host(MultiInstanceInvalidationService::class.java, Intent(app, MultiInstanceInvalidationService::class.java))
    }

    private fun <T : Service> host(serviceClass: Class<T>, bindIntent: Intent) {
        val service = Robolectric.buildService(serviceClass, bindIntent).create().get()
        val component = ComponentName(app, serviceClass)
        services[component] = service
        bindIntents.add(Intent.FilterComparison(bindIntent))
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindIntent, component, service.onBind(bindIntent))
    }

    /**
     * Runs onStartCommand for each service the app started since the last call.
     */
    fun runStartedServices() {
        val shadow = shadowOf(app)
        while (true) {
            val intent = shadow.nextStartedService ?: return
            // Robolectric lists the binds among the started services.
            if (Intent.FilterComparison(intent) in bindIntents) continue
            services[intent.component]?.onStartCommand(intent, 0, ++startId)
        }
    }
}
