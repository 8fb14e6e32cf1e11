/*
 * Reads the rating from the dialog and opens the Play Store details page for this package only
 * when it is 5 or more.
 */
package com.teltezo.tunnel.connect.ui.fragment

import android.content.Intent
import android.net.Uri
import android.widget.RatingBar
import com.teltezo.tunnel.connect.R
import com.teltezo.tunnel.connect.ui.commonUI.AutoDismissDialog

class ShowRatingAction(
    private val dialog: AutoDismissDialog,
    private val fragment: HomeFragment
) : () -> Unit {

    override operator fun invoke() {
        // The !! throws if the dialog has no R.id.dialog_rating_bar.
        val rating = dialog.findViewById<RatingBar>(R.id.dialog_rating_bar)!!.rating
        // A rating of 4.5 does nothing.
        if (rating >= 5) {
            val rateIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.teltezo.tunnel.connect")
            )
            rateIntent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
            )
            rateIntent.setPackage("com.android.vending")
            try {
                // Any failure to start, such as no Play Store, is swallowed.
                fragment.startActivity(rateIntent)
            } catch (_: Exception) {

            }
        }
    }
}
