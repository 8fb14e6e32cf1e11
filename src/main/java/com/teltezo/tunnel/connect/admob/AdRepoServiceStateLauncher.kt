/*
 * Watches the connection service's state and applies ad side effects on each change. On Connected
 * it rechecks ads, cancels a notification if posting is permitted, applies the auto-stop limit
 * when isReferUser is set, and restarts the timing ad. On Stopped it clears the interstitial flag
 * and rechecks ads, and it ignores other states.
 */
package com.teltezo.tunnel.connect.admob

import android.Manifest
import android.content.pm.PackageManager
import android.os.RemoteException
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.github.bravaZo.bg.CatBaseService

internal class AdRepoServiceStateLauncher(private val repo: AdRepo) {

    /**
     * Suspends for as long as serviceStateFlow emits.
     */
    suspend fun collectServiceState() {
        repo.mainRepo.serviceStateFlow.collect {
            when (it) {
                CatBaseService.State.Connected -> {
                    repo.vpnStoppedOnUI = false
                    repo.checkAdState(true)

                    val context = repo.adContext
                    with(NotificationManagerCompat.from(context)) {
                        if (ContextCompat.checkSelfPermission(
                                context,
                                (Manifest.permission.POST_NOTIFICATIONS)
                            ) == PackageManager.PERMISSION_GRANTED
                        ) {
                            this.cancel(12345)
                        }
                    }

                    // Applies at most stopTimes auto-stops: with stopTimes 3 and autoStopTimes 2
                    // the block runs, the counter becomes 3, and the next connection skips it.
                    if (repo.isReferUser && repo.adConfig.stopTimes > 0 && repo.adConfig.stopTimes > repo.autoStopTimes) {
                        val stopImmediately = repo.adConfig.stopSeconds * 1000L
                        val service = repo.mainRepo.connection
                        // A RemoteException is ignored, so the counter is still raised and saved.
                        try {
                            service.service?.setUnderlyingDuration(stopImmediately)
                        } catch (e: RemoteException) {
                        }
                        // Stored as today's date joined to the raised count, for example date-3.
                        val timesSaved = "${AdRepo.getTodayDateTime()}-${++repo.autoStopTimes}"

                        repo.kvRepo.putString("ad_auto_stop_times_key", timesSaved)
                    }

                    if (repo.isTimingAdTimeEnough) {
                        repo.isTimingAdTimeEnough = false
                        repo.scheduleTimingAd()
                    }
                }
                CatBaseService.State.Stopped -> {
                    repo.interShow = false
                    repo.checkAdState(false)
                }
                else -> {

                }
            }

        }
    }


}
