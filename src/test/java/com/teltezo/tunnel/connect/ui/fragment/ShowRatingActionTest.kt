/*
 * Rates twice through the drawer's dialog, four stars then five, and reads what MainActivity
 * started after each.
 */
package com.teltezo.tunnel.connect.ui.fragment

import android.content.Intent
import android.view.View
import android.widget.RatingBar
import com.teltezo.tunnel.connect.Host
import com.teltezo.tunnel.connect.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The drawer's rate dialog opens the store page for five stars only. */
@RunWith(RobolectricTestRunner::class)
class ShowRatingActionTest {
    @Test
    fun fiveStarsOpenTheStorePage() {
        val (main, home) = launchHome()
        // Clears starts recorded during launch, so nextStartedActivity below sees only what the
        // ratings start.
        shadowOf(main).clearNextStartedActivities()
        // Each call reads getLatestDialog right after the drawer click, so it gets the dialog that
        // click opened and not the earlier one.
        fun rate(stars: Float) {
            home.binding.drawerRateItem.performClick()
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<RatingBar>(R.id.dialog_rating_bar)!!.rating = stars
            dialog.findViewById<View>(R.id.btn_confirm)!!.performClick()
            assertFalse("confirm dismisses the dialog", dialog.isShowing)
            Host.idle(100)
        }
        rate(4f)
        assertNull("four stars open nothing", shadowOf(main).nextStartedActivity)
        rate(5f)
        val store = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        // The intent is a market URI for this app's package, aimed at the Play Store's package.
        assertEquals("market://details?id=com.teltezo.tunnel.connect", store.dataString)
        assertEquals("com.android.vending", store.`package`)
    }
}
