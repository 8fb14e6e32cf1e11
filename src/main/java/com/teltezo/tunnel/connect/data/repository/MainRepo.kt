/*
 * Holds the app's VPN state and server list as one shared singleton. Server profiles come from the
 * local database, from bytes embedded in the code, or from an encrypted HTTP response. Each
 * payload is decrypted, parsed with Gson and turned into stored profiles, and a background probe
 * then looks for a reachable server, taking the groups in rank order. The service connection
 * reports state changes through stateChanged, which feeds changeState; that method updates the
 * state flow, logs events and schedules a fallback to Connected. updateState and preFindVpnState
 * record how far list loading and server probing have got.
 */
package com.teltezo.tunnel.connect.data.repository

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteCantOpenDatabaseException
import android.os.SystemClock
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Base64

import androidx.core.os.bundleOf

import com.github.bravaZo.CatCore
import com.github.bravaZo.aidl.ShadowsocksConnection
import com.github.bravaZo.bg.CatBaseService
import com.github.bravaZo.database.CatPrivateDatabase
import com.github.bravaZo.database.CatProfile
import com.github.bravaZo.database.CatProfileManager
import com.github.bravaZo.preference.CatDataStore
import com.github.bravaZo.preference.CatMMKVPreferenceDataStore
import com.github.bravaZo.utils.CatDirectBoot
import com.google.firebase.remoteconfig.FirebaseRemoteConfigClientException
import com.google.firebase.remoteconfig.FirebaseRemoteConfigFetchException
import com.google.firebase.remoteconfig.FirebaseRemoteConfigServerException
import com.google.gson.Gson
import com.teltezo.tunnel.connect.App
import com.teltezo.tunnel.connect.R
import com.teltezo.tunnel.connect.admob.AdRepo
import com.teltezo.tunnel.connect.data.beans.CatProfileResponse
import com.teltezo.tunnel.connect.utils.AppScope
import com.teltezo.tunnel.connect.utils.DeviceUtil
import com.teltezo.tunnel.connect.utils.SafetyUtil

import java.io.IOException
import java.net.SocketTimeoutException
import java.sql.SQLException
import java.util.LinkedList
import java.util.Locale
import java.util.TreeMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

import kotlin.math.pow
import kotlin.random.Random

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow

import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Request
import okhttp3.Response

import timber.log.Timber

/**
 * Acts as the callback of its own connection: the service pushes state changes here, and they are
 * routed to changeState.
 */
class MainRepo : ShadowsocksConnection.Callback {


    val kvRepo = CatMMKVPreferenceDataStore.instance

    val netRepo = NetRepo.instance

    val logRepo: LogRepo by lazy { LogRepo.instance }

    /**
     * Bound in the init block with this repo as its callback.
     */
    val connection = ShadowsocksConnection(true)

    /**
     * Sends to connectTimeout and logs only when the value actually changes, so setting the same
     * value again does nothing. Because connectTimeout has no buffer, trySend delivers only when a
     * collector is already waiting, and otherwise drops the value without suspending.
     */
    var connectTimeoutFlag = false
        set(value) {
            if(value != field) {
                field = value
                connectTimeout.trySend(value)
                if(value) {
                    logRepo.logEvent(bundleOf("action" to 1), "d2hhdHMudnBuX2F1dG9fc3RvcA__")
                }
            }
        }

    /**
     * Only changeState writes this; serviceState and getServiceState both read its current value.
     */
    private val _serviceState = MutableStateFlow(CatBaseService.State.Idle)
    @JvmField val serviceStateFlow = _serviceState.asStateFlow()
    @get:JvmName("serviceStateValue")
    val serviceState get() = serviceStateFlow.value

    /**
     * Captured once at construction and refreshed only by switchCatProfile.
     */
    private val _currentCatProfile = MutableStateFlow(getCurrentCatProfile())
    val currentCatProfileFlow = _currentCatProfile.asStateFlow()
    val currentCatProfile get() = currentCatProfileFlow.value

    /**
     * Replaced as a whole, either with local database rows or with the profiles rebuilt by
     * recreateNodeList.
     */
    private val catProfileList = MutableStateFlow<List<CatProfile>>(listOf())
    @JvmField val catProfileListFlow = catProfileList.asStateFlow()

    /**
     * These are rendezvous channels, so each value goes to a single collector of the matching
     * Flow, not to every collector.
     */
    val connectError = Channel<Int>()
    val connectErrorFlow = connectError.receiveAsFlow()

    val connectProgress = Channel<Int>()
    val connectProgressFlow = connectProgress.receiveAsFlow()

    /**
     * With no replay and no buffer, an emitted value reaches only collectors active at that
     * moment, and emit suspends until they take it.
     */
    val remainTime = MutableSharedFlow<Long>(
        replay = 0, extraBufferCapacity = 0, onBufferOverflow = BufferOverflow.SUSPEND
    )
    @JvmField val remainTimeFlow = remainTime.asSharedFlow()
    var remainTimeNeedAlign = false

    var scheduleJob: Job? = null

    /**
     * Starts from the mode stored under vpn_select_mode, or 0 when it is unset.
     */
    val selectMode = MutableStateFlow(kvRepo.kv.getLong("vpn_select_mode", 0L))
    val selectModeFlow = selectMode.asStateFlow()

    val connectTimeout = Channel<Boolean>()
    val connectTimeoutFlow = connectTimeout.receiveAsFlow()

    /**
     * Registers this repo for state callbacks as soon as the singleton is built.
     */
    init {
        connection.connect(App.context, this)
    }

    var vpnSpeed = 0.0

    var isReleaseTest = false

    /**
     * The shown code only ever raises this: to 2 after the retried server request fails, and to 4
     * after a response is accepted. The Firebase fetch runs only while it is below 3.
     */
    var updateState = 0

    /**
     * Set to 1 while findBestVpn runs, then to 4 when a server answered or to 2 when none did.
     */
    var preFindVpnState = 0

    /**
     * Returns at once while the load runs on the IO dispatcher in AppScope.
     */
    fun updateCatProfileList(isRetry: Boolean) {
        AppScope.launch(Dispatchers.IO) {
            updateVpnList(isRetry)
        }
    }

    @SuppressLint("HardwareIds")
    private suspend fun updateVpnList(isRetry: Boolean) = withContext(Dispatchers.IO) {

        // Local loading and the Firebase fetch happen only on the first attempt; a retry goes
        // straight to the server request.
        if (!isRetry) {
            // Local data is read only while the list is still empty, so later calls keep the
            // current list until the network answer replaces it.
            if (catProfileList.value.isEmpty()) {
                val local =
                    try {
                        CatPrivateDatabase.getProfileDao().listActive()
                    } catch (ex: SQLiteCantOpenDatabaseException) {
                        // A database that cannot be opened is rethrown as IOException and ends
                        // this load; other SQL errors are logged and treated as an empty table.
                        throw IOException(ex)
                    } catch (ex: SQLException) {
                        Timber.w(ex)
                        null
                    }?.toMutableList() ?: mutableListOf()

                // Rows with serverSource 0 or 1 are rewritten to 3 or 4 and saved back, and other
                // values are left alone. An exception stops the loop but not the load.
                try {
                    local.forEach {
                        when (it.serverSource) {
                            0 -> {
                                it.serverSource = 3
                                CatProfileManager.updateProfile(it)
                            }

                            1 -> {
                                it.serverSource = 4
                                CatProfileManager.updateProfile(it)
                            }

                            else -> {
                                // ignore
                            }
                        }
                    }
                } catch (e: Exception) {
                    // ignore
                }

                // The embedded bytes are decrypted with the default IV and tagged as source 2, and
                // recreateNodeList fills catProfileList from them.
                if (local.isEmpty()) {
                    // built-in encrypted server list used when nothing is stored locally
                    val data = Base64.decode(
                        "+DriiYNhwPjQ9aGfOl53TrqIngIoZq49BLDsjvDOJSLdA7NdR0KwgXEhhYiP2KGwR+8xGCj4M1jfVwN1U0domtaItvQGtbCHyCxifIyA+rrSTxu/G26wNeqIyYnApYHRwZan8AFA93W77MX2Q/+20J/tououyE78i9/0v51LCYnyljNNLlLq7+94+kXyKLLfqG1UocBZvo0uGUUcpFGH1uWXERdy8ZcVUht4CUcRpwXwsXgaaiIsGg2DT5rzKeeobiWtU8pKdcmNCzDxzx2jp90rOjQit/8nIOJB6x1UXo4jdDu212fggkSBSms6Ap3TlUbvTaF9w3jrT8FXEg6GieYEI0GdtwT1iTbOhdcmK2+tKnRk+TT4sliuEw/VX9GpOnXTfBp8L3aX5z376rYgsgHodnNij/RUNVyURHOebNeG9aQXF/JKkvwtl5PAcqx1QNY76NIWPIpJXz2EnU11/gndRrCkdt8hKxEf/3P469MW1ITtfymE65ouwas7FnlxUoS/OLTvRK52m4zYy3dYzULJqeMBA703fc4Xzjk8PobDkNdlmIXDrVEr75GhTlTUtPEZhJQvNuOei4ULxP1Ftqgwx/vxfLTXMbMHVbM9DaYIFGcucfGpXh791pzi2HEi",
                        Base64.NO_WRAP
                    )
                    recreateNodeList(SafetyUtil.defaultIv, 2, data)
                } else catProfileList.value = local
            }

            // fetchLoading prevents overlapping fetches: it is set before the fetch and cleared in
            // the completion listener whatever the outcome.
            if (!FirebaseRepo.fetchLoading) {
                // Skipped once updateState has reached 3 or more, for example after a server list
                // was accepted and set it to 4.
                if (FirebaseRepo.mainRepo.updateState < 3) {
                    FirebaseRepo.fetchLoading = true
                    FirebaseRepo.logRepo.logReqFirebaseListStatus(0, 0)
                    val time = SystemClock.elapsedRealtime()
                    FirebaseRepo.remoteConfig.fetchAndActivate().addOnCompleteListener { task ->
                        FirebaseRepo.fetchLoading = false
                        val costTime = SystemClock.elapsedRealtime() - time
                        if (task.isSuccessful) {
                            FirebaseRepo.logRepo.logReqFirebaseListStatus(1, costTime)
                        } else {
                            FirebaseRepo.logRepo.logReqFirebaseListStatus(-1, costTime)
                            // Failures are mapped by exception class: server errors give -200,
                            // fetch errors -201, client errors -202 and anything else -203.
                            val type = when (task.exception) {
                                is FirebaseRemoteConfigServerException -> -200
                                is FirebaseRemoteConfigFetchException -> -201
                                is FirebaseRemoteConfigClientException -> -202
                                else -> -203
                            }
                            FirebaseRepo.logRepo.logEvent(bundleOf("type" to type), "d2hhdHMuZmlyZWJhc2VfZmFpbA__")
                        }
                    }
                }
            }
        }

        // Start time for the cost that both callbacks report.
        val now = SystemClock.elapsedRealtime()
        logRepo.logReqServerListStatus(0, 0)
        val params = HashMap<String, String>()
        params["cvc"] = "7"
        params["cnl"] = "GP"
        params["pkg"] = "com.teltezo.tunnel.connect"
        // A missing Android ID is sent as an empty string.
        params["did"] = Settings.Secure.getString(App.context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        params["mcc"] = DeviceUtil.getDeviceMCC(App.context)
        // simOperator holds the MCC followed by the MNC, so dropping the first three digits leaves
        // the MNC; for example "310260" gives "260". A value of three characters or fewer gives an
        // empty string.
        params["mnc"] =
            (App.context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).simOperator.let {
                if (it.length > 3) it.substring(3) else ""
            }
        params["lang"] = Locale.getDefault().language
        params["rgn"] = Locale.getDefault().country
        // Parameter order follows the HashMap's iteration order, and values are appended as they
        // are.
        val updateServerUrlBuilder = StringBuilder("https://ts.service-host.example/w/apps")
        updateServerUrlBuilder.append("?")
        params.forEach { (key, value) ->
            updateServerUrlBuilder.append(key)
            updateServerUrlBuilder.append("=")
            updateServerUrlBuilder.append(value)
            updateServerUrlBuilder.append("&")
        }
        // drop the trailing '&'
        updateServerUrlBuilder.deleteCharAt(updateServerUrlBuilder.length - 1)
        // This is an asynchronous POST with an empty form body. The callbacks run on OkHttp's
        // threads, so the withContext block returns before the reply arrives.
        netRepo.okHttpClient.newCall(
            Request.Builder()
                .url(updateServerUrlBuilder.toString())
                .post(FormBody.Builder().build()).build()
        ).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                val costTime = SystemClock.elapsedRealtime() - now
                logRepo.logReqServerListStatus(-1, costTime)
                val type = if (e is SocketTimeoutException) -101 else -100
                logRepo.logEvent(bundleOf("type" to type), "d2hhdHMucmVxX2ZhaWw_")
                // The first failure triggers exactly one retry; a failed retry only raises
                // updateState to at least 2.
                if (!isRetry) {
                    updateCatProfileList(true)
                } else if (2 > updateState) {
                    updateState = 2
                }
            }

            override fun onResponse(call: Call, response: Response) {
                val costTime = SystemClock.elapsedRealtime() - now
                val iv = response.header("enciv")
                // An error status or a missing enciv header, e.g. an error page, counts as a failed
                // request: the response is closed and no list is loaded. updateState is not raised
                // to 4 if decoding throws.
                if (!response.isSuccessful || iv == null) {
                    response.close()
                    return onFailure(call, IOException("HTTP ${response.code}, enciv $iv"))
                }
                // Decrypted under the shared lock with the IV from the header and tagged as source
                // 0.
                recreateNodeList(
                    iv, 0, response.body?.bytes()
                )
                // Raising updateState to at least 4 also stops later Firebase fetches.
                if (4 > updateState) {
                    updateState = 4
                }
                logRepo.logReqServerListStatus(1, costTime)
            }
        })
    }

    /**
     * The shared lock keeps the embedded list and a network payload from being decrypted and
     * rebuilt at the same time. The key is a Base64 string resource, and the decrypted JSON yields
     * both the server list and the GDPR flag.
     */
    fun recreateNodeList(iv: String,serverSource:Int, data: ByteArray?) = synchronized(lock) {
        val key = App.context.getString(R.string.str_decrypt_key)
        val json = SafetyUtil.decryptAES(SafetyUtil.decode64(key), iv, data)
        val catProfileResponse = Gson().fromJson(json, CatProfileResponse::class.java)
        recreateNodeList(serverSource, catProfileResponse?.ss)
        val adRepo = AdRepo.instance
        // A missing response or cfg counts as false. The flag is kept both in memory and in
        // storage.
        val gdpr = catProfileResponse?.cfg?.gdpr == true
        adRepo.showGdpr = gdpr
        adRepo.kvRepo.putBoolean("gdpr_config_key", gdpr)
    }

    /**
     * A null list changes nothing. Otherwise every stored profile except the selected one is
     * deleted before the new ones are written.
     */
    fun recreateNodeList(serverSource:Int, data: List<CatProfileResponse.SsDTO>?) {
        if (data != null) {
            val currentHost = currentCatProfile.host
            // The selected row survives so that its id can be reused below.
            CatPrivateDatabase.getProfileDao().deleteAllWithout(CatDataStore.profileId)
            CatDirectBoot.clean()
            val newProfiles = mutableListOf<CatProfile>()
            var firstId = 0L
            data.forEach { ssDTO ->
                val countryCode = ssDTO.countryCode
                val regionCode = ssDTO.regionCode
                // Each region entry becomes one profile. Missing fields get defaults: empty
                // strings, port 8389, rank 0 and controlClick 0.
                ssDTO.regionVpn?.forEach {
                    val catProfile = CatProfile()
                    catProfile.name = it.name ?: ""
                    catProfile.host = it.host ?: ""
                    catProfile.method = it.method ?: ""
                    catProfile.password = it.password ?: ""
                    catProfile.remotePort = it.remotePort ?: 8389
                    catProfile.rank = it.rank ?: 0
                    catProfile.countryCode = countryCode ?: ""
                    catProfile.adUnitId = it.adUnitId ?: ""
                    catProfile.controlClick = it.controlClick ?: 0
                    catProfile.serverSource = serverSource
                    catProfile.regionCode = regionCode?:""
                    // When the host matches, the profile takes over the selected id and updates
                    // that row; if the update throws, it is created as a new row instead.
                    if (currentHost == catProfile.host) {
                        // keep the selected profile's id so it stays selected
                        firstId = CatDataStore.profileId
                        catProfile.id = firstId
                        try {
                            CatProfileManager.updateProfile(catProfile)
                        } catch (e: Exception) {
                            catProfile.id = 0
                            firstId = CatProfileManager.createProfile(catProfile).id
                        }
                    } else CatProfileManager.createProfile(catProfile)
                    // firstId ends as the selected id when its host is in the new list, because a
                    // match overwrites it; otherwise it is the id of the first profile built. For
                    // example, with hosts A then B and B selected, A's id is taken first and B's
                    // match replaces it.
                    if (firstId == 0L) {
                        firstId = catProfile.id
                    }
                    newProfiles.add(catProfile)
                }
            }
            // The selection is switched before the list is published, so observers of the list
            // already see the matching current profile.
            switchCatProfile(firstId)
            catProfileList.value = newProfiles
            // Probing runs separately, so the rebuild does not wait for network tests.
            AppScope.launch(Dispatchers.IO) {
                findBestVpn(newProfiles)
            }
        }
    }

    /**
     * The stored id is reset to -1 first, so a stale id is not read during the search; the result
     * id and progress are written when it ends.
     */
    suspend fun findBestVpn(localProfiles: List<CatProfile>) {
        preFindVpnState = 1
        kvRepo.putLong("key_pre_find_vpn_id", -1)
        val profiles: MutableList<CatProfile> = mutableListOf()
        // Five or fewer profiles are all probed.
        if (localProfiles.size <= 5) {
            profiles.addAll(localProfiles)
        } else {
            // random weighted pick: keeps the five profiles with the largest weights
            val weightedList = LinkedList<Pair<Double, CatProfile>>()
            localProfiles.forEach { profile ->
                if (profile.rank == 1) {
                    profiles.add(profile)
                } else {
                    // A uniform value in [0,1) is raised to the rank, so higher ranks tend toward
                    // smaller weights and are kept less often. For example, rank 2 with 0.8 gives
                    // 0.64, rank 3 with 0.9 gives 0.729, and rank 0 always gives 1.0.
                    val weight = Random.nextDouble().pow(profile.rank)

                    val size = weightedList.size
                    var insertPoint = 0
                    // weightedList stays sorted in ascending order. A weight no larger than the
                    // smallest entry of a full list is dropped; otherwise the insert makes six
                    // entries and the smallest is removed from the front.
                    while (insertPoint < size && weight > weightedList[insertPoint].first) {
                        insertPoint++
                    }

                    if (insertPoint != 0 || size < 5) {
                        weightedList.add(insertPoint, weight to profile)
                    }

                    if (weightedList.size > 5) {
                        weightedList.removeFirst()
                    }
                }
            }
            profiles.addAll(weightedList.map { it.second })
        }
        val bestVpnServer = getBestVpnServer(profiles, 0)
        if (bestVpnServer != null) {
            preFindVpnState = 4
            kvRepo.putLong("key_pre_find_vpn_id", bestVpnServer.id)
        } else preFindVpnState = 2
    }

    /**
     * Returns null only after four rounds, counts 0 to 3, with a one-second pause between rounds.
     */
    suspend fun getBestVpnServer(
        localProfiles: List<CatProfile>, count: Int
    ): CatProfile? {
        // tests servers rank group by rank and stops at the first reachable one
        val profile = withContext(Dispatchers.IO) {
            // The total budget per round, also passed to each test as its timeout.
            val timeoutAll = 7000L
            val bestProfile = AtomicReference<CatProfile?>(null)
            val bestProfileFindLatch = CountDownLatch(1)
            // Reaches zero when every test has finished; the last test then releases
            // bestProfileFindLatch, so the wait ends without running out the full timeout.
            val allDoneLatch = CountDownLatch(localProfiles.size)
            // The TreeMap orders groups by ascending rank, so lower ranks are started first.
            val groupedProfiles = TreeMap<Int, ArrayList<CatProfile>>()
            localProfiles.forEach {
                if (groupedProfiles[it.rank] == null) {
                    groupedProfiles[it.rank] = ArrayList<CatProfile>()
                }
                groupedProfiles[it.rank]?.add(it)
            }
            val jobs = arrayListOf<Job>()
            var waitingTick = 0
            val tick = 200L
            // All tests of a group are launched, then the loop waits up to 200 ms for a success
            // before starting the next group. Earlier groups keep running meanwhile.
            for (profiles in groupedProfiles.values) {
                profiles.forEach {
                    jobs.add(AppScope.launch(Dispatchers.IO) {
                        val time = NetRepo.testServer(it.remotePort, it.host, timeoutAll)
                        // A negative test time counts as unreachable.
                        // Only the first success is kept, even when several finish at once.
                        if (time >= 0 && bestProfileFindLatch.count > 0 && bestProfile.compareAndSet(null, it)) {
                            bestProfileFindLatch.countDown()
                        }
                        allDoneLatch.countDown()
                        if (allDoneLatch.count <= 0) {
                            bestProfileFindLatch.countDown()
                        }
                    })
                }
                bestProfileFindLatch.await(tick, TimeUnit.MILLISECONDS)
                waitingTick++
                if (bestProfile.get() != null) break
            }
            // With no success yet, the wait continues for the rest of the 7000 ms, counting 200 ms
            // per group; for example, three groups leave 6400 ms.
            if (bestProfile.get() == null) {
                val cost = waitingTick * tick
                val restTime = timeoutAll - cost
                if (restTime > 0) bestProfileFindLatch.await(
                    restTime, TimeUnit.MILLISECONDS
                )
            }
            // Tests still running are cancelled once a result is found or the time runs out.
            jobs.forEach { it.cancel() }
            bestProfile.get()
        }
        return if (profile != null || count > 2) profile
        else {
            delay(1000)
            getBestVpnServer(localProfiles, count + 1)
        }
    }

    /**
     * A repeated state is ignored, so it neither logs nor reschedules.
     */
    fun changeState(state: CatBaseService.State, msg: String? = null) {
        if (getServiceState() == state) return
        if (state == CatBaseService.State.Connected) {
            connectTimeoutFlag = false
            // vpnSpeed lies between 1 and 19: 20 times a value in [0.05, 0.95).
            vpnSpeed = Random.nextDouble(0.05,0.95) * 20
        }
        msg?.apply {
            // This exact message marks the timed auto stop; it sets the flag and is not logged as
            // a connect error.
            if (this == "WhatsVPN auto stop because connect duration is over.") {
                connectTimeoutFlag = true
            } else {
                val connecting = state == CatBaseService.State.PreConnected
                val currentCatProfile = getCurrentCatProfile()
                val serverSource = currentCatProfile.serverSource
                // Errors longer than 99 characters are cut to their first 98; for example, a
                // 120-character message keeps 98.
                logRepo.logEvent(
                    bundleOf(
                        "status" to if (connecting) 1 else 2,
                        "node" to currentCatProfile.formattedName,
                        "error" to if (this.length > 99) this.substring(0, 98) else this,
                        "server_source" to serverSource
                    ), "d2hhdHMuY29ubmVjdA__"
                )
                // Failures while connecting also log a connectivity check: 0 at once, then 1 or 2
                // after a background HTTP test.
                if (connecting) {
                    logRepo.logEvent(
                        bundleOf("is_a" to 0), "d2hhdHMuY29ubl9jaGtfbmV0"
                    )
                    AppScope.launch {
                        logRepo.logEvent(
                            bundleOf(
                                "is_a" to if (netRepo.httpTest("https://www.google.com/")) 1 else 2
                            ), "d2hhdHMuY29ubl9jaGtfbmV0"
                        )
                    }
                }
            }
        }
        // Any earlier fallback is cancelled, so only the latest PreConnected can trigger it.
        if (state == CatBaseService.State.PreConnected) {
            scheduleJob?.apply { if (isActive) cancel() }
            // falls back to Connected if still pre-connected after two seconds
            scheduleJob = AppScope.launch {
                delay(2000)
                if (isActive) {
                    if (getServiceState() == CatBaseService.State.PreConnected) changeState(
                        CatBaseService.State.Connected, null
                    )
                }
            }
        }
        // Written after the fallback is scheduled; the job reads the state only two seconds later,
        // when this value is already set.
        _serviceState.value = state
    }

    /**
     * Cancels the pending fallback so that a stop is not followed by a forced Connected, then asks
     * the service to close with a broadcast limited to this package.
     */
    fun stopVpn() {
        scheduleJob?.apply { if (isActive) cancel() }
        CatCore.app.sendBroadcast(
            Intent("com.github.bravaZo.CLOSE").setPackage(CatCore.app.packageName)
        )
    }

    fun getServiceState(): CatBaseService.State = serviceStateFlow.value

    /**
     * The profile name is not used.
     */
    override fun stateChanged(state: CatBaseService.State, profileName: String?, msg: String?) =
        changeState(state, msg)

    companion object {

        // Created on first access, and the init block then binds the connection.
        val instance: MainRepo by lazy {
            MainRepo()
        }

        // Shared by recreateNodeList across all instances.
        private val lock = Object()

        // Returns a new empty profile when CatCore has none, so callers never get null.
        fun getCurrentCatProfile(): CatProfile {
            return CatCore.currentProfile?.main ?: CatProfile()
        }
    }

    /**
     * When the id has no stored profile, an empty one is created and its id stored. The flow is
     * then refreshed from CatCore rather than from the profile found here.
     */
    fun switchCatProfile(id: Long) {
        val new = CatProfileManager.getProfile(id) ?: CatProfile().apply {
            CatProfileManager.createProfile(this)
        }
        CatDataStore.profileId = new.id
        _currentCatProfile.value = getCurrentCatProfile()
    }

}
