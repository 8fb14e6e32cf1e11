package com.teltezo.tunnel.connect.ui.fragment

import android.view.View
import android.widget.TextView
import com.google.android.ump.UserMessagingPlatform
import com.teltezo.tunnel.connect.Host
import com.teltezo.tunnel.connect.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * About from the drawer shows the version, shows the privacy-options button only when consent
 * requires it, and opens the policy in the in-app browser, whose back button returns to About.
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

        // When consent requires privacy options, About opened again shows the button; its tap asks
        // for the privacy-options form once.
        System.setProperty(UserMessagingPlatform.PRIVACY_OPTIONS_PROPERTY, "true")
        main.onBackPressedDispatcher.onBackPressed()
        Host.idle(300)
        home.binding.drawerAboutItem.performClick()
        Host.idle(300)
        val again = main.top<AboutFragment>()
        assertEquals(View.VISIBLE, again.binding.changePolicy.visibility)
        again.binding.changePolicy.performClick()
        Host.idle(300)
        assertEquals(1, UserMessagingPlatform.privacyOptionsFormsShown)
        System.clearProperty(UserMessagingPlatform.PRIVACY_OPTIONS_PROPERTY)
    }
}
