package com.teltezo.tunnel.connect.data.repository

import androidx.recyclerview.widget.RecyclerView
import com.github.bravaZo.bg.CatBaseService.State
import com.github.bravaZo.database.CatPrivateDatabase
import com.github.bravaZo.preference.CatDataStore
import com.google.firebase.analytics.FirebaseAnalytics
import com.teltezo.tunnel.connect.Host
import com.teltezo.tunnel.connect.R
import com.teltezo.tunnel.connect.TestApp
import com.teltezo.tunnel.connect.admob.AdRepo
import com.teltezo.tunnel.connect.databinding.FragHomeBinding
import com.teltezo.tunnel.connect.databinding.FragNodeListBinding
import com.teltezo.tunnel.connect.ui.MainActivity
import com.teltezo.tunnel.connect.ui.adapter.CatProfileRVAdapter
import com.teltezo.tunnel.connect.ui.fragment.HomeFragment
import com.teltezo.tunnel.connect.ui.fragment.NodeListFragment
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowVpnService

/**
 * The server list: fetched from the local service stand-in at start, decrypted and stored in Room,
 * listed on the list screen and chosen there; the remote config's list and ad config; the code's
 * own paths for a wrong key and a missing IV; the ranked search for a reachable server.
 */
@RunWith(RobolectricTestRunner::class)
class ServerListTest {
    private val served = mapOf("Los Angeles" to "US", "New York" to "US", "Frankfurt" to "DE", "Tokyo" to "JP")
    private val dao get() = CatPrivateDatabase.getProfileDao()
    private fun stored() = dao.listAll().map { it.id to it.name }.sortedBy { it.first }
    private fun listAnswers(result: Int = 1) = FirebaseAnalytics.events.count { it.name == "d2hhdHMucmVxX2FwaV9leA__" && it.params.getInt("result") == result }

    @Test
    fun serverListFetchedStoredListedChosenAndRanked() {
        val splash = Host.launch()
        Host.idle(600)
        val main = Host.follow(splash.get(), MainActivity::class.java).get()
        val repo = MainRepo.instance
        ShadowVpnService.setPrepareResult(null) // VPN consent already given
        val standIn = TestApp.standIn!!

        // A start with an empty database ends with the served servers in Room.
        assertTrue("served list stored", Host.waitFor(20_000) {
            dao.listAll().associate { it.name to it.countryCode } == served && repo.catProfileListFlow.value.size == 4
        })
        val frankfurt = dao.listAll().single { it.name == "Frankfurt" }
        assertEquals(listOf("127.0.0.3", 18390, "aes-256-gcm", "fr-Hd27wM4", 1, 2, "Europe"), frankfurt.run {
            listOf(host, remotePort, method, password, rank, controlClick, regionCode)
        })
        assertTrue("a server pre-found", Host.waitFor { repo.preFindVpnState == 4 })
        // The remote config's ad config ("wadk") is decrypted and applied.
        assertTrue("ad config applied", Host.waitFor { AdRepo.instance.adConfig.stopSeconds == 1800 })

        // A wrong key or a missing enciv header leaves the list as it was.
        val before = stored()
        standIn.setKey("0000000000000000")
        for (attempt in 1..3) { // a wrong key can rarely decrypt to bad JSON, which logs nothing
            val answers = listAnswers()
            repo.updateCatProfileList(true)
            if (Host.waitFor(5_000) { listAnswers() > answers }) break
        }
        assertEquals("list after a wrong key", before, stored())
        standIn.setKey(main.getString(R.string.str_decrypt_key))
        // An answer without enciv is a failed request: it loads no list and leaves updateState
        // low enough for the remote config's list.
        standIn.setSendIv(false)
        repo.updateState = 0
        val failures = listAnswers(-1)
        repo.updateCatProfileList(true)
        assertTrue("answer without enciv fails", Host.waitFor { listAnswers(-1) > failures })
        assertEquals("list without enciv", before, stored())
        assertEquals("updateState after the failed retry", 2, repo.updateState)
        standIn.setSendIv(true)
        val answers = listAnswers()
        repo.updateCatProfileList(true)
        assertTrue("right key and enciv rebuild the list", Host.waitFor { listAnswers() > answers && stored() != before })

        // The remote config's list ("wn") is applied while the service's list has not come.
        repo.updateState = 0
        FirebaseRepo.fetchRemoteConfig()
        assertTrue("remote config list stored", Host.waitFor {
            repo.updateState == 3 && dao.listAll().let { l -> l.all { it.serverSource == 1 } && l.associate { it.name to it.countryCode } == served }
        })

        // The list screen: the smart entry, each server with its country and name, one ad row.
        val home = main.supportFragmentManager.findFragmentByTag("HomeFragment") as HomeFragment
        val hb = home.binding as FragHomeBinding
        hb.tvRegion.performClick()
        Host.idle(500)
        var rv = listView(main)
        val adapter = rv.adapter as CatProfileRVAdapter
        assertEquals(6, adapter.itemCount)
        assertEquals(listOf(0, 1, 1, 2, 1, 1), (0 until 6).map { adapter.getItemViewType(it) })
        val rows = (0 until 6).filter { it != 3 }.associate { pos -> rowTexts(rv, pos).let { it[1] to it[0] } }
        assertEquals(main.getString(R.string.str_default_region), rows[main.getString(R.string.smart_desc)])
        assertEquals(mapOf("Los Angeles" to "United States", "New York" to "United States", "Frankfurt" to "Germany", "Tokyo" to "Japan"),
            rows - main.getString(R.string.smart_desc))
        // Each country's flag has a colour of its own: the two United States rows match.
        val flags = (1 until 6).filter { it != 3 }.associate { pos -> rowTexts(rv, pos)[1] to flagColor(rv, pos) }
        assertEquals(flags["Los Angeles"], flags["New York"])
        assertEquals("flags: $flags", 3, flags.values.filterNotNull().toSet().size)

        // Choosing a server stores manual mode, switches the current profile and connects to it.
        val states = Collections.synchronizedList(mutableListOf<State>())
        val recorder = CoroutineScope(Dispatchers.Unconfined).launch { repo.serviceStateFlow.collect { states.add(it) } }
        val tokyo = dao.listAll().single { it.name == "Tokyo" }
        clickRow(rv, "Tokyo")
        assertEquals(1L, repo.kvRepo.kv.getLong("vpn_select_mode", 0L))
        assertEquals(tokyo.id, CatDataStore.profileId)
        assertEquals("Tokyo", repo.currentCatProfile.name)
        Host.idle(300)
        assertEquals("list closed", "HomeFragment", main.fragmentStack.peek())
        assertTrue("connected to the chosen server", Host.waitFor(20_000) { repo.serviceState == State.Connected })
        assertEquals("Tokyo", repo.currentCatProfile.name)

        // The smart entry while connected: automatic mode, stop, then start again on the pre-found server.
        while (main.fragmentStack.peek() != "HomeFragment") main.onBackPressedDispatcher.onBackPressed()
        Host.idle(300)
        hb.connectedTvRegion.performClick()
        Host.idle(500)
        rv = listView(main)
        states.clear()
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(0L, repo.kvRepo.kv.getLong("vpn_select_mode", 1L))
        assertTrue("reconnected", Host.waitFor(20_000) { states.lastOrNull() == State.Connected })
        assertTrue("stopped before starting again: $states", states.indexOf(State.Stopped) in 0 until states.indexOf(State.Connecting))
        val preFound = repo.kvRepo.kv.getLong("key_pre_find_vpn_id", -1)
        assertEquals(preFound, repo.currentCatProfile.id)
        recorder.cancel()
        main.onBackPressedDispatcher.onBackPressed()
        repo.stopVpn()
        assertTrue("stopped", Host.waitFor { repo.serviceState == State.Stopped })

        // The search takes the lowest rank that answers: with both rank-1 servers down, New York
        // (rank 2) over Tokyo (rank 3).
        val profiles = dao.listAll()
        profiles.filter { it.rank == 1 }.forEach { standIn.stopServer(it.remotePort) }
        runBlocking { repo.findBestVpn(profiles) }
        assertEquals(4, repo.preFindVpnState)
        assertEquals("New York", dao[repo.kvRepo.kv.getLong("key_pre_find_vpn_id", -1)]?.name)
    }

    private fun listView(main: MainActivity): RecyclerView {
        val list = main.supportFragmentManager.findFragmentByTag("NodeListFragment") as NodeListFragment
        return (list.binding as FragNodeListBinding).rvProfile
    }

    private fun holder(rv: RecyclerView, pos: Int): RecyclerView.ViewHolder {
        rv.scrollToPosition(pos)
        Host.idle(100)
        return rv.findViewHolderForAdapterPosition(pos)!!
    }

    /** Country (or smart entry) and name of a row. */
    private fun rowTexts(rv: RecyclerView, pos: Int): List<String> = holder(rv, pos).itemView.let { v ->
        listOf(R.id.tv_name, R.id.tv_name_desc).map { v.findViewById<android.widget.TextView>(it)!!.text.toString() }
    }

    private fun flagColor(rv: RecyclerView, pos: Int) =
        holder(rv, pos).itemView.findViewById<android.widget.ImageView>(R.id.iv)!!.imageTintList?.defaultColor

    private fun clickRow(rv: RecyclerView, name: String) {
        val pos = (1 until rv.adapter!!.itemCount).first { it != 3 && rowTexts(rv, it)[1] == name }
        holder(rv, pos).itemView.performClick()
    }
}
