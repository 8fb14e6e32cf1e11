/*
 * Runs the tunnel connect and disconnect flow for the UI on top of the shared `MainRepo`. An
 * `init` collector reacts to each service state: on Connected it starts the remaining-time
 * countdown, on Stopped it ends the countdown and may restart, and on PreConnected it animates
 * progress. `startVpnInner` runs the connect sequence: reset the error, mark Connecting, wait for
 * profile data, pick a profile by the stored mode, then either call the launcher with 1 or report
 * -1 and stop. Progress and remaining time are each written by a single job that is replaced on
 * every restart, and `stopVpn` cancels whichever jobs are still running.
 */
package com.teltezo.tunnel.connect.viewmodel

import android.os.RemoteException
import android.os.SystemClock
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.github.bravaZo.bg.CatBaseService
import com.github.bravaZo.database.CatProfile
import com.github.bravaZo.database.CatProfileManager
import com.teltezo.tunnel.connect.data.repository.MainRepo
import com.teltezo.tunnel.connect.data.repository.NetRepo
import com.teltezo.tunnel.connect.utils.update
import java.lang.ref.WeakReference
import java.util.TreeMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CoreViewModel : ViewModel() {
    val mainRepo = MainRepo.instance

    val serviceStateFlow = mainRepo.serviceStateFlow
    val currentCatProfileFlow = mainRepo.currentCatProfileFlow
    val connectError = mainRepo.connectErrorFlow
    val connectProgress = mainRepo.connectProgressFlow
    val remainTimeFlow = mainRepo.remainTimeFlow

    private var connectProgressJob: Job? = null

    /**
     * Held weakly, so the view model keeps no strong hold on the launcher. If the reference is
     * null or cleared, every launch call here does nothing and sets no error.
     */
    var vpnLauncher: WeakReference<ActivityResultLauncher<Int>>? = null

    /**
     * Every assignment is also pushed to `mainRepo.remainTime`, so both the countdown loop and the
     * reset to 0 on Stopped reach observers through the repository.
     */
    var localRemainTime = 0L
        set(value) {
            field = value
            mainRepo.remainTime.update(value)
        }

    private var launchVpnJob: Job? = null

    private var remainTimeQueryJob: Job? = null
    /**
     * When set, the next Stopped state clears it and calls `startVpn`, which turns a stop into a
     * restart.
     */
    var needReLoad = false

    init {
        viewModelScope.launch {
            serviceStateFlow.collect {
                when (it) {
                    CatBaseService.State.Connected -> {
                        startRemainQuery()
                    }
                    CatBaseService.State.Stopped -> {
                        remainTimeQueryJob?.cancel()
                        localRemainTime = 0

                        if (needReLoad) {
                            needReLoad = false
                            startVpn()
                        }
                    }
                    CatBaseService.State.PreConnected -> {
                        // With these arguments progress goes 95, 96, 97, 98, 99, one step per 400
                        // ms, about 2 s in all.
                        changeConnectProgress(95, 99, 400, 1)
                    }
                    else -> {}
                }
            }
        }
    }

    private fun startRemainQuery() {
        // Only one countdown loop may write `localRemainTime`, so any earlier loop is cancelled
        // and the value is reset before the new loop starts.
        remainTimeQueryJob?.cancel()
        localRemainTime = 0
        remainTimeQueryJob = viewModelScope.launch {
            // 首次要初始化
            mainRepo.remainTimeNeedAlign = true
            var currentRealTimeLocal = SystemClock.elapsedRealtime()

            while (isActive) {
                if (mainRepo.remainTimeNeedAlign) {
                    mainRepo.remainTimeNeedAlign = false
                    // Reads the authoritative value from the bound service. It falls back to 0
                    // when there is no service or the call throws `RemoteException`. The base
                    // timestamp is then reset, so the next tick subtracts only the time since this
                    // read.
                    localRemainTime = try {
                        mainRepo.connection.service?.getRemainTime() ?: 0L
                    } catch (e: RemoteException) {
                        0L
                    }
                    currentRealTimeLocal = SystemClock.elapsedRealtime()
                } else {
                    // Between alignments the value counts down locally by elapsed realtime. For
                    // example, 600000 ms becomes about 599500 ms after one 500 ms tick.
                    val newRealTimeLocal = SystemClock.elapsedRealtime()
                    localRemainTime -= newRealTimeLocal - currentRealTimeLocal
                    currentRealTimeLocal = newRealTimeLocal
                }

                delay(500)
            }
        }
    }

    /**
     * Emits `startProgress`, then adds `step` after each `stepDelay` for as long as the value
     * stays at or below `maxProgress`. For example, (90, 95, 300, 2) emits 90, 92 and 94 but never
     * 95, and (0, 10, 1000, 10) emits 0 and 10. Each call cancels the previous animation first.
     */
    fun changeConnectProgress(startProgress: Int, maxProgress: Int, stepDelay: Long, step: Int) {
        if (connectProgressJob != null && connectProgressJob!!.isActive) {
            connectProgressJob!!.cancel()
        }

        connectProgressJob = viewModelScope.launch {
            var progress = startProgress
            while (isActive && progress <= maxProgress) {
                mainRepo.connectProgress.update(progress)
                progress += step
                delay(stepDelay)
            }
        }
    }

    /**
     * Any exception from the launcher is reported as error -2.
     */
    fun startVpn() {
        try {
            vpnLauncher?.get()?.launch(0)
        } catch (e: Exception) {
            mainRepo.connectError.update(-2)
        }
    }

    fun startVpnInner() {
        // The job is stored so that `stopVpn` can cancel the sequence while it runs.
        launchVpnJob = viewModelScope.launch {
            // 开始连接，重置错误
            mainRepo.connectError.update(0)

            mainRepo.changeState(CatBaseService.State.Connecting)
            changeConnectProgress(0, 10, 1000, 10)

            // An `updateState` below 3 adds a 1.5 s pause. Below 1, the repository is also asked
            // to refresh the profile list first.
            if (mainRepo.updateState < 3) {
                if (mainRepo.updateState < 1) {
                    mainRepo.updateCatProfileList(false)
                }

                delay(1500)
            }
            // Ends the sequence here if `stopVpn` cancelled the job during the earlier steps.
            if (!isActive) return@launch

            // 更新进度升级
            changeConnectProgress(10, 90, 300, 10)

            // 需要设置vpnProfile
            val selectedMode = mainRepo.kvRepo.kv.getLong("vpn_select_mode", 0L)

            val selectedProfile =
                when (selectedMode) {
                    0L -> {
                        // 自动模式
                        val preFindId = mainRepo.kvRepo.kv.getLong("key_pre_find_vpn_id", -1L)
                        // Prefers the profile whose id is stored under the pre-find key. If there
                        // is none, it starts a search unless one is already running (state 1). It
                        // then polls every 500 ms, 15 times at most (about 7.5 s), and re-reads
                        // whatever id is stored at that point.
                        val foundProfile = CatProfileManager.getProfile(preFindId) ?: let {
                            // 预先查找未在进行中时主动查找
                            if (mainRepo.preFindVpnState != 1) {
                                mainRepo.findBestVpn(mainRepo.catProfileListFlow.value)
                            }

                            // 等待预先查找结束，最多等待 15 次
                            for (i in 0 until 15) {
                                if (mainRepo.preFindVpnState != 1) {
                                    break
                                } else {
                                    delay(500)
                                }
                            }

                            val id = mainRepo.kvRepo.kv.getLong("key_pre_find_vpn_id", -1L)
                            CatProfileManager.getProfile(id)
                        }

                        // The switch happens only while the job is active, but the found profile
                        // is still returned either way.
                        if (isActive && foundProfile != null) {
                            // 自动模式下切换到找到的服务器
                            mainRepo.switchCatProfile(foundProfile.id)
                        }

                        foundProfile
                    }
                    1L -> {
                        // 检测当前服务器
                        getBestVpnServer(listOf(mainRepo.currentCatProfileFlow.value), 0)
                    }
                    else -> {
                        null
                    }
                }

            // If the job was cancelled after a profile was chosen, neither the launch nor an error
            // is issued.
            if (isActive) {
                if (selectedProfile != null) {
                    // 更新进度修改
                    changeConnectProgress(90, 95, 300, 2)

                    try {
                        vpnLauncher?.get()?.launch(1)
                    } catch (e: Exception) {
                        mainRepo.connectError.update(-2)
                    }
                } else {
                    // With no usable profile, the error is set to -1, the list is refreshed and
                    // the state is forced to Stopped.
                    mainRepo.connectError.update(-1)

                    mainRepo.updateCatProfileList(false)
                    mainRepo.changeState(CatBaseService.State.Stopped)
                }
            }
        }
    }

    fun stopVpn() {
        // Stopped is forced here only while the connect sequence is still running. Otherwise the
        // state change is left to the repository and the service flow.
        if (launchVpnJob != null && launchVpnJob!!.isActive) {
            launchVpnJob!!.cancel()

            mainRepo.changeState(CatBaseService.State.Stopped)
        }

        // 更新进度停止
        if (connectProgressJob != null && connectProgressJob!!.isActive) {
            connectProgressJob!!.cancel()
        }

        mainRepo.stopVpn()
    }

    fun toggleVpn() {
        // Any state other than those listed below is ignored.
        when (mainRepo.serviceState) {
            CatBaseService.State.Connected,
            CatBaseService.State.PreConnected,
            CatBaseService.State.Connecting -> stopVpn()
            CatBaseService.State.Stopped,
            CatBaseService.State.Idle,
            CatBaseService.State.Stopping -> startVpn()
            else -> {}
        }
    }

    /**
     * @return 可用的服务器, 全部不可用时返回 null; 失败时最多重试 3 次
     **/
    suspend fun getBestVpnServer(vpnList: List<CatProfile>, repeat: Int): CatProfile? {
        val bestServer = findFasterVpn(vpnList)
        // Starting from `repeat` 0 gives up to four probes, at repeat 0, 1, 2 and 3, with 1 s
        // between them. The fourth result is returned even if it is null.
        if (bestServer != null || repeat > 2) {
            return bestServer
        }
        delay(1000)
        return getBestVpnServer(vpnList, repeat + 1)
    }

    private suspend fun findFasterVpn(vpnList: List<CatProfile>): CatProfile? {
        return withContext(Dispatchers.IO) {
            // latch opens once on the first server that answers, or once every test has finished.
            // allDoneLatch counts finished tests across all groups.
            val latch = CountDownLatch(1)
            // Sized to the whole list across all rank groups, so it reaches zero only after every
            // test has finished.
            val allDoneLatch = CountDownLatch(vpnList.size)
            // 按 rank 分组，逐组并发测试
            val map = TreeMap<Int/*rank*/, MutableList<CatProfile>>()
            for (item in vpnList) {
                if (map[item.rank] == null) {
                    map[item.rank] = mutableListOf()
                }
                map[item.rank]?.add(item)
            }

            var bestServer: CatProfile? = null
            // Adds a nominal 200 ms per launched group, even when an await returned early.
            var waitedMs = 0
            val jobList = mutableListOf<Job>()
            for (value in map.values) {
                for (server in value) {
                    // The tests are launched in `viewModelScope` rather than this `withContext`
                    // scope, so they are not children of this call. This is why they are cancelled
                    // explicitly at the end.
                    val job = viewModelScope.launch(Dispatchers.IO) {
                        val time = NetRepo.testServer(server.remotePort, server.host, 7000)
                        // A result of 0 or more counts as an answer. The server is recorded only
                        // while the latch is still closed.
                        if (time >= 0 && latch.count > 0) {
                            bestServer = server
                            latch.countDown()
                        }
                        allDoneLatch.countDown()
                        // 全部测试结束时不再等待
                        if (allDoneLatch.count <= 0) {
                            latch.countDown()
                        }
                    }
                    jobList.add(job)
                }
                // Each group gets up to 200 ms before the next group starts. Earlier groups keep
                // running, so with three silent groups the launches happen at about 0, 200 and 400
                // ms.
                latch.await(200, TimeUnit.MILLISECONDS)
                waitedMs += 200
                if (bestServer != null) {
                    break
                }
            }

            // The total wait is capped at about 7000 ms, matching the per-test timeout. For
            // example, three groups with no answer give waitedMs = 600, then up to 6400 ms more.
            if (bestServer == null && 7000 > waitedMs) {
                latch.await(7000 - waitedMs.toLong(), TimeUnit.MILLISECONDS)
            }

            // Once a winner is chosen or the waiting ends, any probe still running is cancelled.
            for (job in jobList) {
                job.cancel()
            }

            // The result is null when no server answered within the total wait.
            bestServer
        }
    }

}
