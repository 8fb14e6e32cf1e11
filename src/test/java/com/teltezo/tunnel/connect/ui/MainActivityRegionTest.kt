/*
 * Two launches of MainActivity check the region dialog under a SIM operator whose MCC, 460, is
 * blocked. The first launch checks that confirm finishes the activity. The second checks that Back
 * leaves the dialog up and that long presses on its image unlock it. The unlock is read from the
 * MainRepo singleton's isReleaseTest and the view model's regionDisabled, so state from the first
 * launch carries into the second.
 */
package com.teltezo.tunnel.connect.ui

import android.telephony.TelephonyManager
import android.widget.ImageView
import com.teltezo.tunnel.connect.Host
import com.teltezo.tunnel.connect.R
import com.teltezo.tunnel.connect.data.repository.MainRepo
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * A device whose MCC is blocked gets the region dialog: confirm closes the app; six long presses
 * on its image, each within 3.1 s of the last, unlock it.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityRegionTest {
    @Test
    fun blockedRegionDialogClosesOrUnlocks() {
        // The operator string begins with the MCC, so it must be set on the shadow
        // TelephonyManager before the activity is built for the region check to see 460.
        shadowOf(Host.app.getSystemService(TelephonyManager::class.java)).setSimOperator("46001")

        val first = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Lets the activity's posted startup work run before the latest dialog is read.
        Host.idle(300)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue("the region dialog shows for MCC 460", dialog != null && dialog.isShowing)
        assertTrue(first.get().viewModel.regionDisabled.value)
        dialog.findViewById<android.view.View>(R.id.btn_confirm)!!.performClick()
        assertTrue("confirm closes the app", first.get().isFinishing)
        assertFalse(dialog.isShowing)

        // A new activity is needed because the first one is finishing; the !== check below makes
        // sure this dialog is a fresh one.
        val second = Robolectric.buildActivity(MainActivity::class.java).setup()
        Host.idle(300)
        val locked = ShadowDialog.getLatestDialog()
        assertTrue(locked !== dialog && locked.isShowing)
        @Suppress("DEPRECATION") locked.onBackPressed()
        assertTrue("Back does not close the region dialog", locked.isShowing)
        val image = locked.findViewById<ImageView>(R.id.dialog_dec)!!
        repeat(5) { image.performLongClick() }
        // 3.2 s is over the 3.1 s window, so the next five presses start a new count and the
        // dialog stays up; the press after them is the sixth in a row.
        Thread.sleep(3200)
        repeat(5) { image.performLongClick() }
        assertTrue("a gap over 3.1 s starts the count again", locked.isShowing)
        // isReleaseTest lives on the MainRepo singleton, so it must still be false here, across
        // both launches, until the unlock sets it.
        assertFalse(MainRepo.instance.isReleaseTest)
        image.performLongClick()
        assertFalse("the sixth press in a row unlocks", locked.isShowing)
        assertTrue(MainRepo.instance.isReleaseTest)
        assertFalse(second.get().viewModel.regionDisabled.value)
        assertFalse(second.get().isFinishing)
    }
}
