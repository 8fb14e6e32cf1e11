package com.teltezo.tunnel.connect.ui.fragment

import android.view.View
import android.widget.TextView
import com.teltezo.tunnel.connect.Host
import com.teltezo.tunnel.connect.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * About from the drawer shows the version, hides the privacy-options button when consent does not
 * require it, and opens the policy in the in-app browser, whose back button returns to About.
 */
@RunWith(RobolectricTestRunner::class)
class AboutFragmentTest {
    @Test
    fun aboutOpensThePolicyInTheBrowser() {
        val (main, home) = launchHome()
        home.binding.drawerAboutItem.performClick()
        Host.idle(300)
        val about = main.top<AboutFragment>()
        assertEquals("1.0.6", about.binding.aboutVersion.text.toString())
        assertEquals("privacy options not required", View.GONE, about.binding.changePolicy.visibility)

        about.binding.aboutPolicy.performClick()
        Host.idle(300)
        val browser = main.top<BrowserFragment>()
        assertEquals(listOf("HomeFragment", "AboutFragment", "BrowserFragment"), main.fragmentStack.toList())
        assertEquals("https://docs.example/policy-docs/privacy.html",
            shadowOf(browser.binding.webView).lastLoadedUrl)
        assertEquals("Privacy Policy", browser.binding.rootView.findViewById<TextView>(R.id.title)!!.text.toString())

        browser.binding.rootView.findViewById<View>(R.id.back)!!.performClick()
        Host.idle(300)
        assertEquals("the browser's back returns to About", listOf("HomeFragment", "AboutFragment"), main.fragmentStack.toList())
        assertEquals(true, about.isVisible)
    }
}
