/*
 * Walks MainActivity's navigation by hand. The settings button opens the drawer, and Back closes
 * it before touching the stack. The drawer items push FAQ and About, and About's policy link
 * pushes the browser. fragmentStack holds the tags in push order and is compared as a list after
 * each step. After recreation the same tags must come back with the top fragment visible. Each
 * Back then pops one tag, and a Back on the home screen finishes the activity.
 */
package com.teltezo.tunnel.connect.ui

import androidx.core.view.GravityCompat
import com.google.firebase.analytics.FirebaseAnalytics
import com.teltezo.tunnel.connect.Host
import com.teltezo.tunnel.connect.ui.fragment.AboutFragment
import com.teltezo.tunnel.connect.ui.fragment.BrowserFragment
import com.teltezo.tunnel.connect.ui.fragment.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The splash's event and hand-over, the drawer and Back, and the fragment stack across a
 * recreation, through MainActivity as the app wires them.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityBackStackTest {
    @Test
    fun drawerBackAndStackAcrossRecreation() {
        val splash = Host.launch()
        // Checked before any idling, so the event must be logged while the splash is being
        // created.
        assertTrue("splash logs its start event with action 1", FirebaseAnalytics.events.any {
            it.name == "d2hhdHMuYWxpdmU_" && it.params.getInt("action") == 1
        })
        Host.idle(600)
        var main = Host.follow(splash.get(), MainActivity::class.java)
        Host.idle(500)
        val act = main.get()
        val home = act.supportFragmentManager.findFragmentByTag("HomeFragment") as HomeFragment
        val drawer = home.binding.drawer

        // Robolectric draws no frames: let the drawer's slide run as drawing would.
        fun slide() = repeat(40) { Host.idle(20, 0); drawer.computeScroll() }
        home.binding.settingBtn.performClick()
        slide()
        assertTrue("the settings button opens the drawer", drawer.isDrawerOpen(GravityCompat.END))
        act.onBackPressedDispatcher.onBackPressed()
        slide()
        assertFalse("Back closes the drawer first", drawer.isDrawerVisible(GravityCompat.END))
        assertEquals(listOf("HomeFragment"), act.fragmentStack.toList())
        assertFalse(act.isFinishing)

        home.binding.drawerFaqItem.performClick()
        Host.idle(200)
        assertEquals(listOf("HomeFragment", "FaqFragment"), act.fragmentStack.toList())
        // A push hides the fragment below instead of removing it, so home and its binding stay
        // usable for the next clicks.
        assertTrue(home.isHidden)
        act.onBackPressedDispatcher.onBackPressed()
        Host.idle(200)
        assertEquals("Back pops FAQ", listOf("HomeFragment"), act.fragmentStack.toList())
        // Popping removes FAQ from the fragment manager, not just hides it.
        assertEquals(null, act.supportFragmentManager.findFragmentByTag("FaqFragment"))
        assertFalse(home.isHidden)

        home.binding.drawerAboutItem.performClick()
        Host.idle(200)
        val about = act.supportFragmentManager.findFragmentByTag("AboutFragment") as AboutFragment
        about.binding.aboutPolicy.performClick()
        Host.idle(200)
        val stack = listOf("HomeFragment", "AboutFragment", "BrowserFragment")
        assertEquals(stack, act.fragmentStack.toList())

        // recreate returns a new controller; act still refers to the old instance, which the next
        // check compares against.
        main = main.recreate()
        Host.idle(500)
        val again = main.get()
        assertTrue(again !== act)
        assertEquals("the stack survives recreation", stack, again.fragmentStack.toList())
        val fm = again.supportFragmentManager
        val browser = fm.findFragmentByTag("BrowserFragment") as BrowserFragment
        assertTrue(browser.isVisible)
        // The restored browser keeps the URL it was opened with from About's policy link.
        assertEquals("https://docs.example/policy-docs/privacy.html", browser.url)
        again.onBackPressedDispatcher.onBackPressed()
        Host.idle(200)
        assertEquals(stack.take(2), again.fragmentStack.toList())
        assertTrue("Back shows About again", fm.findFragmentByTag("AboutFragment")!!.isVisible)
        again.onBackPressedDispatcher.onBackPressed()
        Host.idle(200)
        assertTrue(fm.findFragmentByTag("HomeFragment")!!.isVisible)
        assertFalse(again.isFinishing)
        again.onBackPressedDispatcher.onBackPressed()
        assertTrue("Back on the home screen closes the app", again.isFinishing)
    }
}
